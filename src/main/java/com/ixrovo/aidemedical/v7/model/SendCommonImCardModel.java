package com.ixrovo.aidemedical.v7.model;

import java.util.List;

/**
 * 报告卡片相关的请求和返回：dolphin.sendIMCard 的 messageCard 参数（Gson 序列化，键与字段名一致），
 * 以及 dolphin.sendIMCard / healthrecord.uploadUserReport 的布尔返回 {"value":true}。
 */
public class SendCommonImCardModel {

    /**
     * The card shown in the IM.
     */
    public static class Api_DOLPHIN_IMCard {
        public int version;
        /*多图是否合并展示，"true"/"false"*/
        public String imgUnion;
        /*图片形状，例如 "rect"*/
        public String imageShape;
        public String title;
        public String name;
        public String description;
        public String content;
        /*用户端点击卡片的跳转*/
        public String action;
        /*医生端点击卡片的参数（JSON 文本）*/
        public String actionDoctor;
        /*展示卡片的端：native、h5、doctor*/
        public List<String> platforms;
        public List<String> images;
    }

    /**
     * One card message: type 5 goes to a live consultation, type 9 to an async one.
     */
    public static class Api_DOLPHIN_IMCardMsg {
        public Api_DOLPHIN_IMCard content;
        public int type;
        public String toId;
        public String entranceDoctorId;
    }

    public static class Api_BoolResp {
        public boolean value;
    }
}
