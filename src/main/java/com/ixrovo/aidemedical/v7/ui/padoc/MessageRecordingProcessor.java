/*
 * Puts an optional animation between speech recognition and the delivery of its text. Construction
 * registers a recognize filter callback that passes each recognized text here. The text is then
 * posted back through postRecordRecognizeFinish, either at once or after the first record
 * animation ends.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.util.Log;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.ui.padoc.message.IAnimationTypeFactory;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;

import java.util.List;

public class MessageRecordingProcessor extends PADoctorContextWrapper {
    private boolean enable;

    public MessageRecordingProcessor(PADoctorContext context) {
        super(context);
        start();
    }

    /**
     * The IYunSound handed to the callback is carried through, so the result is posted on the same
     * instance that recognized it.
     */
    public void start() {
        getIYunSound().setRecognizeFilterCallBack(new IYunSound.RecognizeFilterCallBack() {
            @Override
            public void callBack(final String recordContent, final IYunSound yunSound) {
                Log.e("wyg333", "MessageRecordingProcessor--->>recordContent =" + recordContent);
                playNodeAnimation(recordContent, yunSound);
            }
        });
    }

    /**
     * Only the first record type is played. Posting from playEnd makes delivery wait until that
     * animation finishes.
     */
    private void playNodeAnimation(final String recordContent, final IYunSound yunSound) {
        List<EmojiType> list = IAnimationTypeFactory.of().ofRecordType();
        if (list.isEmpty() || !needAnimation()) {
            postRecordContent(recordContent, yunSound);
        } else {
            getAnimationManager().playAnimation(list.get(0), new IAnimationPlayStatus() {
                @Override
                public void playStart() {

                }

                @Override
                public void playEnd() {
                    postRecordContent(recordContent, yunSound);
                    Log.e("wyg333", "MessageRecordingProcessor--->>play end, recordContent =" + recordContent);
                }
            });
        }
    }

    /**
     * An animation is used only when the doctor view is shown and a message is being recorded.
     */
    private boolean needAnimation() {
        return getMessageProcessStateManager().isBaiDoctorShow() && getMessageProcessStateManager().isRecordingMessage();
    }

    private void postRecordContent(String recordContent, IYunSound yunSound) {
        yunSound.postRecordRecognizeFinish(recordContent);
    }

    public static MessageRecordingProcessor of(PADoctorContext context) {
        return new MessageRecordingProcessor(context);
    }
}
