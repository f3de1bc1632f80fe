package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.getModuleTitle 的参数（整体序列化为 param）。
 */
public class QueryTitleParam {

    /*模块编码*/
    public String moduleCode;
}
