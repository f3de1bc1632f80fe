/*
 * Builds the share tab of the evaluation dialog as two lists of rows, share reasons and share
 * destinations, and all of its data comes from a SharePresenter. createPresenter stores that
 * presenter in mPresenter, and bindView uses it straight away, so bindView needs createPresenter
 * to have run first. The presenter holds which reason is selected, and the reason views only
 * mirror it. Tapping a destination asks the presenter to share to it and then to submit the
 * comment, in that order.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.ShareFragmentIf;
import com.ixrovo.aidemedical.v7.presenter.evaluation.SharePresenter;

/**
 * 评价弹框的分享页签（0）：选一个分享理由，点一个分享目的地即分享（宿主的分享 scheme）并提交评价。
 */
public class ShareFragment extends BaseEvaluationFragment implements ShareFragmentIf {

    /**
     * Set only in createPresenter, and the same object is returned to the base class as its
     * presenter, so both sides talk to one instance.
     */
    private SharePresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_evaluation_share, container, false);
    }

    @Override
    protected BaseEvaluationPresenterIf createPresenter() {
        mPresenter = new SharePresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected void bindView(View view) {
        bindReasons((ViewGroup) view.findViewById(R.id.share_reasons));
        ViewGroup destinations = (ViewGroup) view.findViewById(R.id.share_destinations);
        // Clearing first means that calling bindView again rebuilds the rows instead of adding a
        // second copy of each destination.
        destinations.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mPresenter.getDestinationSize(); i++) {
            // A final copy of the index is captured by the listener, so each row reports its own
            // position when it is clicked later.
            final int position = i;
            View item = inflater.inflate(R.layout.item_share_destination, destinations, false);
            ((ImageView) item.findViewById(R.id.destination_icon)).setImageResource(mPresenter.getDestinationIconResId(i));
            ((TextView) item.findViewById(R.id.destination_name)).setText(mPresenter.getDestinationName(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing runs before submitComment, so the chosen destination is handled
                    // before the evaluation is sent.
                    mPresenter.share(position);
                    mPresenter.submitComment();
                }
            });
            destinations.addView(item);
        }
    }

    private void bindReasons(final ViewGroup reasons) {
        // Clearing first keeps child j matched to content j, and the click handler below depends
        // on that.
        reasons.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mPresenter.getContentSize(); i++) {
            final int position = i;
            TextView reason = (TextView) inflater.inflate(R.layout.item_evaluation_tag, reasons, false);
            reason.setText(mPresenter.getContent(i));
            // The first selection state is read from the presenter, not kept in the view.
            reason.setSelected(mPresenter.isSelected(i));
            reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter decides what a click means, for example whether other reasons
                    // are deselected. Every child is then re-read from the presenter rather than
                    // toggled locally, so the views match its state whatever rule it applies.
                    mPresenter.setSelected(position);
                    for (int j = 0; j < reasons.getChildCount(); j++) {
                        reasons.getChildAt(j).setSelected(mPresenter.isSelected(j));
                    }
                }
            });
            reasons.addView(reason);
        }
    }
}
