package com.ixrovo.aidemedical.v7.utils;

import android.util.Log;

/**
 * Log helper of the plug-in: every line goes to logcat, under the caller's tag or under TAG.
 */
public class Logger {

    /** Tag of the lines logged without a tag of their own. */
    public static final String TAG = "AideMedical";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
