/*
 * Plain holder for the name of one test item.
 */
package com.ixrovo.aidemedical.v7.entities.doctor;

/**
 * 上门检测卡片里的一个检测项目。
 */
public class VisitingDetectionItem {

    public String spuName;
}
