/*
 * Keeps the chat list's rows and turns each incoming protocol into a row before it is shown. The
 * constructor registers one row delegate per row class through add, which numbers the classes in
 * mViewTypes, and the delegate manager's getItemViewType reads that number back for each row.
 * Protocols arrive through insertItem or insertRangeRobotHistroyMsg, which run parse, drop
 * failures, clamp the position and refresh the whole list. Rows are found again by their protocol
 * for removal, matched by the same object or by a shared positive IM msgId. Status updates match
 * on msgId alone, or on the evaluation card's order id, and refresh single rows.
 */
package com.ixrovo.aidemedical.v7.ui.itemview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.item.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.EmptyViewItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RActivityItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RComminicationLastTimeItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCommonHighLightTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCommonTipItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDiagnosisItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDisclaimerItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDoctorOrderItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.REvaluationItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RFitnessGoodsItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RFullImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RGifItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RHealthPlanItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RKeywordHighLightItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RLoadingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RMedicineRecommendItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RNoTitleItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.ROvertimeItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RPrescriptionItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTransferingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RVideoInterrogationItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RVisitingDetectionItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RWikiItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SDiagnosisReportItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SPutConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.STextItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SUserConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SUserPrescirptionAgainItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.parser.ParserManager;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.EvaluationDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RActivityDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RAudioDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RCardDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RComminicationLastTimeDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RCommonHighLightTipDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RCommonImTipDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RDiagnosisDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RDisclaimerDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RDoctorOrderDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RFitnessGoodsDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RFullImageDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RGifDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RHealthPlanDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RImageDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RImageTextDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RKeywordHighLightDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RLeaveMsgDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RLoadingDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RMedicineRecommendDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RNoTitleDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.ROvertimeDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RPrescriptionDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RTextDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RTransferingDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RVideoInterrogationDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RVisitingDetectionDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.RWikiDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SAudioDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SCommonCardDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SDiagnosisReportDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SImageDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SLeaveMsgDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SPutConsultingDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.STextDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SUserConsultingDelegate;
import com.ixrovo.aidemedical.v7.ui.itemview.delegate.SUserPrescriptionAgainDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.DelegateManager;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HeaderAndFooterWrapper;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天列表的适配器：每条协议（机器人消息、IM消息或本地的"正在输入"）经 ParserManager 解析成一行数据，
 * 按行数据的类型交给对应的行代理绘制。解析不出或没有代理的协议不成行。
 */
public class RobotRecyclerViewAdapter extends HeaderAndFooterWrapper<IItemInfo> {

    /**
     * Log tag used when a protocol cannot be parsed.
     */
    private static final String TAG = "RobotRecyclerViewAdapter";

    /**
     * The plugin Context that parse hands to ParserManager.getInstance.
     */
    private final Context mContext;
    /**
     * Maps each row class to its view type number, starting at 1 in registration order. parse also
     * uses it to reject any row class that has no delegate.
     */
    private final Map<Class<?>, Integer> mViewTypes = new HashMap<>();

