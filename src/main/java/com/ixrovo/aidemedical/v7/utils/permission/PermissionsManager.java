package com.ixrovo.aidemedical.v7.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions that are not granted yet.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 0x5A1;

    private static PermissionsManager sInstance;

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    /**
     * When all permissions are granted the action hears onGranted at once. Otherwise the system
     * dialog is opened for the missing ones and the action hears onDenied for the first missing
     * permission, since it is not granted at this moment; the caller asks again later.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        action.onDenied(missing.get(0));
    }
}
