/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): the error a handler raises for a request it cannot answer.
 */
package com.ixrovo.consultation.server;

/**
 * A request the server refuses; the answer is the error object {"errorCode", "errorMessage"}.
 */
public class ApiError extends Exception {

    /**
     * The request is refused with a message for the user: a param is missing or bad, or nothing in
     * the state has the id asked for (the plug-in shows such a message, code 1001).
     */
    public static final int REFUSED = 1001;
    /** No handler for the API name, or the data behind the answer could not be read (code 1000). */
    public static final int SERVER_ERROR = 1000;

    public final int errorCode;

    public ApiError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }
}
