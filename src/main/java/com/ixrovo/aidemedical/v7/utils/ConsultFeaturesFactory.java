/*
 * Builds ConsultFeatures objects that describe a consultation: service type, entry source mask,
 * free flag, user tag mask, process mask and queue priority. The six-argument method is the only
 * place that fills every field. The shorter overloads pass defaults into it: a normal user tag,
 * process mask 0, queue priority 0 and not free. The source comes from
 * SourceFromMask.getDoctorConsultSource() unless the caller gives one. A new object is returned on
 * each call, so callers may change it freely.
 */
package com.ixrovo.aidemedical.v7.utils;

import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.UserTagMask;

/**
 * Desc：咨询特征值ConsultFeatures的创建工厂。
 */

public class ConsultFeaturesFactory {

    private static ConsultFeaturesFactory mInstance;

    private ConsultFeaturesFactory() {
    }

    /**
     * Lazily creates the single factory under the class lock, so concurrent first calls still
     * share one instance.
     */
    public synchronized static ConsultFeaturesFactory getInstance() {
        mInstance = mInstance != null ? mInstance : new ConsultFeaturesFactory();
        return mInstance;
    }

    /**
     * 通用咨询特征值生成
     *
     * @param serviceType    2-图文问诊，3-电话问诊，4-视频问诊
     * @param sourceFromMask 入口来源，同CSV_USER_ENTER_MASK.csv表
     * @param isFree         是否为体验名医免费
     * @param userTagMask    咨询用户的标记，见csv文件CSV_USER_TAG_MASK.csv表取值
     * @param processMask    问诊业务剪枝，见csv文件CS_PROCESS_MASK.csv表取值
     * @param queuePriority  0-手机APP咨询，见csv文件CS_QUEUE_PRIORITY.scv表取值
     * @return
     */
    public ConsultFeatures createConsultFeatures(int serviceType,
                                                 int sourceFromMask,
                                                 boolean isFree,
                                                 int userTagMask,
                                                 int processMask,
                                                 int queuePriority) {
        // Values are copied as given with no range checks; a serviceType outside 2–4 or an unknown
        // mask is stored unchanged.
        ConsultFeatures consultFeatures = new ConsultFeatures();
        consultFeatures.isFree = isFree;
        consultFeatures.processMask = processMask;
        consultFeatures.queuePriority = queuePriority;
        consultFeatures.serviceType = serviceType;
        consultFeatures.sourceFromMask = sourceFromMask;
        consultFeatures.userTagMask = userTagMask;
        return consultFeatures;
    }

    /**
     * 咨询特征值基本方法生成
     *
     * @param serviceType 2-图文问诊，3-电话问诊，4-视频问诊
     * @return
     * @note sourceFromMask为默认值
     */
    public ConsultFeatures createConsultFeatures(int serviceType) {
        // Only serviceType varies here; the entry source is looked up at call time.
        return createConsultFeatures(serviceType,
                SourceFromMask.getDoctorConsultSource(),
                false,
                UserTagMask.NORMAL.getMask(),
                0, 0);
    }

    /**
     * 咨询特征值基本方法生成
     *
     * @param serviceType    2-图文问诊，3-电话问诊，4-视频问诊
     * @param sourceFromMask 入口来源，同CSV_USER_ENTER_MASK.csv表
     * @return
     * @note 取默认值
     */
    public ConsultFeatures createConsultFeatures(int serviceType, int sourceFromMask) {
        return createConsultFeatures(serviceType,
                sourceFromMask,
                false,
                UserTagMask.NORMAL.getMask(),
                0, 0);
    }

    /**
     * 咨询特征值基本方法生成
     *
     * @param serviceType    2-图文问诊，3-电话问诊，4-视频问诊
     * @param sourceFromMask 入口来源，同CSV_USER_ENTER_MASK.csv表
     * @note 取默认值
     */
    public ConsultFeatures createConsultFeatures(int serviceType, int sourceFromMask, boolean isFree) {
        // Builds with the two-argument defaults, then overwrites only isFree, so the other fields
        // keep those defaults.
        ConsultFeatures consultFeatures = createConsultFeatures(serviceType, sourceFromMask);
        consultFeatures.isFree = isFree;
        return consultFeatures;
    }
}
