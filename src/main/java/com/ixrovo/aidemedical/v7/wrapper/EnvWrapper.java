/*
 * Reports a fixed environment level: prodLevel always returns true, since PROD is a compile-time
 * constant.
 */
package com.ixrovo.aidemedical.v7.wrapper;

/**
 * 运行环境。非生产环境下，数据不全等问题直接抛出，便于尽早发现；生产环境只记日志。
 */
public class EnvWrapper {

    /*本插件以生产环境方式发布*/
    private static final boolean PROD = true;

    private EnvWrapper() {
    }

    public static boolean prodLevel() {
        return PROD;
    }
}
