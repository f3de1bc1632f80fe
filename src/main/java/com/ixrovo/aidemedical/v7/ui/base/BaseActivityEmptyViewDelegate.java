/*
 * Shows or hides an error or empty placeholder inside a container supplied by the caller. The
 * placeholder layout is inflated once in the constructor and reused. Each show call fills in its
 * image, message and optional reload button, swaps it in as the container's only child and makes
 * the container visible. Hiding empties the container and sets it GONE.
 */
package com.ixrovo.aidemedical.v7.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

public class BaseActivityEmptyViewDelegate {
    private ViewGroup parentView;
    private ViewGroup emptyView;

    private ImageView cm_iv_error;
    private TextView cm_tv_error;
    private Button cm_error_reload_btn;


    public BaseActivityEmptyViewDelegate(ViewGroup parent) {
        this.parentView = parent;
        initView();
    }

    private void initView() {
        // The parent is passed so the layout gets matching layout params, but attachToRoot is
        // false, so it is only added when a show call runs.
        emptyView = (ViewGroup) LayoutInflater.from(parentView.getContext()).inflate(R.layout.activity_base_empty_view, parentView, false);
        cm_iv_error = ViewUtil.findView(emptyView, R.id.cm_iv_error);
        cm_tv_error = ViewUtil.findView(emptyView, R.id.cm_tv_error);
        cm_error_reload_btn = ViewUtil.findView(emptyView, R.id.cm_error_reload_btn);
    }

    public void showEmptyView(boolean show) {
        showEmptyView(show, 0, null);
    }

    public void showEmptyView(int imageResId, String message) {
        showEmptyView(true, imageResId, message);
    }

    public void showEmptyView(boolean show, int imageResId, String message) {
        showEmptyView(show, imageResId, message, null);
    }

    public void showEmptyView(boolean show, int imageResId, String message, final Runnable onClick) {
        if (show) {
            // A zero id, as sent by showEmptyView(boolean), leaves whatever image was set before.
            if (imageResId > 0) {
                cm_iv_error.setImageResource(imageResId);
            }
            // The shorter overloads pass a null message, which leaves the text view empty.
            cm_tv_error.setText(message);
            if (onClick != null) {
                cm_error_reload_btn.setVisibility(View.VISIBLE);
                cm_error_reload_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.run();
                    }
                });
            } else {
                cm_error_reload_btn.setVisibility(View.GONE);
            }


            // removeAllViews drops every child of the container, not just an earlier placeholder,
            // so the container should hold nothing else.
            parentView.removeAllViews();
            parentView.addView(emptyView);
            parentView.setVisibility(View.VISIBLE);
        } else {
            parentView.removeAllViews();
            parentView.setVisibility(View.GONE);
        }
    }


}
