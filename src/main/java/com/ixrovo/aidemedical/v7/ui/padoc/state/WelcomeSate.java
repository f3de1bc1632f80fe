/*
 * Runs the welcome step. On a first launch it plays the awaken animation directly; otherwise it
 * first slides the source view in from the top, reporting doctor status 1 as the slide starts and
 * playing the awaken animation when it ends. When the animation ends the welcome tip is spoken,
 * and when that finishes playing the state moves to CHAT_STATE_GUIDE. The title bar and speech tip
 * are shown while the doctor view is hidden.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.util.Log;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MockMessageProvider;
import com.ixrovo.aidemedical.v7.ui.widget.animation.AnimationLayout;

public class WelcomeSate extends ChatState {

    public WelcomeSate(int currentStateCode, ChatStateManager chatStateManager) {
        super(currentStateCode, chatStateManager);
    }

    @Override
    public void transfer(Object param) {
        // The param must be null or a Boolean; null counts as not a first launch, and any other
        // type fails the cast.
        boolean isFirstLunch = param != null ? (boolean) param : false;
        //如果是第一次打开播放欢迎界面，否则触发滑入欢迎界面
        if (isFirstLunch) {
            playWelcomeAnimation();
        } else {
            pushInView();
        }
        // The view is updated right away, without waiting for either animation.
        updateView();
    }

    @Override
    protected void fireDoctorStatusChange(Object obj) {
        super.fireDoctorStatusChange(obj);
    }

    private void updateView() {
        getViewHolder().mTitleBarDelegate.show(true);
        getViewHolder().mSpeechTipDelegate.checkTipStatus();
        getViewHolder().mPADoctorViewDelegate.show(false);
    }

    /**
     * With no source view nothing is animated, so on this path no welcome tip is spoken and
     * CHAT_STATE_GUIDE is never reached.
     */
    private void pushInView() {
        if (null != getViewHolder().srcView) {
            AnimationLayout.layoutInAnimation(getViewHolder().srcView.getContext(),
                    getViewHolder().srcView, R.anim.push_top_in, new AnimationLayout.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            fireDoctorStatusChange(1);
                        }

                        @Override
                        public void onAnimationEnd() {
                            playWelcomeAnimation();
                        }
                    });
        }
    }

    private void playWelcomeAnimation() {
        getAnimationManager().awakenAnimation(new IAnimationPlayStatus() {
            @Override
            public void playStart() {
                Log.e("wyg33", "playWelcomeAnimation---start-->>");
            }

            @Override
            public void playEnd() {
                Log.e("wyg33", "playWelcomeAnimation---end-->>");
                sayWelcome();
            }
        });
    }

    private void sayWelcome() {
        getPADoctorDelegate().onMessageReceive(MockMessageProvider.mockTipMsg(MockMessageProvider.sWelcomeMsg)
                .withOnMessagePlayListener(new PDMessage.OnMessagePlayListener() {
                    @Override
                    public void onPlayFinish(PDMessage msg) {
                        // The listener is dropped first, so this message cannot fire the change to
                        // CHAT_STATE_GUIDE a second time.
                        msg.removeOnMessagePlayListener();
                        changeState(CHAT_STATE_GUIDE);
                    }
                }));
    }

}
