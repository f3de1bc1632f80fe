package com.ixrovo.aidemedical.v7.listener;

/**
 * Left and right buttons of a dialog.
 */
public interface IDoubleBtnClickListener {

    void leftBtnClick();

    void rightBtnClick();
}
