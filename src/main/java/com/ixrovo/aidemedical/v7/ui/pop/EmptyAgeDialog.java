/*
 * An age picker dialog. A cyclic wheel lists 11 month labels followed by 150 year labels. The
 * wheel's selection callback stores position + 1 as ageIndex. The submit button turns that index
 * into a count of months with getMonth and passes it to the CommitListener. Labels come from two
 * format strings filled with each number.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.widget.NewCycleWheelView;

import java.util.ArrayList;
import java.util.List;

public class EmptyAgeDialog extends Dialog {
    private Context mContext;
    private NewCycleWheelView cycleWheelView;
    private Button sumbitBtn;
    /**
     * Wheel labels: positions 0..10 hold months 1..11 and positions 11..160 hold years 1..150.
     */
    List<String> tempList;
    /**
     * One-based index into tempList, set only by the wheel's selection callback. It stays 0 until
     * that callback fires, and getMonth(0) gives 0.
     */
    private int ageIndex;

    private CommitListener mListener;

    public void setCommitListener(CommitListener listener) {
        this.mListener = listener;
    }

    public interface CommitListener {
        /**
         * result is the boxed int month count from getMonth. isTrue is always true from this
         * dialog.
         */
        void commit(Object result, boolean isTrue);
    }

    public int getAgeIndex() {
        return ageIndex;
    }

    public void setAgeIndex(int ageIndex) {
        this.ageIndex = ageIndex;
    }

    public EmptyAgeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public EmptyAgeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected EmptyAgeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_empty_dialog);
        cycleWheelView = (NewCycleWheelView) findViewById(R.id.cycleWheelView);
        sumbitBtn = (Button) findViewById(R.id.go_to_consult);
        // Labels are filled only after the button listener is attached. The wheel is set up last
        // because it needs tempList.
        sumbitBtn.setOnClickListener(commitListener);
        initNumberData();
        initCycleWheelView();
    }

    private void initNumberData() {
        tempList = new ArrayList<String>();
        // The format string is filled with 1..11, giving the first 11 wheel positions.
        for (int i = 1; i <= 11; i++) {
            String item = String.format(mContext.getResources().getString(R.string.question_age_month), i);
            tempList.add(item);
        }
        // Years 1..150 follow the months, at positions 11..160.
        for (int i = 1; i <= 150; i++) {
            String item = String.format(mContext.getResources().getString(R.string.question_age_text), i);
            tempList.add(item);
        }
    }

    private void initCycleWheelView() {
        cycleWheelView.setLabels(tempList);
        cycleWheelView.setTextSize(17);
        try {
            // setWheelSize declares a checked exception. It is caught and printed so the rest of
            // the wheel setup still runs.
            cycleWheelView.setWheelSize(5);
        } catch (NewCycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView.setCycleEnable(true);
        // Position 34 is year 24: 34 − 11 month entries = 23 years before it, so the 24th year
        // label.
        cycleWheelView.setSelection(34);
        cycleWheelView.setAlphaGradual(0.6f);
        cycleWheelView.setSizeGradual(0.8f);
        cycleWheelView.setSolid(0x00FFFFFF, 0x00FFFFFF);
        cycleWheelView.setLabelColor(Color.GRAY);
        cycleWheelView.setLabelSelectColor(Color.BLACK);
        cycleWheelView.setOnWheelItemSelectedListener(new NewCycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Shifts to one-based indexing. For example, position 11 (the "1 year" label)
                // gives index 12.
                setAgeIndex(position + 1);
            }
        });
        cycleWheelView.setDivider(Color.parseColor("#dce0e3"), 2);
    }

    View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Uses the last index the wheel reported, converted to months.
                mListener.commit(getMonth(getAgeIndex()), true);
            }
        }
    };

    // Indexes 1..11 are months; from 12 on each index is a year, returned in months
    private int getMonth(int pos) {
        int position = pos;
        // Index 5 stays 5 months. Index 12 gives (12 − 11) × 12 = 12 months. Index 35 gives 24 ×
        // 12 = 288 months.
        if (position >= 12) {
            position = position - 11;
            position = position * 12;
        }
        return position;
    }
}
