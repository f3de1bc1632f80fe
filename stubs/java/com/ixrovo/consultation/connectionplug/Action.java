/*
 * Stand-in for the host bridge's action (com.ixrovo.consultation.connectionplug): a named command
 * with values, handed to the host's CommonActionService.handAction.
 */
package com.ixrovo.consultation.connectionplug;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Action {

    private final String name;
    private final Map<String, Object> values;

    private Action(Builder builder) {
        name = builder.name;
        values = Collections.unmodifiableMap(new LinkedHashMap<>(builder.values));
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static class Builder {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder(String actionName) {
            name = actionName;
        }

        public Builder putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder putObject(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
