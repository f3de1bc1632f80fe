/*
 * Base for every state of the doctor-chat state machine, holding the state's fixed code and a link
 * to the ChatStateManager that owns the current state. Subclasses override transfer to run their
 * entry work. The base transfer logs and forwards the incoming data as a doctor status change, so
 * subclasses call super.transfer first. A state leaves itself by calling changeState, which goes
 * through the manager rather than switching directly. The default hooks updateParam, stateOver,
 * onResume and onStop do nothing, and changStateNow accepts every switch immediately.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.util.Log;

import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorContextWrapper;
import com.ixrovo.aidemedical.v7.ui.padoc.state.entity.StateParamWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ChatState extends PADoctorContextWrapper implements IState {

    /**
     * Source-retained marker that the compiler drops; it only documents that an int holds one of
     * the codes below. Those codes are distinct single bits from 0x01 to 0x4000, and the shown
     * code compares them only for equality.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * 初始状态
     */
    public static final int CHAT_STATE_NONE = 0x01;

    /**
     * 初始状态
     */
    public static final int CHAT_STATE_INIT = 0x02;

    /**
     * 说完初始化的消息，进入到这个状态,开始引导用户描述病情
     */
    public static final int CHAT_STATE_GUIDE = 0x04;

    /**
     * 提交用户的病情描述-->断句操作
     */
    public static final int CHAT_STATE_COMMIT_CHIEF_COMPLAINTS = 0X08;

    /**
     * 主诉接口调用失败
     */
    public static final int CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_FAILED = 0x10;

    /**
     * 向后台提交主诉成功
     */
    public static final int CHAT_STATE_COMMIT_CHIEF_COMPLAINTS_SUCCESSFUL = 0x20;

    /**
     * 等待医生接入状态
     */
    public static final int CHAT_STATE_WAITING_TO_CONSULTING = 0x40;

    /**
     * 等待排队接入
     */
    public static final int CHAT_STATE_WAITING_CONSULTING_QUEUE = 0x80;

    /**
     * 正在进入聊天室
     */
    public static final int CHAT_STATE_ENTER_CONSULTING_ROOM = 0x100;

    /**
     * 医生已经接入，正在问诊中
     */
    public static final int CHAT_STATE_CONSULTING = 0x200;

    /**
     * 切换成转诊医生
     */
    public static final int CHAT_STATE_TRANSFER_CONSULTING = 0x400;

    /**
     * 准备结束问诊状态
     */
    public static final int CHAT_STATE_CONSULTING_FINISH_PRE = 0x800;

    /**
     * 问诊结束状态
     */
    public static final int CHAT_STATE_CONSULTING_FINISH = 0x1000;

    /**
     * 主动退出状态
     */
    public static final int CHAT_STATE_EXIT = 0x2000;

    /**
     * 重新开启引导状态
     */
    public static final int CHAT_STATE_RESTART_GUIDE = 0x4000;

    /**
     * This instance's own code, fixed at construction; it can differ from the manager's current
     * code once the manager has moved on.
     */
    @Status
    protected int stateCode;


    protected ChatStateManager mChatStateManager;

    /**
     * Reads the context from the manager's mPADoctorContext, which the manager's constructor
     * assigns before it creates the first state.
     */
    public ChatState(@Status int stateCode, ChatStateManager chatStateManager) {
        super(chatStateManager.mPADoctorContext);
        this.stateCode = stateCode;
        mChatStateManager = chatStateManager;
    }

    @Override
    public void changeState(@Status int nextStateCode) {
        mChatStateManager.updateChatState(nextStateCode);
    }

    @Override
    public void changeState(@Status int nextStateCode, Object data) {
        mChatStateManager.updateChatState(nextStateCode, data);
    }

    /**
     * Returns the manager's live state code, whereas stateCode() keeps returning this instance's
     * code even after the manager has switched away.
     */
    protected int currentStateCode() {
        return mChatStateManager.getChatState();
    }

    @Override
    public int stateCode() {
        return stateCode;
    }


    /**
     * Called by the manager when the requested code is already current, so the same state receives
     * new data without a transition.
     */
    @Override
    public void updateParam(Object data) {

    }

    @Override
    public void transfer(Object data) {
        Log.e("pdc333", "transfer--state-to---" + this);
        fireDoctorStatusChange(data);
    }

    protected void fireDoctorStatusChange(Object data) {
        getPADoctorDelegate().fireDoctorStatusChange(data);
    }

    @Override
    public void stateOver() {

    }

    /**
     * Holds the pending target and data the manager set while it asks changStateNow; it is null
     * once a switch completes.
     */
    protected StateParamWrapper getNextPaddingStateParamWrapper() {
        return mChatStateManager.getNextPaddingStateParamWrapper();
    }

    protected void updateMessageProcessState(int state) {
        getMessageProcessStateManager().setState(state);
    }

    protected void postRunnable(Runnable runnable) {
        postRunnable(runnable, 0);
    }

    /**
     * Runs on the main looper. ChatStateManager.destroy removes every pending runnable, so delayed
     * work is dropped after destroy.
     */
    protected void postRunnable(Runnable runnable, long delayMille) {
        mChatStateManager.getMainHandler().postDelayed(runnable, delayMille);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public String toString() {
        return "ChatState{" +
                "stateCode=" + ChatStateFactory.stateCodeToStringName(stateCode) +
                '}';
    }

    /**
     * Returning false makes the manager stay in this state and keep the pending wrapper instead of
     * switching.
     */
    @Override
    public boolean changStateNow(StateParamWrapper paramWrapper) {
        return true;
    }
}
