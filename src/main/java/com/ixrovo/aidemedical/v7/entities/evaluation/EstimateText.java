/*
 * A selectable tag that pairs its text and selection flag with the view that shows it.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

import android.widget.TextView;

/**
 * 感谢/不满意页签上的一个可选标签。
 */
public class EstimateText {

    public String content;
    public boolean isSelected;
    /*显示该标签的控件*/
    public TextView textView;
}
