/*
 * Part of the stand-in for the host bridge (com.ixrovo.consultation.connectionplug): the host's
 * services answer their callbacks on the main thread, after the call has returned.
 */
package com.ixrovo.consultation.connectionplug;

import android.os.Handler;
import android.os.Looper;

final class MainThread {

    private MainThread() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
