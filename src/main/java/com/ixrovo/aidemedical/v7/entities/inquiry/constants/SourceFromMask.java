/*
 * Utility for building source masks. The private constructor blocks instances, and the channel
 * enum supplies single-bit low-byte values that are passed to BitwiseOperateUtil.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry.constants;

import com.ixrovo.aidemedical.v7.utils.BitwiseOperateUtil;

/**
 * 入口来源（ConsultFeatures.sourceFromMask）：高 16 位、中间 8 位和低 8 位拼合，
 * 见 BitwiseOperateUtil.calSourceFromMask。低 8 位是渠道特征位，默认来源的高位、中间位为 0。
 */
public class SourceFromMask {

    private SourceFromMask() {
    }

    /**
     * 渠道特征位，最低位为第 1 位；也用作选医生的 chooseFeature。
     */
    public enum ConsultChannelFeature {
        /** 指定医生问诊 */
        DOCTOR_CONSULT(1),
        /** 快速问诊 */
        FAST_CONSULT(1 << 1),
        /** 按科室问诊 */
        DEPTCODE_CONSULT(1 << 2),
        /** 运营位 PA 医生 */
        OPERATION_PA_DOCTOR(1 << 3);

        /**
         * The constants use bit values 1, 2, 4 and 8, one each, so features can be combined with
         * bitwise OR.
         */
        private final int mask;

        ConsultChannelFeature(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }
    }

    /**
     * 取默认高位、中间位（0），低 8 位为给定渠道特征的来源值。
     */
    public static int getDefaultSourceFromMask(int channelFeatureMask) {
        // Passes 0 for the high and middle parts. For FAST_CONSULT (mask 2), the result is
        // whatever calSourceFromMask packs from (0, 0, 2).
        return BitwiseOperateUtil.calSourceFromMask(0, 0, channelFeatureMask);
    }

    /**
     * 指定医生问诊的默认来源值。
     */
    public static int getDoctorConsultSource() {
        // Equivalent to getDefaultSourceFromMask(1), since DOCTOR_CONSULT has mask 1.
        return getDefaultSourceFromMask(ConsultChannelFeature.DOCTOR_CONSULT.getMask());
    }
}
