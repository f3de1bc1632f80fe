/*
 * Part of the stand-in for the DL plug-in framework (com.ryg.dynamicload): starts the plug-in
 * class a DLIntent names as an ordinary activity of this package.
 */
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Intent;

public final class DLPluginStarter {

    public static final int START_RESULT_SUCCESS = 0;
    public static final int START_RESULT_NO_CLASS = 2;

    private DLPluginStarter() {
    }

    public static int start(Activity from, DLIntent dlIntent, int requestCode) {
        if (dlIntent.getPluginClass() == null) {
            return START_RESULT_NO_CLASS;
        }
        Intent intent = new Intent(dlIntent);
        intent.setClass(from, dlIntent.getPluginClass());
        if (requestCode < 0) {
            from.startActivity(intent);
        } else {
            from.startActivityForResult(intent, requestCode);
        }
        return START_RESULT_SUCCESS;
    }
}
