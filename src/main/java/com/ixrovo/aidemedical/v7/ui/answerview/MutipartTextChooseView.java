/*
 * Shows a multiple-choice answer panel, with a flow layout of options inside a scroll view and a
 * confirm button, and turns the chosen options into a response for the answer listener. setData
 * wires the confirm click and fills the flow layout. Once the view is laid out, it slides the
 * button up and then grows the option area. The flow layout calls back isChooseTextEmpty so the
 * button can switch between its disabled and normal look. The nested handler claims answers shown
 * as options with the multiple flag and builds this view for the answer manager.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;

import java.util.List;

/**
 * 多选文字
 */
public class MutipartTextChooseView extends LinearLayout implements SpecFlowLayoutInMutiple.MutipleAnswerChooseListener {

    private final static String TAG = MutipartTextChooseView.class.getSimpleName();

    private SpecFlowLayoutInMutiple speFlowLayout;

    private ScrollView mScrollView;

    private Button mTvSure;

    private RobotAnswerClickListener mRobotAnswerClickListener;

    private Context mContext;

    public MutipartTextChooseView(Context context) {
        this(context, null);
    }

    public MutipartTextChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    private void init(final Context context) {

        // The layout is inflated with a null parent, so its root gets no layout params from the
        // XML; the MATCH_PARENT width and WRAP_CONTENT height passed to addView below supply them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mutipart_text_choose, null);

        mTvSure = (Button) view.findViewById(R.id.robot_mutipart_answer_click);
        mScrollView = (ScrollView) view.findViewById(R.id.tag_scroll);
        speFlowLayout = (SpecFlowLayoutInMutiple) view.findViewById(R.id.mutlipart_answer);
        speFlowLayout.setMutipartAnswerListener(this);
        mTvSure.setVisibility(VISIBLE);
        // The option area starts invisible and is only revealed when the button animation in
        // setData ends; INVISIBLE rather than GONE keeps its space in the layout meanwhile.
        mScrollView.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Needs a non-null protocol; with null it only logs, and the view is left with no click
     * handler and no options.
     */
    public void setData(final RobotProtocol robotProtocol) {

        if (robotProtocol == null) {
            Log.e(TAG, "mutipart answer -->  robotProtocol is null");
            return;
        }

        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Options> chooseOptionsList = speFlowLayout.getMutipartAnswerOptions();
                // Nothing is sent while no option is chosen; the disabled look set by
                // isChooseTextEmpty is only visual, so this check is what blocks an empty answer.
                if (chooseOptionsList.size() == 0) {
                    return;
                }

                ResponseBody responseBody = ResponseBody.create().addAnswerOptionBodys(chooseOptionsList,
                        1, ResponseBody.createDefaultExtMapParams(mContext));

                if (mRobotAnswerClickListener != null) {
                    mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol,
                            responseBody));
                }
            }
        });

        speFlowLayout.setData(robotProtocol, true, true);


        // Posted so it runs after layout, when mTvSure.getHeight() has been measured; run earlier
        // the height would be 0 and the button would have no distance to slide.
        post(new Runnable() {
            @Override
            public void run() {
                // Slides the button from one button-height below its place up to its place over
                // 500 ms; for example, a 120 px tall button starts 120 px lower.
                final ObjectAnimator btnAnimator = ObjectAnimator.ofFloat(
                        mTvSure, "translationY", mTvSure.getHeight(), 0);
                final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(
                        mScrollView, "scaleY", 0, 1f);
                btnAnimator.setDuration(500);
                showAnimator.setDuration(300);

                btnAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTvSure.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The option area grows from zero to full height only after the button has
                        // arrived, giving two steps: a 500 ms slide, then a 300 ms grow.
                        showAnimator.start();
                        mScrollView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                btnAnimator.start();
            }
        });
    }

    public void setmRobotAnswerClickListener(RobotAnswerClickListener robotAnswerClickListener) {
        this.mRobotAnswerClickListener = robotAnswerClickListener;
    }

    @Override
    public void isChooseTextEmpty(boolean isEmpty) {
        if (isEmpty){
            mTvSure.setTextColor(getResources().getColor(R.color.robot_answer_mutiple_answer_disabled_color));
            mTvSure.setBackgroundResource(R.drawable.bg_multi_text_disabled);
        } else {
            mTvSure.setTextColor(getResources().getColor(R.color.robot_answer_mutiple_answer_normal_color));
            mTvSure.setBackgroundResource(R.drawable.bg_multi_text_normal);
        }
    }


    public static class MutipartTextChooseViewInner implements IChatBottomViewHandle {

        @Override
        public boolean handleType(AnswerBody answerBody) {
            if (answerBody == null) return false;
            // Claims an answer only when it is shown as options and allows multiple choices;
            // single-choice option answers are not taken here.
            return (answerBody.showType == AnswerBody.ShowType.OPTION && answerBody.multiple);
        }

        @Override
        public View getBottomView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener robotAnswerClickListener) {
            // setData runs before the listener is set; the confirm click reads the listener field
            // only when pressed, so clicks still reach it.
            MutipartTextChooseView mutipartTextChooseView = new MutipartTextChooseView(context);
            mutipartTextChooseView.setData(robotProtocol);
            mutipartTextChooseView.setmRobotAnswerClickListener(robotAnswerClickListener);
            return mutipartTextChooseView;
        }
    }
}
