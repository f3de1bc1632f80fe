/*
 * Full-screen popup shown when a balance check falls short: it shows a required amount and the
 * shortfall from a CheckUserBalanceResult, with cancel and obtain buttons. getInstance caches one
 * instance per Context. setEarnListener installs the button callback and fills the message and the
 * obtain label, choosing the text first by consumerType and then by the consult's
 * ConsultServiceType. Both buttons dismiss the window and then call the listener if one is set. A
 * no-op click handler on the inner panel keeps taps on the panel from reaching anything else.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.ConsultServiceType;
import com.ixrovo.aidemedical.v7.common.ConsumerCode;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class IntegralLackPop extends PopupWindow {
    private static String TAG = IntegralLackPop.class.getSimpleName();
    private static IntegralLackPop mInstance = null;
    private Button btn_canle;
    private Button btn_obtain;
    private TextView tv_msg_no;
    IBtnClickListener clickListener;
    /**
     * Compared by reference in getInstance. It is set even for a null context, in which case no
     * views are built.
     */
    private Context ownerContext;
    public IntegralLackPop(Context context) {
        super(context);
        ownerContext = context;
        // With a null context every view stays null, which is why the later setters check the
        // views before using them.
        if (context == null) {
            return;
        }
        initView(context);
    }

    /**
     * Caches one instance, rebuilt when a different context asks. Unlike FinishLastConsultPop,
     * reuse does not dismiss a showing window.
     */
    public static IntegralLackPop getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (mInstance == null || mInstance.ownerContext != context) {
            mInstance = new IntegralLackPop(context);
        }
        return mInstance;
    }

 

    /**
     * This constructor leaves ownerContext null.
     */
    public IntegralLackPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_no_integral, null);
        if (contentView == null) {
            return;
        }
        tv_msg_no = (TextView) contentView.findViewById(R.id.tv_msg_no_integral);
        // Only used locally, to attach the empty click handler below.
        LinearLayout ll_pop_view = (LinearLayout) contentView.findViewById(R.id.ll_pop_view);
        btn_canle = (Button) contentView.findViewById(R.id.btn_integral_canle);
        // Both buttons go through NoDoubleClickListener with 1500 and check clickListener for
        // null.
        btn_canle.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.doNagitiveClick();
                }
            }
        });
        btn_obtain = (Button) contentView.findViewById(R.id.btn_integral_obtain);
        btn_obtain.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.doPositiveClick();
                }
            }
        });

        // 拦截内容区域的点击，避免点到外部区域的处理
        ll_pop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Unlike the finish popups, this one allows outside touches.
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        update();
    }


    /**
     * A null checkResult counts as consumerType 1, so it skips the early branch and is handled by
     * service type. consumerType 2 always goes to showViewTextWithCheck whatever the consultType.
     * Example: consumerType 1 with a FAMILY_DOCTOR consult shows no_integral_info with
     * consumerAmount and sets the buy label.
     */
    public void setEarnListener(Context mContext, int consultType, CheckUserBalanceResult checkResult, IBtnClickListener listener) {
        clickListener = listener;
        int consumerType;
        if (checkResult == null) {
            consumerType = 1;
        } else {
            consumerType = checkResult.consumerType;
        }
        // Hidden first so that text left from an earlier call on the cached instance does not show
        // when no branch fills the message.
        if (tv_msg_no != null) {
            tv_msg_no.setVisibility(View.GONE);
        }

      if(consumerType == 2){
          showViewTextWithCheck(mContext,checkResult);
          return;
      }

        // An unknown consult type returns with the message hidden and the obtain label left as it
        // was.
        ConsultServiceType queryType = ConsultServiceType.getEnumTypeCode(consultType);
        if (queryType == null) {
            Logger.e(TAG, "serviceType is unknown,serviceType = " + consultType + ",consultType = " + consultType);
            if (tv_msg_no != null) {
                tv_msg_no.setVisibility(View.GONE);
            }
            return;
        }
        switch (queryType){
            case CHRONIC_DOCTOR:
            case FAMILY_DOCTOR:
            case EXPERT_GROUP_DOCTOR:
                if (tv_msg_no != null && checkResult != null) {
                    tv_msg_no.setVisibility(View.VISIBLE);
                    tv_msg_no.setText(Html.fromHtml(mContext.getString(R.string.no_integral_info,checkResult.consumerAmount)));
                }
                if(btn_obtain != null){
                    btn_obtain.setText(R.string.btn_name_buy);
                }
                break;
            case SPECIALIST:
                showViewTextWithCheck(mContext,checkResult);
                break;
            // Any other service type logs and returns, leaving the obtain label unchanged from the
            // layout or an earlier call.
            default:
                Log.e(mContext.getClass().getSimpleName(),"integral Lack,consumerType = "+(checkResult == null ? null:checkResult.consumerType));
                return;
        }
    }

    /**
     * Here a null checkResult maps to 0, not 1 as in setEarnListener, so no message is set and the
     * label uses ConsumerCode.getUnit(0). For types 1 and 2, the message gets the required amount
     * and the shortfall consumerAmount - balance, each formatted by ConsumerCode. For example, an
     * amount of 50 and a balance of 20 give a raw shortfall of 30.
     */
    private void showViewTextWithCheck(Context context,CheckUserBalanceResult checkResult) {
        int consumerType;
        if (checkResult == null) {
            consumerType = 0;
        } else {
            consumerType = checkResult.consumerType;
        }
        if (consumerType == 1
                || consumerType == 2) {
            if (tv_msg_no != null && checkResult != null) {
                tv_msg_no.setVisibility(View.VISIBLE);
                tv_msg_no.setText(Html.fromHtml(context.getString(R.string.no_integral_details,
                        ConsumerCode.getConsumerAmount(consumerType,checkResult.consumerAmount),
                        ConsumerCode.getUnit(checkResult.consumerType),
                        ConsumerCode.getConsumerAmount(consumerType,checkResult.consumerAmount-checkResult.balance),
                        ConsumerCode.getUnit(checkResult.consumerType))));

            }
        }

        // The obtain label is set for every consumerType, including those that got no message.
        if(btn_obtain != null) {
            btn_obtain.setText(context.getString(R.string.no_consumer_obtain,ConsumerCode.getUnit(consumerType)));
        }
    }


    /**
     * Placed bottom-centred at offset 0,0; the update call then forces the size to match the
     * parent.
     */
    public void showWindowDown(View view) {
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
