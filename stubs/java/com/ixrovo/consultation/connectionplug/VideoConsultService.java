/*
 * Stand-in for the host bridge's video consultation (com.ixrovo.consultation.connectionplug):
 * there is no video SDK here. A call's view is an empty frame, shown until the call is finished
 * or the service destroyed; no prescription is issued during a call; the "call paused"
 * notification is only logged.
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
        return 0L;
    }

    public void clearPrescribeCardInfo(Context context) {
    }

    public void finishVideo(int reason) {
        Log.i(TAG, "finishVideo reason=" + reason);
        mVideoView = null;
    }

    public void destroy() {
        mVideoView = null;
        mLoggedIn = false;
    }
}
