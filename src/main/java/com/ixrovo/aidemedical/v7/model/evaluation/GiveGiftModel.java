/*
 * Holds the gift list for a consultation evaluation and turns the user's gift choice into a
 * payment request and a comment payload. setCardResult must run first: it takes the gift list from
 * the server card and preselects position 1, and the list-reading methods assume it is non-empty.
 * The view reads each gift through the position-based getters and changes the choice through
 * setSelected, which keeps at most one gift flagged. acquirePayGift and getCommentParam both
 * resolve the chosen gift through getSelectedGiftPosition, so payment and comment always describe
 * the same gift.
 */
package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.CommentParam;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.Gift;
import com.ixrovo.aidemedical.v7.entities.evaluation.GiftEntity;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.GiveGiftPresenterIf;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 赠送礼物数据处理
 */

public class GiveGiftModel extends BaseEvaluationModel {
    public final static String TAG = GiveGiftModel.class.getSimpleName();

    // 默认选中的礼物位置
    private static final int DEFAULT_ITEM = 1;

    // 支付结果，等待支付
    public static final int PAYMENT_RESULT_WAIT_FOR_PAYING = 0;
    // 支付结果，成功
    public static final int PAYMENT_RESULT_SUCCESSFUL = 1;
    // 支付结果，失败
    public static final int PAYMENT_RESULT_FAILED = 2;

    // 支付结果Intent Action
    public static final String ACTION_LOCAL_PAYMENT_RESULT = "action_local_payment_result";
    // 支付产生的OrderId
    public static final String KEY_ORDER_ID = "order_id";
    // 支付结果
    public static final String KEY_RESULT = "result";

    // 礼物数据
    private Gift mGiftData;
    // 礼物列表
    private List<GiftEntity> mGiftList = new ArrayList<>();

    private Context mContext;
    // 主接口，负责包含主要的展现内容
    private GiveGiftPresenterIf mPresenter;

    /**
     * Only stores the context and presenter; the gift list stays empty until setCardResult
     * replaces it.
     */
    public GiveGiftModel(Context context, GiveGiftPresenterIf giveGiftPresenter) {
        mContext = context;
        mPresenter = giveGiftPresenter;
    }

    /**
     * 获取相应的礼物所需要的支付链接
     */
    public void acquirePayGift() {
        // Assumes the list is non-empty. With no item selected this reads index 1, or index 0
        // when the list has fewer than two gifts.
        GiftEntity selectedGiftEntity = mGiftList.get(getSelectedGiftPosition());
        // The price is sent as a rounded whole number of hundredths, e.g. 5.0 becomes 500 and
        // 2.005 becomes 201 (200.49999… rounds to 200 due to floating point, so exact halves are
        // not guaranteed).
        Request request = new Request.Builder()
                .apiName("consultBrain.acquirePayGift")
                .securityType(8192)
                .method(Request.Method.GET)
                .params("consultOrderId", String.valueOf(getConsultOrderId()))
                .params("giftId", String.valueOf(selectedGiftEntity.giftId))
                .params("giftName", String.valueOf(selectedGiftEntity.name))
                .params("giftPrice", String.valueOf(Math.round((selectedGiftEntity.price) * 100)))
                .build();

        // The loading view is shown before the request and dismissed in both consumers, so it
        // stays visible until the request stream finishes.
        getPresenter().showLoadingView();
        // onErrorReturn converts a failed request into an empty Response, so failures reach the
        // first consumer rather than the error consumer.
        RequestPoster.request(request, EvaluateResult.class)
                .onErrorReturn(new Function<Throwable, Response<EvaluateResult>>() {
                    @Override
                    public Response<EvaluateResult> apply(Throwable e) throws Exception {
                        return new Response<>();
                    }
                })
                .subscribe(new Consumer<Response<EvaluateResult>>() {
                    @Override
                    public void accept(Response<EvaluateResult> response) throws Exception {
                        // The pay URL from the server result is handed to urlToWebActivity, which
                        // is defined outside this class.
                        urlToWebActivity(response.result.payUrl);

                        getPresenter().dismissLoadingView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Dismisses the loading view for exceptions raised inside the stream after
                        // onErrorReturn, including those thrown by the first consumer.
                        getPresenter().dismissLoadingView();
                    }
                });
    }

    /**
     * 获取决定处于选中状态的Item的position
     *
     * @return 被选中礼物的position；没有任何礼物被选择时返回默认位置
     */
    private int getSelectedGiftPosition() {
        // Returns the first selected gift. With none selected it falls back to DEFAULT_ITEM (1),
        // or to 0 for lists shorter than two.
        for (int i = 0; i < mGiftList.size(); i++) {
            GiftEntity giftEntity = mGiftList.get(i);
            if (giftEntity.isSelected) {
                return i;
            }
        }
        // 没有选中项时返回默认位置
        return mGiftList.size() > DEFAULT_ITEM ? DEFAULT_ITEM : 0;
    }

