/*
 * Encyclopedia row built on CardMessageInfo; onClick stays false until it is set.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.model.item.CardMessageInfo;

/**
 * 百科卡片（消息类型 10041 / 10045 / 11002）。
 */
public class RWikiItemInfo extends BaseItemInfo {

    public CardMessageInfo mCardMessageInfo;
    /*点击是否打开详情*/
    public boolean onClick;
}
