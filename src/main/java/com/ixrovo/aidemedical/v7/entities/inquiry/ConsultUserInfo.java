/*
 * A patient record used in equality checks and JSON export. equals and hashCode agree on personId,
 * nickName, gender and monthBirthday, so editing flag or phone does not change its identity in
 * sets or maps.
 */
package com.ixrovo.aidemedical.v7.entities.inquiry;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 就诊人信息。
 */
public class ConsultUserInfo {

    public long personId;
    public String nickName;
    /** 0 男，1 女 */
    public int gender;
    /** 年龄（月） */
    public int monthBirthday;
    /** 1 新建，0 与列表中所选一致，2 已修改 */
    public int flag;
    public String phone;

    /**
     * Serializes every field through JsonUtil, including flag and phone.
     */
    public String toJson() {
        return JsonUtil.obj2Json(this);
    }

    /**
     * 同一个人：personId、nickName、gender、monthBirthday 都相同（flag、phone 不比较）。
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConsultUserInfo)) {
            return false;
        }
        ConsultUserInfo other = (ConsultUserInfo) o;
        return personId == other.personId
                && gender == other.gender
                && monthBirthday == other.monthBirthday
                && TextUtils.equals(nickName, other.nickName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit personId into an int the way Long.hashCode does, then mixes in the same
        // fields equals compares; a null nickName counts as 0.
        int result = (int) (personId ^ (personId >>> 32));
        result = 31 * result + (nickName == null ? 0 : nickName.hashCode());
        result = 31 * result + gender;
        result = 31 * result + monthBirthday;
        return result;
    }
}
