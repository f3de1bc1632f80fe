/*
 * Stand-in for the host bridge's app-state event (com.ixrovo.consultation.connectionplug): the
 * host posts it on the default EventBus when the app goes to or comes back from the background.
 */
package com.ixrovo.consultation.connectionplug;

public class ActOnBackStateBus {

    public boolean isSwichBackground;

    public ActOnBackStateBus(boolean isSwichBackground) {
        this.isSwichBackground = isSwichBackground;
    }
}
