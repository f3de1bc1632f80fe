/*
 * Shows a speech tip until the user taps its action view once, then hides it by storing the tap in
 * shared preferences, so later instances start with it hidden.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.vm;

import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.ui.padoc.ViewHolder;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

public class SpeechTipDelegate {

    private ViewHolder mViewHolder;

    /**
     * Read from preferences once, at construction, and afterwards only ever set to true.
     */
    private boolean hasClickedFlag;
    private Context mContext;

    public SpeechTipDelegate(ViewHolder viewHolder) {

        this.mViewHolder = viewHolder;

        initViews();
    }

    private void initViews() {

        mContext = mViewHolder.pa_doc_speck_tip_act.getContext();

        hasClickedFlag = SharedPreferenceUtil.hasPADoctorSpeechTipFlag(mContext);

        updateView();

        mViewHolder.pa_doc_speck_tip_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTipStatus();
            }
        });
    }

    /**
     * Re-applies the cached flag without reading preferences again.
     */
    public void checkTipStatus()
    {
        updateView();
    }

    private void updateView(){
        if(hasClickedFlag){
            mViewHolder.pa_doc_speck_tip_layout.setVisibility(View.GONE);
        }else{
            mViewHolder.pa_doc_speck_tip_layout.setVisibility(View.VISIBLE);
        }
    }

    private void updateTipStatus(){
        // The flag is saved to preferences before the layout is hidden.
        SharedPreferenceUtil.updatePADoctorSpeechTipFlag(mContext, true);
        hasClickedFlag = true;
        updateView();
    }
}
