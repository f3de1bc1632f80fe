/*
 * Panel that asks whether to continue a consultation, with cancel and agree buttons forwarded to
 * an IBtnClickListener. Its texts come from a CheckUserBalanceResult: the title and a coloured
 * cost line both depend on consumerType. updateData and setRenewalFeeListener both rebuild the
 * texts. The click handlers call the listener with no null check, so it must be set before the
 * buttons are usable. The static getter keeps one shared instance per context.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;

public class RenewalView extends LinearLayout {

    private static final String TAG = RenewalView.class.getSimpleName();
    /**
     * Static, so the last built panel outlives the calls that return it.
     */
    private static RenewalView mInstance;
    private Context mContext;
    TextView tv_consult_time;
    TextView tv_delay_origin_cost;
    Button btn_cancel;
    Button btn_agree;
    private TextView titleView;
    private CheckUserBalanceResult mCheckUserBalanceResult;
    /**
     * The dark colour is for plain words in the cost line, and the orange one is for amounts and
     * counts.
     */
    private static final int COLOR_212121 = Color.parseColor("#212121");
    private static final int COLOR_FFA02B = Color.parseColor("#FFA02B");
    private IBtnClickListener renewalFeeListener;

    public RenewalView(Context context) {
        super(context);
        mContext = context;
        addViews(context);
    }

    /**
     * Returns null for a null context. One instance is shared per context; a different context gets
     * a new instance. On reuse, every child of its current parent is removed, not only this view,
     * so it can be added elsewhere.
     */
    public static RenewalView getmInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new RenewalView(context);
        } else {
            ViewParent viewParent = mInstance.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            } else {
                Log.w(TAG, "parent is " + viewParent);
            }
        }

        return mInstance;
    }

    public RenewalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addViews(context);
    }

    /**
     * Inflates with attach set to true, so the returned root is this view itself; the cost line is
     * hidden until data with a known type arrives.
     */
    private void addViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.plug_widget_view_renewal_consult, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.ac_title_bg));
        if (rootView == null) {
            Log.w(TAG, "addViews()---> bottom view is null");
            return;
        }

        titleView = rootView.findViewById(R.id.renewal_title);
        tv_consult_time = rootView.findViewById(R.id.tv_consult_time);
        tv_delay_origin_cost = rootView.findViewById(R.id.tv_delay_origin_cost);
        tv_delay_origin_cost.setVisibility(View.GONE);
        btn_cancel = rootView.findViewById(R.id.btn_consult_complete);
        btn_agree = rootView.findViewById(R.id.btn_consult_delay);

        // Both buttons go through NoDoubleClickListener with 1500, and each click goes straight to
        // renewalFeeListener.
        btn_cancel.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                renewalFeeListener.doNagitiveClick();
            }
        });

        btn_agree.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                renewalFeeListener.doPositiveClick();
            }
        });
    }

    public void updateData(CheckUserBalanceResult checkUserBalance) {
        mCheckUserBalanceResult = checkUserBalance;
        updateViews();

    }

    public CheckUserBalanceResult getCheckUserBalanceResult() {
        return mCheckUserBalanceResult;
    }

    /**
     * Resets the buttons and title on every call; the cost line is built only when a result is
     * present and is hidden otherwise.
     */
    private void updateViews() {
        btn_agree.setVisibility(View.VISIBLE);
        btn_cancel.setText(R.string.delay_consult_no);
        tv_consult_time.setVisibility(View.VISIBLE);
        updateTitleText();
        if (mCheckUserBalanceResult != null) {
            buildCostText();

        } else {
            tv_delay_origin_cost.setVisibility(View.GONE);
        }
    }

    /**
     * Type 5 shows a coupon title with minutes taken from serviceTime in seconds (1800 gives 30,
     * while 0 or less falls back to 15). Type 8 offers a free extension, and any other type, or no
     * result, gets the default ended text.
     */
    private void updateTitleText() {
        String title;
        if (mCheckUserBalanceResult != null) {
            int consumerType = mCheckUserBalanceResult.consumerType;

            if (consumerType == 5) { //券

                title = "本次咨询消耗1张券 / " +
                        (mCheckUserBalanceResult.serviceTime > 0 ?
                                mCheckUserBalanceResult.serviceTime / 60 : 15) + "分钟";

            } else if (consumerType == 8) {
                title = "问诊时间不足,如果您的问题还未解决,可免费延长时间一次";

            } else {
                title = "本次咨询已结束，是否需要继续咨询";
            }
        } else {
            title = "本次咨询已结束，是否需要继续咨询";

        }
        tv_consult_time.setText(title);
    }

    /**
     * Types 1, 2 and 4 show the amount, a unit and the minutes in orange, with types 2 and 4
     * dividing the amount by 100. Types 5, 6, 7 and 10 show the remaining balance count in orange
     * between dark words. Any other type leaves the builder empty, which hides the line.
     */
    private void buildCostText() {
        SpannableStringBuilder strB = new SpannableStringBuilder();
        if (mCheckUserBalanceResult != null) {
            switch (mCheckUserBalanceResult.consumerType) {
                case 1://健康点
                    buildColorSpannable(strB, mCheckUserBalanceResult.consumerAmount + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "健康点 / ", COLOR_FFA02B);
                    buildColorSpannable(strB, (mCheckUserBalanceResult.serviceTime > 0 ?
                            mCheckUserBalanceResult.serviceTime / 60 : 15) + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "分钟", COLOR_FFA02B);
                    break;
                case 2://健康金
                    buildColorSpannable(strB, mCheckUserBalanceResult.consumerAmount / (100) + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "健康金 / ", COLOR_FFA02B);
                    buildColorSpannable(strB, (mCheckUserBalanceResult.serviceTime > 0 ?
                            mCheckUserBalanceResult.serviceTime / 60 : 15) + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "分钟", COLOR_FFA02B);
                    break;
                case 4:
                    buildColorSpannable(strB, mCheckUserBalanceResult.consumerAmount / (100) + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "元 / ", COLOR_FFA02B);
                    buildColorSpannable(strB, (mCheckUserBalanceResult.serviceTime > 0 ?
                            mCheckUserBalanceResult.serviceTime / 60 : 15) + "", COLOR_FFA02B);
                    buildColorSpannable(strB, "分钟", COLOR_FFA02B);
                    break;
                case 5:
                case 6:
                case 7:
                case 10:
                    buildColorSpannable(strB, "你还有", COLOR_212121);
                    buildColorSpannable(strB, mCheckUserBalanceResult.balance + "次", COLOR_FFA02B);
                    buildColorSpannable(strB, "权益", COLOR_212121);
                    break;
            }
        }

        if (strB.length() > 0) {
            tv_delay_origin_cost.setText(strB);
            tv_delay_origin_cost.setVisibility(View.VISIBLE);
        } else {
            tv_delay_origin_cost.setVisibility(View.GONE);
        }
    }

    /**
     * The span covers only the text just appended; for example, appending two characters to a
     * builder of length 4 colours 4 to 6. EXCLUSIVE_EXCLUSIVE keeps later appends from taking on
     * the colour.
     */
    private SpannableStringBuilder buildColorSpannable(SpannableStringBuilder strB, String string, int color) {
        strB.append(string);
        strB.setSpan(new ForegroundColorSpan(color), strB.length() - string.length(), strB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strB;
    }

    /**
     * Also refreshes the views, so the texts are correct even if data was set before the listener.
     */
    public void setRenewalFeeListener(IBtnClickListener listener) {
        this.renewalFeeListener = listener;
        updateViews();
    }
}
