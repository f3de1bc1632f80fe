/*
 * Stand-in for the host bridge's interceptor params (com.ixrovo.consultation.connectionplug.params):
 * where and for which doctor an intercept manager opens the chat.
 */
package com.ixrovo.consultation.connectionplug.params;

import android.content.Context;

public class InteceptorParams {

    private Context context;
    private long doctorId;

    public Context getContext() {
        return context;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public static class Builder {
        private final InteceptorParams params = new InteceptorParams();

        public Builder context(Context context) {
            params.context = context;
            return this;
        }

        public Builder doctorId(long doctorId) {
            params.doctorId = doctorId;
            return this;
        }

        public InteceptorParams build() {
            return params;
        }
    }
}
