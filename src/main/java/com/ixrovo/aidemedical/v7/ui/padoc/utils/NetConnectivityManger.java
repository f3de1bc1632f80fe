/*
 * Watches connectivity-change broadcasts and turns each one into a valid or invalid network flag,
 * kept in isNetValid and pushed to an optional ConnectListener. start registers the receiver on
 * the given context and destroy unregisters it; failures of either are silently ignored. The flag
 * starts as true, so isNetValid reports a usable network until a broadcast says otherwise.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrovo.aidemedical.v7.utils.Logger;

public class NetConnectivityManger {
    private static final String TAG = "NetConnectivityManger";

    private Context mContext;

    private boolean isNetValid = true;

    private ConnectListener mConnectListener;

    public interface ConnectListener {
        void onConnect(boolean isValid);
    }

    public NetConnectivityManger(Context context) {
        this.mContext = context;
    }

    /**
     * 开始监听网络连接
     */
    public void start() {
        try {
            IntentFilter intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    public void destroy() {
        try {
            mContext.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 检测网络连接改变的广播接口
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each broadcast re-reads the Wi-Fi and mobile states from the system rather than
                // from the intent; a missing mobile network counts as DISCONNECTED.
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifiState = wifiInfo.getState();
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 移动数据网络
                NetworkInfo.State mobileState = mobileInfo != null
                        ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
                // Mobile connected while Wi-Fi is not marks the network valid.
                if ((wifiState != null && mobileState != null)
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED == mobileState) {
                    Logger.e(TAG, "手机网络连接成功, connectAndLogin。");
                    isNetValid = true;
                    postConnectChange();
                } else if ((wifiState != null && mobileState != null)
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED != mobileState) {
                    Logger.e(TAG, "手机没有任何的网络, disconnect。");
                    isNetValid = false;
                    postConnectChange();
                } else if (wifiState != null
                        && NetworkInfo.State.CONNECTED == wifiState) {
                    Logger.e(TAG, "无线网络连接成功, connectAndLogin。");
                    isNetValid = true;
                    postConnectChange();
                }
            } catch (Exception e) {
                // Any exception thrown while reading the states is only logged, and the listener
                // is not called for that broadcast.
                Logger.e(TAG, e.toString());
            }

        }
    };

    public void setConnectListener(ConnectListener listener) {
        this.mConnectListener = listener;
    }

    public boolean isNetValid() {
        return isNetValid;
    }

    private void postConnectChange() {
        // The listener is called on every broadcast that reaches a branch, even when the flag
        // value did not change.
        if (null != mConnectListener) {
            mConnectListener.onConnect(isNetValid);
        }
    }

}
