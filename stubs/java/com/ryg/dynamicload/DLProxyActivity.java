/*
 * Stand-in for the DL plug-in framework's proxy Activity (com.ryg.dynamicload): the plug-in
 * activity runs as the Android activity itself, so the remote activity is this one.
 */
package com.ryg.dynamicload;

import android.app.Activity;

public class DLProxyActivity extends Activity {

    public Object getRemoteActivity() {
        return this;
    }
}
