/*
 * Binds a chat row that shows a prompt title and a joined keyword list, and makes the whole row
 * open an H5 page when the "Alicebot" global config gives a jump prefix. The adapter calls
 * onCreateItemViewHolder once per inflated row and onBindItemViewHolder for each position. Binding
 * reads the item from the section list, lets IMTimeStampManager decide whether the time divider
 * shows, fills both texts, then builds the jump url and attaches the click listener. Holders are
 * recycled, so binding clears the old listener first; each early return leaves the row untappable.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.KeywordHighLightCard;
import com.ixrovo.aidemedical.v7.entities.doctor.KeywordHighLightItem;
import com.ixrovo.aidemedical.v7.entities.item.RKeywordHighLightItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RKeywordHighLightDelegate implements IItemViewDelegate<RKeywordHighLightItemInfo, RKeywordHighLightDelegate.RKeywordHighLightViewHolder> {
    private static final String TAG = RKeywordHighLightDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RKeywordHighLightDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RKeywordHighLightViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The inflated layout goes through ViewUtil.addTimeDivider, and the holder later looks up
        // tv_time_divider in the returned view.
        View view = ViewUtil.addTimeDivider(mInflater.inflate(R.layout.list_item_msg_80001, parent, false));
        return new RKeywordHighLightViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RKeywordHighLightViewHolder holderByIndex, List<RKeywordHighLightItemInfo> listBySection, int index) {
        // A recycled holder may still carry the previous item's listener; clearing it here means
        // every return below leaves the row without a click target.
        holderByIndex.rlRoot.setOnClickListener(null);

        // Binding requires a non-null item whose parser is a RobotProtocol; either failure throws
        // IllegalArgumentException instead of drawing a row.
        RKeywordHighLightItemInfo itemInfo = ListUtil.findByIndex(listBySection, index);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        } else if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        } else {
            RobotProtocol protocolParser = (RobotProtocol) itemInfo.mProtocolParser;

            //根据当前气泡之前的时间,决定是否展示时间条
            holderByIndex.mTvTime.setVisibility(View.GONE);
            // The divider was hidden just above, so a recycled row never keeps an earlier
            // timestamp; the raw List cast lets the typed section list fit needShowTime's
            // parameter.
            if (IMTimeStampManager.getInstance().needShowTime(protocolParser, (List) listBySection)) {
                holderByIndex.mTvTime.setVisibility(View.VISIBLE);
                holderByIndex.mTvTime.setText(DateUtil.getIntervalTime(protocolParser.getMessageIm().getMsgSendDate()));
            }

            KeywordHighLightCard item = itemInfo.mKeywordHighLightCard;
            // A null card or an empty prompt both give an empty title, so the view never keeps an
            // older item's text.
            String title = item == null || TextUtils.isEmpty(item.promptText) ? "" : item.promptText;
            List<KeywordHighLightItem> keywords = item == null ? null : item.keywords;
            int keywordCount = keywords == null ? 0 : keywords.size();
            holderByIndex.tvTitle.setText(title);
            // A card with no keywords clears the keyword text and returns here.
            if (keywordCount < 1) {
                holderByIndex.tvKeys.setText("");
                return;
            }

            // Each keyword is followed by "、" and the last one is trimmed off, e.g. keywords A and
            // B build "A、B、" and become "A、B".
            StringBuilder sb = new StringBuilder("");
            for (KeywordHighLightItem keyword : keywords) {
                sb.append(keyword.keyword).append("、");
            }
            String keywordText = sb.toString();
            if (keywordText.endsWith("、")) {
                keywordText = sb.substring(0, sb.length() - 1);
            }

            keywordText = TextUtils.isEmpty(keywordText) ? "" : keywordText;
            holderByIndex.tvKeys.setText(keywordText);

            //关键词触发Alicebot, 参数编码后拼接到跳转地址
            String keyword_transfer = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("Alicebot");
            // Without the "Alicebot" config there is no jump target, so the row stays untappable.
            if (TextUtils.isEmpty(keyword_transfer)) {
                return;
            }

            String url = "";
            try {
                // The whole keyword list is serialized to JSON and percent-encoded, so quotes and
                // brackets survive when appended to the configured prefix. "utf-8" is a charset
                // every Java platform must support; if the catch ever ran, the row would stay
                // untappable.
                url = keyword_transfer + URLEncoder.encode(JsonUtil.obj2Json(item.keywords), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("KeyWordHighLight", "encoding failed");
                return;
            }
            //点击跳转到H5
            holderByIndex.rlRoot.setOnClickListener(new H5ActivityClickListener(1000, mContext, url, "Click_Info_Phermone", null));
        }
    }

    /**
     * Looks up the four views once per inflated row so binding can reuse them.
     */
    static class RKeywordHighLightViewHolder extends BaseViewHolder {
        TextView tvTitle;
        TextView tvKeys;
        RelativeLayout rlRoot;
        TextView mTvTime;

        public RKeywordHighLightViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) findView(itemView, R.id.tv_title);
            tvKeys = (TextView) findView(itemView, R.id.tv_key_word);
            rlRoot = (RelativeLayout) findView(itemView, R.id.rl_root);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);
        }
    }
}
