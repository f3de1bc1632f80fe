/*
 * Unwraps a getDoctorInfo response and calls the callback once for each non-null event. It passes
 * the DoctorInfo on success, and null on a non-zero respCode or any other result type.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;

/**
 * 医生信息（doctormanager.getDoctorInfo，请求码 106）的解析。
 * A failed request hands null to the callback, which then only logs.
 */
public class GetDoctorInfoParse implements IResponseParser<ResponseEvent> {

    private static final String TAG = GetDoctorInfoParse.class.getSimpleName();

    public interface GetDoctorInfoCallback {
        void doctorInfo(DoctorInfo doctorInfo);
    }

    private GetDoctorInfoCallback callback;

    public GetDoctorInfoParse(GetDoctorInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        if (responseEvent == null || callback == null) {
            return;
        }
        // Both checks must hold; a zero code with a result of another type also counts as failure.
        if (0L == responseEvent.respCode && responseEvent.respResult instanceof DoctorInfo) {
            callback.doctorInfo((DoctorInfo) responseEvent.respResult);
        } else {
            Log.e(TAG, "parse()--->: getDoctorInfo failed, respDesc=" + responseEvent.respDesc);
            callback.doctorInfo(null);
        }
    }
}
