/*
 * Stand-in for the DL plug-in framework's proxy FragmentActivity (com.ryg.dynamicload): the plug-in
 * activity runs as the Android activity itself, so the remote activity is this one.
 */
package com.ryg.dynamicload;

import androidx.fragment.app.FragmentActivity;

public class DLProxyFragmentActivity extends FragmentActivity {

    public Object getRemoteActivity() {
        return this;
    }
}
