/*
 * Uses a DialogFragment to ask whether to use the voice menu. Each button calls its own callback,
 * records which button was clicked, and dismisses. onDismiss then reports that recorded choice, so
 * the callback receives the click callback followed by yzsVoiceRemindDialogDismiss. If the dialog
 * closes any other way, it reports CLICK_NO_CLICK.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;

public class YzsVoiceMenuRemindDialog extends DialogFragment {

    private YzsVoiceMenuRemindCallback callback;

    /**
     * These codes are passed to yzsVoiceRemindDialogDismiss as its result.
     */
    public static final int CLICK_CANCEL = 0;//点击取消
    public static final int CLICK_USE = 1;//点击去使用
    public static final int CLICK_NO_CLICK = 2;//没有点击

    /**
     * This keeps its starting value when the dialog is closed without either button.
     */
    private int clickMenu = CLICK_NO_CLICK;

    /**
     * The callback is set directly on the new instance rather than passed through fragment
     * arguments.
     */
    public static YzsVoiceMenuRemindDialog newInstance(YzsVoiceMenuRemindCallback callback) {
        YzsVoiceMenuRemindDialog dialog = new YzsVoiceMenuRemindDialog();
        dialog.setCallback(callback);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applying the style in onCreate means it is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.YzsVoiceRemindDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_voice_tip, null);

        initView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void initView(View view) {
        TextView cancelIt = (TextView) view.findViewById(R.id.cancel_it);
        TextView useIt = (TextView) view.findViewById(R.id.use_it);

        useIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.useYzsVoiceMenu();
                }
                // The choice is recorded before dismiss so that onDismiss reads CLICK_USE and not
                // the default.
                clickMenu = CLICK_USE;
                dismiss();
            }
        });

        cancelIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.ignoreUseYzsVoiceMenuRemind();
                }
                // As with the use button, the value is set before dismissing so the dismiss
                // callback can report it.
                clickMenu = CLICK_CANCEL;
                dismiss();
            }
        });
    }

    public void setCallback(YzsVoiceMenuRemindCallback callback) {
        this.callback = callback;
    }

    /**
     * The dialog is added under the tag "YzsVoiceDialog" in the activity's support fragment
     * manager.
     */
    public void showWindow(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "YzsVoiceDialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs on every dismissal, so callers get the final result here whichever way the
        // dialog closed.
        if (callback != null) {
            callback.yzsVoiceRemindDialogDismiss(clickMenu);
        }
    }

    public interface YzsVoiceMenuRemindCallback {
        void useYzsVoiceMenu();

        void ignoreUseYzsVoiceMenuRemind();

        void yzsVoiceRemindDialogDismiss(int result);
    }

}
