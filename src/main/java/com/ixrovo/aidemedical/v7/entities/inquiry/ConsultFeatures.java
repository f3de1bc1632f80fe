package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 咨询特征值，见 ConsultFeaturesFactory。
 */
public class ConsultFeatures implements Serializable {

    /** 服务类型，见 common.ConsultType */
    public int serviceType;
    /** 入口来源，见 SourceFromMask */
    public int sourceFromMask;
    /** 是否免费 */
    public boolean isFree;
    /** 用户标记，见 UserTagMask */
    public int userTagMask;
    /** 问诊业务剪枝 */
    public int processMask;
    /** 排队优先级 */
    public int queuePriority;
}
