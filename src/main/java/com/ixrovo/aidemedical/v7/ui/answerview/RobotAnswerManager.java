/*
 * Picks which bottom answer view to build for a robot message. A single lazily created instance
 * holds a fixed, ordered list of handlers. getAnswerView unwraps the protocol down to its answer
 * body and asks each handler in turn. It returns the view of the first handler that accepts the
 * body, or null.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应答视图管理器
 */
public class RobotAnswerManager {
    private final static String TAG = RobotAnswerManager.class.getSimpleName();
    private static RobotAnswerManager robotAnswerManager;

    private List<IChatBottomViewHandle> handleList = new ArrayList<>();

    /**
     * Order matters: the first handler whose handleType accepts the answer wins, so an answer that
     * two handlers accept goes to the earlier one.
     */
    private RobotAnswerManager() {
        handleList.add(new DatePickerView.DatePickerViewInner());
        handleList.add(new SingleItemPickerView.SingleItemPickViewInner());
        handleList.add(new SpeFlowLayout.SpeFlowLayoutInner());
        handleList.add(new MutipartTextChooseView.MutipartTextChooseViewInner());
        handleList.add(new TemperaturePickerView.TemperaturePickerViewInner());
    }

    /**
     * The instance is created on the first call and reused afterwards, so all callers share one
     * handler list.
     */
    public static RobotAnswerManager getInstance() {
        if (robotAnswerManager == null) {
            robotAnswerManager = new RobotAnswerManager();
        }
        return robotAnswerManager;
    }

    /**
     * 外部根据支持类型调用不同的视图构建
     */
    public View getAnswerView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener robotAnswerClickListener) {
        //获得内容体
        Content content = robotProtocol.getContent();
        // robotProtocol must be non-null because getContent is called on it directly. Missing
        // content, a body that is not a QABody, or a missing answer body all give null, meaning no
        // answer view.
        if (content == null) {
            return null;
        }
        ContentBody contentBody = content.getContentBody();
        if (!(contentBody instanceof QABody)) {
            Log.e(TAG, "不是QABody, 不用展示答案");
            return null;
        }
        QABody qaBody = (QABody) contentBody;
        if (qaBody == null) {
            Log.e(TAG, "此问题没有答案或者不存在");
            return null;
        }
        //拿到答案体
        AnswerBody answerBody = qaBody.answerBody;
        if (answerBody == null) {
            Log.e(TAG, "answerBody为 null !!!!此问题无答案");
            return null;
        }
        View view = null;
        // Returns null when no handler in the list accepts the answer body.
        for (IChatBottomViewHandle handle : handleList) {
            if (handle.handleType(answerBody)) {
                view = handle.getBottomView(robotProtocol, context, robotAnswerClickListener);
                return view;
            }
        }
        return null;
    }

}
