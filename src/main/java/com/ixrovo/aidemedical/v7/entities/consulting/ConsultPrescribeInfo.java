/*
 * Result wrapper: baseResult holds the call status, and the nested PrescribeInfo carries only the
 * prescription id.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;

/**
 * 问诊单对应的处方（consult.queryPrescribeByConsultId 的结果）。
 */
public class ConsultPrescribeInfo {

    public BaseResult baseResult;
    public PrescribeInfo consultPrescribeInfo;

    public static class PrescribeInfo {
        /** 处方 id */
        public long id;
    }
}
