/*
 * Video consultation row wrapping one VideoInterrogationCardInfo, assigned after construction.
 */
package com.ixrovo.aidemedical.v7.entities.item;

import com.ixrovo.aidemedical.v7.entities.doctor.VideoInterrogationCardInfo;

/**
 * 视频问诊卡片（消息类型 10056）。
 */
public class RVideoInterrogationItemInfo extends BaseItemInfo {

    public VideoInterrogationCardInfo mVideoInterrogationCardInfo;
}
