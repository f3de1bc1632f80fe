/*
 * Renders a robot chat row advertising a home-visit testing service: a title, a bulleted list of
 * test names, the service region, and an introduction ending in highlighted text, where taps open
 * web pages. onCreateItemViewHolder inflates the card and wraps it with ViewUtil.addTimeDivider.
 * onBindItemViewHolder resets the holder's listeners, text and bullet rows before filling them
 * from the item's VisitingDetectionCard. Each bullet row is a TextView built in code by
 * createDetectionView. Taps are handled by H5ActivityClickListener instances given either the
 * card's url or its serviceIntroduceUrl.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.VisitingDetectionCard;
import com.ixrovo.aidemedical.v7.entities.doctor.VisitingDetectionItem;
import com.ixrovo.aidemedical.v7.entities.item.RVisitingDetectionItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

public class RVisitingDetectionDelegate implements IItemViewDelegate<RVisitingDetectionItemInfo, RVisitingDetectionDelegate.RVisitingDetectionViewHolder> {

    private static final String TAG = RVisitingDetectionDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RVisitingDetectionDelegate(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RVisitingDetectionViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = mInflater.inflate(R.layout.list_item_msg_visiting_detection, parent, false);
        LinearLayout itemLayout = ViewUtil.addTimeDivider(itemView);
        return new RVisitingDetectionViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(RVisitingDetectionViewHolder holder, List<RVisitingDetectionItemInfo> data, int position) {

        // Both click targets are cleared first, because each is set again only when its card field
        // has content. Without this, a recycled holder could keep opening the previous card's
        // page.
        holder.llRoot.setOnClickListener(null);
        holder.tvDetectionRelevantQuestions.setOnClickListener(null);

        // A missing item or a non-RobotProtocol parser throws IllegalArgumentException. The card
        // is then used without a null check, so robot items of this type must carry one.
        RVisitingDetectionItemInfo itemInfo = ListUtil.findByIndex(data, position);
        if (itemInfo == null) throw new IllegalArgumentException("itemInfo maybe not null;");

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol))
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");

        RobotProtocol protocol = (RobotProtocol) protocolParser;

        VisitingDetectionCard mVisitingDetectionCard = itemInfo.mVisitingDetectionCard;

        holder.tvDetectionTitle.setText(mVisitingDetectionCard.title);
        // 检测项目title内容
        holder.tvDetectionCategoryTitle.setText("检测项目");
        // 检测项目列表
        List<VisitingDetectionItem> spuInfos = mVisitingDetectionCard.spuInfos;
        // 如果之前已有数据　则情况层内容
        if (holder.llDetectionCategory.getChildCount() > 0) {
            holder.llDetectionCategory.removeAllViews();
        }
        // One bullet row is added per test item, in list order. createDetectionView returns null
        // for an empty spuName, so three items with one blank name give two rows. A null or empty
        // list leaves the section empty.
        if (spuInfos != null && spuInfos.size() > 0) {
            TextView detectionView;
            for (VisitingDetectionItem info : spuInfos) {
                detectionView = createDetectionView(mContext, info.spuName);
                if (detectionView != null) {
                    holder.llDetectionCategory.addView(detectionView);
                }
            }
        }

        // 检测内容点击　跳转H5
        if (!TextUtils.isEmpty(mVisitingDetectionCard.url)) {
            // The tag and listener are set only for a non-empty url. H5ActivityClickListener
            // receives the url together with 2000 and the label "Click_Card".
            holder.llRoot.setTag(R.id.click_tag_id, mVisitingDetectionCard);
            holder.llRoot.setOnClickListener(new H5ActivityClickListener(2000, mContext, mVisitingDetectionCard.url, "Click_Card", null));
        }

        // serviceRegion is set directly, so a null region shows as empty text.
        holder.tvDetectionAvailableArea.setText(mVisitingDetectionCard.serviceRegion);
        // serviceIntroduce must be non-null here, since the StringBuilder constructor rejects
        // null. An empty introduction skips the block below, and the text stays cleared by the
        // next line.
        StringBuilder sbQuesiton = new StringBuilder(mVisitingDetectionCard.serviceIntroduce);
        holder.tvDetectionRelevantQuestions.setText(null);
        if (!TextUtils.isEmpty(sbQuesiton)) {
            sbQuesiton.append(mContext.getString(R.string.card_visitng_detection_services));
            SpannableStringBuilder contentSb = new SpannableStringBuilder(sbQuesiton);
            // Only the appended resource text is colored: the span runs from the end of the
            // original introduction to the end of the combined string. For example, a 12-character
            // introduction plus a 4-character suffix colors indices 12 to 16 with #ff6633.
            contentSb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6633")), mVisitingDetectionCard.serviceIntroduce.length(), sbQuesiton.length(), 0);
            holder.tvDetectionRelevantQuestions.setText(contentSb);

            // 点击跳转H5
            holder.tvDetectionRelevantQuestions.setTag(R.id.click_tag_id, mVisitingDetectionCard);
            // This link uses serviceIntroduceUrl, not the card url. It is set whenever an
            // introduction exists, without its own emptiness check.
            holder.tvDetectionRelevantQuestions.setOnClickListener(new H5ActivityClickListener(2000, mContext, mVisitingDetectionCard.serviceIntroduceUrl, "Click_Related_problem", null));

        }
        // Hidden first, so a recycled holder does not keep another row's divider. It is shown with
        // the send date's interval text when needShowTime returns true for this message in the
        // list.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(protocol, (List) data)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(protocol.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * Builds one bullet row for a test name, or returns null for an empty name so the caller can
     * skip it. The size is read as pixels and applied with COMPLEX_UNIT_PX, so the scaling is
     * whatever the dimension lookup already applied.
     */
    private TextView createDetectionView(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.diablo_textsize_13sp));
        textView.setTextColor(context.getResources().getColor(R.color.text_pop_gray));
        textView.setText(content);
        // Single line with an end ellipsis, so a long name is cut off instead of wrapping.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_5dp), 0, 0);
        Drawable drawable = context.getResources().getDrawable(R.drawable.detection_list_point);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
        // minimum size. With its default empty bounds, the bullet would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.padding_5dp));
        // LinearLayout.LayoutParams are used because the row is added to llDetectionCategory, a
        // LinearLayout, at full width and wrapped height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Widgets are looked up once from the wrapper layout. llDetectionCategory's children belong to
     * bind, which removes and recreates them on every call.
     */
    static class RVisitingDetectionViewHolder extends BaseViewHolder {
        LinearLayout llRoot;
        TextView tvDetectionTitle;
        RelativeLayout rlDetectionCategory;
        TextView tvDetectionCategoryTitle;
        LinearLayout llDetectionCategory;
        TextView tvDetectionAvailableArea;
        TextView tvDetectionRelevantQuestions;
        private TextView mTvTime;

        public RVisitingDetectionViewHolder(View itemView) {
            super(itemView);
            this.llRoot = (LinearLayout) findView(itemView, R.id.ll_visiting_msg_root);
            this.tvDetectionTitle = (TextView) findView(itemView, R.id.tv_detection_title);
            this.rlDetectionCategory = (RelativeLayout) findView(itemView, R.id.rl_detection_category);
            this.tvDetectionCategoryTitle = (TextView) findView(itemView, R.id.tv_detection_category_title);
            this.llDetectionCategory = (LinearLayout) findView(itemView, R.id.ll_detection_category);
            this.tvDetectionAvailableArea = (TextView) findView(itemView, R.id.tv_detection_available_area);
            this.tvDetectionRelevantQuestions = (TextView) findView(itemView, R.id.tv_detection_relevant_quesitons);
            this.mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);
        }
    }

}
