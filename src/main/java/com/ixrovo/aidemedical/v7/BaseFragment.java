package com.ixrovo.aidemedical.v7;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ixrovo.aidemedical.v7.ui.pop.ProgressDialogHolder;

/**
 * Base of the plug-in's fragments: the host page as mContext, one loading dialog, and a Back
 * hook the activity asks first.
 */
public class BaseFragment extends Fragment {

    /** The activity this fragment is attached to; set in onAttach. */
    protected Context mContext;

    private final ProgressDialogHolder mLoadingDialog = new ProgressDialogHolder();

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    /**
     * Lets the fragment handle Back before its activity does.
     *
     * @return true when the fragment consumed Back
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * True once the fragment has no live activity any more (detached, removed, or the activity
     * is finishing).
     */
    public boolean isFinished() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || isRemoving();
    }

    /**
     * Shows the loading dialog with the message (empty: no message). While it is showing, a new
     * call only changes the message. hideLoadingDialog closes it.
     */
    protected void showProgressDialog(String message) {
        if (isFinished()) {
            return;
        }
        mLoadingDialog.show(getActivity(), message);
    }

    /**
     * Shows the loading dialog without a message; hideLoadingDialog closes it.
     */
    protected void showLoadingDialog() {
        showProgressDialog(null);
    }

    /**
     * Closes the loading dialog opened by showProgressDialog or showLoadingDialog.
     */
    protected void hideLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        hideLoadingDialog();
        super.onDestroyView();
    }
}
