/*
 * Dialog with a looping frame animation and an optional message; all three constructors build it
 * the same way through init. The animation starts during construction. The message view keeps its
 * layout state until setDlgMessage receives non-empty text.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

public class LoadingDialog extends Dialog{

    private Context mContext;
    private TextView msgView;

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public LoadingDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        View convertView = LayoutInflater.from(context).inflate(R.layout.wg_loading_dialog, null);
        setContentView(convertView);
        msgView = (TextView) convertView.findViewById(R.id.tv_msg);
        // The frame animation is taken from the ImageView's background, so that background must be
        // an AnimationDrawable or this cast fails.
        AnimationDrawable dog = (AnimationDrawable) ((ImageView) convertView.findViewById(R.id.iv_waiting)).getBackground();
        dog.start();
    }

    public void setDlgMessage(String msg) {
        // Null or empty text is ignored and any earlier message stays. The view is only ever made
        // visible here and is never hidden again.
        if (!TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
        }
    }
}
