/*
 * Binds a chat tip row with an optional icon and a text whose highlight ranges become links that
 * open a URL scheme. onBindItemViewHolder picks the icon and builds a SpannableStringBuilder from
 * the content. For version 1 or lower it adds a link span, plus blue when asked, over each valid
 * "start,length" range, then attaches LinkMovementMethod. It then hides the time divider, requires
 * a RobotProtocol and shows the send-time interval only when IMTimeStampManager says so. Taps go
 * through NoUnderlineSpan, debounced on the delegate's shared lastClickTime.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RCommonTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.CommonImTip;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.List;

public class RCommonImTipDelegate implements IItemViewDelegate<RCommonTipItemInfo, RCommonImTipDelegate.CommonImTipViewHolder> {

    private static final String TAG = "RCommonImTipDelegate";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Last accepted tap in milliseconds, shared by every span this delegate creates.
     */
    private long lastClickTime = 0;

    public RCommonImTipDelegate(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public CommonImTipViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_common_im_tip, parent, false);
        view = ViewUtil.addTimeDivider(view);
        return new CommonImTipViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(CommonImTipViewHolder holder, List<RCommonTipItemInfo> dataSource, int position) {

        final RCommonTipItemInfo itemInfo = ListUtil.findByIndex(dataSource, position);
        final CommonImTip mCommonImTip = itemInfo.mCommonImTip;
        // Icons match case-insensitively, so "rmb" works too. Any other value, null included,
        // hides the icon so a recycled row does not keep an earlier one.
        if ("RMB".equalsIgnoreCase(mCommonImTip.icon)) {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            holder.mIvIcon.setImageResource(R.mipmap.common_im_tip_rmb);
        } else if ("GH".equalsIgnoreCase(mCommonImTip.icon)) {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            holder.mIvIcon.setImageResource(R.mipmap.common_im_tip_gh);
        } else {
            holder.mIvIcon.setVisibility(View.GONE);
        }

        // Null or empty content becomes "", so the builder below always gets a string.
        String nonNullMsgText = mCommonImTip.content;
        if (TextUtils.isEmpty(nonNullMsgText)) {
            nonNullMsgText = "";
        }
        final SpannableStringBuilder compensationText = new SpannableStringBuilder(nonNullMsgText);
        // Versions above 1 show the content as plain text: highlights are not read and no movement
        // method is set here.
        if (mCommonImTip.ver > 1) {
            holder.tvCompensation.setText(compensationText);
        } else {
            if (mCommonImTip.highlights != null) {
                for (CommonImTip.HighLight highLight : mCommonImTip.highlights) {
                    if (highLight == null) {
                        continue;
                    }
                    // A range is "start,length": for content "Pay 10 yuan now" and range "4,2" the
                    // span covers indices 4 to 6, the text "10". A null range, or one without a
                    // comma, gives fewer than two parts and is skipped; parts after the second are
                    // ignored.
                    final String[] range = highLight.range == null ? new String[0] : highLight.range.split(",");
                    final int rangeCount = range.length;
                    if (rangeCount >= 2) {
                        int rangeStart;
                        int rangeLength;
                        try {
                            rangeStart = Integer.parseInt(range[0]);
                            rangeLength = Integer.parseInt(range[1]);
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, "invalid highlight range: " + highLight.range);
                            continue;
                        }
                        // Written as start > length - rangeLength so no sum can overflow. With a
                        // 10-character text, "8,3" fails (8 > 7) while "7,3" passes and ends at
                        // 10.
                        if (rangeStart < 0 || rangeLength < 0 || rangeStart > compensationText.length() - rangeLength) {
                            Logger.w(TAG, "highlight range out of bounds: " + highLight.range);
                            continue;
                        }
                        final int rangeEnd = rangeStart + rangeLength;
                        // Only "blue", in any case, adds a color span; every valid range still
                        // gets a clickable span.
                        if ("blue".equalsIgnoreCase(highLight.color)) {
                            //change text color to blue
                            final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3bb7ff"));
                            compensationText.setSpan(foregroundColorSpan, rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        compensationText.setSpan(new NoUnderlineSpan(highLight.action), rangeStart, rangeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            holder.tvCompensation.setText(compensationText);
            // This is what lets taps reach NoUnderlineSpan.onClick.
            holder.tvCompensation.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Hidden before the check below so a recycled row shows the time only when this item needs
        // it.
        holder.mTvTime.setVisibility(View.GONE);
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // The cast gives the message whose send date labels the time divider.
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        if (IMTimeStampManager.getInstance().needShowTime(robotProtocol, dataSource)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }
    }

    static class CommonImTipViewHolder extends BaseViewHolder {
        TextView tvCompensation;
        ImageView mIvIcon;
        private TextView mTvTime;

        public CommonImTipViewHolder(View root) {
            super(root);
            tvCompensation = (TextView) findView(root, R.id.tv_msg_overtime_pay);
            mIvIcon = (ImageView) findView(root, R.id.tip_icon);
            mTvTime = findView(root, R.id.tv_time_divider);
        }

    }

    /**
     * Each accepted tap opens its action string as a UrlScheme through ConnPlug.
     */
    public class NoUnderlineSpan extends URLSpan {
        String action;

        public NoUnderlineSpan(String url) {
            super(url);
            this.action = url;
        }

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // Taps less than 500 ms after the last accepted one, on any row of this delegate, are
            // logged and dropped without moving lastClickTime.
            if (currentTime - lastClickTime < 500) {
                Logger.w("click", "连点");
                return;
            }
            lastClickTime = currentTime;
            UrlScheme urlScheme = new UrlScheme(mContext, action);
            ConnPlug.get();
            ConnPlug.get().processScheme(urlScheme);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // The default draw applies the TextView's link color, which stays; only the underline
            // is undone on the next line.
            super.updateDrawState(tp);
            //去掉下划线
            tp.setUnderlineText(false);
        }
    }
}
