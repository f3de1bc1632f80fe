package com.ixrovo.aidemedical.v7.entities.doctor;

import java.io.Serializable;

/**
 * 用户对医生的一条评价。
 * dateType 和 divider 只在本地用来排列表：服务端不下发这两个 key。
 */
public class EvaluateInfo implements Serializable {

    /** 用户头像 */
    public String avatar;
    /** 用户昵称 */
    public String nick;
    /** 咨询标题，没有昵称时显示 */
    public String title;
    /** 用户名称 */
    public String userName;
    /** 评价内容 */
    public String rate;
    /** 评价等级：1 好评，2 中评，3 差评 */
    public int evaluate;
    /** 列表行的种类：0 评价，1 "查看全部评价"按钮，2 底部空行 */
    public int dateType;
    /** 0 显示分割线，非 0 不显示 */
    public int divider;
}
