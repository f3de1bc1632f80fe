/*
 * Holds the state of one evaluation page, either thank-doctor or dissatisfaction, chosen by the
 * presenter's getType. A list of EstimateText entries backs the selectable tag labels. init fills
 * it with six fixed strings, setCardResult appends the server's tags, and the view binds each
 * position to a TextView and toggles its selection. getCommentParam gathers the option type, the
 * presenter's input text and the selected tag texts for the base class's submitComment. The card
 * data fields stay null until setCardResult runs, so hasCommitted, getCommittedText and refund
 * expect it to have run for the current type.
 */
package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.CommentParam;
import com.ixrovo.aidemedical.v7.entities.evaluation.EstimateText;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.Thanks;
import com.ixrovo.aidemedical.v7.entities.evaluation.UnHappy;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EstimatePresenterIf;

import java.util.ArrayList;
import java.util.List;

public class EstimateModel extends BaseEvaluationModel {

    /**
     * Values compared with the presenter's getType; each type gets its own labels, hints, card
     * data and option type.
     */
    public static final int TYPE_THANK_DOCTOR = 0;

    public static final int TYPE_DISSATISFACTION = 1;

    private EstimatePresenterIf mPresenter;

    private Context mContext;

    private Thanks mThanksData;

    private UnHappy mUnHappyData;

    /**
     * List order is the position used by every position-based accessor below.
     */
    private List<EstimateText> mEstimateTextList = new ArrayList<>();

