package com.ixrovo.aidemedical.v7.listener;

import android.view.View;

/**
 * Lets a fragment show or hide its activity's network error page.
 */
public interface NetWorkErrorListener {

    /** Shows the error page; the listener hears its reload button. */
    void showNetError(View.OnClickListener listener);

    void dismissNetError();
}
