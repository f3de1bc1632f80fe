/*
 * An overlay that shows a looping loading animation, either bare or on a shaded panel with a
 * message. initView inflates the layout into this view and swallows touches so nothing underneath
 * gets them. show() and show(String) swap the icon and panel background and then start the icon's
 * current frame animation. dismissLoadingView stops that animation and hides the overlay.
 */
package com.ixrovo.aidemedical.v7.ui.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

public class LoadingView extends RelativeLayout {

    private static final String TAG = LoadingView.class.getSimpleName();
    private LayoutInflater mInflater;

    //动画加载
    private ImageView iv_loading_icon;
    private TextView tv_loading_message;
    private RelativeLayout loading_bg;

    /**
     * Null until the first show call. dismissLoadingView dereferences it, so show must run first.
     */
    AnimationDrawable animationDrawable;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so contentView is this layout and the touch handler below covers
        // the whole overlay.
        View contentView = mInflater.inflate(R.layout.loading_text_view, this, true);
        // Consume touches so they don't reach views beneath the loading overlay
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        loading_bg = (RelativeLayout) contentView.findViewById(R.id.loading_bg);
        tv_loading_message = (TextView) contentView.findViewById(R.id.tv_loading_message);
        iv_loading_icon = (ImageView) contentView.findViewById(R.id.iv_loading_icon);
    }

    private void startAnimation() {
        // Read again each time because both show variants replace the icon background just before
        // this call.
        animationDrawable = (AnimationDrawable) iv_loading_icon.getBackground();
        animationDrawable.start();
    }


    /**
     * Transparent panel, plain icon, no text. This does not change the overlay's own visibility,
     * so after dismissLoadingView the caller has to make it visible again.
     */
    public void show() {
        loading_bg.setBackgroundColor(Color.TRANSPARENT);
        iv_loading_icon.setBackgroundResource(R.drawable.ic_loading);

        tv_loading_message.setVisibility(View.GONE);
        startAnimation();
    }

    public void show(String message) {

        // A null or empty message falls back to the bare variant instead of showing an empty text
        // line.
        if (TextUtils.isEmpty(message)) {
            show();
        } else {
            tv_loading_message.setText(message);

            // The message variant gets a shaped panel and a separate icon drawable.
            loading_bg.setBackgroundResource(R.drawable.shape_loading_bg);

            iv_loading_icon.setBackgroundResource(R.drawable.ic_loading_text);

            tv_loading_message.setVisibility(View.VISIBLE);
            startAnimation();
        }
    }

    /**
     * 隐藏loadview
     */
    public void dismissLoadingView() {
        // Stops the frame loop as well as hiding the view, so nothing keeps animating while it is
        // GONE.
        animationDrawable.stop();
        this.setVisibility(View.GONE);
    }

}
