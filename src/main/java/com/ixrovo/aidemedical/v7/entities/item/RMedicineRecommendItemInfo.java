/*
 * Medicine recommendation row wrapping one MedicineCardInfo, set after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.MedicineCardInfo;

/**
 * 药品推荐卡片（消息类型 80003）。
 */
public class RMedicineRecommendItemInfo extends BaseItemInfo {

    public MedicineCardInfo mMedicineCardInfo;
}
