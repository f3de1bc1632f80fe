/*
 * Turns a consumer type code into a display amount and a unit. Both public methods look the code
 * up through the same linear search in of, which returns null for an unknown code, and each
 * handles that null its own way.
 */
package com.ixrovo.aidemedical.v7.common;

/**
 * 问诊消耗类型（CheckUserBalanceResult.consumerType）的显示单位和金额换算。
 * 健康金、现金以分为单位，显示时除以 100（整除，与 RenewalView 一致）。
 */
public enum ConsumerCode {

    /** 健康点 */
    HEALTH_POINT(1, "健康点", 1),
    /** 健康金（运动步数兑换） */
    HEALTH_GOLD(2, "健康金", 100),
    /** 现金 */
    CASH(4, "元", 100),
    /** 权益次数 */
    RIGHTS(10, "次", 1);

    private final int type;
    private final String unit;
    private final int divisor;

    ConsumerCode(int type, String unit, int divisor) {
        this.type = type;
        this.unit = unit;
        this.divisor = divisor;
    }

    private static ConsumerCode of(int consumerType) {
        for (ConsumerCode code : values()) {
            if (code.type == consumerType) {
                return code;
            }
        }
        return null;
    }

    /**
     * 按消耗类型换算后的显示数值，如健康金 1500 显示 "15"；未知类型原样显示。
     */
    public static String getConsumerAmount(int consumerType, long amount) {
        ConsumerCode code = of(consumerType);
        // Long division drops the remainder: cash 1999 shows "19", and health gold -150 shows
        // "-1". An unknown type such as 3 with 1500 shows "1500". No constant has a divisor of 0.
        return String.valueOf(code == null ? amount : amount / code.divisor);
    }

    /**
     * 消耗类型的单位，未知类型为空串。
     */
    public static String getUnit(int consumerType) {
        ConsumerCode code = of(consumerType);
        // The empty string lets callers join the amount and the unit without a null check.
        return code == null ? "" : code.unit;
    }
}
