/*
 * Stand-in for the DL plug-in framework's plug-in manager (com.ryg.dynamicload): nothing is
 * loaded from an APK here, so a package is described from the installed package's own info.
 * The host app sets up Universal Image Loader before it loads a plug-in; as there is no host app
 * here, the manager does it when it is first made.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager {

    private static DLPluginManager sInstance;

    private final Context mContext;
    private final Map<String, DLPluginPackage> mPackages = new HashMap<>();

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        }
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        DLPluginPackage pluginPackage = mPackages.get(packageName);
        if (pluginPackage == null) {
            PackageInfo info;
            try {
                info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            pluginPackage = new DLPluginPackage(packageName, info);
            mPackages.put(packageName, pluginPackage);
        }
        return pluginPackage;
    }
}
