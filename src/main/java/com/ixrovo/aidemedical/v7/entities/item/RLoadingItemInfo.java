/*
 * A single typing-indicator row, created lazily.
 */
package com.ixrovo.aidemedical.v7.entities.item;

/**
 * 读秒消息展示前的"正在输入"行。列表中同一时间只有一条，所有loading行共用一个实例。
 */
public class RLoadingItemInfo extends BaseItemInfo {

    private static RLoadingItemInfo sInstance;

    /*发送方id*/
    public long fromId;
    /*所属机器人节点id*/
    public long nodeId;

    private RLoadingItemInfo() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. fromId and nodeId are
     * shared as well, so each use overwrites them.
     */
    public static synchronized RLoadingItemInfo getInstance() {
        if (sInstance == null) {
            sInstance = new RLoadingItemInfo();
        }
        return sInstance;
    }
}
