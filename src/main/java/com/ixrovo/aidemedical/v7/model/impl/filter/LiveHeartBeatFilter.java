/*
 * Watches incoming robot protocol messages for a heartbeat check. It reacts only to a CONTROL_RD
 * message whose control body carries the IN_IM_CHECK code, and then calls postHeartBeat. The
 * SimpleContext overload only stores the latest context for later use. getStatusCode maps the
 * chat's foreground state to the status values 1 or 2.
 */
package com.ixrovo.aidemedical.v7.model.impl.filter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlRDBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.MessageFilter;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationApiProvider;

/**
 * desc:Live类型的心跳信号
 */
public class LiveHeartBeatFilter implements MessageFilter {

    /**
     * Control code that marks a CONTROL_RD message as a heartbeat check.
     */
    private static final String STATE_HEART_BEAT_CODE = "IN_IM_CHECK";
    /**
     * Status values chosen by getStatusCode; isChatOnTopTask returns true, so getStatusCode yields
     * STATE_HEART_BEAT_IN_CHAT.
     */
    private static final int STATE_HEART_BEAT_IN_CHAT = 1;
    private static final int STATE_HEART_BEAT_OUT_CHAT = 2;
    /**
     * The latest SimpleContext, replaced on each context update and null until the first one
     * arrives.
     */
    private SimpleContext mSimpleContext;
    private RobotConsultationApiProvider mApiProvider;

    public LiveHeartBeatFilter(Context context,RobotConsultationApiProvider apiProvider) {
        mApiProvider  =  apiProvider;
    }

    @Override
    public void filterMessage(RobotProtocol protocol) {
        // The content and its body are null-checked in turn. The cast assumes any CONTROL_RD body
        // is a ControlRDBody, and any other body type would throw ClassCastException.
        if(ProtocolType.CONTROL_RD == protocol.getProtocolType()){
            if(protocol.getContent() != null){
                ControlRDBody contentBody = (ControlRDBody) protocol.getContent().getContentBody();
                if(contentBody != null){
                    // Calling equals on the constant makes a null controlCode count as no match
                    // instead of throwing.
                    if( STATE_HEART_BEAT_CODE.equals(contentBody.controlCode)){
                        postHeartBeat();
                    }
                }
            }
        }
    }

    private void postHeartBeat(){

    }

    @Override
    public void filterMessage(SimpleContext simpleContext) {
        mSimpleContext  = simpleContext;
    }

    private int getStatusCode(){
        //前台就是1，后台就是2
        return isChatOnTopTask() ? STATE_HEART_BEAT_IN_CHAT : STATE_HEART_BEAT_OUT_CHAT;
    }

    private boolean isChatOnTopTask(){
        //不是的需要判断一下
        return true;
    }

    public void stop(){

    }
}
