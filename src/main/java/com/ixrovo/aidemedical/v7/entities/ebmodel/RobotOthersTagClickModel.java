/*
 * An event raised when an answer's "other" tag is clicked. It bundles the answer view's callback
 * with what is needed to restore and fill in the user's typed text. The shorter constructor leaves
 * clickPosition at -1, the value the field notes for single choice, and the longer one also sets
 * the position.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

import android.widget.TextView;

import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.ui.answerview.SpecFlowLayoutInMutiple;
import com.ixrovo.aidemedical.v7.ui.pop.RobotOtherTagDialog;

/**
 * EventBus 事件：点击了答案中的“其他”标签，需要弹框让用户自己输入。
 * 携带回调（点了该标签的答案控件）和恢复、回填输入所需的信息。
 */
public class RobotOthersTagClickModel {

    /*单选 "type_single"，多选 "type_multi"*/
    public String type;
    /*答案控件，输入确认或取消后回调它*/
    public RobotOtherTagDialog.OtherTagClickCallback callback;
    /*所属机器人消息的节点 id*/
    public long nodeId;
    public Options options;
    /*标签文字*/
    public String text;
    /**
     * The TextView of the clicked tag, passed along with the event.
     */
    public TextView view;
    /*多选时该标签的选中状态，单选时为 null*/
    public SpecFlowLayoutInMutiple.PosOptions posOptions;
    /*多选时标签的位置，单选时为 -1*/
    public int clickPosition = -1;

    public RobotOthersTagClickModel(RobotOtherTagDialog.OtherTagClickCallback callback, String type, long nodeId,
                                    Options options, String text, TextView view,
                                    SpecFlowLayoutInMutiple.PosOptions posOptions) {
        this.callback = callback;
        this.type = type;
        this.nodeId = nodeId;
        this.options = options;
        this.text = text;
        this.view = view;
        this.posOptions = posOptions;
    }

    public RobotOthersTagClickModel(RobotOtherTagDialog.OtherTagClickCallback callback, String type, long nodeId,
                                    Options options, String text, TextView view,
                                    SpecFlowLayoutInMutiple.PosOptions posOptions, int clickPosition) {
        // Delegates to the first constructor so both share the same field setup, then replaces the
        // -1 default.
        this(callback, type, nodeId, options, text, view, posOptions);
        this.clickPosition = clickPosition;
    }
}
