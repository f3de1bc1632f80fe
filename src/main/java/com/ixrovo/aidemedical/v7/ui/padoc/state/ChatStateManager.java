/*
 * Owns the current chat state and moves it from one state object to the next. Requests arrive
 * through updateChatState. A new code is offered to the current state through changStateNow, and
 * only if that state agrees does the manager end it, fetch or create the next one, and call its
 * transfer with the data. State objects are cached by code in mStateMap, so a revisited state is
 * the same instance with its old fields. Lifecycle calls onResume and onStop are forwarded to the
 * current state, and exit or destroy stops further transitions.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixrovo.aidemedical.v7.ui.FragmentLifeCircle;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorContext;
import com.ixrovo.aidemedical.v7.ui.padoc.state.entity.StateParamWrapper;

import java.util.HashMap;
import java.util.Map;

public class ChatStateManager implements FragmentLifeCircle {
    /**
     * Set in the constructor to the NONE state and never null afterwards, so the query methods
     * dereference it without checks.
     */
    private IState mCurrentState;
    Map<Integer, IState> mStateMap = new HashMap<>();
    PADoctorContext mPADoctorContext;
    private boolean isExit;
    /**
     * Bound to the main looper, so runnables that states post through postRunnable run on the UI
     * thread whichever thread posted them.
     */
    private Handler mMainHandler;
    /**
     * Volatile, so a destroy on one thread is seen by later update calls made on another thread.
     */
    private volatile boolean isDestroy;

    /**
     * The target and data currently offered to the current state. It is kept when the state
     * declines the switch and cleared after a completed switch.
     */
    private StateParamWrapper mNextPaddingStateParamWrapper;

    public ChatStateManager(PADoctorContext PADoctorContext) {
        mPADoctorContext = PADoctorContext;
        // Registers this manager on the shared context. mPADoctorContext is already set at this
        // point, which matters because creating the first state below reads it.
        PADoctorContext.withChatStateManager(this);
        mMainHandler = new Handler(Looper.getMainLooper());
        // Enters NONE directly, without changStateNow or transfer, so NONE's entry work does not
        // run at startup.
        changCurrentState(ChatState.CHAT_STATE_NONE);
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public boolean isConsultingState() {
        return ChatState.CHAT_STATE_CONSULTING == mCurrentState.stateCode();
    }

    public boolean isWaitingToConsultingSate() {
        return ChatState.CHAT_STATE_WAITING_TO_CONSULTING == mCurrentState.stateCode();
    }

    public boolean isWaitingConsultingQueueSate() {
        return ChatState.CHAT_STATE_WAITING_CONSULTING_QUEUE == mCurrentState.stateCode();
    }

    /**
     * Example: the current state is INIT and GUIDE is requested with data d. The wrapper (GUIDE,
     * d) is offered to INIT; if INIT accepts, INIT.stateOver runs, the GUIDE instance is fetched
     * or built, GUIDE.transfer(d) runs, and the wrapper is cleared. If INIT declines, nothing
     * changes and the wrapper stays readable. Requesting INIT while in INIT only calls
     * updateParam. After exit or destroy, every request is ignored.
     */
    public void updateChatState(@ChatState.Status int nextStateCode, Object obj) {
        if (!isExit && !isDestroy) {
            if (nextStateCode != mCurrentState.stateCode()) {
                mNextPaddingStateParamWrapper = new StateParamWrapper(nextStateCode, obj);
                if (mCurrentState.changStateNow(mNextPaddingStateParamWrapper)) {
                    changCurrentState(mNextPaddingStateParamWrapper.nextStateCode);
                    mCurrentState.transfer(obj);
                    mNextPaddingStateParamWrapper = null;
                }
            } else {
                mCurrentState.updateParam(obj);
            }
        }
    }

    public void updateChatState(@ChatState.Status int nextStateCode) {
        updateChatState(nextStateCode, null);
    }


    /**
     * Feeds data to the current state with no transition check, and it is not blocked by exit or
     * destroy.
     */
    public void updateData(Object obj) {
        mCurrentState.updateParam(obj);
    }


    /**
     * Ends the old state before replacing it; calling the new state's transfer is left to the
     * caller.
     */
    private void changCurrentState(@ChatState.Status int nextStateCode) {
        if (mCurrentState != null) {
            mCurrentState.stateOver();
        }
        mCurrentState = findOrCreateState(nextStateCode);
    }

    /**
     * Returns the cached instance for a code, creating and storing it on first use. After destroy
     * clears the map, later lookups build fresh instances.
     */
    private IState findOrCreateState(@ChatState.Status int nextStateCode) {
        IState chatState = mStateMap.get(nextStateCode);
        if (chatState == null) {
            chatState = ChatStateFactory.get(nextStateCode, this);
            mStateMap.put(nextStateCode, chatState);
        }
        return chatState;
    }

    @ChatState.Status
    public int getChatState() {
        return mCurrentState.stateCode();
    }

    StateParamWrapper getNextPaddingStateParamWrapper() {
        return mNextPaddingStateParamWrapper;
    }

    public boolean isNoneState() {
        return ChatState.CHAT_STATE_NONE == mCurrentState.stateCode();
    }

    /**
     * Treats a user exit the same as a finished consultation.
     */
    public boolean isConsultingFinishState() {
        return ChatState.CHAT_STATE_CONSULTING_FINISH == mCurrentState.stateCode() || ChatState.CHAT_STATE_EXIT == mCurrentState.stateCode();
    }

    public boolean isInitState() {
        return ChatState.CHAT_STATE_INIT == mCurrentState.stateCode();
    }

    public boolean isGuideState() {
        return ChatState.CHAT_STATE_GUIDE == mCurrentState.stateCode();
    }

    public boolean isCommitChiefComplaintsState() {
        return ChatState.CHAT_STATE_COMMIT_CHIEF_COMPLAINTS == mCurrentState.stateCode();
    }

    /**
     * True only in GUIDE, WAITING_TO_CONSULTING and CONSULTING.
     */
    public boolean needOpenRecognize() {
        return isGuideState() || isWaitingToConsultingSate() || isConsultingState();
    }

    /**
     * Marks the manager destroyed first, then ends the current state. It also drops every cached
     * state and removes all pending main-handler work, including delayed transitions posted by
     * states.
     */
    public void destroy() {
        isDestroy = true;
        mCurrentState.stateOver();
        updateChatState(ChatState.CHAT_STATE_NONE);
        mStateMap.clear();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Blocks later updateChatState calls only; updateData and the lifecycle forwarding still reach
     * the current state.
     */
    public void exit() {
        isExit = true;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onStop() {
        mCurrentState.onStop();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        mCurrentState.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }
}
