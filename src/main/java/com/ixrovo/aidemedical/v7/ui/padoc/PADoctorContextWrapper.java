/*
 * Base class that gives processors short access to the collaborators of a shared PADoctorContext.
 * Each getter reads through the context at call time, so a manager set on the context after the
 * wrapper was built is still seen.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.content.Context;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.AnimationManager;
import com.ixrovo.aidemedical.v7.ui.padoc.message.ChatMessageManager;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;

public abstract class PADoctorContextWrapper {
    /**
     * Several processors can share one context, so they all work on the same queue, state and
     * speech objects.
     */
    protected PADoctorContext mPADoctorContext;

    public PADoctorContextWrapper(PADoctorContext context) {
        mPADoctorContext = context;
    }

    public AnimationManager getAnimationManager() {
        return mPADoctorContext.getAnimationManager();
    }

    public ChatMessageManager getChatMessageManager() {
        return mPADoctorContext.getChatMessageManager();
    }

    public MessageProcessStateManager getMessageProcessStateManager() {
        return mPADoctorContext.getMessageProcessStateManager();
    }

    public IYunSound getIYunSound() {
        return mPADoctorContext.getIYunSound();
    }

    public PADoctorDelegate getPADoctorDelegate() {
        return mPADoctorContext.getPADoctorDelegate();
    }

    public ViewHolder getViewHolder() {
        return mPADoctorContext.getViewHolder();
    }

    public Context getProxyContext() {
        return mPADoctorContext.getProxyContext();
    }

    public Context getPlugContext() {
        return mPADoctorContext.getPlugContext();
    }
}
