/*
 * Stores on/off flags for red-dot badges in the "prefs_dot_name" preferences file: one flag for
 * the menu as a whole under a fixed key, and one for each menu item type under a key built from
 * its number. Instances come only from of(), and each read passes false as the default.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel.consulting;

import android.content.Context;

import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

/**
 * Description：右侧消息提示管理<br>
 */

public class RightMenuDotManager {

    private static final String PREFS_NAME = "prefs_dot_name";

    private static final String PREFS_KEY_MENU = "prefs_main_menu_dot";

    private Context mContext;

    /**
     * Keeps the application context instead of the one passed in, so a manager that is held onto
     * does not keep an activity alive.
     */
    public static RightMenuDotManager of(Context context) {
        RightMenuDotManager manager = new RightMenuDotManager();
        manager.mContext = context.getApplicationContext();
        return manager;
    }

    // ===========================
    // ======= menu bar panel ====
    // ===========================

    public boolean isShowMenuDot() {
        return (Boolean) SharedPreferenceUtil.getValue(mContext, PREFS_NAME, PREFS_KEY_MENU, false);
    }

    public void setMenuDotVisibility(boolean visibility) {
        SharedPreferenceUtil.setValue(mContext, PREFS_NAME, PREFS_KEY_MENU, visibility);
    }

    public boolean isShowMenuItem(int menuType) {
        // Each item type gets its own key by prefixing its number; for example, menuType 5 reads
        // and writes key "dot_5".
        return (Boolean) SharedPreferenceUtil.getValue(mContext, PREFS_NAME, "dot_" + menuType, false);
    }

    public void setMenuItemDotVisibility(int menuType, boolean visibility) {
        SharedPreferenceUtil.setValue(mContext, PREFS_NAME, "dot_" + menuType, visibility);
    }

}
