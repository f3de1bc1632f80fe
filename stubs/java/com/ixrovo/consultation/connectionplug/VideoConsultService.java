/*
 * Stand-in for the host bridge's video consultation (com.ixrovo.consultation.connectionplug):
 * there is no video SDK here. A call's view is an empty frame, shown until the call is finished
 * or the service destroyed; the doctor ends a call with endCall, which tells the call's
 * VideoCloseCallback, with the consultation the doctor issued a prescription in during the call
 * (none unless endCall names one); the "call paused" notification is only logged.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class VideoConsultService {

    private static final String TAG = "VideoConsultService";

    private View mVideoView;
    private boolean mLoggedIn;
    private VideoCloseCallback mCloseCallback;
    private long mPrescribeConsultId;

    VideoConsultService() {
    }

    public void videoLogin(Context context) {
        mLoggedIn = true;
        Log.i(TAG, "videoLogin");
    }

    /** Whether a call's view is out. */
    public boolean isShown() {
        return mVideoView != null;
    }

    public View getVideoView(Context context, int callId, VideoCloseCallback callback) {
        Log.i(TAG, "getVideoView callId=" + callId + " loggedIn=" + mLoggedIn);
        mVideoView = new FrameLayout(context);
        mCloseCallback = callback;
        return mVideoView;
    }

    public void showVideoPauseNotification(Context context, Intent intent, int smallIconRes, int flags,
                                           String doctorName, int notificationId) {
        Log.i(TAG, "notification " + notificationId + ": call with " + doctorName + " paused");
    }

    public void removeNotification(Context context, int notificationId) {
        Log.i(TAG, "notification " + notificationId + " removed");
    }

    public long getPrescribeCardInfoConsultId(Context context) {
        return mPrescribeConsultId;
    }

    public void clearPrescribeCardInfo(Context context) {
        mPrescribeConsultId = 0L;
    }

    /**
     * The doctor ends the call after seconds, having issued a prescription in the consultation
     * prescribeConsultId (0: none): the call's view goes and its callback is told, on the main
     * thread.
     */
    public void endCall(long prescribeConsultId, final long seconds) {
        mPrescribeConsultId = prescribeConsultId;
        mVideoView = null;
        final VideoCloseCallback callback = mCloseCallback;
        mCloseCallback = null;
        Log.i(TAG, "endCall prescribeConsultId=" + prescribeConsultId);
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.videoFinish(1, seconds);
                }
            });
        }
    }

    public void finishVideo(int reason) {
        Log.i(TAG, "finishVideo reason=" + reason);
        mVideoView = null;
    }

    public void destroy() {
        mVideoView = null;
        mCloseCallback = null;
        mLoggedIn = false;
    }
}
