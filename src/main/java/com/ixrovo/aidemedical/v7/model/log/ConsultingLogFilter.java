/*
 * Keeps one line per answer sent to the robot in an in-memory list and also writes it to Logger
 * under the ConsultingLog tag. The singleton is created lazily, and process and clear are
 * synchronized on it, so answers from different threads are appended whole.
 */
package com.ixrovo.aidemedical.v7.model.log;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊中用户回答的日志：每条发给机器人的回答记一条（节点id和发送的json），离开会话时清空。
 */
public class ConsultingLogFilter {

    private static final String TAG = "ConsultingLog";

    private static ConsultingLogFilter sInstance;

    private final List<String> mLogs = new ArrayList<>();

    private ConsultingLogFilter() {
    }

    public static synchronized ConsultingLogFilter of() {
        if (sInstance == null) {
            sInstance = new ConsultingLogFilter();
        }
        return sInstance;
    }

    public synchronized void process(RobotProtocol robotProtocol, String json) {
        String log = "node " + RobotModelUtil.getNodeId(robotProtocol) + " answered: " + json;
        mLogs.add(log);
        Logger.i(TAG, log);
    }

    public synchronized void clear() {
        mLogs.clear();
    }
}
