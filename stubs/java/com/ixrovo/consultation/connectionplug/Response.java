/*
 * Stand-in for the host bridge's response (com.ixrovo.consultation.connectionplug): the answer
 * to one Request. The host's request call hands back a Response<String> whose result is the
 * server's JSON text; the plug-in maps it to a Response of its entity.
 */
package com.ixrovo.consultation.connectionplug;

public class Response<T> {

    public T result;
    /** 0, or the server's errorCode. */
    public int code;
    /** null, or the server's errorMessage. */
    public String message;
    public Request mRequest;

    public Response() {
    }
}
