/*
 * Wraps the course.getCoachesInfo call as an Observable of Response<CoachInfo>, sending the coach
 * ID as a string and with no plug-enabled check.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

public class CourseApiProvider {

    public static final String COURSE_GET_COACHES_INFO = "course.getCoachesInfo";

    /**
     * Returns RequestPoster.request directly with no scheduler added; id 5 is sent as coachId "5".
     */
    public Observable<Response<CoachInfo>> getCoachesInfo(long id) {
        Request.Builder builder = new Request.Builder()
                .apiName(COURSE_GET_COACHES_INFO)
                .method(Request.Method.GET)
                .params("coachId", "" + id);
        Request request = builder.build();
        return RequestPoster.request(request , CoachInfo.class);
   }
}
