package com.ixrovo.aidemedical.v7.entities;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发给医生的 IM 回执（经宿主 ImCoreService.send("ack", ...) 发出）：
 * 接收人、回执命名空间和回执内容（以属性表携带）。
 * 目前只有已读回执 ReadAck。
 */
public class AckMessage {

    private String toUserId;
    private String xmlns;
    private Map<String, String> extraProperties;

    private AckMessage() {
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * The receiver's user id, as given to Builder.toUserId.
     */
    public String getToUerId() {
        return toUserId;
    }

    /**
     * The namespace of the body, which tells the receiver what kind of ack this is.
     */
    public String getXmlns() {
        return xmlns;
    }

    /**
     * The body's fields that were set, in the order fromId, userId, entranceDoctorId,
     * messageIds, lastMessageId. Never null.
     */
    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    public static class Builder {
        private String toUserId;
        private ReadAck body;

        public Builder toUserId(String toUserId) {
            this.toUserId = toUserId;
            return this;
        }

        public Builder body(ReadAck body) {
            this.body = body;
            return this;
        }

        public AckMessage build() {
            AckMessage ackMessage = new AckMessage();
            ackMessage.toUserId = toUserId;
            ackMessage.xmlns = body == null ? null : ReadAck.XMLNS;
            ackMessage.extraProperties = body == null ? new LinkedHashMap<String, String>() : body.toProperties();
            return ackMessage;
        }
    }

    /**
     * 已读回执：某用户读到了哪些消息。messageIds（逗号分隔）和 lastMessageId（读到的最后一条）二选一。
     */
    public static class ReadAck {

        /**
         * Chat-markers namespace; a read ack is the "displayed" marker.
         */
        public static final String XMLNS = "urn:xmpp:chat-markers:0";

        private String fromId;
        private String userId;
        private String entranceDoctorId;
        private String messageIds;
        private String lastMessageId;

        public static ReadAck create() {
            return new ReadAck();
        }

        public ReadAck fromId(String fromId) {
            this.fromId = fromId;
            return this;
        }

        public ReadAck userId(String userId) {
            this.userId = userId;
            return this;
        }

        public ReadAck entranceDoctorId(String entranceDoctorId) {
            this.entranceDoctorId = entranceDoctorId;
            return this;
        }

        public ReadAck messageIds(String messageIds) {
            this.messageIds = messageIds;
            return this;
        }

        public ReadAck lastMessageId(String lastMessageId) {
            this.lastMessageId = lastMessageId;
            return this;
        }

        public ReadAck build() {
            return this;
        }

        /**
         * Empty fields are left out, so only one of messageIds and lastMessageId is normally
         * present.
         */
        private Map<String, String> toProperties() {
            Map<String, String> properties = new LinkedHashMap<>();
            putIfNotEmpty(properties, "fromId", fromId);
            putIfNotEmpty(properties, "userId", userId);
            putIfNotEmpty(properties, "entranceDoctorId", entranceDoctorId);
            putIfNotEmpty(properties, "messageIds", messageIds);
            putIfNotEmpty(properties, "lastMessageId", lastMessageId);
            return properties;
        }

        private static void putIfNotEmpty(Map<String, String> properties, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                properties.put(key, value);
            }
        }
    }
}
