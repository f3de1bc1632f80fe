/*
 * A dialog that shows an animated loading icon, with a message line when one is given. The
 * constructor picks a layout depending on whether the message is empty. It then sets the content
 * view and starts the icon's frame animation before the dialog is shown.
 */
package com.ixrovo.aidemedical.v7.ui.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

/**
 * 加载等待对话框
 */
public class LoadingDialog extends Dialog {

    //动画加载
    private ImageView imgLoading;
    //消息
    private TextView txtMsg;

    /**
     * Keeps the context passed in; it is used only to get the inflater.
     */
    private Context mContext;

    public LoadingDialog(Context context, String strMessage) {
        super(context);
        init(context, strMessage);
    }

    /**
     * The theme constructor is the one DialogUtil uses with its loading style.
     */
    public LoadingDialog(Context context, int theme, String strMessage) {
        super(context, theme);
        init(context, strMessage);
    }

    /**
     * Both constructors run this after super, so the content view is set before any show().
     */
    private void init(Context context, String strMessage) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = null;

        // A null or empty message selects the icon-only layout, where txtMsg stays null.
        if (!TextUtils.isEmpty(strMessage)) {
            layout = inflater.inflate(R.layout.loading_text_view, null);
            setContentView(layout);
            txtMsg = (TextView) layout.findViewById(R.id.tv_loading_message);
            txtMsg.setText(strMessage);
            //动画加载
            imgLoading = (ImageView) layout.findViewById(R.id.iv_loading_icon);
        } else {
            layout = inflater.inflate(R.layout.loading_icon_view, null);
            setContentView(layout);
            //动画加载
            imgLoading = (ImageView) layout.findViewById(R.id.iv_loading_icon);
        }
        // The cast requires the icon's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) imgLoading.getBackground();
        // The animation starts at construction, not when the dialog appears.
        anim.start();
    }

}
