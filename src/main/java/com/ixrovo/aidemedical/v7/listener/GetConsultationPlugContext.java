package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;

/**
 * Gives the consultation chat the context of its plug-in page.
 */
public interface GetConsultationPlugContext {

    Context getPlugContext();
}
