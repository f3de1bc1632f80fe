package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

/**
 * dp to px, and the status bar height.
 */
public class DensityUtil {

    /**
     * Converts dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Height of the system status bar in px, 0 when the system does not tell it.
     */
    public static int getStatusbarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
