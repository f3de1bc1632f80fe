package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

/**
 * Screen size and status bar height, in px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar, 0 when the system does not tell it.
     */
    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusbarHeight(context);
    }
}
