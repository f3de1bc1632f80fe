/*
 * Stand-in for the host bridge's consult bridge (com.ixrovo.consultation.connectionplug.bridget):
 * the host's singleton that holds its chat intercept manager.
 */
package com.ixrovo.consultation.connectionplug.bridget;

public class ConsultBridge {

    private static ConsultBridge sInstance;

    private final InteceptManager mInteceptManager = new InteceptManager();

    private ConsultBridge() {
    }

    public static synchronized ConsultBridge getInstance() {
        if (sInstance == null) {
            sInstance = new ConsultBridge();
        }
        return sInstance;
    }

    public InteceptManager getInteceptManager() {
        return mInteceptManager;
    }
}
