package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 会话菜单点了"医生详情"。
 */
public class DoctorDetailEvent {
}
