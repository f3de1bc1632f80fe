/*
 * Backs one evaluation card item in a list. It holds four fixed tabs (share, gift, thank doctor,
 * dissatisfaction at indexes 0 to 3), whose hasCommitted flags mirror the card's
 * EvaluateCardStatusResult. Status arrives two ways. getEvaluateStatus fetches it for the card's
 * consult order, stores it, copies it into the tabs and asks the presenter to refresh the given
 * view holder. setEvaluateResult applies one submitted result locally to both the tab and the
 * status flag. setEvaluationCard must be called before either, since both read mEvaluationCard.
 */
package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardStatusResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluationCard;
import com.ixrovo.aidemedical.v7.entities.evaluation.Tab;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDelegatePresenterIf;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.EvaluationDelegate;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class EvaluationDelegateModel {

    public static final String TAG = EvaluationDelegateModel.class.getSimpleName();

    private EvaluationDelegatePresenterIf mPresenter;

    private EvaluationCard mEvaluationCard;

    private List<Tab> mTabList = new ArrayList<>();

    private Context mContext;

    public EvaluationDelegateModel(Context context, EvaluationDelegatePresenterIf presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
        // Tabs are built here, so getTabList already holds four entries before any card is set.
        createTabList();
    }

    public void setEvaluationCard(EvaluationCard evaluationCard) {
        this.mEvaluationCard = evaluationCard;
    }

    public EvaluationCard getEvaluationCard() {
        return mEvaluationCard;
    }

    /**
     * Matches the result's optionType against tab indexes. For example, optionType 2 marks tab 2
     * committed and sets thanked. A value outside 0 to 3 matches no tab and changes nothing. The
     * card's status object must already exist.
     */
    public void setEvaluateResult(EvaluateResult evaluateResult) {
        for (int i = 0; i < mTabList.size(); i++) {
            Tab tab = mTabList.get(i);
            if (evaluateResult.optionType == i) {
                tab.hasCommitted = true;
                // tab index: 0 share, 1 gift, 2 thank doctor, 3 dissatisfaction
                switch (i) {
                    case 2: {
                        mEvaluationCard.evaluateCardStatusResult.thanked = true;
                    }
                    break;
                    case 1: {
                        mEvaluationCard.evaluateCardStatusResult.gifted = true;
                    }
                    break;
                    case 0: {
                        mEvaluationCard.evaluateCardStatusResult.shared = true;
                    }
                    break;
                    case 3: {
                        mEvaluationCard.evaluateCardStatusResult.unhappiness = true;
                    }
                }
                // Stops after the matching tab; only one index can equal optionType.
                break;
            }
        }
    }


    public void getEvaluateStatus(final EvaluationDelegate.ViewHolder viewHolder) {
        Request request = new Request.Builder()
                .apiName("consultBrain.getEvaluateStatus")
                .securityType(8192)
                .method(Request.Method.GET)
                .params("consultOrderId", String.valueOf(mEvaluationCard.consultOrderId))
                .build();
        // Errors become an empty Response whose result is null. A failed fetch therefore leaves
        // the card and tabs unchanged and triggers no UI update.
        RequestPoster.request(request, EvaluateCardStatusResult.class)
                .onErrorReturn(new Function<Throwable, Response<EvaluateCardStatusResult>>() {
                    @Override
                    public Response<EvaluateCardStatusResult> apply(Throwable throwable) throws Exception {
                        return new Response<>();
                    }
                }).subscribe(new Consumer<Response<EvaluateCardStatusResult>>() {
            @Override
            public void accept(Response<EvaluateCardStatusResult> evaluateCardStatusResultResponse) throws Exception {
                if (evaluateCardStatusResultResponse.result == null) {
                    return;
                }
                // Replaces the whole status object. setTabStatus then copies it into the tabs
                // before updateUI, so the view reads the new flags.
                mEvaluationCard.evaluateCardStatusResult = evaluateCardStatusResultResponse.result;
                setTabStatus();
                mPresenter.updateUI(viewHolder);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Uses the same index-to-flag mapping as setEvaluateResult; both depend on the tab order in
     * createTabList. Requires evaluateCardStatusResult to be non-null.
     */
    public void setTabStatus() {
        for (int i = 0; i < mTabList.size(); i++) {
            Tab tab = mTabList.get(i);
            switch (i) {
                case 2: {
                    tab.hasCommitted = mEvaluationCard.evaluateCardStatusResult.thanked;
                }
                break;
                case 1: {
                    tab.hasCommitted = mEvaluationCard.evaluateCardStatusResult.gifted;
                }
                break;
                case 0: {
                    tab.hasCommitted = mEvaluationCard.evaluateCardStatusResult.shared;
                }
                break;
                case 3: {
                    tab.hasCommitted = mEvaluationCard.evaluateCardStatusResult.unhappiness;
                }
                break;
            }
        }
    }

    public List<Tab> getTabList() {
        return mTabList;
    }

    /**
     * Insertion order fixes the indexes 0 to 3 used by the switches above, and every tab starts
     * uncommitted.
     */
    private void createTabList() {
        Tab shareTab = new Tab();
        shareTab.iconResId = R.drawable.icon_share_unselected;
        shareTab.name = mContext.getString(R.string.share);
        shareTab.checkMarkResId = R.drawable.icon_check_mark_share;
        shareTab.hasCommitted = false;
        mTabList.add(shareTab);

        Tab giftTab = new Tab();
        giftTab.iconResId = R.drawable.icon_gift_unselected;
        giftTab.name = mContext.getString(R.string.give_gift);
        giftTab.checkMarkResId = R.drawable.icon_check_mark_give_gift;
        giftTab.hasCommitted = false;
        mTabList.add(giftTab);

        Tab thanksTab = new Tab();
        thanksTab.iconResId = R.drawable.icon_thanks_unselected;
        thanksTab.name = mContext.getString(R.string.thank_doctor);
        thanksTab.checkMarkResId = R.drawable.icon_check_mark_thank_doctor;
        thanksTab.hasCommitted = false;
        mTabList.add(thanksTab);

        Tab dissatisfactionTab = new Tab();
        dissatisfactionTab.iconResId = R.drawable.icon_dissatisfaction_unselected;
        dissatisfactionTab.name = mContext.getString(R.string.dissatisfaction);
        dissatisfactionTab.checkMarkResId = R.drawable.icon_check_mark_dissatisfaction;
        dissatisfactionTab.hasCommitted = false;
        mTabList.add(dissatisfactionTab);

    }
}