    /**
     * 获取输入框处的提示语。如果底部栏部分没有礼物，返回null。
     *
     * @return 输入框处的提示语
     */
    public String getHint() {
        // This check is needed because the position lookup returns a default position even for an empty list.
        if (mGiftList.size() == 0) {
            return null;
        }

        // With gifts present but none flagged, the hint comes from the default position, not from
        // null.
        return mGiftList.get(getSelectedGiftPosition()).hint;
    }

    /* *********** 以下提供了基本数据的获取方法 ********/
    public boolean hasCardResult() {
        // Becomes true once setCardResult has stored the server gift data; nothing in this class
        // sets it back to null.
        return mGiftData != null;
    }

    /**
     * Requires result.evaluateCardInfo.giftData and its giftList to be non-null; the model then
     * reads and writes the server's list itself.
     */
    public void setCardResult(EvaluateCardResult result) {
        mGiftData = result.evaluateCardInfo.giftData;
        mGiftList = mGiftData.giftList;
        // 设定默认选中第二项
        setSelected(DEFAULT_ITEM);
    }

    /**
     * Selects exactly one gift. A position outside the list clears every flag, and lookups then
     * fall back to index 1, or index 0 for a list with fewer than two gifts.
     */
    public void setSelected(int position) {
        // Clears every other flag so later lookups find a single selected gift.
        for (int i = 0; i < mGiftList.size(); i++) {
            GiftEntity giftEntity = mGiftList.get(i);
            if (i == position) {
                giftEntity.isSelected = true;
            } else {
                giftEntity.isSelected = false;
            }
        }

        // Only positions 0 to 2 log an event; higher positions change the selection silently.
        switch (position) {
            case 0:
                // 处于0位置的礼物被选中，记录下相应点击事件
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_gift_1_click");
                break;
            case 1:
                // 处于1位置的礼物被选中，记录下相应点击事件
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_gift_2_click");
                break;
            case 2:
                // 处于2位置的礼物被选中，记录下相应点击事件
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_gift_3_click");
                break;
            default:
                break;
        }
    }

    public int getGiftSize() {
        return mGiftList.size();
    }


    public String getIconUrl(int position) {
        // The stored icon is a resource path that the image loader service expands to a full URL.
        return ConnPlug.get().getImageLoaderService().getResourceFullUrl(mGiftList.get(position).icon);
    }

    public int getIconResId(int position) {
        return mGiftList.get(position).iconResId;
    }

    public String getName(int position) {
        return mGiftList.get(position).name;
    }

    public String getValue(int position) {
        // The price is inserted as Java's double text, so 5.0 appears as "5.0" inside the
        // gift_value string.
        return mContext.getString(R.string.gift_value,
                String.valueOf(mGiftList.get(position).price));
    }

    public boolean isSelected(int position) {
        return mGiftList.get(position).isSelected;
    }

    /**
     * 获取本地的礼物数据
     */
    private void createGiftList() {
        // Appends three local gifts priced 2, 5 and 10 with the second preselected, matching
        // DEFAULT_ITEM; only iconResId is set, so icon and giftId stay at their defaults.
        GiftEntity firstGift = new GiftEntity();
        firstGift.iconResId = R.drawable.icon_flower;
        firstGift.name = mContext.getString(R.string.flower);
        // 一朵花
        firstGift.price = 2.0d;
        firstGift.isSelected = false;
        mGiftList.add(firstGift);

        GiftEntity secondGift = new GiftEntity();
        secondGift.iconResId = R.drawable.icon_superior_skill;
        secondGift.name = mContext.getString(R.string.superior_skill);
        secondGift.price = 5.0d;
        secondGift.isSelected = true;
        mGiftList.add(secondGift);

        GiftEntity thirdGift = new GiftEntity();
        thirdGift.iconResId = R.drawable.icon_hua_tuo;
        thirdGift.name = mContext.getString(R.string.hua_tuo);
        thirdGift.price = 10.0d;
        thirdGift.isSelected = false;
        mGiftList.add(thirdGift);
    }

    /* ************ 以下体现了抽象方法的实现 ******************/
    @Override
    public BaseEvaluationPresenterIf getPresenter() {
        return mPresenter;
    }

    @Override
    public CommentParam getCommentParam() {
        // Resolved once so every gift field below reads the same entry; an empty list makes the
        // reads throw IndexOutOfBoundsException.
        int selectedPosition = getSelectedGiftPosition();

        CommentParam commentParam = new CommentParam();
        // Gift comments use optionType 1, while ShareModel sends 0.
        commentParam.optionType = 1;
        commentParam.content = mPresenter.getInputText();
        // All four gift fields come from the same position: the selected gift, or the default
        // position when none is selected.
        commentParam.giftIcon = mGiftList.get(selectedPosition).icon;
        commentParam.giftName = mGiftList.get(selectedPosition).name;
        commentParam.giftPrice = mGiftList.get(selectedPosition).price;
        commentParam.giftId = mGiftList.get(selectedPosition).giftId;

        return commentParam;
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
