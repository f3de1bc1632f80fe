/*
 * Drives the queue-waiting widget from a list of QueueWaitingBacklog records. bindData picks one
 * record and, by its phaseIndex, shows either the queue text and timer alone (phases 0 and 1) or
 * those plus the voucher card (phase 2). The timer is the TimerView under the root. In phase 1,
 * the end of a countdown rebinds the list's second record as the voucher phase. In count-up mode,
 * a tick reaching keyLine enables the claim button. A claim click calls getCoupon, and onResponse
 * sets the button, tips and toast from the reply. Timer and request subscriptions live until
 * release, which ends them and drops the root view.
 */
package com.ixrovo.aidemedical.v7.ui.widget.queue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.CustomTypefaceSpan;
import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.CouponInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.CouponInfoResultResp;
import com.ixrovo.aidemedical.v7.entities.consulting.QueueWaitingBacklog;
import com.ixrovo.aidemedical.v7.model.impl.ConsultationApiProvider;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * 读写队列数据代理类
 */

public class QueueTimeDelegate implements IQueueTimeDelegate<List<QueueWaitingBacklog>> {
    /**
     * Inflated widget layout that every view lookup goes through; release sets it to null.
     */
    private View mRootView;
    /**
     * Holds the coupon request subscriptions; release clears it and nulls it, and request builds a
     * new one when it finds null.
     */
    private CompositeDisposable mDisposable;
    private static final String TAG = "QueueTimeDelegate";

    public QueueTimeDelegate(View rootView) {
        mRootView = rootView;
        mDisposable = new CompositeDisposable();
    }

    /**
     * An empty or null list, or no selectable record, returns without touching the views. Dispatch
     * uses the phaseIndex of the record chosen by getQueueWaitingBacklog, which for a phase-2 head
     * with a second entry is the second entry's phase. Only phase 1 passes the list on, so only a
     * phase-1 countdown can move to the next record. Phases other than 0 to 2 change nothing.
     */
    @Override
    public void bindData(long consultOrderId, List<QueueWaitingBacklog> backlogList) {
        Log.d(TAG, "bindData: consultOrderId=" + consultOrderId);
        Log.d(TAG, "bindData: QueueWaitingBacklogList=" + JsonUtil.obj2Json(backlogList));

        int length = backlogList == null ? 0 : backlogList.size();
        if (length < 1) { // 无效数据，直接返回
            return;
        }
        QueueWaitingBacklog backlog = getQueueWaitingBacklog(backlogList);
        Log.d(TAG, "bindData: backlog=" + JsonUtil.obj2Json(backlog));
        if (backlog == null) { // 无效数据，直接返回
            return;
        }
        int phaseIndex = backlog.phaseIndex;
        Log.d(TAG, "bindData: phaseIndex=" + phaseIndex);
        if (phaseIndex == 0) { // 排队叫号状态
            bindDefaultStateData(backlog, consultOrderId);
        } else if (1 == phaseIndex) { // 免费挂号阶段
            bindFirstStateData(backlog, backlogList, consultOrderId);
        } else if (2 == phaseIndex) { // 优惠券阶段
            bindSecondStateData(backlog, consultOrderId);
        }
    }

    /**
     * Stops the TimerView's ticks first, then cancels any pending coupon request, so neither timer
     * ticks nor coupon replies run after the root reference is dropped.
     */
    @Override
    public void release() {
        TimerView timerView = ViewUtil.findView(mRootView, R.id.tv_timer);
        if (timerView != null) {
            timerView.release();
        }
        if (mDisposable != null) {
            mDisposable.clear();
            mDisposable = null;
        }
        mRootView = null;
    }

    /**
     * 绑定排队信息
     *
     * @param showText 排队信息
     */
    private void bindQueueView(String showText) {
        TextView tvDesc = ViewUtil.findView(mRootView, R.id.tv_desc);
        // A layout without tv_desc leaves the text unchanged instead of failing.
        if (tvDesc == null) {
            return;
        }
        tvDesc.setText(showText);
    }

