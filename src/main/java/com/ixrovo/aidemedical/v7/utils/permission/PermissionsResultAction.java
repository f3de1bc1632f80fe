package com.ixrovo.aidemedical.v7.utils.permission;

/**
 * Answer to a runtime permission request made through PermissionsManager.
 */
public abstract class PermissionsResultAction {

    /** Every requested permission is granted. */
    public abstract void onGranted();

    /** The permission is not granted. */
    public abstract void onDenied(String permission);
}