    public EstimateModel(Context context, EstimatePresenterIf presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    /**
     * True once setCardResult has stored the data for either type.
     */
    public boolean hasCardResult() {
        return null != mThanksData || null != mUnHappyData;
    }

    /**
     * Returns false while no dissatisfaction data is stored, so a thank-doctor page reports no
     * refund.
     */
    public boolean isShowRefund(){
        if (null == mUnHappyData) {
            return false;
        }
        return mUnHappyData.showRefund;
    }

    public String getRefundText(){
        if (null == mUnHappyData) {
            return null;
        }
        return mUnHappyData.refundText;
    }

    /**
     * Reads mUnHappyData directly, so it expects setCardResult to have run for the dissatisfaction
     * type. The URL is opened through the base class's urlToWebActivity.
     */
    public void refund(){
        urlToWebActivity(mUnHappyData.refundUrl);
    }

    /**
     * Keeps list order and returns an empty list when nothing is selected.
     */
    private List<String> getSelectedTagList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mEstimateTextList.size(); i++) {
            EstimateText estimateText = mEstimateTextList.get(i);
            if (estimateText.isSelected) {
                list.add(estimateText.content);
            }
        }
        return list;
    }

    /**
     * Returns false for any other type. For the two known types, that type's card data must
     * already be set.
     */
    public boolean hasCommitted() {
        switch (mPresenter.getType()) {
            case TYPE_THANK_DOCTOR: {
                return mThanksData.hasCommitted;
            }
            case TYPE_DISSATISFACTION: {
                return mUnHappyData.hasCommitted;
            }
        }
        return false;
    }

    /**
     * Only the branch for the current type stores data, so the other field stays null. Server tags
     * are appended without clearing. After init, a card with 2 tags leaves 6 fixed labels followed
     * by 2 server tags, 8 entries in all. A second call would add the tags again.
     * cardResult.evaluateCardInfo must not be null.
     */
    public void setCardResult(EvaluateCardResult cardResult) {
        switch (mPresenter.getType()) {
            case TYPE_THANK_DOCTOR: {
                this.mThanksData = cardResult.evaluateCardInfo.thanksData;
                if (null != mThanksData.tagList) {
                    for (int i = 0; i < mThanksData.tagList.size(); i++) {
                        EstimateText estimateText = new EstimateText();
                        estimateText.content = mThanksData.tagList.get(i);
                        mEstimateTextList.add(estimateText);
                    }
                }
            }
            break;
            case TYPE_DISSATISFACTION: {
                this.mUnHappyData = cardResult.evaluateCardInfo.unHappyData;
                if (null != mUnHappyData.tagList) {
                    for (int i = 0; i < mUnHappyData.tagList.size(); i++) {
                        EstimateText estimateText = new EstimateText();
                        estimateText.content = mUnHappyData.tagList.get(i);
                        mEstimateTextList.add(estimateText);
                    }
                }
            }
            break;
        }
    }

    /**
     * Returns null when the type matches neither constant.
     */
    public String getHint() {
        String hint = null;
        switch (mPresenter.getType()) {
            case TYPE_THANK_DOCTOR: {
                hint = getThankDoctorHint();
            }
            break;
            case TYPE_DISSATISFACTION: {
                hint = getDissatisfactionHint();
            }
            break;
        }
        return hint;
    }

    private String getThankDoctorHint() {
        return mContext.getString(R.string.hint_thank_doctor);
    }

    private String getDissatisfactionHint() {
        return mContext.getString(R.string.hint_dissatisfaction);
    }

    /**
     * Appends the six fixed labels for the current type. Calling it twice gives twelve entries.
     * The last case has no break but nothing follows it.
     */
    public void init() {
        switch (mPresenter.getType()) {
            case TYPE_THANK_DOCTOR: {
                createThankDoctorContentList();
            }
            break;
            case TYPE_DISSATISFACTION: {
                createDissatisfactionContentList();
            }
        }
    }

    public String getCommittedText() {
        switch (mPresenter.getType()) {
            case TYPE_THANK_DOCTOR: {
                return mThanksData.committedContent;
            }
            case TYPE_DISSATISFACTION: {
                return mUnHappyData.committedContent;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns null until setTextView has stored a view for that position.
     */
    public TextView getTextView(int position) {
        return mEstimateTextList.get(position).textView;
    }

    public void setSelected(int position, boolean isSelected) {
        mEstimateTextList.get(position).isSelected = isSelected;
    }

    public void setTextView(int position, TextView textView) {
        mEstimateTextList.get(position).textView = textView;
    }

    public int getTextListSize() {
        return mEstimateTextList.size();
    }

    public boolean isSelected(int position) {
        return mEstimateTextList.get(position).isSelected;
    }

    public String getContent(int position) {
        return mEstimateTextList.get(position).content;
    }

    /**
     * The order here fixes positions 0 to 5 for the thank-doctor labels, all unselected at start.
     */
    private void createThankDoctorContentList() {
        EstimateText estimateText1 = new EstimateText();
        estimateText1.content = mContext.getString(R.string.resolve_issue);
        estimateText1.isSelected = false;
        mEstimateTextList.add(estimateText1);

        EstimateText estimateText2 = new EstimateText();
        estimateText2.content = mContext.getString(R.string.reply_quickly);
        estimateText2.isSelected = false;
        mEstimateTextList.add(estimateText2);

        EstimateText estimateText3 = new EstimateText();
        estimateText3.content = mContext.getString(R.string.good_manner);
        estimateText3.isSelected = false;
        mEstimateTextList.add(estimateText3);

        EstimateText estimateText4 = new EstimateText();
        estimateText4.content = mContext.getString(R.string.feel_professional);
        estimateText4.isSelected = false;
        mEstimateTextList.add(estimateText4);

        EstimateText estimateText5 = new EstimateText();
        estimateText5.content = mContext.getString(R.string.think_out);
        estimateText5.isSelected = false;
        mEstimateTextList.add(estimateText5);

        EstimateText estimateText6 = new EstimateText();
        estimateText6.content = mContext.getString(R.string.responsible);
        estimateText6.isSelected = false;
        mEstimateTextList.add(estimateText6);
    }

    /**
     * The same six-slot layout as the thank-doctor list, with the dissatisfaction labels.
     */
    private void createDissatisfactionContentList() {
        EstimateText estimateText1 = new EstimateText();
        estimateText1.content = mContext.getString(R.string.do_not_resolve_issue);
        estimateText1.isSelected = false;
        mEstimateTextList.add(estimateText1);

        EstimateText estimateText2 = new EstimateText();
        estimateText2.content = mContext.getString(R.string.reply_slowly);
        estimateText2.isSelected = false;
        mEstimateTextList.add(estimateText2);

        EstimateText estimateText3 = new EstimateText();
        estimateText3.content = mContext.getString(R.string.bad_manner);
        estimateText3.isSelected = false;
        mEstimateTextList.add(estimateText3);

        EstimateText estimateText4 = new EstimateText();
        estimateText4.content = mContext.getString(R.string.do_not_feel_professional);
        estimateText4.isSelected = false;
        mEstimateTextList.add(estimateText4);

        EstimateText estimateText5 = new EstimateText();
        estimateText5.content = mContext.getString(R.string.think_a_little);
        estimateText5.isSelected = false;
        mEstimateTextList.add(estimateText5);

        EstimateText estimateText6 = new EstimateText();
        estimateText6.content = mContext.getString(R.string.is_not_responsible);
        estimateText6.isSelected = false;
        mEstimateTextList.add(estimateText6);
    }

    @Override
    public BaseEvaluationPresenterIf getPresenter() {
        return mPresenter;
    }

    @Override
    public CommentParam getCommentParam() {
        // For a type other than the two constants, optionType keeps its default value.
        CommentParam commentParam = new CommentParam();
        switch (mPresenter.getType()) {
            case TYPE_DISSATISFACTION: {
                // Dissatisfaction maps to 3 and thank doctor to 2. These are the same numbers
                // EvaluationDelegateModel.setEvaluateResult compares against its tab indexes.
                commentParam.optionType = 3;
            }
            break;
            case TYPE_THANK_DOCTOR: {
                commentParam.optionType = 2;
            }
            break;
        }
        commentParam.content = mPresenter.getInputText();
        commentParam.tags = getSelectedTagList();
        return commentParam;
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
