/*
 * Checks both ways a refused request reaches its caller. An Rx observable from CourseApiProvider
 * fails with a throwable whose message is the JSON of a RequestPoster.Error. A listener-based call
 * from ConsultationApiProvider gets onComplete with success false, no data, a nonzero code and a
 * message. Screens.settle runs the pending work before each set of checks.
 */
package com.ixrovo.aidemedical.v7.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.model.impl.ConsultationApiProvider;
import com.ixrovo.aidemedical.v7.model.impl.CourseApiProvider;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/** A refused request reaches the caller with the server's errorCode and errorMessage. */
@RunWith(RobolectricTestRunner.class)
public class RequestPosterTest {

    @Test
    public void aRefusalIsTheObservablesErrorWithItsCodeAndMessage() {
        // Both consumers append here, so index 0 holds whichever came first; the cast to Error
        // below throws if a response arrived instead of an error.
        final List<Object> got = new ArrayList<>();
        new CourseApiProvider().getCoachesInfo(5).subscribe(new Consumer<Response<CoachInfo>>() {
            @Override
            public void accept(Response<CoachInfo> response) {
                got.add(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The throwable's message is parsed back into an Error, so the code and text
                // checked below come from that message's JSON.
                got.add(JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class));
            }
        });
        Screens.settle();

        RequestPoster.Error error = (RequestPoster.Error) got.get(0);
        assertEquals(1001, error.errorCode);
        assertTrue(error.errorMessage.contains("coachId=5"));
    }

    @Test
    public void aRefusalReachesTheListenerAsAFailureWithItsCodeAndMessage() {
        // The slots are success, data, code and message. onError fills only the code, which leaves
        // slot 0 null, and the unboxing in the first assert then throws.
        final Object[] got = new Object[4];
        new ConsultationApiProvider().getDoctorInfo(999999L, new OnResponseListener<DoctorInfo>() {
            @Override
            public void onComplete(boolean success, DoctorInfo data, int code, String msg) {
                got[0] = success;
                got[1] = data;
                got[2] = code;
                got[3] = msg;
            }

            @Override
            public void onError(int code, String msg) {
                got[2] = code;
            }
        });
        Screens.settle();

        assertFalse((Boolean) got[0]);
        assertNull(got[1]);
        assertTrue((Integer) got[2] != 0);
        assertNotNull(got[3]);
    }
}
