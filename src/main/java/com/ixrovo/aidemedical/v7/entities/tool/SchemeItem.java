package com.ixrovo.aidemedical.v7.entities.tool;

import java.io.Serializable;

/**
 * 交给宿主打开的一个地址：以 ACITVITY_ACTION 启动宿主页面，SchemeItem 放在 EXTRA 中。
 */
public class SchemeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /*宿主处理地址的页面的 action*/
    public static final String ACITVITY_ACTION = "com.pingan.consultation.action.SCHEME";
    /*SchemeItem 在 Intent 中的 key*/
    public static final String EXTRA = "extra_scheme_item";

    /*地址*/
    public String url;
    /*地址类型，如 "LINK_URL"（网页链接）*/
    public String type;

    public SchemeItem(String url, String type) {
        this.url = url;
        this.type = type;
    }
}
