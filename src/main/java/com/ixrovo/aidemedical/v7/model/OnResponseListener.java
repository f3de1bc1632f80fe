package com.ixrovo.aidemedical.v7.model;

/**
 * 接口请求的回调，在主线程调用。
 * onComplete: the server answered; success with the parsed data (code 0), or a refusal with its
 * errorCode and message (data null). onError: no readable answer came back.
 */
public interface OnResponseListener<T> {

    void onComplete(boolean success, T data, int code, String msg);

    void onError(int code, String msg);
}
