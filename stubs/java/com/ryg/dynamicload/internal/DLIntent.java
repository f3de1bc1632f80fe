/*
 * Stand-in for the DL plug-in framework's intent (com.ryg.dynamicload): names a plug-in
 * package and the plug-in activity class to start.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private String mPluginPackage;
    private Class<?> mPluginClass;

    public DLIntent() {
        super();
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        super();
        mPluginPackage = pluginPackage;
        mPluginClass = clazz;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        mPluginPackage = pluginPackage;
    }

    public Class<?> getPluginClass() {
        return mPluginClass;
    }

    public void setPluginClass(Class<?> clazz) {
        mPluginClass = clazz;
    }
}
