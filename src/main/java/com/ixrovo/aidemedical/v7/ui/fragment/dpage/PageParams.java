/*
 * Immutable holder of the context, consultant and service type used to open a doctor page, filled
 * through its Builder. build copies the builder's current values, so a field left unset stays null
 * or 0.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.dpage;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;

/**
 * 打开医生主页所需的信息：从哪个页面打开、哪位医生、服务类型。
 */
public class PageParams {

    public final Context context;
    public final ConsultantInfo consultantInfo;
    public final int serviceType;

    private PageParams(Builder builder) {
        context = builder.context;
        consultantInfo = builder.consultantInfo;
        serviceType = builder.serviceType;
    }

    public static class Builder {
        private Context context;
        private ConsultantInfo consultantInfo;
        private int serviceType;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder consultantInfo(ConsultantInfo consultantInfo) {
            this.consultantInfo = consultantInfo;
            return this;
        }

        public Builder serviceType(int serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * Nothing is validated here; DoctorPageClickWrapper ignores params whose context or
         * consultant is null.
         */
        public PageParams build() {
            return new PageParams(this);
        }
    }
}
