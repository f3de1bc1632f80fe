/*
 * Stand-in for the host bridge's video consultation (com.ixrovo.consultation.connectionplug):
 * there is no video SDK here. A call's view is a plain frame with a line of text, shown until the
 * call is finished or the service destroyed; the "call paused" notification is kept (and logged)
 * until removed; hangUp ends the call as the other side would, with the consultation the call's
 * prescription card belongs to, and tells the plug-in's close callback.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoConsultService {

    private static final String TAG = "VideoConsultService";

    private View mVideoView;
    private boolean mLoggedIn;
    private VideoCloseCallback mCloseCallback;
    private long mPrescribeConsultId;
    /** The shown notification's id, 0 when none. */
    private int mNotificationId;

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
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText("视频通话中 " + callId);
        view.addView(text);
        mVideoView = view;
        mCloseCallback = callback;
        return mVideoView;
    }

    public void showVideoPauseNotification(Context context, Intent intent, int smallIconRes, int flags,
                                           String doctorName, int notificationId) {
        Log.i(TAG, "notification " + notificationId + ": call with " + doctorName + " paused");
        mNotificationId = notificationId;
    }

    public void removeNotification(Context context, int notificationId) {
        Log.i(TAG, "notification " + notificationId + " removed");
        if (mNotificationId == notificationId) {
            mNotificationId = 0;
        }
    }

    public long getPrescribeCardInfoConsultId(Context context) {
        return mPrescribeConsultId;
    }

    public void clearPrescribeCardInfo(Context context) {
        mPrescribeConsultId = 0L;
    }

    public void finishVideo(int reason) {
        Log.i(TAG, "finishVideo reason=" + reason);
        mVideoView = null;
    }

    /** Whether videoLogin was called since the last destroy. */
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /** The id of the "call paused" notification that shows, 0 when none. */
    public int getShownNotificationId() {
        return mNotificationId;
    }

    /**
     * The call ends (the doctor or the user hangs up) after videoLastTime of talk, with the
     * consultation consultId; the close callback is told, on the calling (main) thread.
     */
    public void hangUp(long consultId, int status, long videoLastTime) {
        mPrescribeConsultId = consultId;
        mVideoView = null;
        if (mCloseCallback != null) {
            mCloseCallback.videoFinish(status, videoLastTime);
        }
    }

    public void destroy() {
        mVideoView = null;
        mLoggedIn = false;
    }
}
