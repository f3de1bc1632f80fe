package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * sendEvent 结果的优先处理者。
 */
public interface IOnSendEventErrorHandler {

    /**
     * @param resp sendEvent 的结果，可能为 null
     * @return 已处理（不再交给会话页）时为 true
     */
    boolean onHandler(SimpleContextResp resp);
}
