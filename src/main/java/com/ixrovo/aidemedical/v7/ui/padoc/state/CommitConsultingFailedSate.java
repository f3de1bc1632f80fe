/*
 * Runs the sequence shown when submitting the complaint fails: a regret animation, a spoken tip,
 * an ending animation and then a failure dialog. Each step starts from the previous step's
 * completion callback, so the steps happen strictly in that order. While an animation plays, the
 * message process state is 1; it is set back to 0 when the animation ends, before the next step
 * starts.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MockMessageProvider;

public class CommitConsultingFailedSate extends ChatState {
    /**
     * Taken from a ConsultantInfoResp passed to transfer. Data of any other type leaves the value
     * from an earlier visit, since the manager reuses this instance.
     */
    private ConsultantInfo mConsultantInfo;

    public CommitConsultingFailedSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object obj) {
        super.transfer(obj);
        Log.e("pdc33", "CommitConsultingFailedSate---end-->>");
        if (obj instanceof ConsultantInfoResp) {
            ConsultantInfoResp infoResp = (ConsultantInfoResp) obj;
            mConsultantInfo = infoResp.consultantInfo;
        }
        failAnimation();
    }


    private void failAnimation() {
        updateMessageProcessState(1);
        //匹配不到合适的医生，则执行失败动画并播放动画
        getAnimationManager().playAnimation(EmojiType.EMOJI_TYPE_REGRET, new IAnimationPlayStatus() {
            @Override
            public void playStart() {

            }

            @Override
            public void playEnd() {
                updateMessageProcessState(0);
                sayNoMatchDoctorMsg();
            }
        });
    }

    /**
     * Returns an empty string when no consultant info or no department name is held, and the name
     * otherwise.
     */
    private String getDeptName() {
        return mConsultantInfo == null || TextUtils.isEmpty(mConsultantInfo.deptName) ? "" : mConsultantInfo.deptName;
    }

    private void sayNoMatchDoctorMsg() {
        // The tip's play-finish callback starts the ending animation, so the dialog waits until
        // the message has been played out.
        getPADoctorDelegate().onMessageReceive(MockMessageProvider.mockTipMsg("抱歉，现在医生已经下班，建议您在白天向医生咨询")
                .withOnMessagePlayListener(new PDMessage.OnMessagePlayListener() {
                    @Override
                    public void onPlayFinish(PDMessage PDMessage) {
                        overAnimation();
                    }
                }));
    }


    private void overAnimation() {
        updateMessageProcessState(1);

        getAnimationManager().overAnimation(new IAnimationPlayStatus() {
            @Override
            public void playStart() {

            }

            @Override
            public void playEnd() {
                updateMessageProcessState(0);
                showChooseConsultantFailedDialog();
            }
        });
    }

    private void showChooseConsultantFailedDialog() {
        getPADoctorDelegate().showChooseConsultantFailedDialog();
    }

}
