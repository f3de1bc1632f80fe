/*
 * Stand-in for the host bridge's chat navigator (com.ixrovo.consultation.connectionplug.navigator):
 * the plug-in uses only its callback.
 */
package com.ixrovo.consultation.connectionplug.navigator;

public interface IChatNavigator {

    /**
     * onComplete: the host has opened the chat page, so the caller may close its own;
     * onHost2PluginComplete: the host handed the chat over to the plug-in.
     */
    interface ICallback {
        void onComplete();

        void onHost2PluginComplete();
    }
}
