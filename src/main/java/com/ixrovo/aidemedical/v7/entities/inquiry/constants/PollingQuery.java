/*
 * Status polling query: a doctor id and a rate flag.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry.constants;

/**
 * 问诊状态查询条件。
 */
public class PollingQuery {

    public long doctorId;
    public int rateFlag;
}
