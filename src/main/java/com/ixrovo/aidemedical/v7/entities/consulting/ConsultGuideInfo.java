/*
 * Plain data holder for the guide-end bubble; fields are read as set, with no logic.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 结束导诊气泡的内容。
 */
public class ConsultGuideInfo {

    public String title;
    public String content;
    /** 剩余秒数 */
    public long remainSecond;
}
