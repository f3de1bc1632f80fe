/*
 * Builds the doctor page's rows from three responses in a fixed order: free doctor, title, then
 * paid doctors. Call transformData after construction; each call rebuilds everything. Selectable
 * rows go through addSelectableItem, which marks the first one added as selected and remembers its
 * index. Each config's content is parsed as its row is created.
 */
package com.ixrovo.aidemedical.v7.entities.fee.data;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorListResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultTitleResult;
import com.ixrovo.consultation.connectionplug.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选医生页的列表数据，由三个请求的结果组成（失败的请求结果为空）：
 * 免费医生（取第一项配置）、说明文字、收费医生；收费医生查询成功但为空时显示空行。
 * 默认选中第一位医生。
 */
public class ChargeDoctorListDataWrapper {

    private static final int ITEM_TYPE_DESC = 1002;
    /**
     * The view type for the placeholder row shown when the paid doctor query returned a result
     * with no doctors.
     */
    private static final int ITEM_TYPE_EMPTY = -9999;

    private Response<ConsultConfigResult> mFreeDoctorResponse;
    private Response<ConsultTitleResult> mTitleResponse;
    private Response<ConsultDoctorListResult> mChargeDoctorResponse;

    /*列表的行*/
    public List<BaseItemInfo> mViewData = new ArrayList<>();
    /*选中状态*/
    public ViewDataWrapper mViewDataWrapper = new ViewDataWrapper();

    public ChargeDoctorListDataWrapper(Response<ConsultConfigResult> freeDoctorResponse,
                                       Response<ConsultTitleResult> titleResponse,
                                       Response<ConsultDoctorListResult> chargeDoctorResponse) {
        mFreeDoctorResponse = freeDoctorResponse;
        mTitleResponse = titleResponse;
        mChargeDoctorResponse = chargeDoctorResponse;
    }

    public ChargeDoctorListDataWrapper transformData() {
        mViewData.clear();
        // Reset so a repeated call starts without a stale selection.
        mViewDataWrapper.mSelectedItem = null;
        mViewDataWrapper.mInitSelectedPosition = 0;

        if (mFreeDoctorResponse != null && mFreeDoctorResponse.result != null
                && mFreeDoctorResponse.result.configs != null && !mFreeDoctorResponse.result.configs.isEmpty()) {
            // Only the first free configuration is used, and any others are ignored.
            ConsultConfigDTO config = mFreeDoctorResponse.result.configs.get(0);
            config.transformContentData();
            // Because it is added first, the free doctor, when present, is the default selection
            // at index 0.
            addSelectableItem(new FreeDoctorInfo(config, mViewDataWrapper));
        }

        if (mTitleResponse != null && mTitleResponse.result != null
                && !TextUtils.isEmpty(mTitleResponse.result.title)) {
            mViewData.add(new BaseItemInfo(ITEM_TYPE_DESC, mTitleResponse.result.title));
        }

        // A null response or null result adds no rows at all, unlike an empty doctor list, which
        // adds the placeholder.
        if (mChargeDoctorResponse != null && mChargeDoctorResponse.result != null) {
            List<ConsultConfigDTO> doctors = mChargeDoctorResponse.result.doctors;
            if (doctors == null || doctors.isEmpty()) {
                // The placeholder is not selectable, so with no free doctor nothing is selected
                // and mSelectedItem stays null.
                mViewData.add(new BaseItemInfo(ITEM_TYPE_EMPTY));
            } else {
                for (ConsultConfigDTO config : doctors) {
                    config.transformContentData();
                    addSelectableItem(new ChargeDoctorInfo(config, mViewDataWrapper));
                }
            }
        }
        return this;
    }

    /**
     * Only the first call after a reset sets the selection. For example, with no free doctor but a
     * title and two paid doctors, the first paid doctor is selected at index 1.
     */
    private void addSelectableItem(BaseItemInfo itemInfo) {
        if (mViewDataWrapper.mSelectedItem == null) {
            mViewDataWrapper.mSelectedItem = itemInfo;
            // The size is read before adding, so it equals the item's own row position.
            mViewDataWrapper.mInitSelectedPosition = mViewData.size();
        }
        mViewData.add(itemInfo);
    }
}
