/*
 * Shows a full-screen popup where the user types free text for an "other" tag on a robot question
 * node. The caller registers a callback and then passes a RobotOthersTagClickModel.
 * setRobotOthersTagClickModel restores text saved in SharedPreferences when the node id matches,
 * and for non-single types the click position must match too; it then raises the keyboard. Confirm
 * hides the keyboard, waits 200 ms, saves the trimmed input with node id and position, and calls
 * the single or multi callback. Cancel hides the keyboard, waits the same delay and reports
 * cancellation, and both paths then dismiss the popup.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.RobotOthersTagClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.ui.answerview.SpecFlowLayoutInMutiple;
import com.ixrovo.aidemedical.v7.utils.InputMethodUtils;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

public class RobotOthersTagPop extends PopupWindow {

    private EditText mEtInputTag;
    private OtherTagClickCallback callback;
    private Button mBtnCancel;
    private Button mBtnSure;
    private LinearLayout mLlMain;
    /**
     * Assigned after initView returns, but it is only read later by the confirm task and by
     * setRobotOthersTagClickModel, so the order still works.
     */
    private Context context;

    public RobotOthersTagPop(Context context) {
        super(context);
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_robot_others_tag, null);

        // If inflation yields nothing, the popup is left with no content and no listeners, and
        // every view field stays null.
        if (inflate == null) {
            return;
        }

        mEtInputTag = (EditText) inflate.findViewById(R.id.robot_others_tag_input);

        mBtnCancel = (Button) inflate.findViewById(R.id.btn_sure_cancel);
        mBtnSure = (Button) inflate.findViewById(R.id.btn_sure_agree);

        mLlMain = (LinearLayout) inflate.findViewById(R.id.bg_main);

        //确定
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing until a model is set, because the delayed task reads the
                // model's node id, position, type and options.
                if (robotOthersTagClickModel == null) {
                    return;
                }
                view.setEnabled(false);

                InputMethodUtils.autoDismiss(mEtInputTag);

                // The save, callback and dismiss run 200 ms after the keyboard is asked to hide,
                // not straight away.
                mLlMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The trimmed text is stored even when it is empty, together with the node
                        // id and click position that setRobotOthersTagClickModel later compares
                        // against.
                        SharedPreferenceUtil.setAllOthersTagParam(context,mEtInputTag.getText().toString().trim(),robotOthersTagClickModel.nodeId, robotOthersTagClickModel.clickPosition);
                        // Only the exact type "type_single" takes the single path; any other
                        // value, null included, goes to the multi callback, which also gets
                        // posOptions and the model's view.
                        if ("type_single".equals(robotOthersTagClickModel.type)) {
                            if (callback != null) {
                                callback.onOthersTagMakeSureSingle(mEtInputTag.getText().toString().trim(), robotOthersTagClickModel.text,robotOthersTagClickModel.options);
                            }
                        } else {
                            if (callback != null) {
                                callback.onOthersTagMakeSureMulti(mEtInputTag.getText().toString().trim(), robotOthersTagClickModel.text, robotOthersTagClickModel.options,robotOthersTagClickModel.posOptions,robotOthersTagClickModel.view);
                            }
                        }
                        mBtnSure.setEnabled(true);
                        dismiss();
                    }
                }, 200);
            }

        });

        //取消
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodUtils.autoDismiss(mEtInputTag);

                mLlMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onOtherTagCancel();
                        }
                        dismiss();
                    }
                }, 200);
            }
        });

        // A tap on the background only hides the keyboard and leaves the popup open.
        mLlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodUtils.autoDismiss(mEtInputTag);
            }
        });

        setContentView(inflate);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(true);//设置这个点击外部是，才能消失
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置输入法显示模式

        // A translucent black backdrop covers the whole screen behind the content.
        setBackgroundDrawable(new ColorDrawable(0x90000000));
        update();
    }

    public void setOtherTagClickCallback(OtherTagClickCallback callback) {
        this.callback = callback;
    }

    /**
     * In both confirm methods, content is the trimmed input and text is the model's own text.
     */
    public interface OtherTagClickCallback {
        void onOthersTagMakeSureSingle(String content, String text, Options options);

        void onOthersTagMakeSureMulti(String content, String text, Options options, SpecFlowLayoutInMutiple.PosOptions posOptions,TextView tv);

        void onOtherTagCancel();
    }

    /**
     * While this is null, the confirm button ignores taps.
     */
    private RobotOthersTagClickModel robotOthersTagClickModel;
    /**
     * Restoring text and showing the keyboard happen only when nodeId is positive; otherwise
     * whatever text the field already holds is left as it is.
     */
    public void setRobotOthersTagClickModel(RobotOthersTagClickModel robotOthersTagClickModel){
        this.robotOthersTagClickModel = robotOthersTagClickModel;

        if (robotOthersTagClickModel == null) {
            return;
        }

        /*******取出之前的数据进行显示********************/
        if (robotOthersTagClickModel.nodeId > 0) {
            // These are the node id and position saved by the last confirm.
            long otherTagMsgId = SharedPreferenceUtil.getRobotOtherTagMsgId(context);
            long otherTagPosition = SharedPreferenceUtil.getRobotOtherTagPosition(context);

            /*如果现在点击的跟之前缓存的id相同（多选时点击位置也须相同），则显示之前缓存输入的内容，否则不显示*/
            if (robotOthersTagClickModel.nodeId == otherTagMsgId) {

                // For a single type, a matching node id is enough to restore the saved text.
                if ("type_single".equals(robotOthersTagClickModel.type)) {

                        String content = SharedPreferenceUtil.getRobotOtherTagContent(context);
                        if (!TextUtils.isEmpty(content)) {
                            mEtInputTag.setText(content);
                        }

                } else {

                        // For other types the position must match and be non-negative: with a
                        // saved position of 2, a click at 2 restores the text, a click at 3 does
                        // not, and -1 never does.
                        if (otherTagPosition == robotOthersTagClickModel.clickPosition && otherTagPosition >= 0) {
                            String content = SharedPreferenceUtil.getRobotOtherTagContent(context);
                            if (!TextUtils.isEmpty(content)) {
                                mEtInputTag.setText(content);
                            }
                        }

                }
            }

            /***********设置焦点到发送框末尾*************/
            mEtInputTag.setSelection(mEtInputTag.getText().toString().length());
            /***********设置软件盘显示*************/
            mEtInputTag.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The keyboard opens 200 ms after the model is set, after the cursor has been
                    // moved to the end of the text.
                    InputMethodUtils.autoShow(mEtInputTag);
                }
            }, 200);
        }
    }
}
