/*
 * Wraps a view supplied by the caller in a full-width, content-height popup that does not take
 * focus, so keyboard focus stays with the window beneath it.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RenewalOrResolvePop extends PopupWindow {


    private Context mContext;

    public RenewalOrResolvePop(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called before showing; a null view returns before any size or content is set.
     */
    public void initView(View view) {
        if (view == null) {
            return;
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(view);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
        update();
    }


}
