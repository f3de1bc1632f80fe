/*
 * Stand-in for the host bridge's intercept type (com.ixrovo.consultation.connectionplug.navigator):
 * what an intercept manager's process call is keyed by.
 */
package com.ixrovo.consultation.connectionplug.navigator;

public enum InteceptType {
    /** Open the chat with the doctor id of the InteceptorParams. */
    PARAMS_DOCTORID
}
