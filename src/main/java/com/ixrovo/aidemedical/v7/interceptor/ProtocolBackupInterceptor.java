/*
 * Decides how this client may show a robot protocol. intercept checks in a fixed order: null, the
 * old format, an unknown or banner type, an absent content body, and then the header's backup
 * name. showProtocol filters chat rows from that result, and parseOptions judges a chosen option
 * by its type.
 */
package com.ixrovo.aidemedical.v7.interceptor;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

/**
 * 机器人消息的版本兼容检查：当前客户端能否展示这条协议。
 * 服务端对本版本不能完整展示的消息，在header的"backup"中写明处理方式（BackUp的名字）。
 */
public class ProtocolBackupInterceptor {

    /*header中兼容处理方式的键*/
    public static final String KEY_BACKUP = "backup";

    public enum BackUp {
        NORMAL(0),          //正常展示
        NOT_SUPPORT(1),     //不支持的协议类型，不展示
        UPDATE(2),          //需要升级客户端
        LOWER(3),           //低版本：内容换成升级提示
        LOWER_UPDATE(4),    //低版本：去掉答案，内容换成升级提示
        ERROR(5),           //协议内容有误，不展示
        TOP_BANNER(6);      //顶部Banner，不作为聊天行

        private int mIndex;

        BackUp(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    public ProtocolBackupInterceptor() {
    }

    public BackUp intercept(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return BackUp.ERROR;
        }
        // Old-format messages pass before any type or content check, so a null protocolType never
        // rejects them.
        if (robotProtocol.isOldMessageType) {
            return BackUp.NORMAL;
        }
        if (robotProtocol.protocolType == null) {
            return BackUp.NOT_SUPPORT;
        }
        // A banner is answered before the content check, so a banner without a body is still
        // TOP_BANNER, not ERROR.
        if (robotProtocol.protocolType == ProtocolType.TOP_BANNER) {
            return BackUp.TOP_BANNER;
        }
        Content content = robotProtocol.getContent();
        if (content == null || content.getContentBody() == null) {
            return BackUp.ERROR;
        }
        // When there is no header map, no backup value is read and a well-formed message is
        // NORMAL.
        String backup = robotProtocol.getHeaderMap() == null ? null
                : robotProtocol.getHeaderMap().getValueByKey(KEY_BACKUP);
        if (!TextUtils.isEmpty(backup)) {
            // The value must equal a constant name exactly, case included. "LOWER" gives LOWER,
            // while "lower" or an unknown name falls through to NORMAL.
            for (BackUp value : BackUp.values()) {
                if (value.name().equals(backup)) {
                    return value;
                }
            }
        }
        return BackUp.NORMAL;
    }

    /**
     * 用户选中的选项：本版本不认识的选项类型（optionType 不是 0 普通 / 1 系统）需要升级才能回答。
     */
    public BackUp parseOptions(Options options) {
        if (options == null) {
            return BackUp.ERROR;
        }
        // Example: optionType 2 gives UPDATE, while 0 and 1 give NORMAL.
        if (options.optionType != 0 && options.optionType != 1) {
            return BackUp.UPDATE;
        }
        return BackUp.NORMAL;
    }

    /**
     * 是否作为聊天行展示：不支持、出错和Banner不展示，客户端操作、错误提示和动画也不是聊天行。
     */
    public boolean showProtocol(RobotProtocol robotProtocol) {
        BackUp backUp = intercept(robotProtocol);
        // A null protocol yields ERROR and returns false here, so the code below only sees
        // non-null protocols.
        if (backUp == BackUp.NOT_SUPPORT || backUp == BackUp.ERROR || backUp == BackUp.TOP_BANNER) {
            return false;
        }
        // Old messages have no protocol type to filter, so once they pass intercept they always
        // show.
        if (robotProtocol.isOldMessageType) {
            return true;
        }
        ProtocolType type = robotProtocol.protocolType;
        return type != ProtocolType.CONTROL_OPERATION && type != ProtocolType.ERROR && type != ProtocolType.ANIMATION;
    }
}
