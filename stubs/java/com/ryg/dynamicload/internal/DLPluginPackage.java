/*
 * Stand-in for the DL plug-in framework's description of a loaded plug-in
 * (com.ryg.dynamicload): here the plug-in is the installed package itself.
 */
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {

    public String packageName;
    public PackageInfo packageInfo;

    public DLPluginPackage(String packageName, PackageInfo packageInfo) {
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }
}
