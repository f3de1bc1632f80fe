/*
 * Gives out the plug-in's fixed application id through a static getter; the private constructor
 * blocks instances.
 */
package com.ixrovo.aidemedical.v7.wrapper;

/**
 * 插件的构建信息。
 */
public class BuildConfigWrapper {

    /*插件的应用id，随回答上报给机器人*/
    private static final String APP_ID = "com.ixrovo.aidemedical.v7";

    private BuildConfigWrapper() {
    }

    public static String getAppId() {
        return APP_ID;
    }
}
