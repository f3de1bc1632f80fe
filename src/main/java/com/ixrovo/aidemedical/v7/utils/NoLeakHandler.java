package com.ixrovo.aidemedical.v7.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its callback weakly, so pending messages do not keep the
 * callback's owner alive; once the owner is gone its messages are dropped. The owner keeps the
 * callback in a field of its own.
 */
public class NoLeakHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<HandlerCallback> mCallback;

    public NoLeakHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
