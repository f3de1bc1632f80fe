/*
 * One line of the guide chat, spoken by either the guide doctor or the user. Sentences are
 * assembled through the nested Builder, which copies its three values into a new sentence on each
 * build.
 */
package com.ixrovo.aidemedical.v7.entities.guide.v2;

/**
 * 导诊聊天里的一句话：导诊医生说的（direction 0）或用户说的（direction 1）。
 */
public class OPMSentenceDTO {

    public static final int DIRECTION_RECEIVE = 0;
    public static final int DIRECTION_SEND = 1;

    /**
     * Compare against DIRECTION_RECEIVE or DIRECTION_SEND; nothing here rejects other values.
     */
    public int direction;
    /*内容类型：1 文字，2 图片，3 问诊人*/
    public int contentType;
    /*文字内容；图片为图片路径或地址*/
    public String contentText;

    public static class Builder {
        private int direction;
        private int contentType;
        private String contentText;

        public Builder withDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder withContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder withContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * Each call returns a fresh object, so one Builder can produce several sentences. Unset
         * fields stay 0 or null.
         */
        public OPMSentenceDTO build() {
            OPMSentenceDTO sentence = new OPMSentenceDTO();
            sentence.direction = direction;
            sentence.contentType = contentType;
            sentence.contentText = contentText;
            return sentence;
        }
    }
}
