/*
 * A plain response holder filled from JSON: baseResult carries the success flag and error code,
 * and jumpUrl carries the target address.
 */
package com.ixrovo.aidemedical.v7.entities.guide;

import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;

/**
 * consultBrain.getConsultJumpUrl 的返回：提交问题后要跳转的地址。
 * JSON：{"baseResult":{"isSuccess":true},"jumpUrl":"..."}
 */
public class ConsultJumpUrlResp {

    public BaseResult baseResult;
    public String jumpUrl;
}
