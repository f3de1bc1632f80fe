/*
 * Base for a chat message holding a typed payload and an optional id, with message() supplying its
 * text. One play listener can be attached and is told when playback finishes.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

public abstract class PDMessage<T> {

    protected T data;

    protected long msgId;

    public PDMessage(T data) {
        this.data = data;
    }

    public PDMessage(T data, long msgId) {
        this.data = data;
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public T obtainData() {
        return data;
    }

    public abstract String message();

    protected OnMessagePlayListener mOnMessagePlayListener;

    public PDMessage withOnMessagePlayListener(OnMessagePlayListener messagePlayListener) {
        this.mOnMessagePlayListener = messagePlayListener;
        return this;
    }

    /**
     * Does nothing when no listener is set or it has been removed. Otherwise it passes this
     * message to the listener.
     */
    public void notifyPlayListener() {
        if (mOnMessagePlayListener != null) {
            mOnMessagePlayListener.onPlayFinish(this);
        }
    }

    public void removeOnMessagePlayListener() {
        mOnMessagePlayListener = null;
    }

    public interface OnMessagePlayListener<T> {
        void onPlayFinish(PDMessage message);
    }
}
