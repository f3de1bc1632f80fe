/*
 * Plain holder of a share target's icon resource and name.
 */
package com.ixrovo.aidemedical.v7.entities.evaluation;

/**
 * 分享的目的地（微信好友、朋友圈、微博）。
 */
public class ShareDestination {

    public int iconResId;
    public String name;
}
