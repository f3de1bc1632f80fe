/*
 * Keeps the activity's screen on while it is in front by adding the keep-screen-on window flag in
 * onCreate and onResume and clearing it in onPause; the activity must forward those three
 * callbacks.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 问诊页的生命周期处理：问诊页在前台时屏幕保持常亮（等待医生、机器人回复时不熄屏），离开后恢复。
 */
public class ConsultingActivityLifeCycleWrapper {

    private final Activity mActivity;

    public ConsultingActivityLifeCycleWrapper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each resume adds the flag again after this clear, so the screen can sleep only while the
     * page is paused.
     */
    public void onPause() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
