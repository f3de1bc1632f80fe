/*
 * Collects the inputs for setting up the doctor delegate: speech type, consultant info, IM
 * callback, parent view and context. Each with-method sets one public field and returns the same
 * instance so calls chain; any field not set stays null.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;

public class PADelegateConfig {
    public String speechType;
    public ConsultantInfo consultantInfo;
    public PADoctorContract.ImConsulting imConsulting;
    public View parentView;
    public Context context;

    /**
     * Returns a fresh instance each call with every field null.
     */
    public static PADelegateConfig of() {
        return new PADelegateConfig();
    }

    public PADelegateConfig withSpeechType(String speechType) {
        this.speechType = speechType;
        return this;
    }

    public PADelegateConfig withImConsulting(PADoctorContract.ImConsulting imConsulting) {
        this.imConsulting = imConsulting;
        return this;
    }

    public PADelegateConfig withConsultantInfo(ConsultantInfo consultantInfo) {
        this.consultantInfo = consultantInfo;
        return this;
    }

    public PADelegateConfig withParentView(View parentView) {
        this.parentView = parentView;
        return this;
    }

    public PADelegateConfig withContext(Context context) {
        this.context = context;
        return this;
    }
}
