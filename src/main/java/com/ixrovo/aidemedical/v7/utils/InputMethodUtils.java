package com.ixrovo.aidemedical.v7.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtils {

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void autoShow(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard opened for the view's window.
     */
    public static void autoDismiss(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard of the activity's focused view, if any.
     */
    public static void autoDismiss(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            autoDismiss(focus);
        }
    }
}
