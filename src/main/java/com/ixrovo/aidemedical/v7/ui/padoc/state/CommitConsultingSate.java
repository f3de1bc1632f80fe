/*
 * On entry, stops speech recognition and plays a fixed tip message. Once the tip has played, it
 * hands the text received as transfer data to the delegate's onRecordMessage. The text is stored
 * on the instance between those steps and cleared when the state ends.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.util.Log;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MockMessageProvider;

public class CommitConsultingSate extends ChatState {

    private String recordMsg;

    public CommitConsultingSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }


    @Override
    public void transfer(Object obj) {
        super.transfer(obj);
        Log.e("pdc333", "--CommitConsultingSate-^^^->>" + stateCode);
        // Stores the data's string form, and null data stays null; for example, a StringBuilder
        // holding "headache" becomes "headache".
        recordMsg = obj == null ? null : obj.toString();
        getPADoctorDelegate().stopRecognize();
        sendMessage();
    }

    @Override
    public void stateOver() {
        super.stateOver();
        // The manager caches this instance, so clearing the field stops an old record from
        // carrying into the next visit. If the state ends before the tip finishes, the callback
        // forwards null.
        recordMsg = null;
    }

    private void sendMessage() {
        getPADoctorDelegate().onMessageReceive(
                MockMessageProvider.mockTipMsg(MockMessageProvider.sCommitConsultingMsg).withOnMessagePlayListener(new PDMessage.OnMessagePlayListener() {
                    @Override
                    public void onPlayFinish(PDMessage PDMessage) {
                        PDMessage.removeOnMessagePlayListener();
                        getPADoctorDelegate().onRecordMessage(recordMsg);
                    }
                })
        );
    }

}
