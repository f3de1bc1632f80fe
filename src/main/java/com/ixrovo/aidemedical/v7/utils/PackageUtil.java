package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * Version of the plug-in package.
 */
public class PackageUtil {

    /**
     * Version mark that pages append to their titles: " v&lt;versionName&gt;(&lt;versionCode&gt;)"
     * of the plug-in package in a debuggable build, so testers see which plug-in is loaded;
     * empty in a release build or without package info.
     */
    public static String getBuildVersion(Context context, DLPluginPackage pluginPackage) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
                || pluginPackage == null || pluginPackage.packageInfo == null) {
            return "";
        }
        PackageInfo info = pluginPackage.packageInfo;
        return " v" + info.versionName + "(" + info.versionCode + ")";
    }

    /**
     * Version code of the package the context belongs to; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
