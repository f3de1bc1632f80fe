package com.ixrovo.aidemedical.v7.entities.guide.v2;

/**
 * 导诊的一个选项，也是用户回答时回传给 opm.guideMe 的内容。
 * 服务端给出的选项用 jumpType 说明点了之后是否跳出导诊：
 * 0 继续导诊（把选项作为回答发回），1 点击后跳转 contentValue，2 出现时立即跳转。
 * controlType 为 "SUBMIT" 的选项，contentValue 是 ContentDictInfo 的 JSON 而不是地址。
 */
public class OPMChoiceDTO {

    public static final int JUMP_TYPE_NONE = 0;
    public static final int JUMP_TYPE_OUT = 1;
    public static final int JUMP_TYPE_AUTO = 2;

    /*控件类型，回答时原样带回*/
    public String controlType;
    /*内容类型：1 文字，2 图片，3 问诊人*/
    public int contentType;
    /*展示的文字*/
    public String contentText;
    /*选项的值：回答的值，或跳转地址*/
    public String contentValue;
    public int jumpType;

    public static OPMChoiceDTO get() {
        return new OPMChoiceDTO();
    }

    public OPMChoiceDTO withControlType(String controlType) {
        this.controlType = controlType;
        return this;
    }

    public OPMChoiceDTO withContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public OPMChoiceDTO withContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public OPMChoiceDTO withContentValue(String contentValue) {
        this.contentValue = contentValue;
        return this;
    }

    /**
     * Jumps as soon as it is shown, without a tap.
     */
    public boolean isAutoJump() {
        return jumpType == JUMP_TYPE_AUTO;
    }

    /**
     * Leaves the guide instead of being answered; an auto-jump choice leaves it too.
     */
    public boolean isOutJump() {
        return jumpType == JUMP_TYPE_OUT || isAutoJump();
    }
}
