/*
 * Holds a service reminder card decoded from the message's JSON text. It has title, icon and mark
 * keys, a time in milliseconds, a tap action, a nested card body and an array of bottom buttons.
 */
package com.ixrovo.aidemedical.v7.entities.servicetip;

/**
 * 服务提醒消息的内容。
 */
public class MedicalServiceContent {

    /** 消息标题 */
    public String title;
    /** 图标资源 key */
    public String icon;
    /** 角标资源 key */
    public String mark;
    /** 时间（毫秒） */
    public long time;
    /** 点击卡片打开的 scheme */
    public String action;
    /** 卡片内容 */
    public CardContent content;
    /** 底部按钮，只显示第一个 */
    public BottomBtn[] buttons;

    public static class CardContent {
        public String title;
        public String subTitle;
        public String icon;
    }

    public static class BottomBtn {
        public String title;
        public String action;
    }
}
