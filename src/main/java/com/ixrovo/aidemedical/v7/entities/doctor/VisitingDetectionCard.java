package com.ixrovo.aidemedical.v7.entities.doctor;

import java.util.List;

/**
 * 上门检测卡片（IM 消息 10060 的 msgText）。
 */
public class VisitingDetectionCard {

    public String title;
    /** 检测项目 */
    public List<VisitingDetectionItem> spuInfos;
    /** 点卡片打开的 H5 地址 */
    public String url;
    /** 服务区域 */
    public String serviceRegion;
    /** 服务说明 */
    public String serviceIntroduce;
    /** 点服务说明打开的 H5 地址 */
    public String serviceIntroduceUrl;
}
