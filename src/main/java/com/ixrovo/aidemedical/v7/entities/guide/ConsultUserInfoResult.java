/*
 * Collects selectable consult-person entries in insertion order, starting from newInstance and
 * growing through chained append calls.
 */
package com.ixrovo.aidemedical.v7.entities.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * 导诊选择问诊人时展示的问诊人列表，按加入顺序排列。
 */
public class ConsultUserInfoResult {

    public List<ConsultUserInfoWrapper> consultUserInfoWrappers = new ArrayList<>();

    public static ConsultUserInfoResult newInstance() {
        return new ConsultUserInfoResult();
    }

    public ConsultUserInfoResult append(ConsultUserInfoWrapper wrapper) {
        // Adds wrappers as given, so null and duplicate entries are kept.
        consultUserInfoWrappers.add(wrapper);
        return this;
    }
}
