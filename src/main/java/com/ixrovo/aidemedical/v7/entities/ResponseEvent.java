/*
 * Carries one API result from the model to the view as a mutable event. Every fluent setter
 * returns this, so one chain fills it. Fields never set keep Java defaults, so an event built
 * without respCode reads as code 0, which the class treats as success.
 */
package com.ixrovo.aidemedical.v7.entities;

/**
 * 模型交给展示层的一次接口结果。respCode 0 为成功，结果在 respResult；否则 respErrorCode / respDesc 说明原因。
 * Built fluently: ResponseEvent.create().requestCode(..).respCode(..).respResult(..).
 */
public class ResponseEvent {

    /** Which request this answers; the caller's own code. */
    public long requestCode;
    public int respCode;
    /**
     * Typed as Object, so the receiver has to cast it to the type it expects for this requestCode.
     */
    public Object respResult;
    public int respErrorCode;
    public String respDesc;
    /** The answer restores an earlier chat context. */
    public boolean isRestoreContext;

    /**
     * Each call makes a fresh, empty instance; nothing is pooled or shared.
     */
    public static ResponseEvent create() {
        return new ResponseEvent();
    }

    public ResponseEvent requestCode(long requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ResponseEvent respCode(int respCode) {
        this.respCode = respCode;
        return this;
    }

    public ResponseEvent respResult(Object respResult) {
        this.respResult = respResult;
        return this;
    }

    public ResponseEvent respErrorCode(int respErrorCode) {
        this.respErrorCode = respErrorCode;
        return this;
    }

    public ResponseEvent respDesc(String respDesc) {
        this.respDesc = respDesc;
        return this;
    }

    /**
     * The setter's name differs from its field isRestoreContext; the flag stays false unless this
     * is called.
     */
    public ResponseEvent respIsRestoreContext(boolean isRestoreContext) {
        this.isRestoreContext = isRestoreContext;
        return this;
    }
}
