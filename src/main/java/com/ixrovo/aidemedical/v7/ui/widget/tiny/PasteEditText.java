/*
 * An EditText that caps its length once a paste is chosen from the context menu. The paste action
 * first installs a length filter using maxLength, then the normal paste runs and is cut to that
 * length.
 */
package com.ixrovo.aidemedical.v7.ui.widget.tiny;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class PasteEditText extends EditText {

    private static final int ID_PASTE = android.R.id.paste;
    /**
     * The limit used at the next paste; it defaults to 500 characters.
     */
    private int maxLength = 500;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        //拦截重写android.R.id.paste ,在此补充粘贴逻辑
        if (id == ID_PASTE) {
            Log.d("DEBUG", "length------>");
            // setFilters replaces any existing filters, and the cap stays active for all later
            // typing, not just this paste.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * 设置文本粘贴到文本框后，文本框内文本的最大长度
     *
     * @param maxLength
     */
    public void setMaxPasteTextLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
