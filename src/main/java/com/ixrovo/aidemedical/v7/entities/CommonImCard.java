package com.ixrovo.aidemedical.v7.entities;

/**
 * 通用 IM 卡片（消息 65000 / CardBody 的内容，Gson 解析，键与字段名一致）。
 * ver 大于客户端支持的版本 1 时显示升级提示卡片；platforms 含 "native" 才在本端展示。
 */
public class CommonImCard {

    /**
     * Image shapes carried in imgsShape as text; anything other than RECT (case ignored) is drawn
     * round.
     */
    public enum ImgsShape {
        RECT,
        ROUND
    }

    /*卡片协议版本*/
    public int ver;
    public String name;
    public String title;
    public String content;
    public String desc;
    /*desc 的颜色，"orange" 为橙色*/
    public String descColor;
    /*点击跳转*/
    public String action;
    /*收到后是否自动跳转 action*/
    public boolean autoJump;
    /*过期时间，毫秒时间戳的十进制字符串*/
    public String expireDate;
    /*点击时带给跳转的额外参数*/
    public String extraParam;
    /*图片形状，见 ImgsShape*/
    public String imgsShape;
    /*多图是否合并展示，"true"/"false"*/
    public String imgsUnion;
    public String[] imgs;
    /*展示卡片的端*/
    public String[] platforms;
    /*价格，分*/
    public long price;
    /*原价，分*/
    public long originalPrice;
    /*价格类型，"RMB" 为人民币*/
    public String priceType;
}
