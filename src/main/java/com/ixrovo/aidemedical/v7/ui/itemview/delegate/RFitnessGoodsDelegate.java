/*
 * Renders a chat-list row for a robot message that shows a fitness-equipment goods card, using the
 * IItemViewDelegate create/bind contract. onCreateItemViewHolder picks the single- or multi-goods
 * layout from mIsSingleGoods, wraps it with a time divider and caches views in
 * FitnessGoodsViewHolder. onBindItemViewHolder fills the title, feature and avatar from the item's
 * FitnessGoodsInfo, then fills one or two goods slots from the shared public mItemList and makes
 * the card clickable. A click first sends an analytics event built by sdoAnalyzeEvent from the
 * message JSON, then starts the link activity. Finally the time divider is shown only when
 * IMTimeStampManager says this message needs a timestamp.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ItemInfo;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.RFitnessGoodsItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.FitnessGoodsInfo;
import com.ixrovo.aidemedical.v7.entities.robot.QuestionExtData;
import com.ixrovo.aidemedical.v7.entities.robot.RobotMessage;
import com.ixrovo.aidemedical.v7.entities.robot.RobotQuestion;
import com.ixrovo.aidemedical.v7.entities.tool.SchemeItem;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RFitnessGoodsDelegate
        implements IItemViewDelegate<RFitnessGoodsItemInfo, RFitnessGoodsDelegate.FitnessGoodsViewHolder> {


    private static final String TAG = "RFitnessGoodsDelegate";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Selects the inflated layout in onCreateItemViewHolder; it is only ever set here, so the
     * single-goods layout is what gets inflated.
     */
    private boolean mIsSingleGoods = true;
    /**
     * Shared by every row this delegate binds: a non-empty list enables the card click and
     * supplies the goods shown, so any change to it affects all rows bound after it.
     */
    public List<ItemInfo> mItemList = new ArrayList<ItemInfo>();


    public RFitnessGoodsDelegate(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }


    @Override
    public void onBindItemViewHolder(final FitnessGoodsViewHolder holder,
            final List<RFitnessGoodsItemInfo> dataList,
            final int position) {

        // Clears listeners left by an earlier item on this recycled holder before anything is
        // rebound.
        holder.ivHead.setOnClickListener(null);
        holder.rl_fitness_goods_view.setOnClickListener(null);


        // There is no null check on the item, so a missing entry fails with a NullPointerException
        // on the next line.
        final RFitnessGoodsItemInfo goodsItemInfo = ListUtil.findByIndex(dataList, position);
        IProtocolParser protocolParser = goodsItemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        final RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        final FitnessGoodsInfo mFitnessGoods = goodsItemInfo.mGoodsInfo;

        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        final MessageIm messageIm = robotProtocol.getMessageIm();

        // When the goods info is null the card views keep whatever an earlier bind set; only the
        // time divider below is always refreshed.
        if (mFitnessGoods != null) {

            holder.tv_fitness_card_title.setText(mFitnessGoods.title);
            // 特色
            if (mFitnessGoods.scaleInfo != null && !mFitnessGoods.scaleInfo.isEmpty()) {
                holder.tv_fitness_goods_feature.setText(mFitnessGoods.scaleInfo);
                holder.tv_fitness_goods_feature.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the feature text's space in the layout, so the
                // card's layout stays the same with or without a feature.
                holder.tv_fitness_goods_feature.setVisibility(View.INVISIBLE);
            }
            // 头像
            imageLoaderService
                    .loadFromUserIcon(mContext, holder.ivHead, messageIm.fromId, R.mipmap.ic_doctor_default);

            holder.ivHead.setOnClickListener(
                    new ConsultationDoctorHeaderClickListener(robotProtocol.mMessageIm.fromId, mContext));

            // The click target is the goods info's url, while the list only decides whether the
            // card is clickable and what the slots show.
            if (mItemList != null && !mItemList.isEmpty()) {
                holder.rl_fitness_goods_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Analytics are sent before the activity starts; any failure inside
                        // sdoAnalyzeEvent only logs and returns, so navigation still happens.
                        sdoAnalyzeEvent(messageIm);
                        // 跳转至商品详情页
                        Intent intent = new Intent();
                        intent.setAction(SchemeItem.ACITVITY_ACTION);
                        SchemeItem schemeItem = new SchemeItem(mFitnessGoods.url,
                                "LINK_URL");
                        intent.putExtra(SchemeItem.EXTRA, schemeItem);
                        mContext.startActivity(intent);
                    }
                });

                // Exactly one entry fills the first slot and toggles the gold tag by price; any
                // other size has at least two entries here, since the list is not empty.
                if (mItemList.size() == 1) {
                    // 商品信息
                    if (mItemList.get(0).price != 0) {
                        holder.tv_feature_gold.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_feature_gold.setVisibility(View.GONE);
                    }
                    holder.tv_fitness_goods_name_one.setText(mItemList.get(0).title);
                    imageLoaderService.loadImage(mContext, holder.im_fitness_goods_picture_one,
                            !TextUtils.isEmpty(mItemList.get(0).itemPic) ?
                                    imageLoaderService
                                            .getThumbnailFullPath(mItemList.get(0).itemPic,
                                                    "140x140") : "", R.mipmap.coach_fitness_goods_default);

                } else {
                    // Only the first two entries are read; for a list of five, the last three are
                    // ignored, and the gold tag is left as set by an earlier bind.
                    holder.tv_fitness_goods_name_one.setText(mItemList.get(0).title);
                    imageLoaderService.loadImage(mContext, holder.im_fitness_goods_picture_one,
                            TextUtils.isEmpty(mItemList.get(0).itemPic) ? "" :
                                    imageLoaderService
                                            .getThumbnailFullPath(mItemList.get(0).itemPic,
                                                    "140x140"), R.mipmap.coach_fitness_goods_default);

                    holder.tv_fitness_goods_name_two.setText(mItemList.get(1).title);
                    imageLoaderService.loadImage(mContext, holder.im_fitness_goods_picture_two,
                            !TextUtils.isEmpty(mItemList.get(1).itemPic) ?
                                    imageLoaderService
                                            .getThumbnailFullPath(mItemList.get(1).itemPic,
                                                    "140x140") : "",
                            R.mipmap.coach_fitness_goods_default);
                }
            }
        }

        // Hidden first so that a recycled row never keeps a timestamp that this message should not
        // show.
        holder.mTvTime.setVisibility(View.GONE);
        // The raw List cast lets the typed item list be passed to needShowTime, which decides from
        // this message and its neighbours in the list.
        if (IMTimeStampManager.getInstance().needShowTime(robotProtocol, (List) dataList)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * 上报健身器材卡片的点击统计
     */
    private void sdoAnalyzeEvent(MessageIm messageIm) {
        // Each step below checks one link of the chain from message to spuId; any missing link
        // logs and returns without sending an event.
        if (messageIm == null) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: messageIm maybe not null!");
            return;
        }

        String msgText = messageIm.msgText;
        if (TextUtils.isEmpty(msgText)) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: msgText maybe not null!");
            return;
        }

        // msgText is parsed as a RobotMessage JSON, and the question's extData inside it carries
        // the goods data.
        RobotMessage robotMessage = JsonUtil.json2Object(msgText, RobotMessage.class);
        if (robotMessage == null) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: robotMessage maybe not null!");
            return;
        }

        RobotQuestion robotQuestion = robotMessage.question;

        if (robotQuestion == null) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: robotQuestion maybe not null!");
            return;
        }

        String questionExtData = robotQuestion.extData;
        if (!TextUtils.isEmpty(questionExtData)) {
            // Removes every double-quote character before parsing, so an extData of "" (two quote
            // marks) becomes empty and is stopped by the next check.
            questionExtData = questionExtData.replace("\"", "");
        } else {
            questionExtData = "";
        }

        if (TextUtils.isEmpty(questionExtData)) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: extData maybe not null!");
            return;
        }

        // The quote-stripped text is then parsed as QuestionExtData; a null result means parsing
        // failed.
        QuestionExtData questionExtDataObj = JsonUtil.json2Object(questionExtData, QuestionExtData.class);
        if (questionExtDataObj == null) {
            Log.e(TAG, "sdoAnalyzeEvent()--->: questionExtData maybe not null!");
            return;
        }
        Log.e("goods", "questionExtData =" + questionExtDataObj);

        Map<String, Object> analyticsParams = new HashMap<>();
        // Only the spuId is reported, as the single parameter of the pajk_coach_machine_card
        // event.
        analyticsParams.put("spuid", questionExtDataObj.spuId);
        ConnPlug.get().getSdoAnalyzeService().onEventMap(mContext, "pajk_coach_machine_card", null, analyticsParams);
    }


    @Override
    public FitnessGoodsViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The layout is fixed when the holder is created, so rows already inflated keep their
        // layout regardless of later binds.
        View chatMessageView = mInflater.inflate(
                mIsSingleGoods ? R.layout.robot_item_fitnes_single_goods
                        : R.layout.robot_item_fitness_multi_goods, parent, false);
        // The holder is built on the wrapper, which is where mTvTime finds the tv_time_divider
        // view.
        LinearLayout timeMessageView = ViewUtil.addTimeDivider(chatMessageView);
        FitnessGoodsViewHolder fitnessGoodsViewHolder = new FitnessGoodsViewHolder(timeMessageView);
        return fitnessGoodsViewHolder;
    }


    /**
     * Caches every view of both goods layouts once per inflated row.
     */
    static class FitnessGoodsViewHolder extends BaseViewHolder {
        ImageView ivHead;// 头像
        TextView tv_fitness_card_title; // 健身器材标题
        // 器材1
        ImageView im_fitness_goods_picture_one;   // 器材1的图片
        ImageView im_fitness_goods_picture_two;
        TextView tv_fitness_goods_name_one;   // 器材1的名字
        TextView tv_fitness_goods_name_two;
        TextView tv_fitness_goods_feature;   // 器材1的特色

        /**
         * Shown only for a single goods entry with a non-zero price; set in the single-entry case
         * of onBindItemViewHolder.
         */
        TextView tv_feature_gold;
        TextView tv_feature_limit;

        /**
         * The whole card area; it receives the click listener only when mItemList is non-empty.
         */
        RelativeLayout rl_fitness_goods_view;

        /**
         * The timestamp view that onBindItemViewHolder shows or hides on every bind.
         */
        private TextView mTvTime;


        public FitnessGoodsViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) findView(itemView, R.id.iv_head);
            tv_fitness_card_title = (TextView) findView(itemView, R.id.tv_fitness_card_title);

            // Both picture slots are looked up whichever layout was inflated; only the multi-entry
            // case writes to slot two.
            im_fitness_goods_picture_one = (ImageView) findView(itemView,
                    R.id.im_fitness_goods_picture_one);
            im_fitness_goods_picture_two = (ImageView) findView(itemView,
                    R.id.im_fitness_goods_picture_two);

            tv_fitness_goods_name_one = (TextView) findView(itemView,
                    R.id.tv_fitness_goods_name_one);
            tv_fitness_goods_name_two = (TextView) findView(itemView,
                    R.id.tv_fitness_goods_name_two);
            tv_fitness_goods_feature = (TextView) findView(itemView, R.id.tv_fitness_goods_feature);

            tv_feature_gold = (TextView) findView(itemView, R.id.tv_feature_gold);
            tv_feature_limit = (TextView) findView(itemView, R.id.tv_feature_limit);

            rl_fitness_goods_view = (RelativeLayout) findView(itemView, R.id.rl_fitness_goods_view);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);


        }
    }



}
