/*
 * Full-screen popup that warns about video use on a mobile network and offers continue or cancel.
 * All of its texts are fixed from string resources at construction. Continue logs an event and
 * only dismisses. Cancel logs an event, dismisses, and then notifies NetCauseVideoCloseListener if
 * one is set, so the caller can close the video. The listener is the only thing the caller
 * configures after construction.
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
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;

/**
 * 移动网络状态下的视频提示弹窗。
 */
public class FinishVideoPop extends PopupWindow {
    /**
     * Used to resolve the texts in init and as the context for the click events.
     */
    private Context mContext;
    private Button mBtnCancel;
    private Button mBtnContinue;
    private TextView mTvNetState;
    NetCauseVideoCloseListener listener;
    public static FinishVideoPop instance;

    public FinishVideoPop(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_finish_video, null);
        if (null == contentView) {
            return;
        }
        mTvNetState = (TextView) contentView.findViewById(R.id.tv_content);
        mBtnContinue = (Button) contentView.findViewById(R.id.video_pop_accept);
        mBtnCancel = (Button) contentView.findViewById(R.id.video_pop_finish);

        // Texts are set once here; no method changes them later.
        mTvNetState.setText(mContext.getString(R.string.mobile_state_tip));
        mBtnCancel.setText(mContext.getString(R.string.cancel));
        mBtnContinue.setText(mContext.getString(R.string.continue_video_stup));

        // Continue only logs and dismisses; it never calls the listener.
        mBtnContinue.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                EventHelperUtils.onEvent(mContext, "pajk_cons_video_net_continue", "点击“继续”");
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventHelperUtils.onEvent(mContext, "pajk_cons_video_net_cancel", "点击“取消”");
                dismiss();
                // If no listener was set, cancel still logs and dismisses the window.
                if (listener != null) {
                    listener.onCloseVideByMobileNet();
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

    public void setNetCauseVideoCloseListener(NetCauseVideoCloseListener l) {
        listener = l;
    }
    public  interface  NetCauseVideoCloseListener {
        void onCloseVideByMobileNet();
    }
}
