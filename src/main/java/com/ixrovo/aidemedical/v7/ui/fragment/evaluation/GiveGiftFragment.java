/*
 * bindView lays out the presenter's gifts as tappable items and marks the selected one. Send
 * stores the message in the presenter and requests a payment. A local broadcast receiver turns the
 * payment result into a submit or a toast. The receiver lives from onCreate to onDestroy rather
 * than with the view, so a result can still be handled while the tab's view is gone.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.evaluation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.GiveGiftFragmentIf;
import com.ixrovo.aidemedical.v7.model.evaluation.GiveGiftModel;
import com.ixrovo.aidemedical.v7.presenter.evaluation.GiveGiftPresenter;
import com.ixrovo.aidemedical.v7.ui.widget.evaluation.SelectedImageLayout;
import com.ixrovo.aidemedical.v7.utils.Logger;

/**
 * 评价弹框的送心意页签（1）：选一件礼物、可写留言，"送出"取支付链接交给宿主收银台；宿主以本地广播
 * action_local_payment_result 回告支付结果，支付成功才提交评价，否则提示未支付。
 */
public class GiveGiftFragment extends BaseEvaluationFragment implements GiveGiftFragmentIf {

    private static final String TAG = "GiveGiftFragment";

    private GiveGiftPresenter mPresenter;
    private EditText mMessageEt;

    /**
     * A result intent without the result extra counts as waiting for payment, which ends in the
     * unpaid toast.
     */
    private final BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra(GiveGiftModel.KEY_RESULT, GiveGiftModel.PAYMENT_RESULT_WAIT_FOR_PAYING);
            Logger.d(TAG, "payment " + intent.getStringExtra(GiveGiftModel.KEY_ORDER_ID) + ": " + result);
            // Results that arrive before init are logged and otherwise dropped, since there is no
            // presenter to submit with.
            if (!hasInit()) {
                return;
            }
            if (result == GiveGiftModel.PAYMENT_RESULT_SUCCESSFUL) {
                mPresenter.submitComment();
            } else if (result == GiveGiftModel.PAYMENT_RESULT_FAILED) {
                showToast(getString(R.string.gift_pay_failed));
            } else {
                showToast(getString(R.string.gift_unpaid));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the receiver is attached
        // for the fragment's whole life.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPaymentReceiver,
                new IntentFilter(GiveGiftModel.ACTION_LOCAL_PAYMENT_RESULT));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPaymentReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation_gift, container, false);
        mMessageEt = (EditText) view.findViewById(R.id.gift_message);
        view.findViewById(R.id.gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until init has run and a card has arrived.
                if (!hasInit() || !mPresenter.hasCardResult()) {
                    return;
                }
                // The message is stored in the presenter before the payment request, so it is
                // there when a successful result triggers submitComment.
                mPresenter.setInputText(mMessageEt.getText().toString());
                mPresenter.acquirePayGift();
            }
        });
        return view;
    }

    @Override
    protected BaseEvaluationPresenterIf createPresenter() {
        mPresenter = new GiveGiftPresenter(mContext, this);
        return mPresenter;
    }

    @Override
    protected void bindView(View view) {
        // Final so the item click listeners can pass it to bindSelection.
        final ViewGroup gifts = (ViewGroup) view.findViewById(R.id.gift_list);
        // Clearing first keeps repeated binds from adding the gifts twice.
        gifts.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mPresenter.getGiftSize(); i++) {
            final int position = i;
            View item = inflater.inflate(R.layout.item_evaluation_gift, gifts, false);
            SelectedImageLayout icon = (SelectedImageLayout) item.findViewById(R.id.gift_icon);
            icon.setIconUrl(mPresenter.getIconUrl(i));
            ((TextView) item.findViewById(R.id.gift_name)).setText(mPresenter.getName(i));
            ((TextView) item.findViewById(R.id.gift_value)).setText(mPresenter.getValue(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item is re-marked after a tap, so the icon of the previously chosen
                    // gift is cleared as well.
                    mPresenter.setSelected(position);
                    bindSelection(gifts);
                }
            });
            gifts.addView(item);
        }
        // Marks the initial selection and sets the hint once all items are added.
        bindSelection(gifts);
    }

    private void bindSelection(ViewGroup gifts) {
        // Child i is taken to match gift i, which holds because bindView adds the items in
        // presenter order into this emptied list.
        for (int i = 0; i < gifts.getChildCount(); i++) {
            gifts.getChildAt(i).findViewById(R.id.gift_icon).setSelected(mPresenter.isSelected(i));
        }
        // The hint is read again after every selection change as well as on bind.
        mMessageEt.setHint(mPresenter.getHint());
    }
}
