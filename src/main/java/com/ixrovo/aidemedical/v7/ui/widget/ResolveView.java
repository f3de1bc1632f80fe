/*
 * Panel asking whether the user's matter is resolved, with its two buttons forwarded to an
 * IBtnClickListener. bindData parses a JSON string into ConsultGuideInfo: a non-zero remainSecond
 * shows a countdown with the given title and content, otherwise the default strings are shown. One
 * shared instance is kept per context. Detaching releases the timer and drops the shared instance
 * once its Activity is finishing.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultGuideInfo;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.queue.TimerView;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import io.reactivex.functions.Action;

public class ResolveView extends LinearLayout {

    private static final String TAG = ResolveView.class.getSimpleName();
    /**
     * Shared instance that getInstance hands out and onDetachedFromWindow may clear.
     */
    private static ResolveView mInstance;

    private IBtnClickListener resolveListener;
    private Context mCtx;


    public ResolveView(Context context) {
        super(context);
        addViews(context);
    }

    /**
     * Shared instance per context. A null context gives null, a different context gets a new view,
     * and reuse clears all children of the previous parent.
     */
    public static ResolveView getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (mInstance == null || mInstance.getContext() != context) {
            mInstance = new ResolveView(context);
        } else {
            ViewParent viewParent = mInstance.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            } else {
                Log.w(TAG, "parent is " + viewParent);
            }
        }

        return mInstance;
    }

    public ResolveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addViews(context);
    }

    /**
     * Inflates into this view; the buttons call resolveListener without a null check, so
     * setResolveListener must come first.
     */
    public void addViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.widget_view_resolve_matter, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.ac_title_bg));
        if (rootView == null) {
            Log.w(TAG, "addViews()---> bottom view is null");
            return;
        }

        Button ok_view = rootView.findViewById(R.id.btn_resolve_ok);
        Button no_view = rootView.findViewById(R.id.btn_resolve_no);

        ok_view.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                resolveListener.doPositiveClick();
            }
        });

        no_view.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                resolveListener.doNagitiveClick();
            }
        });
    }


    public void setResolveListener(IBtnClickListener listener) {
        resolveListener = listener;
    }


    /**
     * Looks the children up on each call, so it can be called again with new data; null or empty
     * data, or a remainSecond of 0, gives the default texts.
     */
    public void bindData(String data) {
        TimerView timerView = (TimerView) ViewUtil.findView(this, R.id.tv_timer);
        TextView title = (TextView) ViewUtil.findView(this, R.id.tv_title);
        TextView tips = (TextView) ViewUtil.findView(this, R.id.tv_tips);

        ConsultGuideInfo consultGuideInfo = toConsultGuideInfo(data);
        if (consultGuideInfo != null && consultGuideInfo.remainSecond != 0) {
            timerView.setVisibility(VISIBLE);
            // The countdown end only logs.
            timerView.countdown(consultGuideInfo.remainSecond, new Action() {
                @Override
                public void run() throws Exception {
                    Log.d(TAG, "run: 排队超时计时结束!");
                }
            });
            title.setText(consultGuideInfo.title);
            tips.setText(consultGuideInfo.content);
        } else {
            timerView.setVisibility(GONE);
            title.setText(R.string.resole_title);
            tips.setText(R.string.resole_title_tip);
        }


    }

    /**
     * Empty input returns null without parsing; otherwise the result is whatever JsonUtil returns.
     */
    private ConsultGuideInfo toConsultGuideInfo(String commandString) {
        if (TextUtils.isEmpty(commandString)) {
            return null;
        }

        ConsultGuideInfo consultGuideInfo = null;
        consultGuideInfo = JsonUtil.convert2JsonObject(commandString, ConsultGuideInfo.class);
        return consultGuideInfo;
    }

    /**
     * The timer is released on every detach, but the shared instance is cleared only if it is this
     * view and its Activity is finishing, so a plain detach still allows reuse.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        if (mInstance == this && getContext() instanceof Activity
                && ((Activity) getContext()).isFinishing()) {
            mInstance = null;
        }
    }


    /**
     * Safe to call when the timer view is absent, because it is checked for null first.
     */
    public void release() {
        TimerView timerView = (TimerView) ViewUtil.findView(this, R.id.tv_timer);
        if (timerView != null) {
            timerView.release();
        }
    }

}
