package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.Map;

/**
 * Tap on a common IM card: an expired card (expireDate, milliseconds as text, in the past) shows
 * the "card expired" notice; otherwise the click is tracked with the card's analytics params and
 * the card's action scheme is opened.
 */
public class ConsultationCommonCardClickListener extends NoDoubleClickListener {

    /** Analytics event of IM card taps. */
    private static final String EVENT_IM_CARD_CLICK = "IM_CARD_CLICK";

    private final Context mContext;
    private final String mAction;
    private final Map<String, Object> mParams;
    private final String mExpireDate;

    /**
     * @param extraParam the card's extra param; it travels inside the card's own action and is not
     *                   read on the tap
     */
    public ConsultationCommonCardClickListener(Context context, int interval, String action,
                                               Map<String, Object> params, String expireDate,
                                               String extraParam) {
        super(interval);
        mContext = context;
        mAction = action;
        mParams = params;
        mExpireDate = expireDate;
    }

    @Override
    public void onViewClick(View v) {
        if (!TextUtils.isEmpty(mExpireDate)
                && !DateUtil.compareWithCurrentTime(Long.parseLong(mExpireDate))) {
            ConsultPopUtil.showExpiredCard(mContext);
            return;
        }
        EventHelperUtils.onEventMap(mContext, EVENT_IM_CARD_CLICK, null, mParams);
        ConnPlug.get().processScheme(UrlScheme.create(mContext, mAction));
    }
}
