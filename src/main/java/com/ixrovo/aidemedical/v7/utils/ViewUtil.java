package com.ixrovo.aidemedical.v7.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;

/**
 * View lookups without casts, and the time line above chat rows.
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Wraps a chat row in a vertical LinearLayout whose first child is the time line
     * (R.id.tv_time_divider, hidden until the row shows a time). The wrapper takes the row's width
     * and wraps its height; the row keeps its own size and margins inside it.
     */
    public static LinearLayout addTimeDivider(View itemView) {
        LinearLayout wrapper = new LinearLayout(itemView.getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        if (itemParams == null) {
            itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(itemParams.width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(itemView.getContext()).inflate(R.layout.wg_time_divider, wrapper, true);
        LinearLayout.LayoutParams childParams = itemParams instanceof ViewGroup.MarginLayoutParams
                ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) itemParams)
                : new LinearLayout.LayoutParams(itemParams);
        wrapper.addView(itemView, childParams);
        return wrapper;
    }
}
