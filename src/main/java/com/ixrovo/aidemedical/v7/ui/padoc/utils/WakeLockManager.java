/*
 * Keeps one full wake lock, created from PowerManager in the constructor, so the screen stays on
 * while the owning screen is shown: onResume acquires it and onPause or onDestroy release it.
 * Every exception from acquire or release is swallowed, so releasing an already released lock has
 * no visible effect.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private Context mContext;

    public WakeLockManager(Context context) {
        this.mContext = context;

        init();
    }

    private void init() {
        powerManager = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "Screen_Lock");
    }

    public static WakeLockManager of(Context context) {
        return new WakeLockManager(context);
    }

    public void onPause() {
        try {
            wakeLock.release();
        } catch (Throwable th) {
        }
    }

    public void onResume() {
        try {
            wakeLock.acquire();
        } catch (Throwable th) {
        }
    }

    public void onDestroy() {
        try {
            wakeLock.release();
        } catch (Throwable th) {
        }
    }
}
