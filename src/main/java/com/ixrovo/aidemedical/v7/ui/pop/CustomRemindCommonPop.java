/*
 * Builds a full-screen confirm pop with a title, a detail line and up to two buttons, kept as one
 * static instance that getInstance hands out. initView inflates a vertical or a horizontal layout
 * once, at construction, and wires both buttons to call the current clickListener and then
 * dismiss. The setCustom methods only change texts, visibility and that listener, so a different
 * style appears only when a new instance is built. The String variants parse HTML and funnel into
 * setCustomSpannedClickListener, where the visibility rules live.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.ISingleBtnClickListener;

/**
 * One shared pop: getInstance reuses it for the screen that built it, and a different screen
 * builds a new one in its place.
 */
public class CustomRemindCommonPop extends PopupWindow {

    /**
     * Any style other than VERTICAL, including an out-of-range value such as 5, inflates the
     * horizontal layout.
     */
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    private static CustomRemindCommonPop instance = null;

    /**
     * Reusing the instance dismisses what it is showing first, and the style argument is ignored
     * until a different context builds a new one.
     */
    public static CustomRemindCommonPop getInstance(Context context, int style) {
        // The owner check compares references, so a recreated Activity for the same screen counts
        // as a new context and gets a fresh pop.
        if (instance == null || instance.ownerContext != context) {
            instance = new CustomRemindCommonPop(context, style);
        } else {
            instance.dismiss();
        }
        return instance;
    }

    private CustomRemindCommonPop(Context context, int style) {
        super(context);
        initView(context, style);
    }

    private CustomRemindCommonPop(Context context, AttributeSet attrs, int style) {
        super(context, attrs);
        initView(context, style);
    }

    private Context ownerContext;
    TextView tvTitle;
    TextView tvDetail;

    Button btnPositive;

    Button btnNegative;

    private void initView(Context context, int style) {
        // ownerContext is stored before the null check, so getInstance can still match a null
        // context on reuse.
        ownerContext = context;
        if(context == null) {
            return;
        }

        View view;
        if(style == VERTICAL) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_common_custom_vertical_remind, null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.pop_common_custom_remind, null);
            // Only the horizontal layout has a divider; in the vertical layout buttonLine stays
            // null and later visibility updates skip it.
            buttonLine = view.findViewById(R.id.pop_common_custom_line);
        }

        if(view == null) {
            return;
        }

        // Both layouts must provide these ids, because the buttons get listeners below without
        // null checks.
        tvTitle = (TextView)view.findViewById(R.id.pop_tv_title);
        tvDetail = (TextView)view.findViewById(R.id.pop_tv_detail);
        btnPositive = (Button)view.findViewById(R.id.pop_btn_positive);
        btnNegative = (Button)view.findViewById(R.id.pop_btn_negative);

        // The listener field is read at click time, so whichever listener was set last handles the
        // click; with none set, the button still dismisses the pop.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.doPositiveClick();
                }
                dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.doNagitiveClick();
                }
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets an outside tap or the back key close the pop;
        // older PopupWindow versions deliver those events only when a background drawable is set.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
    }

    private IBtnClickListener clickListener;

    View buttonLine;
    /**
     * Each text view and button is shown only when its text is non-empty, and the previous
     * listener is replaced; a null listener leaves both buttons dismiss-only.
     */
    public void setCustomSpannedClickListener(Spanned title, String detail, String sbtm, String sbrm,final IBtnClickListener clickListener) {
        if(tvTitle != null) {
            if(! TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        if(tvDetail !=null) {
            if(TextUtils.isEmpty(detail)) {
                tvDetail.setVisibility(View.GONE);
            }else {
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(detail);
            }
        }

        if(btnPositive != null) {
            if(TextUtils.isEmpty(sbtm)) {
                btnPositive.setVisibility(View.GONE);
            }else {
                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(sbtm);
            }
        }

        if(btnNegative != null) {
            if(TextUtils.isEmpty(sbrm)) {
                btnNegative.setVisibility(View.GONE);
            }else {
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(sbrm);
            }
        }

        // The divider needs both labels. Example: sbtm "OK" with sbrm null hides the negative
        // button and the divider, leaving one positive button.
        if(TextUtils.isEmpty(sbrm) || TextUtils.isEmpty(sbtm)) {
            if(buttonLine != null) {
                buttonLine.setVisibility(View.GONE);
            }
        } else {
            if(buttonLine != null) {
                buttonLine.setVisibility(View.VISIBLE);
            }
        }

        this.clickListener = clickListener;
    }

    /**
     *
     * @param title 标题
     * @param detail 内容
     * @param sbtm 正向按钮
     * @param sbrm 逆向按钮
     * @param listener
     */
    public void setCustomSpannedSingleClickListener(Spanned title, String detail, String sbtm, String sbrm,final ISingleBtnClickListener listener) {
        // The wrapped negative handler is empty, so the negative button only dismisses the pop
        // while positive clicks reach listener.
        setCustomSpannedClickListener(title, detail, sbtm, sbrm, new IBtnClickListener() {
            @Override
            public void doPositiveClick() {
                listener.doPositiveClick();
            }

            @Override
            public void doNagitiveClick() {

            }
        });
    }

    /**
     *
     * @param title 标题
     * @param detail 内容
     * @param sbtm 正向按钮
     * @param sbrm 逆向按钮
     * @param clickListener
     */
    public void setCustomClickListener(String title, String detail, String sbtm, String sbrm, final IBtnClickListener clickListener) {
        // The title keeps its HTML styling as a Spanned. The detail is parsed and then flattened
        // to plain text, so "<b>A</b> &amp; B" shows as "A & B" with no bold.
        setCustomSpannedClickListener(TextUtils.isEmpty(title) ? null : Html.fromHtml(title)
            , (! TextUtils.isEmpty(detail)) ? Html.fromHtml(detail).toString() : null, sbtm, sbrm, clickListener);
    }

    /**
     *
     * @param title 标题
     * @param detail 内容
     * @param sbtm 正向按钮
     * @param sbrm 逆向按钮
     * @param listener
     */
    public void setCustomSingleClickListener(String title, String detail, String sbtm, String sbrm, final ISingleBtnClickListener listener) {
        // Uses the same conversion as setCustomClickListener: the HTML title is kept as Spanned,
        // the detail is flattened, and empty strings become null and hide their views.
        setCustomSpannedSingleClickListener(TextUtils.isEmpty(title) ? null : Html.fromHtml(title)
            , (! TextUtils.isEmpty(detail)) ? Html.fromHtml(detail).toString() : null, sbtm, sbrm, listener);
    }

    public void showWindowDown(View parent) {
        // The pop is placed at the bottom center of parent's window; update(-1, -1) refreshes it
        // while keeping the current size.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        this.update(-1, -1);
    }
}
