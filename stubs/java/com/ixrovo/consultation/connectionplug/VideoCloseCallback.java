/*
 * Stand-in for the host bridge's video callback (com.ixrovo.consultation.connectionplug): told
 * when a video call ends.
 */
package com.ixrovo.consultation.connectionplug;

public interface VideoCloseCallback {
    void videoFinish(int status, long videoLastTime);
}
