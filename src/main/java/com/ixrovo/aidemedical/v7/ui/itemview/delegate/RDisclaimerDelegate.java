/*
 * Binds the row shown when a consultation ends: a text in which one range is tappable and posts an
 * RDisclaimerEvent carrying the item. formatMsgText first tries to read a ConsultEndContent (text,
 * highlight start and length) from the item's msgText JSON. If that yields nothing, it falls back
 * to the fixed default text. formatMsgTextWrapper then checks the range and attaches a clickable
 * span and a color span. Afterwards the bind hides the time divider, requires a RobotProtocol and
 * shows the send-time interval when IMTimeStampManager asks for it.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.RDisclaimerEvent;
import com.ixrovo.aidemedical.v7.entities.item.RDisclaimerItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.AJsonUtil;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RDisclaimerDelegate implements IItemViewDelegate<RDisclaimerItemInfo, RDisclaimerDelegate.DisclaimerViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Last accepted tap in milliseconds. formatMsgTextWrapper sets it back to 0 on each bind whose
     * text is non-empty, so the first tap after such a bind always passes.
     */
    private long lastClickTime = 0;

    public RDisclaimerDelegate(Context context) {

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DisclaimerViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.robot_item_disclaimer, parent, false);
        view = ViewUtil.addTimeDivider(view);
        return new DisclaimerViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(DisclaimerViewHolder holder, List<RDisclaimerItemInfo> dataSource, int position) {
        final RDisclaimerItemInfo itemInfo = ListUtil.findByIndex(dataSource, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        // Default text, used only when msgText holds no usable ConsultEndContent.
        String content = "本次咨询结束,如有疑问可再次咨询";
        SpannableString spannableString = formatMsgText(content, itemInfo);
        // The result is null when the parsed text is empty; TextView.setText then shows nothing.
        holder.mTvCompensation.setText(spannableString);
        holder.mTvCompensation.setMovementMethod(LinkMovementMethod.getInstance());

        holder.mTvTime.setVisibility(View.GONE);
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        if (IMTimeStampManager.getInstance().needShowTime(robotProtocol, dataSource)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }

    }

    private SpannableString formatMsgText(String systemGuideFinishEndContent, RDisclaimerItemInfo itemInfo) {
        if (itemInfo == null) {
            return null;
        }
        String msgText = itemInfo.msgText;
        // A non-null result from msgText wins even if its highlight turns out to be out of range;
        // the default text is used only when parsing gives null.
        ConsultEndContent consultEndContent = toConsultEndContent(msgText);
        if (consultEndContent != null) {
            return formatMsgTextWrapper(consultEndContent, itemInfo);
        }
        // fall back to the given text, highlighting its last two characters
        systemGuideFinishEndContent = TextUtils.isEmpty(systemGuideFinishEndContent) ? "" : systemGuideFinishEndContent.trim();
        if (TextUtils.isEmpty(systemGuideFinishEndContent)) {
            return null;
        }
        consultEndContent = new ConsultEndContent();
        consultEndContent.highlightLength = 2;
        // For a trimmed text of 10 characters the start is 8 and the highlight covers indices 8
        // and 9. A one-character text gives start -1, which the bounds check in
        // formatMsgTextWrapper turns into plain, untappable text.
        consultEndContent.highlightStartIndex = systemGuideFinishEndContent.length() - 2;//可点击项起始位置
        consultEndContent.systemGuideFinishEndContent = systemGuideFinishEndContent;//总文本

        return formatMsgTextWrapper(consultEndContent, itemInfo);
    }

    private SpannableString formatMsgTextWrapper(ConsultEndContent consultEndContent, final RDisclaimerItemInfo itemInfo) {
        if (consultEndContent == null) {
            return null;
        }
        String systemGuideFinishEndContent = consultEndContent.systemGuideFinishEndContent;
        //null处理
        systemGuideFinishEndContent = TextUtils.isEmpty(systemGuideFinishEndContent) ? "" : systemGuideFinishEndContent.trim();
        if (TextUtils.isEmpty(systemGuideFinishEndContent)) {
            return null;
        }
        // Resets the debounce on every bind that gets this far, whichever row it is.
        lastClickTime = 0;
        final int startIndex = consultEndContent.highlightStartIndex;
        final int endIndex = consultEndContent.highlightStartIndex + consultEndContent.highlightLength;
        // Built from the stored text, not the trimmed copy above, so the highlight indices count
        // any leading spaces.
        SpannableString spannableString = new SpannableString(consultEndContent.systemGuideFinishEndContent);
        if (consultEndContent.highlightLength == 0) {//整条不可点击
            return spannableString;
        }
        // Same test as start + length > text length, without the sum. With 10 characters, start 9
        // and length 2 gives 9 > 8, so the text comes back with no spans.
        if (startIndex < 0 || consultEndContent.highlightLength < 0
                || startIndex > spannableString.length() - consultEndContent.highlightLength) {
            Logger.w("span", "highlight range out of bounds");
            return spannableString;
        }
        // The anonymous span captures the item so the posted event names the row that was tapped,
        // and it shares the delegate's debounce time.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 500) {
                    Logger.w("click", "连点");
                    return;
                }
                lastClickTime = currentTime;
                EventBus.getDefault().post(new RDisclaimerEvent(itemInfo));
            }
        };
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#49A3F4")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * msgText must be a JSON object whose consultEndContent value is itself JSON for
     * ConsultEndContent. The value is read through AJsonUtil and converted with JsonUtil. Empty or
     * non-JSON msgText returns null, which sends formatMsgText to the default text.
     */
    private ConsultEndContent toConsultEndContent(String msgText) {
        if (TextUtils.isEmpty(msgText)) {
            return null;
        }
        String consultEndContent = null;
        try {
            JSONObject jsonObject = new JSONObject(msgText);
            consultEndContent = AJsonUtil.getStringValue(jsonObject, "consultEndContent");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return JsonUtil.convert2JsonObject(consultEndContent, ConsultEndContent.class);
    }

    static class DisclaimerViewHolder extends BaseViewHolder {
        private TextView mTvCompensation;

        public DisclaimerViewHolder(View root) {
            super(root);
            mTvCompensation = findView(root, R.id.tv_disclaimer);
            mTvTime = findView(root, R.id.tv_time_divider);
        }

        private TextView mTvTime;
    }

    /**
     * The highlight runs from highlightStartIndex up to, but not including, highlightStartIndex +
     * highlightLength within systemGuideFinishEndContent. A length of 0 means nothing is tappable.
     */
    static class ConsultEndContent {
        public String systemGuideFinishEndContent;
        public int highlightStartIndex;
        public int highlightLength;
    }
}