    /**
     * 绑定计时器
     *
     * @param backlog       指定的的Backlog数据
     * @param backlogList   Backlog数据列表
     * @param consultOrderId 队列中的 consultOrderId
     */
    private void bindTimerView(final QueueWaitingBacklog backlog, final List<QueueWaitingBacklog> backlogList, final long consultOrderId) {
        Log.d(TAG, "bindTimerView: backlog=" + JsonUtil.obj2Json(backlog));
        Log.d(TAG, "bindTimerView: QueueWaitingBacklogList=" + JsonUtil.obj2Json(backlogList));
        Log.d(TAG, "bindTimerView: consultOrderId=" + consultOrderId);
        if (backlog == null) {
            return;
        }
        final TimerView timerView = ViewUtil.findView(mRootView, R.id.tv_timer);
        // direction selects the mode: 1 counts up from currentTick to deadLine, and 2 counts down
        // currentTick seconds; any other value starts no timer.
        int direction = backlog.direction;
        if (1 == direction) { // 正计时
            final long startTimes = backlog.currentTick;
            // Number of one-second steps left; with currentTick 100 and deadLine 160 this is 60,
            // and rxTimer then emits 100 through 160 inclusive.
            final long times = backlog.deadLine - startTimes;
            // A deadline already reached or passed shows deadLine as a fixed value and starts no
            // timer. TimerView rejects values over 3600 seconds, so this value and the ticks must
            // stay within an hour.
            if (times < 1) {
                timerView.updateTimes(backlog.deadLine);
                Log.e(TAG, "bindTimerView: times = " + times);
                return;
            }
            Log.d(TAG, "bindTimerView: startTimes=" + startTimes + ", times=" + times);
            timerView.rxTimer(startTimes, times, new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    Log.d(TAG, "accept: aLong=" + aLong + ",startTimes=" + startTimes + ", keyLine=" + backlog.keyLine);
                    timerView.updateTimes(aLong);
                    // Only the tick exactly equal to keyLine enables the claim button, and only
                    // while the coupon status is not "1".
                    if (aLong == backlog.keyLine && (backlog != null && backlog.couponInfo != null)
                            && !"1".equals(backlog.couponInfo.statusCode)) {
                        bindClickableVoucherButton(consultOrderId, backlog);
                    }
                }
            }, new Action() {
                @Override
                public void run() throws Exception {

                }
            });
        } else if (2 == direction) { // 倒计时
            // currentTick is used here as the number of seconds remaining, not as a position on a
            // clock.
            timerView.countdown(backlog.currentTick, new Action() {
                @Override
                public void run() throws Exception {
                    // At the end of the countdown, a list with a second record switches the widget
                    // to that record's voucher phase; a null list or a single record leaves the
                    // display at 00:00.
                    if ((backlogList == null ? 0 : backlogList.size()) > 1) {
                        QueueWaitingBacklog secondBacklog = backlogList.get(1);
                        bindSecondStateData(secondBacklog, consultOrderId);
                    }
                }
            });
        }
    }

    /**
     * 绑定优惠券价格额度信息
     *
     * @param priceInfo 优惠券价格额度信息
     */
    private void bindVoucherPriceView(String priceInfo) {
        // amount is parsed as a whole number and divided by 100 with the remainder dropped, so
        // "2550" shows 25. A null or non-numeric amount throws NumberFormatException out of the
        // bind call.
        long price = Long.parseLong(priceInfo);
        price = price / 100;
        TextView tvPrice = ViewUtil.findView(mRootView, R.id.tv_price);
        // setText with the one-character prefix replaces any earlier price before the number is
        // appended, so rebinding does not pile up text.
        SpannableStringBuilder ssb = new SpannableStringBuilder("\uffe5");
        ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(ssb);
        String priceString = String.valueOf(price);
        SpannableStringBuilder builder = new SpannableStringBuilder(priceString);
        builder.setSpan(new AbsoluteSizeSpan(40, true), 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The font is loaded from assets on every bind and applied only to the digits, not the
        // prefix.
        Typeface fromAsset = Typeface.createFromAsset(tvPrice.getContext().getAssets(), "fonts/Roboto-Medium.ttf");
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(priceInfo, fromAsset);
        builder.setSpan(typefaceSpan, 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.append(builder);
    }

    /**
     * 绑定优惠券的标题和描述
     *
     * @param title 优惠券标题
     * @param desc  优惠券描述
     */
    private void bindVoucherDescView(String title, String desc) {
        TextView tvVoucherTitle = ViewUtil.findView(mRootView, R.id.tv_voucher_title);
        tvVoucherTitle.setText(title);

        TextView tvVoucherDesc = ViewUtil.findView(mRootView, R.id.tv_voucher_desc);
        tvVoucherDesc.setText(desc);
    }

    /**
     * 绑定优惠券的操作按钮
     *
     * @param bgId     资源id
     * @param listener 点击监听回调
     */
    private void bindVoucherButton(int bgId, View.OnClickListener listener) {
        // setOnClickListener replaces the previous listener, so the latest bound state decides
        // what a click does.
        TextView tvBtn = ViewUtil.findView(mRootView, R.id.tv_btn);
        tvBtn.setBackgroundResource(bgId);
        tvBtn.setOnClickListener(listener);
    }

    /**
     * 绑定当前排队优惠券的使用状态
     *
     * @param tips 当前优惠券的提示
     */
    private void bindTipsView(String tips) {
        TextView tvTips = ViewUtil.findView(mRootView, R.id.tv_tips);
        // Null or empty tips become an empty string, so trim never sees null.
        tips = TextUtils.isEmpty(tips) ? "" : tips;
        tvTips.setText(tips.trim());
    }

    /**
     * 绑定优惠券区域的UI
     *
     * @param backlog        QueueWaitingBacklog实体
     * @param consultOrderId consultOrderId
     */
    private void bindVoucherLayout(QueueWaitingBacklog backlog, long consultOrderId) {
        Log.d(TAG, "bindVoucherLayout: 。。。。。。backlog=" + JsonUtil.obj2Json(backlog));
        if (backlog == null) {
            return;
        }
        CouponInfo info = backlog.couponInfo;
        if (info == null) {
            return;
        }
        // Price and text are bound first; the button then takes one of three states: finished,
        // clickable or disabled.
        bindVoucherPriceView(info.amount);
        bindVoucherDescView(info.title, info.desc);
        // Status "1" hides the claim button, shows the finished block, and takes the tips from
        // postGot instead of tips.
        if ("1".equals(info.statusCode)) { // 状态为不可用
            bindFinishedVoucherButton(true);
            updateFinishedUI(backlog);
        } else {
            // Strictly greater: with currentTick equal to keyLine, the disabled button is shown
            // until the timer tick at keyLine enables it.
            if (backlog.currentTick > backlog.keyLine) { // 当前时间已经超过 keyLine，可以点击
                bindClickableVoucherButton(consultOrderId, backlog);
                bindTipsView(backlog.tips);
            } else {
                // The disabled button still reacts to clicks by toasting backlog.toast.
                bindDisableVoucherButton(backlog);
                bindTipsView(backlog.tips);
            }
        }
    }

    /**
     * 默认的排队叫号状态
     *
     * @param backlog        QueueWaitingBacklog实体
     * @param consultOrderId consultOrderId
     */
    private void bindDefaultStateData(QueueWaitingBacklog backlog, long consultOrderId) {
        // Hides the voucher frame and runs the timer without the list, so a countdown here has no
        // follow-up phase.
        changeVoucherLayout(View.GONE);
        bindQueueView(backlog.showText);
        bindTimerView(backlog, null, consultOrderId);
    }

    /**
     * 第一阶段：挂号免费阶段，倒计划显示在这里
     *
     * @param backlog        QueueWaitingBacklog实体
     * @param backlogList    Backlog数据列表
     * @param consultOrderId queue中的 consultOrderId
     */
    private void bindFirstStateData(QueueWaitingBacklog backlog, List<QueueWaitingBacklog> backlogList, final long consultOrderId) {
        if (backlog == null) {
            return;
        }
        // Same as the default state, except that the list reaches bindTimerView so the countdown's
        // end can move to the second record, and a queue-load event is logged.
        changeVoucherLayout(View.GONE);
        bindQueueView(backlog.showText);
        bindTimerView(backlog, backlogList, consultOrderId);
        EventHelperUtils.onEvent(mRootView.getContext(), "pajk_med_im_queue_load");
    }

    /**
     * 第二阶段：优惠券阶段
     *
     * @param backlog        QueueWaitingBacklog实体
     * @param consultOrderId consultOrderId
     */
    private void bindSecondStateData(QueueWaitingBacklog backlog, long consultOrderId) {
        // A phase-2 record without couponInfo falls back to the plain queue display.
        if (backlog.couponInfo == null) {
            bindDefaultStateData(backlog, consultOrderId);
            return;
        }
        // The frame is shown before the card is filled; changeVoucherLayout also undoes any
        // empty-image state left by an earlier failed claim.
        changeVoucherLayout(View.VISIBLE);
        bindQueueView(backlog.showText);
        // No list is passed, so a countdown in the coupon phase has no follow-up when it ends.
        bindTimerView(backlog, null, consultOrderId);
        bindVoucherLayout(backlog, consultOrderId);
        EventHelperUtils.onEvent(mRootView.getContext(), "pajk_med_im_coupon_load");
    }

    /**
     * 显示/隐藏优惠券布局区域
     *
     * @param visibility View.GONE、View.VISIBLE、View.INVISIBLE
     */
    private void changeVoucherLayout(int visibility) {
        FrameLayout layout = ViewUtil.findView(mRootView, R.id.frame_voucher);
        layout.setVisibility(visibility);

        // Runs for both GONE and VISIBLE, so every phase change resets the inner card to its
        // non-empty look; only onResponse switches it to the empty look.
        showVoucherViews();
    }

    /**
     * 显示优惠券相关的布局
     */
    private void showVoucherViews() {
        LinearLayout layout = ViewUtil.findView(mRootView, R.id.layout_voucher_root);
        layout.setVisibility(View.VISIBLE);

        ImageView imgEmpty = ViewUtil.findView(mRootView, R.id.img_empty);
        imgEmpty.setVisibility(View.GONE);
    }

    /**
     * 空的优惠券展示UI
     */
    private void showVoucherEmptyViews() {
        LinearLayout layout = ViewUtil.findView(mRootView, R.id.layout_voucher_root);
        // INVISIBLE rather than GONE keeps the card's space in the layout while the empty image is
        // shown.
        layout.setVisibility(View.INVISIBLE);

        ImageView imgEmpty = ViewUtil.findView(mRootView, R.id.img_empty);
        imgEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 依据条件实时更新优惠券状态
     *
     * @param backlog QueueWaitingBacklog
     */
    private void bindDisableVoucherButton(final QueueWaitingBacklog backlog) {
        // Resets to the claim button with the finished block hidden, then swaps in the disabled
        // background and a listener that only shows the toast text.
        bindFinishedVoucherButton(false);
        bindVoucherButton(R.drawable.btn_voucher_get_disable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(v.getContext(), backlog.toast);
            }
        });
    }

    /**
     * 绑定立即领取券的操作按钮
     *
     * @param consultOrderId queue中的 consultOrderId
     * @param backlog        QueueWaitingBacklog
     */
    private void bindClickableVoucherButton(final long consultOrderId, final QueueWaitingBacklog backlog) {
        // Makes the claim button visible again even if an earlier bind showed the finished block.
        bindFinishedVoucherButton(false);
        bindVoucherButton(R.drawable.btn_voucher, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 埋点
                EventHelperUtils.onEvent(mRootView.getContext(), "pajk_med_im_coupon_click");

                // Status 1 is passed as the claim operation; each click starts a new request.
                request(consultOrderId, 1, backlog);
            }
        });
    }

    /**
     * 绑定优惠券操作按钮的显示、隐藏 UI状态
     *
     * @param isFinished true：表示已经完成操作（status为1）；false，表示优惠券可以使用（status为0）
     */
    private void bindFinishedVoucherButton(boolean isFinished) {
        Log.d(TAG, "bindFinishedVoucherButton: finished=" + isFinished);
        TextView tvBtn = ViewUtil.findView(mRootView, R.id.tv_btn);
        // Exactly one of tv_btn and layout_finished is visible after this call.
        tvBtn.setVisibility(isFinished ? View.GONE : View.VISIBLE);

        FrameLayout layout = ViewUtil.findView(mRootView, R.id.layout_finished);
        layout.setVisibility(isFinished ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新优惠券操作按钮已完成的UI
     *
     * @param backlog QueueWaitingBacklog
     */
    private void updateFinishedUI(QueueWaitingBacklog backlog) {
        TextView tvBtn = ViewUtil.findView(mRootView, R.id.tv_btn_finished);
        // Sets the fixed finished label; with a null backlog the tips line keeps its previous
        // text.
        tvBtn.setText(R.string.voucher_finished);

        if (backlog != null) {
            String postGot = backlog.postGot;
            postGot = TextUtils.isEmpty(postGot) ? "" : postGot.trim();
            bindTipsView(postGot);
        }
    }

    /**
     * 从列表中获取用于展示的QueueWaitingBacklog数据
     *
     * @param backlogList QueueWaitingBacklog数据列表
     * @return 返回从列表中获取用于展示的QueueWaitingBacklog数据
     */
    private QueueWaitingBacklog getQueueWaitingBacklog(List<QueueWaitingBacklog> backlogList) {
        int length = backlogList == null ? 0 : backlogList.size();
        if (length < 1) {
            return null;
        }
        // Only the first record's phase decides which record is returned.
        QueueWaitingBacklog backlog = backlogList.get(0);
        if (backlog == null) {
            return null;
        }
        int phaseIndex = backlog.phaseIndex;
        if (phaseIndex == 0) { // 排队叫号状态
            return backlog;
        } else if (1 == phaseIndex) { // 免费挂号阶段
            return backlog;
        } else if (2 == phaseIndex) { // 优惠券阶段
            // In the coupon phase, the second record is used when present and non-null: a list
            // [phase 2, X] yields X, while [phase 2] or [phase 2, null] yields the first.
            if (length == 1) {
                return backlog;
            }
            QueueWaitingBacklog backlog2 = backlogList.get(1); // 获取第二个数据
            return backlog2 != null ? backlog2 : backlog;
        }
        // Unknown phases yield null, which bindData treats as nothing to show.
        return null;
    }

    /**
     * 请求优惠券
     *
     * @param consultOrderId queue中的 consultOrderId
     * @param status         领取优惠券的操作类型
     * @param backlog        QueueWaitingBacklog
     */
    private void request(long consultOrderId, int status, final QueueWaitingBacklog backlog) {
        // A new provider is created for each request.
        ConsultationApiProvider provider = new ConsultationApiProvider();
        Disposable disposable = provider.getCoupon(status, consultOrderId)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Response<CouponInfoResultResp>>() {
                    @Override
                    public boolean test(Response<CouponInfoResultResp> response) throws Exception {
                        // A reply without result is passed to onResponse as null, which only logs,
                        // and the filter then drops it so subscribe never sees it.
                        if (response.result == null) {
                            onResponse(null, backlog);
                            return false;
                        }
                        return true;
                    }
                })
                .map(new Function<Response<CouponInfoResultResp>, CouponInfoResultResp>() {
                    @Override
                    public CouponInfoResultResp apply(Response<CouponInfoResultResp> response) throws Exception {
                        CouponInfoResultResp data = response.result;
                        return data;
                    }
                })
                .subscribe(new Consumer<CouponInfoResultResp>() {
                               @Override
                               public void accept(CouponInfoResultResp resp) throws Exception {
                                   onResponse(resp, backlog);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                               }
                           }
                );
        // Recreated if release has set it to null.
        mDisposable = (mDisposable == null ? new CompositeDisposable() : mDisposable);
        mDisposable.add(disposable);
    }

    /**
     * 请求优惠券的回调
     *
     * @param resp    CouponInfoResultResp
     * @param backlog QueueWaitingBacklog
     */
    private void onResponse(CouponInfoResultResp resp, QueueWaitingBacklog backlog) {
        // A missing reply or base result only logs; the UI is not changed.
        if (resp == null) {
            Log.e(TAG, "onResponse: CouponInfoResultResp maybe not null!");
            return;
        }
        BaseBrainResp baseResult = resp.baseResult;
        if (baseResult == null) {
            Log.e(TAG, "onResponse: BaseBrainResp maybe not null!");
            return;
        }
        boolean isSuccess = baseResult.isSuccess;
        if (!isSuccess) {
            String errorTips = baseResult.errorMsg;
            // The message falls back in order: trimmed errorMsg, then descErrorMessage, then the
            // reply's showText. For example, an empty errorMsg and a descErrorMessage of "x" toast
            // "x".
            errorTips = TextUtils.isEmpty(errorTips) ? baseResult.descErrorMessage : errorTips.trim();
            String tips = TextUtils.isEmpty(errorTips) ? resp.showText : errorTips;
            ToastUtil.show(mRootView.getContext(), tips);

            // A failed claim replaces the card with the empty image.
            showVoucherEmptyViews();
            return;
        }
        int respStatus = resp.respStatus;
        // respStatus 1 means claimed: the finished block replaces the button and postGot becomes
        // the tips. Any other value toasts showText and shows the empty image.
        boolean isFinished = 1 == respStatus; // 1 表示已领取 0 表示未领取
        if (isFinished) { // 已领取 && 更新UI 为 已领取
            bindFinishedVoucherButton(true);
            updateFinishedUI(backlog);
            ToastUtil.show(mRootView.getContext(), resp.showText);
        } else { // 未领取
            ToastUtil.show(mRootView.getContext(), resp.showText);
            showVoucherEmptyViews();
        }
    }
}
