/*
 * Stand-in for the host bridge's request (com.ixrovo.consultation.connectionplug): an API name
 * and its string params, built by the plug-in and run by the host's request call
 * (RequestService.send).
 */
package com.ixrovo.consultation.connectionplug;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    /** Only GET is used by the plug-in. */
    public enum Method {
        GET
    }

    private final String apiName;
    private final Method method;
    private final Map<String, String> params;
    private final int securityType;

    private Request(Builder builder) {
        apiName = builder.apiName;
        method = builder.method;
        params = Collections.unmodifiableMap(new LinkedHashMap<>(builder.params));
        securityType = builder.securityType;
    }

    public String getApiName() {
        return apiName;
    }

    public Method getMethod() {
        return method;
    }

    /** A key given twice keeps its last value. */
    public Map<String, String> getParams() {
        return params;
    }

    public int getSecurityType() {
        return securityType;
    }

    @Override
    public String toString() {
        return apiName + " " + params;
    }

    public static class Builder {
        private String apiName;
        private Method method;
        private final Map<String, String> params = new LinkedHashMap<>();
        /** -1: the host's default security type. */
        private int securityType = -1;

        public Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder params(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder securityType(int securityType) {
            this.securityType = securityType;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
