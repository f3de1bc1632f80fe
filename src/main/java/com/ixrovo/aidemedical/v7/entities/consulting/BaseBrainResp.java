/*
 * Common result header, held as baseResult in several consultBrain responses, with three separate
 * error-text fields.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * consultBrain 接口的通用结果。
 */
public class BaseBrainResp {

    public boolean isSuccess;
    public int errorCode;
    /** 错误信息 */
    public String errorMsg;
    /** 错误信息（SendEventResponseParse 以它判断是否提示） */
    public String errorMessage;
    /** 错误描述 */
    public String descErrorMessage;
}
