/*
 * Copies a chat text to the system clipboard on a long press and confirms it with a toast. The
 * text is fixed when the listener is built, so one instance serves one message row.
 */
package com.ixrovo.aidemedical.v7.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

/**
 * Long press on a chat text: copies the text to the clipboard and says so.
 */
public class MessageImLongClickLisenter implements View.OnLongClickListener {

    private final String mText;

    public MessageImLongClickLisenter(String text) {
        mText = text;
    }

    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label and carries just mText as plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, mText));
        ToastUtil.show(context, R.string.base_copied);
        // Returning true consumes the long press, so the view does not go on to treat it as a
        // click as well.
        return true;
    }
}
