/*
 * Drives the evaluation dialog. It fetches the evaluation card for the presenter's consult order
 * and indexes its four data sections by tab position (0 share, 1 gift, 2 thank doctor, 3
 * dissatisfaction). It then logs one analytics event per tab with its commit status, and finally
 * builds a share link from the share reasons. Tab state (icon, name, which indicator shows) lives
 * in mTabList, and dialog view holders are cached by position. hasCommitted returns false until a
 * fetch with a card succeeds, because only then is mDataMap filled.
 */
package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;
import android.util.Pair;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareData;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareItem;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareReason;
import com.ixrovo.aidemedical.v7.entities.evaluation.Tab;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDataIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.ui.pop.EvaluationDialog;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationModel {

    private static final String KEY_STATUS = "status";

    private Context mContext;
    private EvaluationPresenterIf mPresenter;
    private EvaluateCardResult mCardResult;
    private List<Tab> mTabList = new ArrayList<>();
    /**
     * View holders are keyed by tab position; entries are replaced on a repeat put and never
     * removed.
     */
    private Map<Integer, EvaluationDialog.ViewHolder> mViewHolderMap = new HashMap<>();
    private Map<Integer, EvaluationDataIf> mDataMap = new HashMap<>();

    public EvaluationModel(Context context, EvaluationPresenterIf presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
        createTabList();
    }

    /**
     * Builds one ShareItem per share reason, each with the image loader's full URL for its icon.
     * It adds a separate content item using the first reason's icon. The JSON is appended to the
     * link without URL encoding. At least one share reason is expected, since get(0) on an empty
     * list throws.
     */
    public void downloadImageForShare() {
        List<ShareReason> shareReasonList = mCardResult.evaluateCardInfo.shareData.shareReasons;
        List<ShareItem> shareItemList = new ArrayList<>(shareReasonList.size());
        for (int i = 0; i < shareReasonList.size(); i++) {
            ShareReason shareReason = shareReasonList.get(i);
            ShareItem shareItem = new ShareItem();
            String imagePath = ConnPlug.get().getImageLoaderService().getResourceFullUrl(shareReason.shareIcon);
            shareItem.imageUrl = imagePath;
            shareItemList.add(shareItem);
        }

        ShareItem shareItem = new ShareItem();
        String imagePath = ConnPlug.get().getImageLoaderService().getResourceFullUrl(shareReasonList.get(0).shareIcon);
        shareItem.imageUrl = imagePath;
        ShareData shareData = new ShareData();
        shareData.content = shareItem;
        shareData.itemList = shareItemList;

        StringBuilder builder = new StringBuilder();
        builder.append("pajk://global_sns_share?");
        builder.append("content=");
        builder.append(JsonUtil.obj2Json(shareData));
        UrlScheme shareschme = UrlScheme.create(mContext, builder.toString());
        ConnPlug.get().processScheme(shareschme);
    }

    // tab index: 0 share, 1 gift, 2 thank doctor, 3 dissatisfaction
    private void createDataMap() {
        // Keys match the tab positions from createTabList. Each value is an EvaluationDataIf, so
        // hasCommitted can query any section the same way.
        mDataMap.put(0, mCardResult.evaluateCardInfo.shareData);
        mDataMap.put(1, mCardResult.evaluateCardInfo.giftData);
        mDataMap.put(2, mCardResult.evaluateCardInfo.thanksData);
        mDataMap.put(3, mCardResult.evaluateCardInfo.unHappyData);
    }

    public boolean hasCommitted(int type) {
        // The map is empty until the first successful fetch, so before that every type reports not
        // committed.
        if (mDataMap.size() == 0) {
            return false;
        }
        // type must be a key 0 to 3; any other key makes get return null.
        return mDataMap.get(type).hasCommitted();
    }

    public boolean hasCardResult() {
        return null != mCardResult;
    }

    public EvaluateCardResult getCardResult() {
        return mCardResult;
    }

    public void acquireEvaluateCard() {
        Request request = new Request.Builder()
                .apiName("consultBrain.acquireEvaluateCard")
                .securityType(8192)
                .method(Request.Method.GET)
                .params("consultOrderId", String.valueOf(mPresenter.getConsultOrderId()))
                .build();

        // Shown before the request; both the result and error consumers dismiss it.
        mPresenter.showLoadingView();
        RequestPoster.request(request, EvaluateCardResult.class)
                .onErrorReturn(new Function<Throwable, Response<EvaluateCardResult>>() {
                    @Override
                    public Response<EvaluateCardResult> apply(Throwable throwable) throws Exception {
                        return new Response<>();
                    }
                }).subscribe(new Consumer<Response<EvaluateCardResult>>() {
            @Override
            public void accept(Response<EvaluateCardResult> response) throws Exception {
                // Errors become an empty Response, so a failed fetch sets mCardResult to null. The
                // presenter then redraws for the no-card case.
                mCardResult = response.result;
                if (null == mCardResult) {
                    mPresenter.updateUI();
                    mPresenter.dismissLoadingView();
                    return;
                }
                // The map must be built before uploadSdoAnalyzeData and updateUI, which read
                // commit state through it.
                createDataMap();
                uploadSdoAnalyzeData();
                mPresenter.updateUI();
                mPresenter.dismissLoadingView();
                // The share link is processed last, after the UI has been updated and the loading
                // view dismissed.
                downloadImageForShare();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mPresenter.dismissLoadingView();
            }
        });
    }

    /**
     * Logs one event per tab, looking up mDataMap by the same index. The status parameter is 0 for
     * committed and 1 otherwise. For example, an already committed thank-doctor section logs the
     * thank-doctor event with status 0.
     */
    private void uploadSdoAnalyzeData() {
        for (int i = 0; i < mTabList.size(); i++) {
            boolean hasCommitted = mDataMap.get(i).hasCommitted();
            int status = getCommitStatus(hasCommitted);
            String eventName = null;
            switch (i) {
                case 2:
                    eventName = "pajk_consult_comment_thank_doctor_click";
                    break;
                case 1:
                    eventName = "pajk_consult_comment_send_mind_click";
                    break;
                case 0:
                    eventName = "pajk_consult_comment_share_click";
                    break;
                case 3:
                    eventName = "pajk_consult_comment_not_satisfied_click";
                    break;
            }
            ConnPlug.get().getSdoAnalyzeService()
                    .onEvent(mContext, eventName, null, new Pair[]{Pair.create(KEY_STATUS, status)});
        }
    }

    public void setViewHolder(int position, EvaluationDialog.ViewHolder viewHolder) {
        mViewHolderMap.put(position, viewHolder);
    }

    public EvaluationDialog.ViewHolder getViewHolder(int position) {
        return mViewHolderMap.get(position);
    }

    /**
     * For a position in 0 to 3, exactly that tab shows its indicator. Any other position clears
     * all four.
     */
    public void setSelected(int position) {
        for (int i = 0; i < mTabList.size(); i++) {
            Tab tab = mTabList.get(i);
            if (i == position) {
                tab.isShowIndicator = true;
            } else {
                tab.isShowIndicator = false;
            }
        }
    }

    public int getIconResId(int position) {
        return mTabList.get(position).iconResId;
    }

    public String getName(int position) {
        return mTabList.get(position).name;
    }

    public boolean isShowIndicator(int position) {
        return mTabList.get(position).isShowIndicator;
    }

    public int getTabSize() {
        return mTabList.size();
    }

    private void createTabList() {
        Tab shareTab = new Tab();
        shareTab.iconResId = R.drawable.selector_share;
        shareTab.name = mContext.getString(R.string.share);
        shareTab.isShowIndicator = false;
        mTabList.add(shareTab);

        Tab giftTab = new Tab();
        giftTab.iconResId = R.drawable.selector_gift;
        giftTab.name = mContext.getString(R.string.give_gift);
        giftTab.isShowIndicator = false;
        mTabList.add(giftTab);

        Tab thanksTab = new Tab();
        thanksTab.iconResId = R.drawable.selector_thanks;
        thanksTab.name = mContext.getString(R.string.thank_doctor);
        // The thank-doctor tab starts as the one showing its indicator.
        thanksTab.isShowIndicator = true;
        mTabList.add(thanksTab);

        Tab dissatisfactionTab = new Tab();
        dissatisfactionTab.iconResId = R.drawable.selector_dissatisfaction;
        dissatisfactionTab.name = mContext.getString(R.string.dissatisfaction);
        dissatisfactionTab.isShowIndicator = false;
        mTabList.add(dissatisfactionTab);
    }

    // 0 when committed, 1 when not committed
    private int getCommitStatus(boolean hasCommitted) {
        return hasCommitted ? 0 : 1;
    }
}
