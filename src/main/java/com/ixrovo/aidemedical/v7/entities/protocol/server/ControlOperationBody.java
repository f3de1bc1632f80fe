/*
 * Parses a client operation control message into an operation type. The integer id is mapped
 * through ControlOperationType.of, so unknown or missing ids become NONE.
 */
package com.ixrovo.aidemedical.v7.entities.protocol.server;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端操作控制 {@link ProtocolType#CONTROL_OPERATION}。
 * json：{"operationType":1}
 */
public class ControlOperationBody extends ContentBody<ControlOperationBody> {

    private static final String TAG = ControlOperationBody.class.getSimpleName();

    /**
     * 操作类型
     */
    public static enum ControlOperationType {
        NONE(0),                //无操作
        REFRESH_CONTEXT(1);     //刷新问诊上下文

        private int mId;

        private ControlOperationType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * 未知的id为NONE
         */
        public static ControlOperationType of(int value) {
            // For example, of(1) gives REFRESH_CONTEXT, while of(0), of(5) or a missing key
            // (optInt gives 0) give NONE.
            for (ControlOperationType type : ControlOperationType.values()) {
                if (type.getId() == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Defaults to NONE so that an empty or malformed body still has a non-null type.
     */
    public ControlOperationType operationType = ControlOperationType.NONE;

    @Override
    public ControlOperationBody parse(String json) {
        super.parse(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                operationType = ControlOperationType.of(new JSONObject(json).optInt("operationType"));
            } catch (JSONException e) {
                Log.e(TAG, "Message Protocol parse ControlOperationBody json error=====>>:" + json);
            }
        }
        return this;
    }
}
