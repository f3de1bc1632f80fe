/*
 * Immutable parameter object: all four fields are private and final, set once by the constructor,
 * and have no getters or setters, so nothing can change them after construction.
 */
package com.ixrovo.aidemedical.v7.entities.consulting;

/**
 * 视频问诊事件（consult.registerVideoEvent 的 videoAction 参数）。
 */
public class VideoAction {

    private final int actionType;
    private final long roomId;
    private final long imId;
    private final int userType;

    public VideoAction(int actionType, long roomId, long imId, int userType) {
        this.actionType = actionType;
        this.roomId = roomId;
        this.imId = imId;
        this.userType = userType;
    }
}
