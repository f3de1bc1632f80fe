/*
 * Plain holder for one keyword string, with no behaviour.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 信息素卡片里的一个关键词。
 */
public class KeywordHighLightItem {

    public String keyword;
}
