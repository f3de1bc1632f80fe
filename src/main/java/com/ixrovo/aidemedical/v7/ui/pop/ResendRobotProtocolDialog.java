/*
 * Keeps one shared dialog instance for RobotProtocol messages; getInstance overwrites the static
 * context on every call, so the existing instance always shows on the latest context given.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;

public class ResendRobotProtocolDialog extends ResendMsgDialog<RobotProtocol> {
    private static ResendRobotProtocolDialog mInstance;

    public ResendRobotProtocolDialog(Context context) {
        super(context);
    }

    public static synchronized ResendRobotProtocolDialog getInstance(Context context) {
        mCtx = context;
        if (mInstance == null) {
            mInstance = new ResendRobotProtocolDialog(context);
        }
        return mInstance;
    }
}
