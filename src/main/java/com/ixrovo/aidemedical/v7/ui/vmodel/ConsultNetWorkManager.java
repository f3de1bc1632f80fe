/*
 * Watches connectivity broadcasts from construction until destroy, keeps the last known connected
 * state, and reacts only when that state changes. On a loss while the video-consult view is shown,
 * it remembers that consult's id and asks the callback to close the video. On the next reconnect
 * with a remembered id, it asks the callback once to record event code 2 for that id, then forgets
 * the id. A callback must be set to get these actions; without one, changes only update the flag.
 * destroy must be called to unregister the receiver.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * 问诊页的网络状态：断网时结束正在进行的视频问诊，网络恢复后补登记这次视频事件。
 */
public class ConsultNetWorkManager {

    /*视频因断网结束时登记的事件类型*/
    public static final int VIDEO_EVENT_NET_CLOSED = 2;

    public interface NetWorkHandlerCallback {
        /**
         * 断网，结束视频。
         */
        void closeVideoByNet();

        /**
         * 网络恢复后登记因断网结束的视频。
         */
        void registerVideoEventWhenNetConnect(int code, long videoCallTime, long consultId, int status);
    }

    private final Context mContext;
    private NetWorkHandlerCallback mCallback;
    /**
     * Seeded in the constructor, so a first broadcast that repeats the current state is ignored.
     */
    private boolean mNetWorkEnable;
    /*因断网结束、尚未登记的视频问诊id*/
    private long mClosedVideoConsultId;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh from ConnectivityManager rather than from the intent's
            // extras.
            onNetWorkChanged(readNetWorkEnable());
        }
    };

    public ConsultNetWorkManager(Context context) {
        mContext = context;
        mNetWorkEnable = readNetWorkEnable();
        // Registration here ties the receiver to this context until destroy unregisters it.
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setCallback(NetWorkHandlerCallback callback) {
        mCallback = callback;
    }

    public boolean isNetWorkEnable() {
        return mNetWorkEnable;
    }

    private void onNetWorkChanged(boolean enable) {
        // Repeated broadcasts with an unchanged state are dropped.
        if (enable == mNetWorkEnable) {
            return;
        }
        mNetWorkEnable = enable;
        // The flag is updated even with no callback, so a change seen while no callback is set is
        // not replayed later.
        if (mCallback == null) {
            return;
        }
        if (!enable && ConnPlug.get().getVideoConsultService().isShown()) {
            // The consult id shown at the moment of loss; only a value above 0 triggers the report
            // on reconnect.
            mClosedVideoConsultId = ConnPlug.get().getVideoConsultService().getPrescribeCardInfoConsultId(mContext);
            mCallback.closeVideoByNet();
        } else if (enable && mClosedVideoConsultId > 0) {
            // Video call time and status are sent as 0. The id is cleared afterwards so each loss
            // is reported once.
            mCallback.registerVideoEventWhenNetConnect(VIDEO_EVENT_NET_CLOSED, 0, mClosedVideoConsultId, 0);
            mClosedVideoConsultId = 0;
        }
    }

    private boolean readNetWorkEnable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager or no active network both count as disconnected.
        return info != null && info.isConnected();
    }

    public void destroy() {
        // The callback is cleared first so no action runs after destroy. A second destroy would
        // make Android throw, since the receiver is no longer registered.
        mCallback = null;
        mContext.unregisterReceiver(mReceiver);
    }
}