    /**
     * @param datas               初始行，可为null
     * @param sendMsgClickCallback 自己发出的消息的点击、重发
     * @param plugContext         插件的Context（资源从这里取）
     * @param chatId              会话id（医生id）
     */
    public RobotRecyclerViewAdapter(List<IItemInfo> datas, SendMsgClickCallback sendMsgClickCallback,
                                    Context plugContext, long chatId) {
        // The base class gets a new empty list and the caller's rows are copied into it, so later
        // changes to the caller's list do not reach the adapter.
        super(new ArrayList<IItemInfo>());
        mContext = plugContext;
        if (datas != null) {
            super.getDatas().addAll(datas);
        }
        // The lookup matches the exact class, so a subclass of a registered class has no number. A
        // missing entry gives null, and unboxing null throws NullPointerException.
        DelegateManager<IItemInfo> delegateManager = new DelegateManager<IItemInfo>() {
            @Override
            public int getItemViewType(IItemInfo item) {
                return mViewTypes.get(item.getClass());
            }
        };
        setDelegateManager(delegateManager);
        // Registration order fixes the numbers: RTextItemInfo is 1 and STextItemInfo is 2. The 36
        // classes registered here take 1 to 36, EmptyViewItemInfo takes 37 and REvaluationItemInfo
        // takes 38. Delegates that take sendMsgClickCallback are for messages the user sent, and
        // the card delegates also get chatId.
        add(delegateManager, RTextItemInfo.class, new RTextDelegate(plugContext));
        add(delegateManager, STextItemInfo.class, new STextDelegate(plugContext, sendMsgClickCallback));
        add(delegateManager, RLoadingItemInfo.class, new RLoadingDelegate(plugContext));
        add(delegateManager, RImageItemInfo.class, new RImageDelegate(plugContext));
        add(delegateManager, RGifItemInfo.class, new RGifDelegate(plugContext));
        add(delegateManager, SImageItemInfo.class, new SImageDelegate(plugContext, sendMsgClickCallback));
        add(delegateManager, RAudioItemInfo.class, new RAudioDelegate(plugContext));
        add(delegateManager, SAudioItemInfo.class, new SAudioDelegate(plugContext, sendMsgClickCallback));
        add(delegateManager, RCardItemInfo.class, new RCardDelegate(plugContext, chatId));
        add(delegateManager, SCardItemInfo.class, new SCommonCardDelegate(plugContext, chatId));
        add(delegateManager, RCommonTipItemInfo.class, new RCommonImTipDelegate(plugContext));
        add(delegateManager, RCommonHighLightTipItemInfo.class, new RCommonHighLightTipDelegate(plugContext));
        add(delegateManager, RPrescriptionItemInfo.class, new RPrescriptionDelegate(plugContext));
        add(delegateManager, RDiagnosisItemInfo.class, new RDiagnosisDelegate(plugContext));
        add(delegateManager, SDiagnosisReportItemInfo.class, new SDiagnosisReportDelegate(plugContext));
        add(delegateManager, SUserPrescirptionAgainItemInfo.class, new SUserPrescriptionAgainDelegate(plugContext));
        add(delegateManager, RTransferingItemInfo.class, new RTransferingDelegate(plugContext));
        add(delegateManager, ROvertimeItemInfo.class, new ROvertimeDelegate(plugContext));
        add(delegateManager, RImageTextItemInfo.class, new RImageTextDelegate(plugContext));
        add(delegateManager, RWikiItemInfo.class, new RWikiDelegate(plugContext));
        add(delegateManager, RFullImageItemInfo.class, new RFullImageDelegate(plugContext));
        add(delegateManager, RNoTitleItemInfo.class, new RNoTitleDelegate(plugContext));
        add(delegateManager, RActivityItemInfo.class, new RActivityDelegate(plugContext));
        add(delegateManager, RDisclaimerItemInfo.class, new RDisclaimerDelegate(plugContext));
        add(delegateManager, RComminicationLastTimeItemInfo.class, new RComminicationLastTimeDelegate(plugContext));
        add(delegateManager, RDoctorOrderItemInfo.class, new RDoctorOrderDelegate(plugContext));
        add(delegateManager, RHealthPlanItemInfo.class, new RHealthPlanDelegate(plugContext));
        add(delegateManager, RVisitingDetectionItemInfo.class, new RVisitingDetectionDelegate(plugContext));
        add(delegateManager, RKeywordHighLightItemInfo.class, new RKeywordHighLightDelegate(plugContext));
        add(delegateManager, RMedicineRecommendItemInfo.class, new RMedicineRecommendDelegate(plugContext));
        add(delegateManager, RVideoInterrogationItemInfo.class, new RVideoInterrogationDelegate(plugContext));
        add(delegateManager, RLeaveMsgItemInfo.class, new RLeaveMsgDelegate(plugContext));
        add(delegateManager, SLeaveMsgItemInfo.class, new SLeaveMsgDelegate(plugContext, sendMsgClickCallback));
        add(delegateManager, SPutConsultingItemInfo.class, new SPutConsultingDelegate(plugContext, sendMsgClickCallback));
        add(delegateManager, SUserConsultingItemInfo.class, new SUserConsultingDelegate(plugContext));
        add(delegateManager, RFitnessGoodsItemInfo.class, new RFitnessGoodsDelegate(plugContext));
        // 不占位置的行：拍照/语音节点、系统回答；以及评价卡片
        add(delegateManager, EmptyViewItemInfo.class, new EmptyDelegate());
        add(delegateManager, REvaluationItemInfo.class, new EvaluationDelegate(plugContext));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void add(DelegateManager<IItemInfo> delegateManager, Class<?> itemClass, IItemViewDelegate delegate) {
        // The number is the map size plus one, so the first call gives 1 and the fifth gives 5. A
        // class added twice leaves the size unchanged, and the next new class would then reuse a
        // number, so each class must be added once.
        int viewType = mViewTypes.size() + 1;
        mViewTypes.put(itemClass, viewType);
        delegateManager.addDelegate(viewType, delegate);
    }

    /**
     * 所有行（BaseItemInfo），即适配器持有的列表本身。
     */
    @SuppressWarnings("rawtypes")
    @Override
    public List getDatas() {
        return super.getDatas();
    }

    /**
     * 解析成一行；解析失败或没有对应的代理时返回null。
     */
    private IItemInfo parse(IProtocolParser protocolParser) {
        IItemInfo itemInfo;
        try {
            // Only IllegalArgumentException is caught and logged here, and any other exception
            // from the parser reaches the caller.
            itemInfo = ParserManager.getInstance(mContext).parser(protocolParser);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "parse()--->: not shown, " + e.getMessage());
            return null;
        }
        // Dropping null rows and rows whose class has no number means getItemViewType never sees
        // an unregistered class through this path.
        if (itemInfo == null || !mViewTypes.containsKey(itemInfo.getClass())) {
            return null;
        }
        return itemInfo;
    }

