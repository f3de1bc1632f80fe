/*
 * Popup base that passes its three constructors through to PopupWindow (the third with style
 * resource 0) and adds a bottom-centred, full-size show helper.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow{

    public BasePopWindow(Context context) {
        super(context);
    }

    public BasePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    /**
     * Shows the window bottom-centred in the window holding the given view, then resizes it to
     * match parent in both directions.
     */
    public void showWindowDown(View view){
        showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);//显示窗口
        update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
