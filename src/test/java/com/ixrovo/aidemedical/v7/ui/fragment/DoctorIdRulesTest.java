/*
 * Checks that DoctorIdRules.between10000And10909 includes both ends, 10000 and 10909, and rejects
 * the ids just outside them as well as the ordinary doctor id 1001.
 */
package com.ixrovo.aidemedical.v7.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The chat treats ids 10000..10909 as virtual doctors (no history, no rollback). */
public class DoctorIdRulesTest {

    @Test
    public void virtualDoctorsAreTheIdsFrom10000To10909() {
        assertTrue(DoctorIdRules.between10000And10909(10000));
        assertTrue(DoctorIdRules.between10000And10909(10909));
        // 9999 and 10910 are each one step past an end, so these two asserts pin both bounds as
        // inclusive.
        assertFalse(DoctorIdRules.between10000And10909(9999));
        assertFalse(DoctorIdRules.between10000And10909(10910));
        assertFalse("a real doctor", DoctorIdRules.between10000And10909(1001));
    }
}
