package com.ixrovo.aidemedical.v7.model;

/**
 * 会话标题栏"更多"菜单的一项。type 决定点击时调 OnMenuItemClickListener 的哪个方法，
 * 也是 RightMenuDotManager 里红点的 key。
 */
public class MenuMoreItem {

    /** 医生详情：doctorDetailClick() */
    public static final int TYPE_DOCTOR_DETAIL = 1;
    /** 语音播报开关：speechSound() */
    public static final int TYPE_SPEECH_SOUND = 2;
    /** 结束问诊：close() */
    public static final int TYPE_CLOSE = 3;
    /** 取消问诊：cancel() */
    public static final int TYPE_CANCEL = 4;

    public int type;
    /** 显示的文字 */
    public String name;

    public MenuMoreItem(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
