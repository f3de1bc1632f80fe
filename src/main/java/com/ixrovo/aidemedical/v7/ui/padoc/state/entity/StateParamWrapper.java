/*
 * Carries the code of the next chat state together with an untyped payload in two public mutable
 * fields; toString shows the code through ChatStateFactory.stateCodeToStringName instead of the
 * raw int.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state.entity;

import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatStateFactory;

/**
 * Desc: 封装两个参数-nextStateCode和data
 */
public class StateParamWrapper {

    public int nextStateCode;
    public Object data;

    public StateParamWrapper(int nextStateCode, Object data) {
        this.nextStateCode = nextStateCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "StateParamWrapper{" +
                "nextStateCode=" + ChatStateFactory.stateCodeToStringName(nextStateCode) +
                ", data=" + data +
                '}';
    }
}
