/*
 * Inclusive range check on a doctor id: 10000 and 10909 pass, while 9999 and 10910 fail.
 */
package com.ixrovo.aidemedical.v7.ui.fragment;

public class DoctorIdRules {
    public static boolean between10000And10909(long doctorId) {
        return doctorId >= 10000 && doctorId <= 10909;
    }


}
