package com.ixrovo.aidemedical.v7.entities.fee.data;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;

/**
 * 选医生/选科室列表的选中状态：同一时间只有一行选中。
 */
public class ViewDataWrapper {

    /*加载时选中行的位置*/
    public int mInitSelectedPosition;
    /*当前选中的行，没有选中时为 null*/
    public BaseItemInfo mSelectedItem;
}
