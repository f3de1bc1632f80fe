/*
 * Shows a full-screen, centered confirm/cancel popup inflated from pop_finish_pa_doc_guide and
 * reports the user's choice to an ActionListener. Construction inflates and wires everything, so
 * callers chain of(...), the with* setters and setActionListener, then call show. Each button
 * dismisses the popup first and then notifies the listener, if one is set.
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

public class PADoctorPopDialog extends PopupWindow {

    /**
     * Read at click time, so a listener set after construction, or even after showing, still
     * receives the result; with null, clicks only dismiss.
     */
    ActionListener listener;
    private TextView tv_content;
    private Button mBtnContinue;
    private Button mBtnCancel;

    public static PADoctorPopDialog of(Context context){
        return new PADoctorPopDialog(context);
    }

    public PADoctorPopDialog(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_finish_pa_doc_guide, null);
        // This early return skips all later setup, which leaves the view fields null and sets no
        // content view.
        if (view == null) return;
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        mBtnContinue = (Button) view.findViewById(R.id.video_pop_accept);
        mBtnCancel = (Button) view.findViewById(R.id.video_pop_finish);

        // Confirm goes through NoDoubleClickListener with 1500 and handles the click in its
        // onViewClick, while cancel uses a plain OnClickListener.
        mBtnContinue.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                PADoctorPopDialog.this.dismiss();
                if (listener != null){
                    listener.onConfirm();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PADoctorPopDialog.this.dismiss();
                if (listener != null){
                    listener.onCancel();
                }
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        // Applies the size, focus and background settings made above to the window.
        update();
    }

    public PADoctorPopDialog setActionListener(ActionListener listener){
        this.listener = listener;
        return this;
    }

    public PADoctorPopDialog withContent(String content){
        tv_content.setText(content);
        return this;
    }

    public PADoctorPopDialog withConfirmContent(String content){
        mBtnContinue.setText(content);

        return this;
    }

    public PADoctorPopDialog withCancelContent(String content){
        mBtnCancel.setText(content);

        return this;
    }

    /**
     * Centers the popup on the screen of the window that owns parent, with no offset; parent only
     * identifies that window.
     */
    public void show(View parent){
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public interface ActionListener{
        void onConfirm();

        void onCancel();
    }

}
