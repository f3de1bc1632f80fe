/*
 * Stand-in for the host bridge's picker event (com.ixrovo.consultation.connectionplug.callback):
 * the host posts it on the default EventBus with the picked local images.
 */
package com.ixrovo.consultation.connectionplug.callback;

import java.util.ArrayList;

public class PluginChooseLocalImageBus {

    /** 0: the chat's image message; 1: the robot's photo node. */
    public int source;
    public ArrayList<String> localUrls;

    public PluginChooseLocalImageBus(int source, ArrayList<String> localUrls) {
        this.source = source;
        this.localUrls = localUrls;
    }
}
