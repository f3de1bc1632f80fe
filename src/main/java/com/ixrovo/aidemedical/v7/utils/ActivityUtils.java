package com.ixrovo.aidemedical.v7.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * Fragment placing, and the host pages the plug-in opens (reached by host routes).
 */
public class ActivityUtils {

    /** Host route of the user archive picker, which answers with the chosen archive. */
    private static final String ROUTE_USER_SELECT = "user_archive_select";
    /** Host route of the mall's consultation cards. */
    private static final String ROUTE_SHOPMALL_CARD = "shopmall_card";
    /** Host route of the user's scores (points) page. */
    private static final String ROUTE_SCORES = "user_scores";

    /**
     * Adds the fragment into the container and commits (state loss allowed).
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces what the container shows with the fragment and commits at once (state loss
     * allowed), so the fragment has its views before its new presenter's callbacks arrive.
     */
    public static void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().replace(frameId, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Opens the host's user archive picker for a result: the activity's onActivityResult gets
     * requestCode with RESULT_OK and the extra "json" holding the chosen archive (UserArchive).
     * personId preselects an archive (0: none).
     */
    public static void navigate2UserSelectActivity(Context context, long personId, int requestCode) {
        String uri = SchemeUriBuilder.create(ROUTE_USER_SELECT)
                .withContentParam("personId", personId)
                .builder();
        ConnPlug.get().processSchemeForResult((Activity) context, uri, requestCode);
    }

    /**
     * Opens the mall page where consultation cards are bought.
     */
    public static void gotoShopmallCard(Context context) {
        ConnPlug.get().processScheme(context, SchemeUriBuilder.create(ROUTE_SHOPMALL_CARD).builder());
    }

    /**
     * Opens the user's scores page, where scores are earned.
     */
    public static void getScoresActivity(Context context) {
        ConnPlug.get().processScheme(context, SchemeUriBuilder.create(ROUTE_SCORES).builder());
    }
}
