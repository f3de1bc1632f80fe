/*
 * Declares the Fragment lifecycle stages, from attach to destroy, that a page forwards to a helper
 * object in the order Android calls them.
 */
package com.ixrovo.aidemedical.v7.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 跟随页面（Fragment）生命周期的对象：页面的各个生命周期回调转给它。
 */
public interface FragmentLifeCircle {

    void onAttach(Context context);

    void onViewCreated(View view, Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
