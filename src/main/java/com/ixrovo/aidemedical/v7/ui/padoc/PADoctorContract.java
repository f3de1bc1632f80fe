/*
 * Groups two callback interfaces. DoctorConsulting receives consultation state and doctor info,
 * image send tracking keyed by a long, incoming and recorded messages, and start and stop of
 * recognition. ImConsulting receives sent messages and doctor status changes.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;

public interface PADoctorContract {

    interface DoctorConsulting {

        boolean isJumpToImPage();

        boolean isPADoctorPlayMessageOrRecognize();

        void updateDoctorConsultingState(int pdoctorConsultingState);

        /**
         * Same update as the one-argument form, with an extra payload for the new state.
         */
        void updateDoctorConsultingState(int pdoctorConsultingState, Object object);

        void updateDoctorInfo(DoctorInfoWrapper info);

        void setSpeechType();

        void onChooseConsultant(ConsultantInfoResp consultantInfo);

        void start();

        void stopRecognize();

        void addSendImageMsg(long imgKey);

        /**
         * Takes the same imgKey given to addSendImageMsg, plus a state for how that send ended.
         */
        void removeSendImageMsg(long imgKey, int state);

        void onMessageReceive(PDMessage message);

        void onRecordMessage(String message);

        boolean isDoctorConsultingMode();
    }

    interface ImConsulting {
        void onMessageSend(PDMessage message);

        /**
         * status comes with a payload whose type depends on the caller.
         */
        void onDoctorStatusChange(int status, Object data);
    }

}
