/*
 * Dialog fragment for typing free text into a robot question's "other" tag, for single- or
 * multi-choice nodes. newInstance stores the tag model, and onCreateView builds the views and
 * prefills text saved in SharedPreferenceUtil for the same node. Both buttons hide the keyboard
 * and wait 200 ms, then report through OtherTagClickCallback and dismiss. Confirm also saves the
 * trimmed text with the node id and click position, so reopening the same tag restores it. A
 * global layout listener scrolls the tag content above the soft keyboard once addLayoutListener
 * registers it.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.RobotOthersTagClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.ui.answerview.SpecFlowLayoutInMutiple;
import com.ixrovo.aidemedical.v7.utils.InputMethodUtils;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

/**
 * desc: 机器人其他标签输入弹窗
 */

public class RobotOtherTagDialog extends DialogFragment {

    private Button mBtnSure;//确定按钮
    private Button mBtnCancel;//取消按钮
    private EditText mEtInputTag;//输入框
    private LinearLayout mLlTagContent;
    private LinearLayout mLlMain;
    private RobotOthersTagClickModel robotOthersTagClickModel;
    private OtherTagClickCallback callback;


    /**
     * 创建的时候给Data
     */
    public static RobotOtherTagDialog newInstance(RobotOthersTagClickModel robotOthersTagClickModel) {
        RobotOtherTagDialog dialogFragment = new RobotOtherTagDialog();
        // Held in a plain field rather than in fragment arguments, and read again in onCreateView
        // to fill the views.
        dialogFragment.robotOthersTagClickModel = robotOthersTagClickModel;

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, and R.style.MyDialog supplies the theme.
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation because it only touches the dialog window, which already exists
        // when onCreateView is called.
        initDialogSettings();

        View v = inflater.inflate(R.layout.pop_robot_others_tag, container);
        initViews(v);

        // Called after initViews because the prefill writes to mEtInputTag.
        setRobotOthersTagClickModel(robotOthersTagClickModel);
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full screen width each time the dialog starts; height
        // follows the content.
        getDialog().getWindow().setLayout(dm.widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initDialogSettings() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER; // 显示在屏幕正中间
        // With an amount of 0, the dim flag set below darkens nothing, so the screen behind stays
        // fully visible.
        params.dimAmount = 0; //背景透明
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    /**
     * 初始化UI界面
     */
    private void initViews(View view) {

        mEtInputTag = (EditText) view.findViewById(R.id.robot_others_tag_input);
        mBtnCancel = (Button) view.findViewById(R.id.btn_sure_cancel);
        mBtnSure = (Button) view.findViewById(R.id.btn_sure_agree);
        mLlMain = view.findViewById(R.id.bg_main);
        mLlTagContent = view.findViewById(R.id.tag_content);


        //确定按钮
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(robotOthersTagClickModel == null) return;
                // Disabled at once so that extra taps during the 200 ms wait cannot save or call
                // back twice.
                v.setEnabled(false);

                //隐藏输入法
                InputMethodUtils.autoDismiss(mEtInputTag);

                // The 200 ms delay gives the keyboard time to hide before the callback runs and
                // the dialog closes.
                mLlMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //存储当前的信息
                        SharedPreferenceUtil.setAllOthersTagParam(getActivity(), mEtInputTag.getText().toString().trim(),
                                robotOthersTagClickModel.nodeId, robotOthersTagClickModel.clickPosition);

                        // Only the exact value type_single takes the single path. Any other type,
                        // including null, goes to the multi callback, which also receives
                        // posOptions and the tapped view.
                        if("type_single".equals(robotOthersTagClickModel.type)) {

                            if(callback != null) {
                                callback.onOthersTagMakeSureSingle(mEtInputTag.getText().toString().trim(),
                                        robotOthersTagClickModel.text, robotOthersTagClickModel.options);
                            }
                        } else {

                            if(callback != null) {
                                callback.onOthersTagMakeSureMulti(mEtInputTag.getText().toString().trim(),
                                        robotOthersTagClickModel.text, robotOthersTagClickModel.options,
                                        robotOthersTagClickModel.posOptions, robotOthersTagClickModel.view);
                            }
                        }
                        dismiss();
                    }
                }, 200);
            }
        });

        //取消按钮
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel uses the same delay but saves nothing, so any text saved earlier stays
                // stored.
                InputMethodUtils.autoDismiss(mEtInputTag);

                mLlMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onOtherTagCancel();
                        }
                        dismiss();
                    }
                }, 200);
            }
        });
    }

    /**
     * 根据信息给控件赋值
     */
    public void setRobotOthersTagClickModel(RobotOthersTagClickModel robotOthersTagClickModel) {

        // Needs the views from initViews when nodeId is above 0, because it writes to mEtInputTag.
        // A null model, or a nodeId of 0 or less, leaves the input empty and the keyboard closed.
        this.robotOthersTagClickModel = robotOthersTagClickModel;

        if(robotOthersTagClickModel == null) return;

        if(robotOthersTagClickModel.nodeId > 0) {

            long currentId = SharedPreferenceUtil.getRobotOtherTagMsgId(getActivity());
            // Example: with saved id 42 and saved position 3, a single-choice model for node 42
            // restores the text whatever its position. A multi-choice model for node 42 restores
            // it only when clickPosition is 3, and a negative saved position never matches.
            long currentPos = SharedPreferenceUtil.getRobotOtherTagPosition(getActivity());

            //若id和位置相同，那取存的值
            if(robotOthersTagClickModel.nodeId == currentId) {

                if("type_single".equals(robotOthersTagClickModel.type)) {

                    String str = SharedPreferenceUtil.getRobotOtherTagContent(getActivity());
                    if(!TextUtils.isEmpty(str)) {
                        mEtInputTag.setText(str);
                    }

                } else {
                    if(currentPos == robotOthersTagClickModel.clickPosition && currentPos >= 0) {
                        String str = SharedPreferenceUtil.getRobotOtherTagContent(getActivity());
                        if(!TextUtils.isEmpty(str)) {
                            mEtInputTag.setText(str);
                        }
                    }
                }
            }

            //设置光标
            mEtInputTag.setSelection(mEtInputTag.getText().toString().length());

            // The cursor is first placed after any restored text; the keyboard then opens 200 ms
            // later so the field is ready for typing.
            mEtInputTag.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtils.autoShow(mEtInputTag);
                }
            },200);
        }
    }

    public void showWindow(FragmentActivity baseActivity){
        // Shows through the activity's support fragment manager under the tag DocDialog.
        show(baseActivity.getSupportFragmentManager(), "DocDialog");
    }

    public void setOtherTagClickCallback(OtherTagClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Last hidden height acted on; 0 means the content sits at its normal position.
     */
    private int mLastScrollHeight = 0;

    /**
     * Uses mLlMain and mLlTagContent, so it must only be registered after onCreateView has
     * inflated them.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mLlMain.getWindowVisibleDisplayFrame(r);
            // Height of the root view below the visible frame, which grows when the soft keyboard
            // covers the window.
            int mainInvisibleHeight = mLlMain.getRootView().getHeight() - r.bottom;
            // A hidden part taller than a quarter of the root counts as an open keyboard. Example:
            // root 1920 and bottom 1100 give 820, above 480, so the content scrolls up by 820;
            // bottom 1800 gives 120 and resets the scroll to 0.
            if (mainInvisibleHeight > mLlMain.getRootView().getHeight() / 4) {

                // Skips repeated layout passes with the same height so the scroll is not applied
                // again.
                if (mainInvisibleHeight == mLastScrollHeight) {
                    return;
                }
                mLastScrollHeight = mainInvisibleHeight;

                Log.e("hyy", "mainInvisibleHeight = " + mainInvisibleHeight);
                mLlTagContent.scrollTo(0, mainInvisibleHeight);
            } else {
                mLlTagContent.scrollTo(0, 0);
                mLastScrollHeight = 0;
            }
        }
    };

    public void addLayoutListener(View mBottomSheetView) {

        // Below Lollipop the listener is not added, and the content never scrolls for the
        // keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public interface OtherTagClickCallback {
        void onOtherTagCancel();

        void onOthersTagMakeSureSingle(String content, String content1, Options options);

        void onOthersTagMakeSureMulti(String content, String content1, Options options,
                                      SpecFlowLayoutInMutiple.PosOptions posOptions, TextView view);
    }
}
