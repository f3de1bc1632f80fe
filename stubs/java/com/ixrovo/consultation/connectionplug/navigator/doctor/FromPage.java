/*
 * Stand-in for the host bridge's "from page" (com.ixrovo.consultation.connectionplug.navigator.
 * doctor): which page a doctor page was opened from, carried in DoctorParams JSON.
 */
package com.ixrovo.consultation.connectionplug.navigator.doctor;

public class FromPage {

    private int fromCode;

    public int getFromCode() {
        return fromCode;
    }
}
