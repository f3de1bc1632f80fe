/*
 * Pairs the server's status and context with the request that produced them, so both travel
 * together.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * consultBrain.sendEvent 的结果；consultEventReq 为本地附上的原请求。
 */
public class SimpleContextResp {

    public BaseBrainResp baseResult;
    public SimpleContext simpleContext;
    public ConsultEventReq consultEventReq;
}
