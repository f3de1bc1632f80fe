/*
 * Tracks image messages still being sent, keyed by message id, so that a failure reported later is
 * toasted only once. add registers an id, removeMsg consumes it once the status settles, and
 * onDestroy forgets every pending id.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.message;

import android.content.Context;

import com.ixrovo.aidemedical.v7.utils.ToastUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 大白模式下用户正在发送的图片消息（按消息id）。聊天页面被大白遮住，
 * 发送失败时在这里提示用户。
 */
public class SendImageMessageCache {

    /*消息状态：发送中*/
    private static final int STATUS_SENDING = 2;
    /*消息状态：发送失败*/
    private static final int STATUS_FAILED = -1;

    private Context mContext;
    private final Set<Long> mSendingMsgIds = new HashSet<>();

    private SendImageMessageCache(Context context) {
        mContext = context;
    }

    public static SendImageMessageCache of(Context context) {
        return new SendImageMessageCache(context);
    }

    /**
     * 一张图片开始发送
     */
    public void add(long msgId) {
        mSendingMsgIds.add(msgId);
    }

    /**
     * 图片消息的状态有了变化：仍在发送中时继续等待，否则结束等待，发送失败时提示
     */
    public void removeMsg(long msgId, int resultCode) {
        // Ids never added, or already removed, are ignored, so a repeated failure status shows the
        // toast only once. A status of sending keeps the id waiting.
        if (resultCode == STATUS_SENDING || !mSendingMsgIds.remove(msgId)) {
            return;
        }
        if (resultCode == STATUS_FAILED) {
            ToastUtil.show(mContext, "图片发送失败，请重试");
        }
    }

    public void onDestroy() {
        mSendingMsgIds.clear();
    }
}
