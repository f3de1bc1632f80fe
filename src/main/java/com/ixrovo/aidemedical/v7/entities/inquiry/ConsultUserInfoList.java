/*
 * Patient list wrapper; consultUserInfos has no default, so it is null unless set.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import java.util.List;

/**
 * 当前用户的就诊人列表。
 */
public class ConsultUserInfoList {

    public List<ConsultUserInfo> consultUserInfos;
}
