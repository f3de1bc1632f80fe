/*
 * Shows a square, non-focusable popup, 153 dp on each side, that gives feedback during voice
 * recording. setRecordState shows one of two panels: 20 shows the recognizing panel and 30 shows
 * the give-up panel. setFraction sets how full a clipped level meter image appears.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;

public class RobotVoiceRecordNodeRecordPop extends PopupWindow {

    private RelativeLayout mRlGiveUp;
    private RelativeLayout mRlRecording;
    private ImageView mIvVoiceSizeChange;
    /**
     * This starts at 0, so a first call with 0 returns early and leaves the panels as the layout
     * defines them.
     */
    private int recordState;
    private float fraction;

    public RobotVoiceRecordNodeRecordPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_robot_voice_record_node_record, null);

        mRlGiveUp = (RelativeLayout) inflate.findViewById(R.id.record_voice_give_up);
        mRlRecording = (RelativeLayout) inflate.findViewById(R.id.record_voice_recognzing);
        mIvVoiceSizeChange = (ImageView) inflate.findViewById(R.id.voice_size_change);

        setContentView(inflate);

        setWidth(DensityUtil.dip2px(context, 153));
        setHeight(DensityUtil.dip2px(context, 153));

        // Because the popup is not focusable, the window underneath keeps receiving input while
        // recording.
        setFocusable(false);
        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());

        update();
    }

    public void setRecordState(int recordState) {
        // Repeating the current state does nothing, so calling this often does not cause extra
        // visibility changes.
        if (this.recordState == recordState) {
            return;
        }
        this.recordState = recordState;
        // Both panels are hidden first, so a state other than 20 or 30 leaves neither one visible.
        setAllVisibleGone();

        switch (recordState) {
            // recognizing
            case 20:
                mRlRecording.setVisibility(View.VISIBLE);
                break;
            // give up
            case 30:
                mRlGiveUp.setVisibility(View.VISIBLE);
                break;
        }
    }


    public int getRecordState() {
        return this.recordState;
    }

    private void setAllVisibleGone() {
        mRlRecording.setVisibility(View.GONE);
        mRlGiveUp.setVisibility(View.GONE);
    }

    public void setFraction(float fraction) {
        // Values outside 0 to 1 are ignored and the meter keeps its last level.
        if (fraction < 0 || fraction > 1) {
            return;
        }
        // The value is inverted and scaled to the ClipDrawable level range of 0 to 10000: 0.25
        // becomes 0.75 and then level 7500, and 1 becomes level 0, fully clipped. The image's
        // drawable must be a ClipDrawable, or the cast fails.
        this.fraction = 1 - fraction;
        ((ClipDrawable) mIvVoiceSizeChange.getDrawable()).setLevel((int) (10000 * this.fraction));
    }
}
