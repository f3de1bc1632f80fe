package com.ixrovo.aidemedical.v7.entities.protocol.server;

/**
 * 协议类型（RobotProtocol的protocolType），决定content中是哪一种内容体。
 */
public enum ProtocolType {
    ROBOT_NODE(1),          //机器人问答节点 QABody
    RESPONSE(2),            //用户回答 ResponseBody
    CONTROL_RD(3),          //服务端控制消息 ControlRDBody
    CONTROL_OPERATION(4),   //客户端操作控制 ControlOperationBody
    ERROR(5),               //错误提示 ErrorBody
    ANIMATION(6),           //动画 AnimationBody
    TIP(7),                 //信息素提示 TipBody
    CARD(8),                //通用卡片 CardBody
    AI_RECOMMEND(9),        //AI推荐 AiRecommendBody
    EVOKE(10),              //唤起拍照或语音 EvokeBody
    HIGH_LIGHT_TIP(11),     //高亮提示 CommonHighLightTipBody
    TOP_BANNER(12);         //顶部Banner TopBannerBody

    private int mId;

    private ProtocolType(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    /**
     * 未知的类型返回null，这样的消息没有内容体。
     */
    public static ProtocolType of(int value) {
        for (ProtocolType type : ProtocolType.values()) {
            if (type.getId() == value) {
                return type;
            }
        }
        return null;
    }
}
