/*
 * Binds a robot chat row that shows a tip text in which the first occurrence of a keyword becomes
 * a tappable link. onBindItemViewHolder checks the item's protocol and hides the time. It then
 * hides the tip, shows plain text, or wraps the keyword in a NoUnderlineSpan. Taps on that span
 * share one debounce time per delegate, and then either post an event on the default EventBus or
 * hand the span's URL to ConnPlug as a scheme.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.CommonHighLightTipClickModel;
import com.ixrovo.aidemedical.v7.entities.item.RCommonHighLightTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.CommonHighLightTip;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RCommonHighLightTipDelegate implements IItemViewDelegate<RCommonHighLightTipItemInfo, RCommonHighLightTipDelegate.CommonHighLightTipViewHolder> {

    public Context mContext;
    /**
     * Time in milliseconds of the last accepted tap. One value serves every span this delegate
     * creates, so a tap on one row within 500 ms of an accepted tap on another row is ignored.
     */
    public long lastClickTime = 0;

    public RCommonHighLightTipDelegate(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public CommonHighLightTipViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.robot_item_r_high_light_tip, null);
        // The holder looks up both the tip and the time divider in the view returned here, so it
        // must be built from this view rather than the bare inflated layout.
        view = ViewUtil.addTimeDivider(view);
        return new CommonHighLightTipViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(CommonHighLightTipViewHolder holder, List<RCommonHighLightTipItemInfo> dataSource, int position) {
        RCommonHighLightTipItemInfo itemInfo = dataSource.get(position);
        if (itemInfo == null) {
            return;

        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // Hidden first, so a recycled row keeps no time of an earlier item. showTime shows it again
        // when this item needs it.
        holder.mTvTime.setVisibility(View.GONE);
        CommonHighLightTip commonHighLightTip = itemInfo.commonHighLightTip;
        if (commonHighLightTip == null) {
            setContentVisible(holder, View.GONE);
            return;
        }
        // Made visible first so the empty-content check below can hide it again; that return
        // leaves the time hidden as well.
        holder.mTvTip.setVisibility(View.VISIBLE);
        String content = commonHighLightTip.content;
        if (TextUtils.isEmpty(content)) {
            setContentVisible(holder, View.GONE);
            return;
        }
        setContentVisible(holder, View.VISIBLE);
        // The time is shown only once the content is known to be non-empty, so a hidden tip never
        // shows a time.
        showTime(holder, (RobotProtocol) protocolParser, dataSource);
        String keyWord = commonHighLightTip.keyWord;
        if (TextUtils.isEmpty(keyWord)) {
            holder.mTvTip.setText(content);
            return;
        }
        // If keyWord does not occur in content, the plain content is shown and no span or
        // movement method is set.
        if (!content.contains(keyWord)) {
            holder.mTvTip.setText(content);
            return;
        }
        // Only the first occurrence gets the span: for content "see the report, the report is
        // ready" and keyword "report", start is 8 and end is 14.
        int keyWordStartIndex = content.indexOf(keyWord);
        int keyWordEndIndex = keyWordStartIndex + keyWord.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // The span covers exactly the keyword characters. It takes the tip's nativeUrl as its
        // action and the whole tip so that onClick can read actionType.
        spannableString.setSpan(new NoUnderlineSpan(commonHighLightTip.nativeUrl, commonHighLightTip), keyWordStartIndex, keyWordEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTvTip.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touches to the span, so onClick
        // would never run.
        holder.mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setContentVisible(CommonHighLightTipViewHolder holder, int visible) {
        holder.mTvTip.setVisibility(visible);
    }

    static class CommonHighLightTipViewHolder extends BaseViewHolder {

        private TextView mTvTip;
        private TextView mTvTime;

        public CommonHighLightTipViewHolder(View root) {
            super(root);
            mTvTip = (TextView) root.findViewById(R.id.tv_common_high_light_tip);
            mTvTime = findView(root, R.id.tv_time_divider);

        }

    }

    /**
     * Only ever makes the time visible; hiding is left to the caller, which sets GONE first as
     * onBindItemViewHolder does.
     */
    private void showTime(CommonHighLightTipViewHolder holder, RobotProtocol protocolParser, List<RCommonHighLightTipItemInfo> dataSource) {
        if (IMTimeStampManager.getInstance().needShowTime(protocolParser, dataSource)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(protocolParser.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * Drawn in a fixed blue with underline on; a tap is handled according to the tip's actionType.
     */
    public class NoUnderlineSpan extends URLSpan {
        String action;
        CommonHighLightTip commonHighLightTip;

        public NoUnderlineSpan(String url, CommonHighLightTip commonHighLightTip) {
            super(url);
            this.action = url;
            this.commonHighLightTip = commonHighLightTip;
        }

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // Taps at 1000 ms and 1300 ms are 300 ms apart, so the second is logged and dropped
            // and lastClickTime stays 1000; a tap at 1600 then passes.
            if (currentTime - lastClickTime < 500) {
                Logger.w("click", "连点");
                return;
            }
            lastClickTime = currentTime;
            // Type 1 posts the tip on the default EventBus and type 2 opens the action as a scheme
            // through ConnPlug. Any other type does nothing, yet the tap still counts for the
            // debounce.
            if (commonHighLightTip.actionType == 1) {
                EventBus.getDefault().post(new CommonHighLightTipClickModel(commonHighLightTip));
            } else if (commonHighLightTip.actionType == 2) {
                UrlScheme urlScheme = new UrlScheme(mContext, action);
                ConnPlug.get();
                ConnPlug.get().processScheme(urlScheme);
            }
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            // Set after super.updateDrawState, which applies the TextView's link color, so this
            // blue replaces it.
            tp.setColor(Color.parseColor("#3bb7ff"));
            tp.setUnderlineText(true);
        }
    }
}
