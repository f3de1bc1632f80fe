/*
 * Builds a vertical list of text rows inside a PopupWindow, one row per menu item. The row list is
 * rebuilt on each notify call. Tapping a row closes the window and then routes the item's type to
 * the matching listener method. Item types outside the four handled cases, or taps made while no
 * listener is set, do nothing. When closeUsc is true, the speech-sound item is filtered out at
 * build time, so it never becomes a row.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.OnMenuItemClickListener;
import com.ixrovo.aidemedical.v7.model.MenuMoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊标题栏右上角"更多"弹出的菜单：每项按类型调用 OnMenuItemClickListener 对应的方法，点击后菜单收起。
 * 关闭语音（closeUsc）时不显示语音播报开关。
 */
public class MenuPopView extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mList;
    private final boolean mCloseUsc;
    private OnMenuItemClickListener mListener;

    public MenuPopView(Context context, List<MenuMoreItem> menuList, boolean closeUsc) {
        super(context);
        mContext = context;
        mCloseUsc = closeUsc;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(context.getResources().getColor(R.color.white));
        setContentView(mList);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null background lets a tap outside the
        // window, or the back key, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        notify(menuList);
    }

    public void setMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 换成新的菜单项。
     */
    public void notify(List<MenuMoreItem> menuList) {
        // Old rows are removed first, so calling notify again replaces the menu instead of
        // appending to it.
        mList.removeAllViews();
        // A null list leaves an empty menu rather than failing.
        List<MenuMoreItem> items = menuList == null ? new ArrayList<MenuMoreItem>() : menuList;
        // Rows get 12dp of vertical and 24dp of horizontal padding; at density 3 that is 36px and
        // 72px.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        for (final MenuMoreItem item : items) {
            if (mCloseUsc && item.type == MenuMoreItem.TYPE_SPEECH_SOUND) {
                continue;
            }
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextColor(mContext.getResources().getColor(R.color.pop_text_color));
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is dismissed before the listener runs, so the listener can open
                    // other UI without this menu still showing.
                    dismiss();
                    dispatch(item.type);
                }
            });
            mList.addView(textView);
        }
    }

    private void dispatch(int type) {
        // A click made before a listener is set only closes the menu.
        if (mListener == null) {
            return;
        }
        switch (type) {
            case MenuMoreItem.TYPE_DOCTOR_DETAIL:
                mListener.doctorDetailClick();
                break;
            case MenuMoreItem.TYPE_SPEECH_SOUND:
                mListener.speechSound();
                break;
            case MenuMoreItem.TYPE_CLOSE:
                mListener.close();
                break;
            case MenuMoreItem.TYPE_CANCEL:
                mListener.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 在锚点（"更多"按钮）下方靠右弹出。
     */
    public void showRightMorePop(View anchor) {
        // With RIGHT gravity the popup's right edge lines up with the anchor's right edge,
        // directly below it.
        showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }
}
