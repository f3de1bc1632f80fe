/*
 * Full-screen guide shown as a DialogFragment over a semi-transparent backdrop; a tap anywhere on
 * its content dismisses it. Every dismissal, whether by tap, back key or otherwise, reaches
 * onDismiss, which calls OnActionClickListener if one is set. The listener therefore works as a
 * signal that the guide has closed. Callers chain setOnActionClickListener and then showWindow.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;

public class FirstOnLineConsultingGuideDialog extends DialogFragment {

    private OnActionClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before the dialog is created, which is why it comes ahead of
        // super.onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() already exists by onCreateView. The title feature has to be requested before
        // the content view is attached.
        initDialogSettings();
        View convertView = inflater.inflate(R.layout.dialog_first_online_consulting_layout, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * 初始化UI
     */
    private void initViews(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class finishes dismissing, so the listener sees the dialog already
        // closed.
        if(mListener != null){
            mListener.onClick();
        }
    }

    private void initDialogSettings(){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ARGB color with alpha 0x80 over black, about half opacity, shown behind the full-screen
        // layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    public FirstOnLineConsultingGuideDialog  setOnActionClickListener(OnActionClickListener listener){
        mListener = listener;
        return  this;
   }

   public FirstOnLineConsultingGuideDialog showWindow(FragmentActivity activity){
        // Shown through the activity's support FragmentManager under the tag DocDialog.
        show(activity.getSupportFragmentManager(),"DocDialog");
        return  this;
    }

    public interface OnActionClickListener{
       void onClick();
    }


}
