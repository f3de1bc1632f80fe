/*
 * Bit flags for user tags; NORMAL has bit value 1, read through getMask.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry.constants;

/**
 * 咨询用户标记（ConsultFeatures.userTagMask），按位取值。
 */
public enum UserTagMask {

    /** 普通用户 */
    NORMAL(1);

    private final int mask;

    UserTagMask(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }
}
