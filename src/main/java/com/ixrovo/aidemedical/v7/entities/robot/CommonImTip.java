package com.ixrovo.aidemedical.v7.entities.robot;

import java.util.List;

/**
 * 信息素提示（消息 65001 / 90002 / TipBody 的内容，Gson 解析）。
 * platforms 含 "native" 才在本端展示；ver 不大于 1 时 highlights 中的区间显示为链接。
 */
public class CommonImTip {

    /**
     * 高亮区间
     */
    public static class HighLight {
        /*"起始位置,长度"，如 "3,4"*/
        public String range;
        /*"blue" 时显示为蓝色*/
        public String color;
        /*点击跳转*/
        public String action;
    }

    /*协议版本*/
    public int ver;
    public String content;
    /*图标，"RMB" 或 "GH"*/
    public String icon;
    public List<HighLight> highlights;
    /*展示提示的端*/
    public String[] platforms;
}
