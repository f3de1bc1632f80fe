package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 高亮提示：content中第一个keyWord显示为链接。
 * 点击时actionType 1弹出alertTxt，2打开nativeUrl。
 */
public class CommonHighLightTip {

    public String content;      //提示文本
    public String keyWord;      //高亮的关键词
    public int actionType;      //1:弹出提示 2:打开链接
    public String alertTxt;     //弹出的提示文本
    public String nativeUrl;    //打开的链接
}
