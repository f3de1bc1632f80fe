/*
 * Turns the title and department responses into list rows plus a shared selection state. Call
 * transformData after construction. Each call rebuilds the rows from scratch, parses every
 * config's content, and records the first department as selected along with its row index.
 */
package com.ixrovo.aidemedical.v7.entities.fee.data;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultTitleResult;
import com.ixrovo.consultation.connectionplug.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选科室页的列表数据，由两个请求的结果组成（失败的请求结果为空）：说明文字和收费科室。
 * 默认选中第一个科室。
 */
public class ChargeDepartListDataWrapper {

    /**
     * The view type for the title row.
     */
    private static final int ITEM_TYPE_DESC = 1002;

    private Response<ConsultTitleResult> mTitleResponse;
    private Response<ConsultConfigResult> mDepartmentResponse;

    /*列表的行*/
    public List<BaseItemInfo> mViewData = new ArrayList<>();
    /*选中状态*/
    public ViewDataWrapper mViewDataWrapper = new ViewDataWrapper();

    public ChargeDepartListDataWrapper(Response<ConsultTitleResult> titleResponse,
                                       Response<ConsultConfigResult> departmentResponse) {
        mTitleResponse = titleResponse;
        mDepartmentResponse = departmentResponse;
    }

    public ChargeDepartListDataWrapper transformData() {
        mViewData.clear();
        // The selection is reset so a repeated call does not keep a stale item from the previous
        // run.
        mViewDataWrapper.mSelectedItem = null;
        mViewDataWrapper.mInitSelectedPosition = 0;

        if (mTitleResponse != null && mTitleResponse.result != null
                && !TextUtils.isEmpty(mTitleResponse.result.title)) {
            // The title row comes first, so when it is present the first department sits at index
            // 1.
            mViewData.add(new BaseItemInfo(ITEM_TYPE_DESC, mTitleResponse.result.title));
        }

        if (mDepartmentResponse != null && mDepartmentResponse.result != null
                && mDepartmentResponse.result.configs != null) {
            for (ConsultConfigDTO config : mDepartmentResponse.result.configs) {
                config.transformContentData();
                ChargeDepartmentInfo itemInfo = new ChargeDepartmentInfo(config, mViewDataWrapper);
                // Only the first department is chosen. For example, with a title and three
                // departments, the selected item is the row at position 1.
                if (mViewDataWrapper.mSelectedItem == null) {
                    mViewDataWrapper.mSelectedItem = itemInfo;
                    // The size is read before adding, so it equals the position the item is about
                    // to occupy.
                    mViewDataWrapper.mInitSelectedPosition = mViewData.size();
                }
                mViewData.add(itemInfo);
            }
        }
        return this;
    }
}
