/*
 * Centred full-screen popup with a message and two buttons, created new each time by of() or by
 * the constructor. The caller configures it with chained with* calls and setActionListener, then
 * calls show(). Each button dismisses the window and then calls the matching ActionListener method
 * if one is set. The continue button goes through NoDoubleClickListener with 1500; cancel uses a
 * plain listener.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;

public class FinishPADoctorGuidePop extends PopupWindow {
    private Button mBtnCancel;
    private Button mBtnContinue;
    private TextView tv_content;
    /**
     * Optional: while it is null, the buttons only dismiss the window.
     */
    ActionListener listener;

    /**
     * Same as the constructor, but it allows chaining, for example
     * of(ctx).withContent(text).setActionListener(l).show(view).
     */
    public static FinishPADoctorGuidePop of(Context context) {
        return new FinishPADoctorGuidePop(context);
    }

    public FinishPADoctorGuidePop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_finish_pa_doc_guide, null);
        if (null == contentView) {
            return;
        }
        tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        mBtnContinue = (Button) contentView.findViewById(R.id.video_pop_accept);
        mBtnCancel = (Button) contentView.findViewById(R.id.video_pop_finish);
        mBtnContinue.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    public FinishPADoctorGuidePop setActionListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The with* methods write straight to the views inflated in init, so they act on the current
     * content whether they are called before or after show.
     */
    public FinishPADoctorGuidePop withContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public FinishPADoctorGuidePop withConfirmContent(String content) {
        mBtnContinue.setText(content);
        return this;
    }

    public FinishPADoctorGuidePop withCancelContent(String content) {
        mBtnCancel.setText(content);
        return this;
    }

    /**
     * Centred on the window that holds the given view; the view only supplies that window.
     */
    public void show(View view) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public interface ActionListener {
        void onCancel();

        void onConfirm();
    }
}