    /**
     * 追加在末尾。
     */
    public void insertItem(IProtocolParser protocolParser) {
        // Passing the current size as the position appends the row after the last one.
        insertItem(getDatas().size(), protocolParser);
    }

    /**
     * 插在数据的position处（超出时追加在末尾）。
     */
    public void insertItem(int position, IProtocolParser protocolParser) {
        IItemInfo itemInfo = parse(protocolParser);
        if (itemInfo == null) {
            return;
        }
        // The position is clamped into 0..size. With 5 rows, a position of 9 becomes 5, which
        // appends, and -3 becomes 0, which puts the row first.
        int index = Math.max(0, Math.min(position, getDatas().size()));
        getDatas().add(index, itemInfo);
        // The whole list is refreshed instead of a single insert being announced.
        notifyDataSetChanged();
    }

    /**
     * 历史消息按原顺序插在position处。
     */
    public void insertRangeRobotHistroyMsg(int position, List<RobotProtocol> robotProtocols) {
        List<IItemInfo> items = new ArrayList<>();
        // Protocols that fail to parse are skipped without leaving a gap. With three protocols
        // where the middle one fails, two rows are inserted next to each other in their original
        // order.
        for (RobotProtocol robotProtocol : robotProtocols) {
            IItemInfo itemInfo = parse(robotProtocol);
            if (itemInfo != null) {
                items.add(itemInfo);
            }
        }
        // The same clamping as in insertItem, so an out-of-range position still inserts at one
        // end.
        int index = Math.max(0, Math.min(position, getDatas().size()));
        getDatas().addAll(index, items);
        notifyDataSetChanged();
    }

