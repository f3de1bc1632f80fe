/*
 * Stand-in for the host bridge's JSON callback (com.ixrovo.consultation.connectionplug.callback):
 * a host service's answer as JSON text.
 */
package com.ixrovo.consultation.connectionplug.callback;

public interface JsonCallback {
    void callback(String json);
}
