/*
 * Shows a full-screen confirmation popup for rolling back a robot message. One button only closes
 * the popup. The other calls the listener's rollBacklRobotMsg and then closes it. Because the
 * window is focusable and outside touches are turned off, the user has to pick a button to leave.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

public class RobotRollbackPop extends PopupWindow {

    private TextView mTvtCancleRobotMsg;
    private String lastTransferData;
    private String currTransferData;
    private Button mBtnFinishPop;
    private Button mBtnRobotmsgCancel;
    private OnRollbackRobotMsgListener listener;

    public RobotRollbackPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_cancel_robot_msg, null);

        mTvtCancleRobotMsg = (TextView) inflate.findViewById(R.id.tv_cancle_robot_msg);
        mBtnFinishPop = (Button) inflate.findViewById(R.id.btn_finish_pop);
        mBtnRobotmsgCancel = (Button) inflate.findViewById(R.id.btn_cancel_msg);


        // This button closes the popup without telling the listener.
        mBtnFinishPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnRobotmsgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and the popup closes whether or not one is set.
                if (listener != null) {
                    listener.rollBacklRobotMsg();
                }
                dismiss();
            }
        });


        setContentView(inflate);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(false);

        // An empty BitmapDrawable gives the window a background that draws nothing, so only the
        // inflated layout shows.
        setBackgroundDrawable(new BitmapDrawable());

        update();
    }


    /**
     * Set this before the user can tap the rollback button, or that tap will only close the popup.
     */
    public void setOnRollbackMsgListener(OnRollbackRobotMsgListener listener) {
        this.listener = listener;
    }

    public interface OnRollbackRobotMsgListener {
        void rollBacklRobotMsg();
    }
}