    /**
     * 移除这条协议的行：同一个协议对象，或同一条IM消息（msgId相同）的协议。
     */
    public void removeItem(IProtocolParser protocolParser) {
        // indexOf searches from the end, so only the newest matching row is removed.
        int index = indexOf(protocolParser);
        if (index >= 0) {
            getDatas().remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeRangeItem(List<RobotProtocol> robotProtocols) {
        // Each protocol removes at most one row, and a protocol that matches nothing is skipped.
        // Indices are looked up again for each protocol, so earlier removals cannot shift a later
        // match.
        for (RobotProtocol robotProtocol : robotProtocols) {
            int index = indexOf(robotProtocol);
            if (index >= 0) {
                getDatas().remove(index);
            }
        }
        // Refreshes once after the loop, even when nothing was removed.
        notifyDataSetChanged();
    }

    public void clear() {
        getDatas().clear();
        notifyDataSetChanged();
    }

    private int indexOf(IProtocolParser protocolParser) {
        List<IItemInfo> datas = getDatas();
        // Scanning backwards makes the most recent row win when one message appears more than
        // once.
        for (int i = datas.size() - 1; i >= 0; i--) {
            // Every row must be a BaseItemInfo, or this cast throws ClassCastException.
            IProtocolParser shown = ((BaseItemInfo) datas.get(i)).mProtocolParser;
            if (shown == protocolParser || sameMessage(shown, protocolParser)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameMessage(IProtocolParser a, IProtocolParser b) {
        MessageIm ma = a instanceof RobotProtocol ? ((RobotProtocol) a).getMessageIm() : null;
        MessageIm mb = b instanceof RobotProtocol ? ((RobotProtocol) b).getMessageIm() : null;
        // Both sides must carry a MessageIm and the msgId must be above 0. Two messages that both
        // have msgId 0 therefore never match by id and can only match as the same object.
        return ma != null && mb != null && ma.msgId > 0 && ma.msgId == mb.msgId;
    }

    /**
     * 最后一行的协议，没有行时返回null。
     */
    public IProtocolParser getLastItemView() {
        List<IItemInfo> datas = getDatas();
        // Returns the stored protocol, not the row, and returns null for an empty list.
        return datas.isEmpty() ? null : ((BaseItemInfo) datas.get(datas.size() - 1)).mProtocolParser;
    }

    /**
     * 最后一条收到的（不是自己发出的）消息的协议，没有时返回null。
     */
    public IProtocolParser getLastReceiverItemView() {
        List<IItemInfo> datas = getDatas();
        for (int i = datas.size() - 1; i >= 0; i--) {
            IProtocolParser protocolParser = ((BaseItemInfo) datas.get(i)).mProtocolParser;
            // Rows whose protocol is not a RobotProtocol are skipped, as are rows RobotModelUtil
            // counts as sent by the user.
            if (protocolParser instanceof RobotProtocol && !RobotModelUtil.isSendMsg((RobotProtocol) protocolParser)) {
                return protocolParser;
            }
        }
        return null;
    }

    /**
     * IM发送状态的变化（宿主回调的参数顺序）：更新msgId这条消息的状态（2 发送中，1 成功，-1 失败）和服务端时间。
     */
    public void updateMsgStatus(long toId, long msgId, int status, int msgType, long gmtCreate) {
        List<IItemInfo> datas = getDatas();
        // The loop does not stop at the first match, so every row with this msgId gets the new
        // status.
        for (int i = 0; i < datas.size(); i++) {
            IProtocolParser protocolParser = ((BaseItemInfo) datas.get(i)).mProtocolParser;
            MessageIm messageIm = protocolParser instanceof RobotProtocol ? ((RobotProtocol) protocolParser).getMessageIm() : null;
            if (messageIm != null && messageIm.msgId == msgId) {
                messageIm.status = status;
                // A gmtCreate of 0 or less keeps the message's current send time.
                if (gmtCreate > 0) {
                    messageIm.setMsgSendDate(gmtCreate);
                }
                // Adapter positions include header rows, so with 2 headers, data row 3 is
                // refreshed at position 5.
                notifyItemChanged(getHeadersCount() + i);
            }
        }
    }

    /**
     * 评价提交后，刷新该问诊单的评价卡片行。
     */
    public void updateMessageStatus(long orderId, EvaluateResult evaluateResult) {
        List<IItemInfo> datas = getDatas();
        for (int i = 0; i < datas.size(); i++) {
            IItemInfo itemInfo = datas.get(i);
            // Rows are matched by the evaluation card's consultOrderId, and rows without a card
            // are skipped.
            if (itemInfo instanceof REvaluationItemInfo && ((REvaluationItemInfo) itemInfo).evaluationCard != null
                    && ((REvaluationItemInfo) itemInfo).evaluationCard.consultOrderId == orderId) {
                // Only a rebind is requested, and no row data is changed here. The header count is
                // added just as in updateMsgStatus.
                notifyItemChanged(getHeadersCount() + i);
            }
        }
    }

    /**
     * 不可见的行。
     */
    private static class EmptyDelegate implements IItemViewDelegate<IItemInfo, BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = new View(parent.getContext());
            // Zero height with full width keeps the row in the list without taking any space.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, List<IItemInfo> datas, int position) {
        }
    }
}
