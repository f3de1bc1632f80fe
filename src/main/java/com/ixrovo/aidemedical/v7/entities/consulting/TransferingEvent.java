/*
 * Event object carrying the tapped referral card's data; the constructor stores the given
 * reference unchanged.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;

/**
 * 点了转诊卡片。
 */
public class TransferingEvent {

    public PushCardInfo pushCardInfo;

    public TransferingEvent(PushCardInfo pushCardInfo) {
        this.pushCardInfo = pushCardInfo;
    }
}
