/*
 * Part of the replacement of the server behind the plug-in's requests (the real server is not
 * served): reads the one data file, /server-data.json on the class path (stubs/resources).
 */
package com.ixrovo.consultation.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The data file holds the server's state and the stand-in host's seeds (global config, service
 * tips). Each call gives a fresh copy, so each reader owns its state.
 */
public final class ServerData {

    public static final String RESOURCE = "/server-data.json";

    private ServerData() {
    }

    public static JSONObject load() {
        InputStream in = ServerData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException(RESOURCE + " is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
