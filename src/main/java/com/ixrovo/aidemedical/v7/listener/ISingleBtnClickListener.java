package com.ixrovo.aidemedical.v7.listener;

/**
 * Button of a one-button dialog.
 */
public interface ISingleBtnClickListener {

    void doPositiveClick();
}
