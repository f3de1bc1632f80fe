/*
 * Maps the integer state codes declared in ChatState to concrete state objects and to readable
 * names. get builds a new instance on every call, and ChatStateManager caches the result per code,
 * so each class is normally created once per manager. stateCodeToStringName backs
 * ChatState.toString for log output. Both switches cover the same fifteen codes, and any other
 * value falls back to DefaultState or to "UNKNOW_STATE".
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import static com.ixrovo.aidemedical.v7.ui.padoc.state.ChatState.*;

public class ChatStateFactory {
    /**
     * Each branch passes the code and the manager through unchanged, so the new state's
     * stateCode() equals the requested code. For example, 0x200 gives a ConsultingSate that
     * reports 0x200.
     */
    public static IState get(@Status int stateCode, ChatStateManager chatStateManager) {
        switch (stateCode) {
            case CHAT_STATE_NONE:
                return new NoneSate(stateCode, chatStateManager);
            case CHAT_STATE_INIT:
                return new WelcomeSate(stateCode, chatStateManager);
            case CHAT_STATE_GUIDE:
                return new GuideSate(stateCode, chatStateManager);
            case CHAT_STATE_WAITING_TO_CONSULTING:
                return new WaitingToConsultingSate(stateCode, chatStateManager);
            case CHAT_STATE_ENTER_CONSULTING_ROOM:
                return new EnterChatRoomSate(stateCode, chatStateManager);
            case CHAT_STATE_WAITING_CONSULTING_QUEUE:
                return new WaitConsultingQueueSate(stateCode, chatStateManager);
            case CHAT_STATE_CONSULTING:
                return new ConsultingSate(stateCode, chatStateManager);
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS:
                return new CommitConsultingSate(stateCode, chatStateManager);
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_FAILED:
                return new CommitConsultingFailedSate(stateCode, chatStateManager);
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_SUCCESSFUL:
                return new CommitConsultingSuccessfulSate(stateCode, chatStateManager);
            case CHAT_STATE_TRANSFER_CONSULTING:
                return new TransferConsultingSate(stateCode, chatStateManager);
            case CHAT_STATE_CONSULTING_FINISH_PRE:
                return new ConsultingFinishPreSate(stateCode, chatStateManager);
            case CHAT_STATE_CONSULTING_FINISH:
                return new ConsultingFinishSate(stateCode, chatStateManager);
            case CHAT_STATE_EXIT:
                return new ExitState(stateCode, chatStateManager);
            case CHAT_STATE_RESTART_GUIDE:
                return new RestartGuideState(stateCode, chatStateManager);
            // Any code outside the fifteen constants, such as 0x3 or 0x8000, still gets a state
            // object: a DefaultState carrying that code. As a result get never returns null, and
            // the manager never caches null.
            default:
                return new DefaultState(stateCode, chatStateManager);
        }
    }

    /**
     * Returns the constant's qualified name. Codes are matched exactly, so a value with several
     * bits set, such as 0x41, yields the fallback rather than two names.
     */
    public static String stateCodeToStringName(int stateCode) {
        switch (stateCode) {
            case CHAT_STATE_NONE:
                return "ChatState.CHAT_STATE_NONE";
            case CHAT_STATE_INIT:
                return "ChatState.CHAT_STATE_INIT";
            case CHAT_STATE_GUIDE:
                return "ChatState.CHAT_STATE_GUIDE";
            case CHAT_STATE_WAITING_TO_CONSULTING:
                return "ChatState.CHAT_STATE_WAITING_TO_CONSULTING";
            case CHAT_STATE_ENTER_CONSULTING_ROOM:
                return "ChatState.CHAT_STATE_ENTER_CONSULTING_ROOM";
            case CHAT_STATE_WAITING_CONSULTING_QUEUE:
                return "ChatState.CHAT_STATE_WAITING_CONSULTING_QUEUE";
            case CHAT_STATE_CONSULTING:
                return "ChatState.CHAT_STATE_CONSULTING";
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS:
                return "ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS";
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_FAILED:
                return "ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_FAILED";
            case CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_SUCCESSFUL:
                return "ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_SUCCESSFUL";
            case CHAT_STATE_TRANSFER_CONSULTING:
                return "ChatState.CHAT_STATE_TRANSFER_CONSULTING";
            case CHAT_STATE_CONSULTING_FINISH_PRE:
                return "ChatState.CHAT_STATE_CONSULTING_FINISH_PRE";
            case CHAT_STATE_CONSULTING_FINISH:
                return "ChatState.CHAT_STATE_CONSULTING_FINISH";
            case CHAT_STATE_EXIT:
                return "ChatState.CHAT_STATE_EXIT";
            case CHAT_STATE_RESTART_GUIDE:
                return "ChatState.CHAT_STATE_RESTART_GUIDE";
            default:
                return "UNKNOW_STATE";
        }
    }
}
