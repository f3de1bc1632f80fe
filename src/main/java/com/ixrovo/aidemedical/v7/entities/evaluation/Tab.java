/*
 * Plain view state for one tab, with no behaviour of its own.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 评价弹框和评价卡片上的一个页签。
 */
public class Tab {

    /*图标*/
    public int iconResId;
    public String name;
    /*是否显示选中指示*/
    public boolean isShowIndicator;
    /*完成后的对勾图标*/
    public int checkMarkResId;
    /*是否已完成*/
    public boolean hasCommitted;
}
