/*
 * Image-text row; it shares CardMessageInfo with the wiki card row.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.model.item.CardMessageInfo;

/**
 * 图文卡片（消息类型 11001）。
 */
public class RImageTextItemInfo extends BaseItemInfo {

    public CardMessageInfo mCardMessageInfo;
}
