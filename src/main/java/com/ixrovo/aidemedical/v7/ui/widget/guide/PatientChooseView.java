/*
 * Shows up to three patients as tappable labels, each capped at a third of the screen width.
 * bindData puts the first three entries of the list into the slots in order, makes them visible
 * and sets their text from getShowInfo. Each entry is also stored as the label's plain view tag.
 * onClick reads that entry back and hands it to the registered listener. The view itself is the
 * click listener for all three labels.
 */
package com.ixrovo.aidemedical.v7.ui.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.guide.ConsultUserInfoWrapper;
import com.ixrovo.aidemedical.v7.utils.ArrayUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

/**
 * @功能 选择用户
 */
public class PatientChooseView extends LinearLayout implements View.OnClickListener {

    private TextView mPatient1;
    private TextView mPatient2;
    private TextView mPatient3;
    /**
     * A third of the screen width in pixels, found by integer division: 720 gives 240.
     */
    private int maxSingleTagLength;
    /**
     * Null until setItemClickListener is called; clicks are dropped while it is null.
     */
    private OnItemClickListener mItemClickListener;

    public PatientChooseView(Context context) {
        super(context);
        initView();
    }

    public PatientChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PatientChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the returned view is this layout and the patient labels are its
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pm_consulting_guide_patient_choose_layout, this, true);
        mPatient1 = (TextView) ViewUtil.findView(view, R.id.patient_1);
        mPatient2 = (TextView) ViewUtil.findView(view, R.id.patient_2);
        mPatient3 = (TextView) ViewUtil.findView(view, R.id.patient_3);
        maxSingleTagLength = ScreenUtils.getScreenWidth(getContext()) / 3;

        mPatient1.setMaxWidth(maxSingleTagLength);
        mPatient2.setMaxWidth(maxSingleTagLength);
        mPatient3.setMaxWidth(maxSingleTagLength);

        // These clicks go straight to onClick without the debouncing used by the choice view.
        mPatient1.setOnClickListener(this);
        mPatient2.setOnClickListener(this);
        mPatient3.setOnClickListener(this);
    }

    /**
     * Nothing happens for an empty list. Slots left over from a longer earlier list keep their old
     * patient and stay visible.
     */
    public void bindData(List<ConsultUserInfoWrapper> list) {
        if (!ArrayUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                updatePatient(list.get(i), i);
            }
        }
    }

    /**
     * Indices past 2 match no case, so a fourth patient or later is ignored.
     */
    private void updatePatient(ConsultUserInfoWrapper item, int position) {
        switch (position) {
            case 0:
                doUpdatePatient(item, position, mPatient1);
                break;
            case 1:
                doUpdatePatient(item, position, mPatient2);
                break;
            case 2:
                doUpdatePatient(item, position, mPatient3);
                break;
        }
    }

    private void doUpdatePatient(ConsultUserInfoWrapper item, int position, TextView textView) {
        textView.setVisibility(VISIBLE);
        textView.setText(item.getShowInfo());

        // The whole entry becomes the untagged view tag. onClick depends on this being the only
        // thing stored there.
        textView.setTag(item);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // An unbound label has no tag, so the type check filters it out and no callback is
            // made.
            Object tag = v.getTag();
            if (tag instanceof ConsultUserInfoWrapper) {
                ConsultUserInfoWrapper wrapper = (ConsultUserInfoWrapper) tag;
                mItemClickListener.onItemClick(v, wrapper);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, ConsultUserInfoWrapper itemData);
    }

}
