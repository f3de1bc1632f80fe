/*
 * Card content parsed from an IM message's msgText JSON; deserialize maps it onto these fields and
 * turns any parse exception into null, so callers only need a null check.
 */
package com.ixrovo.aidemedical.v7.model.item;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 图文卡片、百科卡片的内容（IM消息11001、10041、10045、11002的msgText）。
 */
public class CardMessageInfo {

    public String title;
    public String desc;
    /*图片地址；百科卡片里是详情页地址*/
    public String picUrl;
    /*点击的跳转；百科卡片为"suggestion"时是健康建议*/
    public String scheme;

    /**
     * 空文本或解析失败返回null。
     */
    public static CardMessageInfo deserialize(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtil.json2Object(json, CardMessageInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
