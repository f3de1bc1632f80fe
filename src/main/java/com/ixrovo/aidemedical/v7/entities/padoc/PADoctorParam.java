/*
 * Holds the PA doctor consultation state, the consultant taking the case and a restore flag, and
 * carries them as JSON to the chat page. A caller builds one with of() and the chainable
 * with-setters, or reads one back from extJson with the static parseParam. It may then bring it up
 * to date from a consultation context with the instance parseParam. The fields are public and
 * mutable. Every with-method and the instance parseParam change this same object and return it, so
 * calls chain without making copies.
 */
package com.ixrovo.aidemedical.v7.entities.padoc;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatState;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 大白（PA医生）问诊的参数，随 ChatParams 的 extJson 传给聊天页：
 * {"consultingState":64,"consultantInfo":{...}}。consultingState 大于 0 时聊天页进入大白模式。
 */
public class PADoctorParam {

    private static final String TAG = PADoctorParam.class.getSimpleName();

    /*大白问诊状态，见 ChatState*/
    public int consultingState;
    /*接诊的医生*/
    public ConsultantInfo consultantInfo;
    /*是否需要恢复历史消息（重新进入已有的大白问诊时）*/
    public boolean restore;

    /**
     * Returns a blank param: state 0, no consultant, restore false.
     */
    public static PADoctorParam of() {
        return new PADoctorParam();
    }

    /**
     * 从 extJson 解析；为空或不合法时返回 null
     */
    public static PADoctorParam parseParam(String extJson) {
        if (TextUtils.isEmpty(extJson)) {
            return null;
        }
        // Any exception from JsonUtil, such as malformed JSON, is logged and turned into null, so
        // callers must check for null.
        try {
            return JsonUtil.json2Object(extJson, PADoctorParam.class);
        } catch (Exception e) {
            Log.e(TAG, "parseParam error:" + extJson);
            return null;
        }
    }

    /**
     * 按问诊上下文更新：接诊医生取上下文中的；已有问诊单（bizId 大于 0）时为问诊中，
     * 否则还没有状态时为等待问诊。
     */
    public PADoctorParam parseParam(SimpleContext simpleContext) {
        // A null context leaves every field as it was.
        if (simpleContext == null) {
            return this;
        }
        // A null consultant in the context keeps the current one rather than clearing it.
        if (simpleContext.consultantInfo != null) {
            consultantInfo = simpleContext.consultantInfo;
        }
        // A positive bizId always forces the consulting state and overrides any earlier state.
        // Otherwise a state already above 0 is kept, and only 0 or a negative value becomes the
        // waiting state.
        if (simpleContext.commonInfo != null && simpleContext.commonInfo.bizId > 0) {
            consultingState = ChatState.CHAT_STATE_CONSULTING;
        } else if (consultingState <= 0) {
            consultingState = ChatState.CHAT_STATE_WAITING_TO_CONSULTING;
        }
        return this;
    }

    public PADoctorParam withConsultingState(int consultingState) {
        this.consultingState = consultingState;
        return this;
    }

    public PADoctorParam withConsultantInfo(ConsultantInfo consultantInfo) {
        this.consultantInfo = consultantInfo;
        return this;
    }

    public PADoctorParam withRestore(boolean restore) {
        this.restore = restore;
        return this;
    }

    public String toJson() {
        return JsonUtil.obj2Json(this);
    }
}
