/*
 * A full-screen tip dialog that tells the user doctors are offline, shown only in a time window.
 * Callers check needShowDialog, attach a listener with setOnActionClickListener, then call
 * showWindow. The back key is swallowed, so only the cancel button closes the dialog. The action
 * button reports to the listener but leaves the dialog open. The cancel button reports onDismiss
 * and then closes it.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.TimeUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

public class DoctorOffLineTipDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Start and end of the window that needShowDialog passes to TimeUtils.isBetweenTime; whether
     * the ends count as inside is decided there.
     */
    public final static int SHOW_START_TIME = 0;
    public final static int SHOW_END_TIME = 7;
    private View mActionView;
    private View mCloseButton;


    /**
     * Static, so callers can decide whether to build the dialog at all before creating an
     * instance.
     */
    public static boolean needShowDialog() {
        return TimeUtils.isBetweenTime(SHOW_START_TIME, SHOW_END_TIME);
    }

    private OnActionClickListener mListener;

    public interface OnActionClickListener {
        void onClick();

        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before super.onCreate, because the dialog is built with whatever
        // style is in place at that point.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so getDialog() can be configured here,
        // before the layout is inflated.
        initDialogSettings();
        // Inflated with a null root, so the layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.pop_doctor_offine_tip, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        mCloseButton = ViewUtil.findView(view, R.id.action_button_cancel);
        mActionView = ViewUtil.findView(view, R.id.action_button);
        mCloseButton.setOnClickListener(this);
        mActionView.setOnClickListener(this);
    }


    private void initDialogSettings() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The ARGB color string is parsed into a drawable that replaces the window background
        // behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both down and up, so the back key
                // can't close the dialog; only the cancel button dismisses it.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns this so the call can be chained with showWindow.
     */
    public DoctorOffLineTipDialog setOnActionClickListener(OnActionClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DoctorOffLineTipDialog showWindow(FragmentActivity activity) {
        // Shown under the tag "DocDialog" in the activity's support fragment manager.
        show(activity.getSupportFragmentManager(), "DocDialog");
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog stays open here; closing it is up to the listener.
            case R.id.action_button:
                if (mListener != null) {
                    mListener.onClick();
                }
                break;
            case R.id.action_button_cancel:
                if (mListener != null) {
                    // The listener hears onDismiss before the dialog is actually dismissed.
                    mListener.onDismiss();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
