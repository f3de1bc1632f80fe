/*
 * Hosts an answer view in a popup window, pinned to the bottom of a transparent wrapper. initView
 * must be called with the view before the window is shown. It adds a one-time novice guide image
 * for flow-layout and multi-choice views, then picks the content and animation by view type. Flow
 * layouts get side margins and a scroll container, the multi-choice view gets no window animation,
 * and other views get the popup animation style.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.widget.AnswerPopScrollView;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

public class RobotAnswerPop extends PopupWindow {

    private Context mContext;

    public RobotAnswerPop(Context context) {
        super(context);
        this.mContext = context;
    }

    public void initView(View view) {
        if (view == null) {
            return;
        }

        LinearLayout background = new LinearLayout(mContext);
        background.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        background.setBackgroundColor(Color.TRANSPARENT);
        background.setGravity(Gravity.BOTTOM);
        background.setOrientation(LinearLayout.VERTICAL);

        // The guide shows at most once: the flag is saved right after the guide is added, so later
        // popups skip it even if this one is never shown.
        if(!SharedPreferenceUtil.getNoviceGuide(mContext) && (view instanceof SpeFlowLayout || view instanceof MutipartTextChooseView)){
            background.addView(getNoviceGuideLayout());
            SharedPreferenceUtil.setNoviceGuide(mContext,true);
        }

        view.setBackgroundColor(Color.TRANSPARENT);
        background.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setWidth(LayoutParams.MATCH_PARENT);

        if (view instanceof SpeFlowLayout) {

            // The cast holds because addView into the LinearLayout above converted the params to
            // LinearLayout.LayoutParams; this line must stay after that addView.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

            params.setMargins(dp2px(20), 0, dp2px(20), 0);


            AnswerPopScrollView answerPopScrollView = new AnswerPopScrollView(mContext);
            answerPopScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            answerPopScrollView.setFillViewport(true);
            answerPopScrollView.setBackgroundColor(Color.TRANSPARENT);
            answerPopScrollView.addView(background);


            setHeight(LayoutParams.WRAP_CONTENT);
            setContentView(answerPopScrollView);
            setAnimationStyle(R.style.pop_robot_img);
        } else if (view instanceof MutipartTextChooseView) {
            setHeight(LayoutParams.WRAP_CONTENT);
            setContentView(background);
        } else {
            setHeight(LayoutParams.WRAP_CONTENT);
            setContentView(background);
            setAnimationStyle(R.style.pop_robot_img);
        }

        // The window is neither focusable nor outside-touchable, so touching outside does not
        // dismiss it; update applies these settings if the window is already showing.
        setFocusable(false);
        setOutsideTouchable(false);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }


    private LinearLayout getNoviceGuideLayout(){
        LinearLayout noviceGuide = new LinearLayout(mContext);
        noviceGuide.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        noviceGuide.setOrientation(LinearLayout.HORIZONTAL);
        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.novice_guide);
        noviceGuide.addView(imageView);
        noviceGuide.setPadding(0,0,0,dp2px(10));

        // Posted so the scale runs once the image is attached; it grows the image vertically from
        // zero to full size over 500 ms.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator showAnimator = ObjectAnimator.ofFloat(
                        imageView, "scaleY", 0, 1f);
                showAnimator.setDuration(500);
                showAnimator.start();
            }
        });
        return noviceGuide;
    }


    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 20 dp gives 30.5, which truncates to 30; at
        // density 2.0, 1 dp gives 2.5, which truncates to 2.
        return (int) (dp * scale + 0.5f);
    }
}
