/*
 * An event with one flag saying whether the client must upgrade.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

/**
 * EventBus 事件：服务端要求升级客户端（true）。
 */
public class UpgradeModel {

    public boolean needUpgrade;

    public UpgradeModel(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }
}
