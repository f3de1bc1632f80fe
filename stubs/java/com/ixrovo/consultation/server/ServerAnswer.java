/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): what the server answers to one request.
 */
package com.ixrovo.consultation.server;

/**
 * The JSON text of the answer: the success object (errorCode 0), or the error object
 * {"errorCode", "errorMessage"}.
 */
public final class ServerAnswer {

    public final int errorCode;
    public final String errorMessage;
    public final String body;

    private ServerAnswer(int errorCode, String errorMessage, String body) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.body = body;
    }

    static ServerAnswer success(String body) {
        return new ServerAnswer(0, null, body);
    }

    static ServerAnswer error(int errorCode, String errorMessage, String body) {
        return new ServerAnswer(errorCode, errorMessage, body);
    }

    public boolean isError() {
        return errorCode != 0;
    }
}
