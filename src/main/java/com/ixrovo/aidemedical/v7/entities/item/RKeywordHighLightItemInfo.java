/*
 * Keyword highlight row wrapping one KeywordHighLightCard, assigned after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.KeywordHighLightCard;

/**
 * 关键词高亮卡片（消息类型 80001）。
 */
public class RKeywordHighLightItemInfo extends BaseItemInfo {

    public KeywordHighLightCard mKeywordHighLightCard;
}
