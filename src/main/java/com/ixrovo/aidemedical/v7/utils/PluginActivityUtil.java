/*
 * Launches an activity from inside a dynamically loaded plugin by finding the plugin activity
 * behind the given Context and letting it start the target. pluginPage2Activity picks a path by
 * the Context type: the plain-activity path or the fragment-activity path. Both paths accept
 * either the plugin activity itself or its proxy, whose remote activity is used instead. Both
 * stamp the DLIntent with that plugin's package name before starting it. The two-argument
 * overloads pass -1, so the activity is started without expecting a result.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;
import com.ryg.dynamicload.DLProxyActivity;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;

public class PluginActivityUtil {

    public static void pluginPage2Activity(Context context, DLIntent intent) {

        pluginPage2Activity(context, intent, -1);
    }

    public static void pluginPage2Activity(Context context, DLIntent intent, int requestCode) {

        // Any other Context type, such as an ordinary host Activity, is logged and nothing is
        // started.
        if (context instanceof DLBasePluginActivity || context instanceof DLProxyActivity) {
            pluginActivity2Activity(context, intent, requestCode);
        } else if (context instanceof DLBasePluginFragmentActivity || context instanceof DLProxyFragmentActivity) {
            pluginFragmentActivity2Activity(context, intent, requestCode);
        } else {
            Logger.e("the context is error");
        }
    }

    public static void pluginActivity2Activity(Context context, DLIntent intent) {

        pluginActivity2Activity(context, intent, -1);
    }

    public static void pluginActivity2Activity(Context context, DLIntent intent, int requestCode) {

        // A Context of the wrong kind falls through this check and the call silently does nothing.
        if (context instanceof DLBasePluginActivity || context instanceof DLProxyActivity) {
            // For a proxy, the remote activity is cast to DLBasePluginActivity, so it must be of
            // that type or the cast throws.
            DLBasePluginActivity dlBasePluginActivity =
                    context instanceof DLBasePluginActivity ?
                            (DLBasePluginActivity) context : (DLBasePluginActivity) ((DLProxyActivity) context).getRemoteActivity();

            // A proxy can return no remote activity, and this check stops before the intent is
            // changed or anything is launched.
            if (dlBasePluginActivity == null) {
                Logger.e("dlBasePluginActivity is null");
                return;
            }

            intent.setPluginPackage(dlBasePluginActivity.getPackageName());
            // Only a positive code asks for a result, so the default -1 and also 0 take the plain
            // start path.
            if (requestCode > 0) {
                dlBasePluginActivity.startPluginActivityForResult(intent, requestCode);
            } else {
                dlBasePluginActivity.startPluginActivity(intent);
            }
        }
    }

    public static void pluginFragmentActivity2Activity(Context context, DLIntent intent) {

        pluginFragmentActivity2Activity(context, intent, -1);
    }

    public static void pluginFragmentActivity2Activity(Context context, DLIntent intent, int requestCode) {
        // Mirrors pluginActivity2Activity for fragment-based plugin activities and their proxies,
        // with the same null check and request-code rule.
        if (context instanceof DLBasePluginFragmentActivity || context instanceof DLProxyFragmentActivity) {
            DLBasePluginFragmentActivity dlBasePluginActivity =
                    context instanceof DLBasePluginFragmentActivity ?
                            (DLBasePluginFragmentActivity) context :
                            (DLBasePluginFragmentActivity) ((DLProxyFragmentActivity) context).getRemoteActivity();
            if (dlBasePluginActivity == null) {
                Logger.e("dlBasePluginActivity is null");
                return;
            }

            intent.setPluginPackage(dlBasePluginActivity.getPackageName());

            if (requestCode > 0) {
                dlBasePluginActivity.startPluginActivityForResult(intent, requestCode);
            } else {
                dlBasePluginActivity.startPluginActivity(intent);
            }
        }
    }
}
