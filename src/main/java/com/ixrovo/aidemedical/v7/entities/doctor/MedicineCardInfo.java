package com.ixrovo.aidemedical.v7.entities.doctor;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 荐药卡片（IM 消息 80003 的 msgText）：renderData 用来显示；transData 原样编码后带到 H5。
 */
public class MedicineCardInfo {

    public RenderData renderData;
    /** 透传给 H5 的数据，内容不解析 */
    public JsonElement transData;

    public static class RenderData {
        public String title;
        public String desc;
        public List<MedicineCardExt> drugs;
    }
}
