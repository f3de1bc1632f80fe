/*
 * Stand-in for the host bridge's charge type (com.ixrovo.consultation.connectionplug.params):
 * whether a consultation is charged; carried by name in ChatParams JSON.
 */
package com.ixrovo.consultation.connectionplug.params;

public enum ChargeType {
    CHARGE_DEFAULT,
    CHARGE_YES,
    CHARGE_NO
}
