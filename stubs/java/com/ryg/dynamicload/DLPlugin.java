/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload), which is neither in the tree nor
 * served: here each plug-in activity is itself the Android activity the system starts, as DL
 * allows for an installed plug-in. Only the members the plug-in calls.
 */
package com.ryg.dynamicload;

import com.ryg.dynamicload.internal.DLIntent;

/** What a plug-in activity offers to start its siblings. */
public interface DLPlugin {

    int startPluginActivity(DLIntent dlIntent);

    int startPluginActivityForResult(DLIntent dlIntent, int requestCode);
}
