/*
 * On entry, stops speech recognition and plays a farewell tip. When the tip has played, the state
 * waits 2000 ms on the main thread and then asks the manager to move to CONSULTING_FINISH.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.MockMessageProvider;

public class ConsultingFinishPreSate extends ChatState {
    public ConsultingFinishPreSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }


    @Override
    public void transfer(Object obj) {
        super.transfer(obj);
        getIYunSound().stopStartRecognize();
        sayByeBye();

    }


    private void sayByeBye() {
        getPADoctorDelegate().onMessageReceive(
                MockMessageProvider.mockTipMsg(MockMessageProvider.sConsultingFinishMsg)
                        .withOnMessagePlayListener(new PDMessage.OnMessagePlayListener() {
                            @Override
                            public void onPlayFinish(PDMessage PDMessage) {
                                changeToFinishState();
                            }
                        })
        );
    }

    private void changeToFinishState() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Goes through the manager, so the move is ignored after exit or destroy, and
                // destroy also removes this runnable if it is still pending.
                changeState(CHAT_STATE_CONSULTING_FINISH);
            }
        }, 2000);
    }
}
