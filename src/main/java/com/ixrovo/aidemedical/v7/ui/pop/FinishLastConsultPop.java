/*
 * Full-screen popup that asks the user to confirm finishing the previous consultation, kept as one
 * cached instance per Context through getInstance. A caller gets the instance, then calls one of
 * the setOnFinishClickListener overloads or setOnFinishListener to install the button callback and
 * choose between two styles, then shows it with showWindowDown. Both buttons dismiss the window
 * first and then call finishListener without a null check, so a listener must be installed before
 * the window is shown. The two wrapping overloads report analytics events through ConnPlug around
 * the caller's callback.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class FinishLastConsultPop extends PopupWindow {
    private static String TAG = FinishLastConsultPop.class.getSimpleName();
    /**
     * Shared by every getInstance call and replaced when a different Context asks, so it holds at
     * most one popup at a time.
     */
    private static FinishLastConsultPop mInstance = null;
    public Button btnAffirm;
    public Button btnCancel;
    /**
     * Set only by setOnFinishListener, which both overloads of setOnFinishClickListener go
     * through.
     */
    IBtnClickListener finishListener;
    public TextView tvDoctor;
    private View titleLineView;
    private View titleTextView;
    /**
     * Compared by reference in getInstance to decide on reuse; also used to resolve strings and
     * colors and as the analytics context.
     */
    private Context mContext;

    private FinishLastConsultPop(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Returns null for a null context. A different context replaces the instance with a new one.
     * Every call dismisses the window if it is showing; calls with the same context get the same object.
     */
    public static FinishLastConsultPop getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (mInstance != null) {
            // Dismissing before the reuse check means neither a reused nor a replaced instance
            // stays on screen from an earlier show.
            mInstance.dismiss();
        }
        // Reference comparison: an equal but distinct Context object still triggers a rebuild.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new FinishLastConsultPop(context);
        }
        return mInstance;
    }

    private void init(Context context) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the window size set below controls the size instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_finish_last_consult, null);
        if (null == contentView) {
            return;
        }
        titleLineView = contentView.findViewById(R.id.dialog_title_line);
        titleTextView = contentView.findViewById(R.id.dialog_title_text);

        tvDoctor = (TextView) contentView.findViewById(R.id.tv_consulting_doctor);
        btnAffirm = (Button) contentView.findViewById(R.id.btn_finish_affirm);
        // The confirm button goes through NoDoubleClickListener with an argument of 1000, while
        // cancel uses a plain click listener.
        btnAffirm.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                // The window is dismissed before the callback runs, so the callback can show
                // another window or reuse this instance.
                dismiss();
                finishListener.doPositiveClick();
            }
        });
        btnCancel = (Button) contentView.findViewById(R.id.btn_finish_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                finishListener.doNagitiveClick();
            }
        });
        setContentView(contentView);
        // Full-screen and focusable, with outside touches ignored; a non-null background drawable
        // is set because PopupWindow relies on one for focus and touch handling on older platform
        // versions.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    /**
     * The null checks cover a layout that lacks the title views; setOnFinishListener calls this
     * method for the new design.
     */
    public void hideTitle() {
        if (titleTextView != null) {
            titleTextView.setVisibility(View.GONE);
        }
        if (titleLineView != null) {
            titleLineView.setVisibility(View.GONE);
        }
    }

    public void showTitle() {
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (titleLineView != null) {
            titleLineView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * isNewDesign 为 true 时使用新版样式，否则使用旧版样式
     */
    public void setOnFinishClickListener(String doctorName,  final IFinishLastListener listener, boolean isNewDesign) {
        // Wraps the IFinishLastListener. Confirm reports the agree event and then calls onFinish;
        // cancel only reports the refuse event. Here the events are sent for both styles.
        setOnFinishListener(doctorName, new IBtnClickListener() {
            @Override
            public void doPositiveClick() {
                ConnPlug.get().getSdoAnalyzeService().onEvent(mContext, "agree_finsh_last_consult");
                listener.onFinish();
            }

            @Override
            public void doNagitiveClick() {
                ConnPlug.get().getSdoAnalyzeService().onEvent(mContext, "refused_finsh_last_consult");
            }
        },isNewDesign);
    }

    /**
     * Stores the listener and restyles the views, which are reused across calls on the cached
     * instance. The doctor text is set to a fixed resource string. With isNewDesign true the title
     * is hidden and the buttons get the cancel and affirm labels and one text color. With false
     * the title is shown and the buttons get the finish-now and finish-cancel labels and another
     * color. Each branch sets every label and color it touches, so nothing is left over from an
     * earlier call.
     */
    public void setOnFinishListener(String doctorName, IBtnClickListener listener, boolean isNewDesign) {
        this.finishListener = listener;
        if (tvDoctor != null) {
            tvDoctor.setText(mContext.getResources().getString(R.string.finish_last_consult_default));
        }
        if(isNewDesign){
            hideTitle();
            if (btnCancel != null) {
                btnCancel.setText(R.string.cancel);
            }
            btnAffirm.setTextColor(mContext.getResources().getColor(R.color.room_send_text));
            btnAffirm.setText(R.string.affirm);
        }else {
            btnAffirm.setTextColor(mContext.getResources().getColor(R.color.text_pop_orange));
            btnAffirm.setText(R.string.finish_now);
            if (btnCancel != null) {
                btnCancel.setText(R.string.finish_cancel);
            }
            showTitle();
        }
    }


    /**
     * 显示在窗口底部
     */
    public void showWindowDown(View view) {
        // Placed bottom-centred at offset 0,0; the update call then forces the size back to match
        // the parent.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * isNewDesign 为 true 时使用新版样式且不上报埋点；false 时使用旧版样式
     */
    public void setOnFinishClickListener(String doctorName, final IBtnClickListener listener, final boolean isNewDesign) {
        // Wraps the IBtnClickListener and reports events only when isNewDesign is false. On
        // confirm the event is sent before the caller's callback; on cancel it is sent after it.
        setOnFinishListener(null, new IBtnClickListener() {
            @Override
            public void doPositiveClick() {
                if(!isNewDesign) {
                    ConnPlug.get().getSdoAnalyzeService().onEvent(mContext, "agree_finsh_last_consult");
                }
                listener.doPositiveClick();
            }

            @Override
            public void doNagitiveClick() {
                listener.doNagitiveClick();
                if(!isNewDesign) {
                    ConnPlug.get().getSdoAnalyzeService().onEvent(mContext, "refused_finsh_last_consult");
                }
            }

        },isNewDesign);
    }

    /**
     * Covers only the confirm path; cancel has no callback in this interface.
     */
    public interface IFinishLastListener {
        public void onFinish();
    }

}
