/*
 * Builds the tag, text and submit UI shared by the thank-doctor and dissatisfaction tabs, with
 * getType choosing which one the EstimatePresenter serves. The presenter, created during init,
 * holds the card data and the tag selection. bindView reads it to set the hint, the committed
 * text, the refund link and a freshly inflated tag list. Submit passes the typed text to the
 * presenter before calling submitComment.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.EstimateFragmentIf;
import com.ixrovo.aidemedical.v7.presenter.evaluation.EstimatePresenter;

/**
 * 感谢医生 / 不满意页签的共同部分：可多选的标签、文字、提交；已提交过时显示提交的内容；
 * 不满意页签在卡片允许时显示退款入口。
 */
public abstract class EstimateFragment extends BaseEvaluationFragment implements EstimateFragmentIf {

    /**
     * The same object the base class holds as its presenter, kept here with its concrete type for
     * the estimate-only calls.
     */
    private EstimatePresenter mPresenter;
    private EditText mInputEt;

    /**
     * EstimateModel.TYPE_THANK_DOCTOR 或 TYPE_DISSATISFACTION
     */
    protected abstract int getType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation_estimate, container, false);
        mInputEt = (EditText) view.findViewById(R.id.estimate_input);
        view.findViewById(R.id.estimate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting before init or before a card has arrived is ignored.
                if (!hasInit() || !mPresenter.hasCardResult()) {
                    return;
                }
                mPresenter.setInputText(mInputEt.getText().toString());
                mPresenter.submitComment();
            }
        });
        view.findViewById(R.id.estimate_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.refund();
            }
        });
        return view;
    }

    @Override
    protected BaseEvaluationPresenterIf createPresenter() {
        mPresenter = new EstimatePresenter(mContext, this);
        mPresenter.setType(getType());
        return mPresenter;
    }

    @Override
    protected void bindView(View view) {
        mInputEt.setHint(mPresenter.getHint());
        TextView committedTv = (TextView) view.findViewById(R.id.estimate_committed);
        // Committed text shows only when the presenter reports a commit and the text is non-empty;
        // otherwise the view is hidden and its text set to null.
        String committedText = mPresenter.hasCommitted() ? mPresenter.getCommittedText() : null;
        committedTv.setVisibility(TextUtils.isEmpty(committedText) ? View.GONE : View.VISIBLE);
        committedTv.setText(committedText);

        TextView refundTv = (TextView) view.findViewById(R.id.estimate_refund);
        refundTv.setVisibility(mPresenter.isShowRefund() ? View.VISIBLE : View.GONE);
        refundTv.setText(mPresenter.getRefundText());

        ViewGroup tags = (ViewGroup) view.findViewById(R.id.estimate_tags);
        // Removing old tags first keeps repeated binds, from updateUI or onViewCreated, from
        // duplicating them.
        tags.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mPresenter.getTextListSize(); i++) {
            final int position = i;
            TextView tag = (TextView) inflater.inflate(R.layout.item_evaluation_tag, tags, false);
            tag.setText(mPresenter.getContent(i));
            tag.setSelected(mPresenter.isSelected(i));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling flips the stored selection and mirrors it on the view, so a tag at
                    // index 2 clicked twice ends up unselected.
                    boolean selected = !mPresenter.isSelected(position);
                    mPresenter.setSelected(position, selected);
                    v.setSelected(selected);
                }
            });
            // The presenter is given each tag view by its index, matching the order of the stored
            // texts.
            mPresenter.setTextView(i, tag);
            tags.addView(tag);
        }
    }
}
