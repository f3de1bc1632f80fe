/*
 * Contract that each consulting state follows. A state is entered through transfer and may receive
 * new parameters while it is current. It is left through stateOver, follows the page lifecycle,
 * and asks for the next state by its code.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import com.ixrovo.aidemedical.v7.ui.padoc.state.entity.StateParamWrapper;

/**
 * PA医生问诊的一个状态（ChatState 中的状态码）。
 */
public interface IState {

    void changeState(int nextStateCode);

    void changeState(int nextStateCode, Object data);

    int stateCode();

    /**
     * 停在本状态时收到新的参数。
     */
    void updateParam(Object data);

    /**
     * 进入本状态。
     */
    void transfer(Object data);

    /**
     * 离开本状态。
     */
    void stateOver();

    void onResume();

    void onStop();

    /**
     * 能否立刻切换到下一个状态（否则等本状态结束）。
     */
    boolean changStateNow(StateParamWrapper paramWrapper);
}
