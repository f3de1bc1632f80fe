package com.ixrovo.aidemedical.v7.entities.protocol.server;

/**
 * 用户回答附带的扩展参数（ResponseBody.extMapParam中的json）：
 * {"appId":"...","versionCode":123,"channel":0}
 */
public class ExtMapParam {

    public String appId;        //应用id
    public int versionCode;     //客户端版本号
    public int channel;         //回答渠道 0:普通问诊 1:大白模式
}
