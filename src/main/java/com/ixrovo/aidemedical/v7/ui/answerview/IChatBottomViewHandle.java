package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;

/**
 * 机器人对话页面Bottom View处理类
 */
public interface IChatBottomViewHandle {
    /**
     * 检测传入的数据是否可以被该类处理
     *
     * @param answerBody 机器人协议类
     * @return true or false
     */
    boolean handleType(AnswerBody answerBody);

    /**
     * 获取底部View
     *
     * @param robotProtocol             机器人协议类
     * @param context                   Activity Context类
     * @param robotAnswerClickListener  Action点击事件
     * @return 底部View
     */
    View getBottomView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener robotAnswerClickListener);
}
