/*
 * An immutable event carrying the new session's JSON and an action, built only through Builder
 * because the constructor is private. Any value not set on the builder stays null.
 */
package com.ixrovo.aidemedical.v7.entities.doctor.event;

/**
 * 医生页回到会话：extraJson 是新会话的 ChatParams（json），actions 说明是不是同一个医生。
 */
public class Doctor2IMEvent {

    /** 同一个医生只刷新上下文；不同医生清空会话后重新初始化 */
    public enum Actions {
        SAME,
        DIFFERENCE
    }

    private String eventName;
    private String extraJson;
    private Actions actions;

    /**
     * Copies the builder's current values, so later builder calls do not change an event already
     * built.
     */
    private Doctor2IMEvent(Builder builder) {
        this.eventName = builder.eventName;
        this.extraJson = builder.extraJson;
        this.actions = builder.actions;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public Actions getActions() {
        return actions;
    }

    public static class Builder {
        private String eventName;
        private String extraJson;
        private Actions actions;

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder extraJson(String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder actions(Actions actions) {
            this.actions = actions;
            return this;
        }

        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events.
         */
        public Doctor2IMEvent build() {
            return new Doctor2IMEvent(this);
        }
    }
}
