/*
 * Plain data holder for the bottom input box; it has no logic, and its fields are set and read
 * directly.
 */
package com.ixrovo.aidemedical.v7.entities;

/**
 * 底部输入框的配置：提示文字和最短输入长度，过短时提示 mToastText。
 */
public class ImInputParams {

    public String mHint;
    /*去掉首尾空白后的最少字数*/
    public int mMinInputLength;
    /*字数不足时的提示，为空则不提示*/
    public String mToastText;
}
