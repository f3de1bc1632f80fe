package com.ixrovo.aidemedical.v7.entities.doctor;

import java.util.List;

/**
 * 关键词高亮（信息素）卡片（IM 消息 80001 的 msgText）：提示语和关键词，点卡片把关键词带到 H5。
 */
public class KeywordHighLightCard {

    public String promptText;
    public List<KeywordHighLightItem> keywords;
}
