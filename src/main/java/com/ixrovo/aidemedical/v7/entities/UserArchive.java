package com.ixrovo.aidemedical.v7.entities;

/**
 * 用户档案（宿主选人页返回的 "json"）：报告所属人。
 */
public class UserArchive {

    public long userId;
    public String nick;
    /*"FEMALE" 为女，其它为男*/
    public String gender;
    /*生日，毫秒时间戳*/
    public long birthday;
}
