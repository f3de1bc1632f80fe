/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the params of one request, all strings as the plug-in sends them.
 */
package com.ixrovo.consultation.server;

import java.util.Map;

/**
 * Reads a request's params; a missing or unusable required param is an {@link ApiError.REFUSED}.
 */
public final class Params {

    private final Map<String, String> mValues;

    public Params(Map<String, String> values) {
        mValues = values;
    }

    public String requireString(String name) throws ApiError {
        String value = mValues.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiError.REFUSED, "missing param: " + name);
        }
        return value;
    }

    /**
     * An id: a whole number greater than 0.
     */
    public long requireId(String name) throws ApiError {
        String value = requireString(name);
        long id;
        try {
            id = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
        }
        if (id <= 0) {
            throw new ApiError(ApiError.REFUSED, "bad param: " + name + "=" + value);
        }
        return id;
    }
}
