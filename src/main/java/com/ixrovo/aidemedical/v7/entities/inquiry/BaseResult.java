/*
 * A success flag plus an error code, nested in response holders such as OperationInfo.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.io.Serializable;

/**
 * 接口通用结果：是否成功及错误码。
 */
public class BaseResult implements Serializable {

    public boolean isSuccess;
    public int errorCode;
}
