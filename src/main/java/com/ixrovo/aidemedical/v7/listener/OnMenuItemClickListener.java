package com.ixrovo.aidemedical.v7.listener;

/**
 * Items of the consultation title bar's menu.
 */
public interface OnMenuItemClickListener {

    /** "医生详情": the doctor's page. */
    void doctorDetailClick();

    /** Finish the consultation. */
    void close();

    /** Cancel the consultation. */
    void cancel();

    /** Turn the doctor's voice on or off. */
    void speechSound();
}
