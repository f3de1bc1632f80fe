/*
 * Maps the old robot message's numeric question type to a constant by a linear search. Codes 1 to
 * 4 match, while any other code, such as 0 or 5, gives null.
 */
package com.ixrovo.aidemedical.v7.entities.robot;

/**
 * 旧版机器人消息的问题类型（RobotMessage.questionType）。
 */
public enum RobotQuestionSubType {
    TEXT(1),            //文本
    IMAGE(2),           //图片
    COMMODITY_CARD(3),  //商品卡片
    VALUATION(4);       //评估结果（按文本展示）

    private int mCode;

    private RobotQuestionSubType(int code) {
        mCode = code;
    }

    /**
     * 未知的类型返回null
     */
    public static RobotQuestionSubType getEnumCode(int code) {
        for (RobotQuestionSubType type : RobotQuestionSubType.values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return null;
    }
}
