package com.ixrovo.aidemedical.v7.entities.fee;

/**
 * lancia.pageQueryConfig 的参数（整体序列化为 param）。
 */
public class PageQueryConsultConfigParam {

    /*模块编码*/
    public String moduleCode;
    /*页码，从 1 开始*/
    public int pageNo;
    public int pageSize;
}
