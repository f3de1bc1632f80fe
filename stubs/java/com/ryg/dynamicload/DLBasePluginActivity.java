/*
 * Stand-in for the DL plug-in framework's plug-in base Activity (com.ryg.dynamicload): the
 * plug-in activity is itself the Android activity, so `that` and `mProxyActivity` are this
 * activity from construction on, and the plug-in package is the installed package.
 */
package com.ryg.dynamicload;

import android.content.Context;
import android.app.Activity;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.dynamicload.internal.DLPluginStarter;

public class DLBasePluginActivity extends DLProxyActivity implements DLPlugin {

    protected Activity that = this;
    protected Activity mProxyActivity = this;
    protected DLPluginPackage mPluginPackage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        mPluginPackage = DLPluginManager.getInstance(newBase).getPackage(newBase.getPackageName());
    }

    @Override
    public int startPluginActivity(DLIntent dlIntent) {
        return DLPluginStarter.start(this, dlIntent, -1);
    }

    @Override
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        return DLPluginStarter.start(this, dlIntent, requestCode);
    }
}
