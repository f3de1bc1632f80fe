/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): one API name's handler.
 */
package com.ixrovo.consultation.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computes the answer of one API name from the request's params and the server's state.
 */
public interface ApiHandler {

    /**
     * @return the success object; a refusal is an {@link ApiError}
     */
    JSONObject handle(Params params, ServerState state) throws ApiError, JSONException;
}
