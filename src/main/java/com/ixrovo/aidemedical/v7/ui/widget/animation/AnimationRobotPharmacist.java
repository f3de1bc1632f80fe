/*
 * Panel that switches between a full content view and a compact thumbnail by animating its own
 * height, and slides in from the bottom when shown and out when hidden. A three-value style field
 * works as a small state machine: it starts LARGE, each show method returns early if the panel is
 * already in its target state or mid-change, otherwise it sets CHANGING, and the resize's end
 * callback sets the final state. The content and thumbnail views are swapped when the resize
 * starts, so the target view is already showing while the height changes.
 */
package com.ixrovo.aidemedical.v7.ui.widget.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;

public class AnimationRobotPharmacist extends LinearLayout {

    private Context mContext;
    private LinearLayout mContentViewThumb;
    private RelativeLayout mContentView;
    private LinearLayout mContainer;
    private AnimationStyle mAnimationStyle;

    public AnimationRobotPharmacist(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public AnimationRobotPharmacist(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    public AnimationRobotPharmacist(Context context){
        super(context);
        mContext = context;
        initView();
    }


    private void initView() {
        // With attachToRoot true, inflate returns the root, so mContainer is this widget and
        // resizing it changes the panel's own height.
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.robot_pharmacist_layout, this, true);
        // Attached once at construction, so the panel slides in on its first draw.
        Animation animation_in = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        mContainer.setAnimation(animation_in);
        mContentView = (RelativeLayout)findViewById(R.id.pharmacist_content_view);
        mContentViewThumb = (LinearLayout)findViewById(R.id.pharmacist_content_view_thumb);
        // Starting LARGE means the first show call that has any effect is
        // showContentViewThumbAnimation.
        mAnimationStyle = AnimationStyle.ANIMATION_STYLE_LARGE;
    }


    private Animation largeAnimation()
    {
        // Building the animation calls setNewHeight, which samples the container's height at that
        // moment, so the resize starts from whatever height the panel has when the show call runs.
        ResizeAnimation anim = new ResizeAnimation(mContainer);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentViewThumb.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only this callback leaves CHANGING, so both show methods do nothing for the 200
                // ms of the resize.
                mAnimationStyle = AnimationStyle.ANIMATION_STYLE_LARGE;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //设置预设后的大小
        anim.setNewHeight(DensityUtil.dip2px(mContext,236f));
        return anim;
    }
    private Animation smallAnimation()
    {
        ResizeAnimation anim = new ResizeAnimation(mContainer);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentView.setVisibility(View.GONE);
                mContentViewThumb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationStyle = AnimationStyle.ANIMATION_STYLE_SMALLED;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Same flow as largeAnimation but toward 64dp, ending in SMALLED.
        anim.setNewHeight(DensityUtil.dip2px(mContext,64f));
        return anim;
    }


    /**
     * Visible slides in from the bottom, gone slides out; INVISIBLE gets no animation, and
     * nothing is animated while a resize is still running.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mAnimationStyle == AnimationStyle.ANIMATION_STYLE_CHANGING){
            // Keep the running resize so its end callback still sets the style.
        }else if (visibility == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
            mContainer.setAnimation(animation);
        }else if ( visibility == View.GONE ){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
            mContainer.setAnimation(animation);
        }
        // The superclass call runs in every branch, so visibility still changes during a resize;
        // only the slide animation is withheld.
        super.setVisibility(visibility);
    }


    public void showContentViewAnimtion(){
        if (mAnimationStyle == AnimationStyle.ANIMATION_STYLE_LARGE || mAnimationStyle == AnimationStyle.ANIMATION_STYLE_CHANGING){
            return;
        }
        // Setting CHANGING before the animation is built blocks a second call, from either show
        // method, until this resize ends.
        mAnimationStyle = AnimationStyle.ANIMATION_STYLE_CHANGING;
        Animation animation = largeAnimation();
        // setAnimation replaces any slide animation still attached, so the resize plays on the
        // next draw.
        mContainer.setAnimation(animation);
    }


    public void showContentViewThumbAnimation(){
        if (mAnimationStyle == AnimationStyle.ANIMATION_STYLE_SMALLED || mAnimationStyle == AnimationStyle.ANIMATION_STYLE_CHANGING){
            return;
        }
        mAnimationStyle = AnimationStyle.ANIMATION_STYLE_CHANGING;
        Animation animation = smallAnimation();
        mContainer.setAnimation(animation);
    }

    /**
     * SMALLED is the thumbnail state; CHANGING covers the time from a show call to the end of its
     * resize.
     */
    enum AnimationStyle{
        ANIMATION_STYLE_CHANGING,
        ANIMATION_STYLE_SMALLED,
        ANIMATION_STYLE_LARGE,
    }
}
