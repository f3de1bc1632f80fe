/*
 * Shows a full-screen confirmation popup before a consultation. The dialog is inflated once, then
 * setOnAffirmClickListener fills in the duration, the cost line and a struck-through original cost
 * from a balance-check result, and stores the confirm callback. The confirm button closes the
 * window and then calls that callback, while cancel only closes it. getInstance keeps one static
 * instance, so text and visibility left by one setOnAffirmClickListener call stay on the shared
 * views until a later call changes them. setOnAffirmClickListener is expected to run before the
 * confirm button is pressed, because the click handler calls the stored listener.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.ConsumerCode;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.listener.ISingleBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class AffirmConsultView extends BasePopWindow{

    private static String TAG = AffirmConsultView.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept in a static field afterwards.
     */
    private static AffirmConsultView mInstance;

    /**
     * Context used to resolve the duration and cost strings in setOnAffirmClickListener.
     */
    private Context mContext;
    private Button affirm;
    private Button cancel;
    private ISingleBtnClickListener affirmListener;
    private TextView consultTime;
    private TextView conHealthy;
    private TextView originCost;

    /**
     * Later calls return the same instance whatever context they pass, so the context of the first
     * call is the one its views and strings keep using.
     */
    public static AffirmConsultView getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AffirmConsultView(context);
        }
        return mInstance;
    }

    public AffirmConsultView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public AffirmConsultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater la = LayoutInflater.from(context);
        View view = la.inflate(R.layout.pop_affirm_consult, null);
        conHealthy = view.findViewById(R.id.tv_msg_cost_integral);
        originCost = view.findViewById(R.id.tv_affirm_origin_cost);
        // ORs the strike-through flag into the existing paint flags, so the original price is
        // drawn crossed out without losing the view's other paint settings.
        originCost.getPaint().setFlags(originCost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        consultTime = view.findViewById(R.id.tv_consult_time);
        affirm = view.findViewById(R.id.btn_consult_affirm);
        affirm.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                // The window is dismissed before the stored listener runs, so anything the
                // listener shows appears with this popup already closed.
                dismiss();
                affirmListener.doPositiveClick();
            }
        });
        cancel = view.findViewById(R.id.btn_consult_cancel);
        cancel.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, together with focusable and outside-touchable, lets touches
        // outside the content and the back key dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    /**
     * Call before showing: stores the confirm callback and lays out the text for this
     * consultation. consultTimes is divided by 60 and shown as a whole number in the duration
     * string.
     */
    public void setOnAffirmClickListener(long consultTimes, CheckUserBalanceResult result, ISingleBtnClickListener listener) {
        this.affirmListener = listener;
        // Zero or negative values show the fixed no-time text instead of a count.
        if(consultTimes < 1){
            if (this.consultTime != null) {
                consultTime.setText(mContext.getString(R.string.consult_without_time));
            }
        }else{
            if (this.consultTime != null) {
                // Integer division drops the remainder, e.g. 150 gives 2 and 59 gives 0.
                consultTime.setText(mContext.getString(R.string.consult_time, new Long(consultTimes).intValue()/60));
            }
        }

        // A null result gives type 0, which takes the default branch and hides the cost, original
        // cost and time lines.
        int consumerType = result == null ? 0 : result.consumerType;
        switch (consumerType) {
            case 1:
                if (result != null && result.consumerAmount > 0) {
                    if (this.conHealthy != null) {
                        conHealthy.setVisibility(View.VISIBLE);
                        // The cost string is passed through Html.fromHtml, so markup in the string
                        // resource is rendered rather than shown as text.
                        conHealthy.setText(Html.fromHtml(mContext.getString(R.string.affirm_integral_cost, result.consumerAmount)));
                    }
                    if (this.originCost != null) {
                        // The crossed-out original cost appears only when it is higher than the
                        // amount charged. For example, original 50 with amount 30 shows it, while
                        // equal amounts hide it.
                        if(result != null && result.originalConsumerAmount > result.consumerAmount){
                            this.originCost.setVisibility(View.VISIBLE);
                            originCost.setText(mContext.getString(R.string.origin_cost_integral, result.originalConsumerAmount));
                        }else{
                            this.originCost.setVisibility(View.GONE);
                        }
                    }

                    if (this.consultTime != null) {
                        consultTime.setVisibility(View.VISIBLE);
                    }
                }else{
                    // With no positive amount to charge, all three lines are hidden.
                    conHealthy.setVisibility(View.GONE);
                    originCost.setVisibility(View.GONE);
                    consultTime.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 4:
            case 10:
                if (result != null && result.consumerAmount > 0) {
                    if (this.conHealthy != null) {
                        // Amount and unit both come from ConsumerCode for this consumer type. This
                        // branch sets only the text of conHealthy, not its visibility, so on the
                        // shared instance the view stays as the last call left it.
                        conHealthy.setText("\u672c\u6b21\u6d88\u8017" + ConsumerCode.getConsumerAmount(consumerType, result.consumerAmount) + ConsumerCode.getUnit(consumerType));
                    }

                    if (this.consultTime != null) {
                        consultTime.setVisibility(View.VISIBLE);
                    }
                }
                // The original cost is hidden for these types whether or not an amount was
                // charged.
                if (this.originCost != null) {
                    originCost.setVisibility(View.GONE);
                }
                break;
            case 5:
                // Type 5 shows the fixed coupon text whatever the amount, again without touching
                // conHealthy's visibility.
                if (this.conHealthy != null) {
                    conHealthy.setText(mContext.getString(R.string.consult_coupon));
                }
                if (this.consultTime != null) {
                    consultTime.setVisibility(View.VISIBLE);
                }
                if (this.originCost != null) {
                    originCost.setVisibility(View.GONE);
                }
                break;
            default:
                if (this.conHealthy != null) {
                    conHealthy.setVisibility(View.GONE);
                }
                if (this.originCost != null) {
                    originCost.setVisibility(View.GONE);
                }
                if (this.consultTime != null) {
                    consultTime.setVisibility(View.GONE);
                }
                break;
        }
    }

    private String doubleStay2(double num){
        String s = String.valueOf(num);
        if(s.contains(".") && s.substring(s.indexOf(".")).length() > 2){
            s = s.substring(0, s.indexOf(".") + 2);
        }

        if(s.contains(".")){
            String t = s.substring(s.indexOf(".") + 1, s.indexOf(".") + 2);
            int index = s.indexOf(".");
            Logger.e(TAG, "t = " + t + "   index = " + index);
            if(s.substring(s.indexOf(".") + 1, s.indexOf(".") + 2).equals("0")){
                s = s.substring(0, s.indexOf("."));
            }

        }

        Logger.e(TAG, "double =" + s);

        return s;
    }
}
