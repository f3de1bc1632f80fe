/*
 * Runs one robot consultation chat. Stored IM messages are read from the local database page by
 * page, converted to RobotProtocol objects, filtered and handed to an OnDataChangListener. Live IM
 * messages come in through mImCallback, are reloaded from the database, pass through a
 * MessageFilterChain and are queued in MessageDataRepository for that chat. Most network calls go
 * through RobotConsultationApiProvider and report back through handRespListener as ResponseEvent
 * objects keyed by the caller's request code. The shared cursors are mLastRecvMsgId, mMinRecvMsgId
 * and mMessageListLoaded, and attachChatId must run before any loading or receiving so that
 * mChatId names the peer.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.BaseResp;
import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.RobotContextResp;
import com.ixrovo.aidemedical.v7.entities.RollbackResult;
import com.ixrovo.aidemedical.v7.entities.TemplateContext;
import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultPrescribeInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultResultInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.doctor.QuestionInfo;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.Booth;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;
import com.ixrovo.aidemedical.v7.entities.item.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RGifItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.SUserConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.local.RLoadingProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlRDBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.EvokeBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.HeaderMap;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QuestionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.interceptor.ProtocolBackupInterceptor;
import com.ixrovo.aidemedical.v7.model.OnDataChangListener;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RobotConsultationModel;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.data.MessageDataRepository;
import com.ixrovo.aidemedical.v7.model.data.MessageImFactory;
import com.ixrovo.aidemedical.v7.model.impl.filter.LiveHeartBeatFilter;
import com.ixrovo.aidemedical.v7.model.impl.role.ChatRoleManager;
import com.ixrovo.aidemedical.v7.model.log.ConsultingLogFilter;
import com.ixrovo.aidemedical.v7.model.parser.ParserManager;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingHeartBeatTimer;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingScheduleTimer;
import com.ixrovo.aidemedical.v7.utils.AJsonUtil;
import com.ixrovo.aidemedical.v7.utils.IMAllImages;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.MessageImUtils;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.aidemedical.v7.utils.SingleThreadExecutorFactory;
import com.ixrovo.aidemedical.v7.wrapper.EnvWrapper;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImCoreService;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one chat and owns its providers, timers and filters. onDestroy stops those
 * timers and filters and destroys the IM provider, so an instance should not be reused after it.
 */
public class RobotConsultationModelImpl implements RobotConsultationModel {

    private static final String TAG = RobotConsultationModelImpl.class.getSimpleName();

    /**
     * Rows read on the first database load. A result shorter than this tells the listener through
     * histroyMsgNotMore that no older history exists.
     */
    protected static final int INIT_PAGE_SIZE = 20;
    /**
     * Rows read per loadMoreRobotMessageFromDb call, with the same short-page rule as
     * INIT_PAGE_SIZE.
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * Resource context, used for string lookups, ParserManager and
     * MessageImUtils.isShowControlMessage.
     */
    private Context mContext;
    /**
     * Proxy context, used wherever a host context is needed: building UrlScheme objects, the
     * camera and album pickers, and LiveHeartBeatFilter.
     */
    private Context mProxyContext;
    /**
     * Peer id of the chat. It is the key for database reads and queues, and incoming messages are
     * only accepted when they come from this id or from the current user.
     */
    private long mChatId;
    /**
     * Highest local _id already handled. updateLastMessage only ever raises it, while
     * setLastReceivedId overwrites it. Incoming rows whose _id is not above it are dropped: if it
     * is 120, a row with _id 118 is ignored.
     */
    private long mLastRecvMsgId;
    /**
     * Smallest _id loaded so far, used as the paging cursor for older history. 0 means nothing has
     * been loaded yet, and loadMoreRobotMessageFromDb then refuses to page.
     */
    private long mMinRecvMsgId;
    private OnDataChangListener mOnDataChangListener;

    /**
     * 标志位，置为true表明已经完成数据库中已有消息的加载
     */
    private AtomicBoolean mMessageListLoaded = new AtomicBoolean(false);

    /**
     * All HTTP requests of this model go through this provider; the same instance is also passed
     * to LiveHeartBeatFilter.
     */
    private RobotConsultationApiProvider mConsultationApiProvider; // 网络IO

    private ConsultationDbProvider mConsultationDbProvider; // 操作数据库
    private ConsultationImProvider mConsultationImProvider; // 操作IM

    private ChatRoleManager mChatRoleManager;
    private ConsultingScheduleTimer mConsultingScheduleTimer;
    private ConsultingHeartBeatTimer mConsultingHeartBeatTimer;
    private LiveHeartBeatFilter mLiveHeartBeatFilter;
    /**
     * Every accepted live message and every sendEvent result is passed to this chain, which is
     * built in the constructor.
     */
    private MessageFilterChain mMessageFilterChain;

    /**
     * Set once a load-more page yields no new oldest row. From then on loadMoreRobotMessageFromDb
     * answers at once with an empty load-more event. Nothing in this class resets it.
     */
    private boolean isNotMoreHistoryData;

    /**
     * The model is wired up in a fixed order. The IM provider gets mImCallback, which already
     * holds its value because field initializers run before the constructor body.
     */
    public RobotConsultationModelImpl(Context proxyContext, Context resourceContext, OnDataChangListener onDataChangListener) {
        this.mProxyContext = proxyContext;
        this.mContext = resourceContext;
        this.mOnDataChangListener = onDataChangListener;

        mConsultationApiProvider = new  RobotConsultationApiProvider();
        mConsultationDbProvider = new ConsultationDbProvider();
        mConsultationImProvider = new ConsultationImProvider(mImCallback);

        mChatRoleManager = new ChatRoleManager(this);
        mConsultingScheduleTimer = new ConsultingScheduleTimer(mOnDataChangListener);
        mConsultingHeartBeatTimer = new ConsultingHeartBeatTimer(this);
        mLiveHeartBeatFilter = new LiveHeartBeatFilter(mProxyContext,mConsultationApiProvider);

        // The filters are registered in this order: role manager, schedule timer, heartbeat timer,
        // live heartbeat filter.
        mMessageFilterChain = new MessageFilterChain()
                .addMessageFilter(mChatRoleManager)
                .addMessageFilter(mConsultingScheduleTimer)
                .addMessageFilter(mConsultingHeartBeatTimer)
                .addMessageFilter(mLiveHeartBeatFilter);
    }

    @Override
    public void attachChatId(long chatId) {
        mChatId = chatId;
    }

    @Override
    public void getRobotContext(final long reqCode, final long consultId, long curSystemTime) {

        // When the plugin is disabled the call returns without touching the listener, so no
        // ResponseEvent arrives for reqCode.
        if (!PlugUtils.isPlugEnable()) return;

        // Both the completion and the error callback end in handRespListener with the same
        // reqCode. An error therefore reaches the listener as a failure event it can match to its
        // request.
        mConsultationApiProvider.getRobotContext(reqCode, consultId, curSystemTime, new OnResponseListener<RobotContextResp>() {
            @Override
            public void onComplete(boolean isOk, RobotContextResp result, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void loadRobotMessageFromDb(boolean isLoadDate) {

        if (!PlugUtils.isPlugEnable()) return;

        if (!isLoadDate) return;

        // Pending queued messages for this chat are discarded before reading, so the queue refills
        // only with live messages that arrive during the load.
        MessageDataRepository.getInstance().clearQueueData(mChatId);
        // The first page uses 0 as its cursor, while loadMoreRobotMessageFromDb passes
        // mMinRecvMsgId to read older rows.
        mConsultationDbProvider.loadMessageList(mChatId, 0, INIT_PAGE_SIZE, new ConsultationDbProvider.ILoadListListener<MessageIm>() {
            @Override
            public void onCompleted(List<MessageIm> messageImList) {

                onFirstMessageListLoaded(messageImList);
            }
        });
    }

    @Override
    public void loadRobotMessageFromDb(final long gmtStartConsult) {

        // A zero start time loads no history at all. It still marks the list as loaded and replays
        // parked live messages, and this branch runs before the plugin check.
        if (gmtStartConsult == 0) {

            mMessageListLoaded.set(true);
            checkDelayMessage();
            return;
        }

        if (!PlugUtils.isPlugEnable()) return;

        MessageDataRepository.getInstance().clearQueueData(mChatId);
        mConsultationDbProvider.loadMessageList(mChatId, 0, INIT_PAGE_SIZE, new ConsultationDbProvider.ILoadListListener<MessageIm>() {
            @Override
            public void onCompleted(List<MessageIm> messageImList) {

                Log.e("MSG_AIDE_" + TAG, "onCompleted: 原始数据：" + JsonUtil.obj2Json(messageImList));
                // 过滤掉不需要显示的消息
                List<MessageIm> filterList = filterGmtStartConsult(messageImList, gmtStartConsult);
                Log.e("MSG_AIDE_" + TAG, "onCompleted: 原始数据：" + JsonUtil.obj2Json(filterList));
                onFirstMessageListLoaded(filterList);
            }
        });
    }

    @Override
    public void loadMoreRobotMessageFromDb() {

        if (!PlugUtils.isPlugEnable()) return;

        // 全部历史数据已展示完毕
        if (isNotMoreHistoryData || mMinRecvMsgId < 1) {

            if (null != mOnDataChangListener) {
                mOnDataChangListener.onChange(MessageEvent.create()
                        .setLoadMore(true)
                        .setMessageList(null));
            }
            return;
        }
        mConsultationDbProvider.loadMessageList(mChatId, mMinRecvMsgId, PAGE_SIZE, new ConsultationDbProvider.ILoadListListener<MessageIm>() {
            @Override
            public void onCompleted(List<MessageIm> messageImList) {

                // A short page, for example 7 rows when PAGE_SIZE is 10, means the oldest stored
                // rows have been reached.
                if (messageImList.size() < PAGE_SIZE) {

                    if (mOnDataChangListener != null)
                        mOnDataChangListener.histroyMsgNotMore();
                }
                // findMinMessageIm treats element 0 as the oldest row. A null result, from an
                // empty page, or a cursor that did not move, means paging made no progress, so
                // later calls stop early.
                MessageIm messageIm = findMinMessageIm(messageImList);
                if (null == messageIm || mMinRecvMsgId == messageIm._id) {

                    isNotMoreHistoryData = true;
                }
                // updateMinMessage only lowers the cursor, so the next call reads rows older than
                // this page.
                updateMinMessage(messageIm);
                //解析成RobotProtocolList
                List<RobotProtocol> robotProtocolList = MessageImUtils.convertByMessageIm(messageImList);
                // filterMessageList removes entries from robotProtocolList in place. Unlike
                // onFirstMessageListLoaded, this path does not run the page through
                // filterNoSupportMsg.
                filterMessageList(robotProtocolList);
                if (null != mOnDataChangListener) {
                    MessageEvent evt = MessageEvent.create();
                    mOnDataChangListener.onChange(evt.setLoadMore(true)
                            .setMessageList(null == robotProtocolList ? null : robotProtocolList));
                }
            }
        });
    }

    @Override
    public void rollBack(final long reqCode, RobotProtocol robotProtocol) {

        if (!PlugUtils.isPlugEnable()) return;

        mConsultationApiProvider.rollBack(reqCode, robotProtocol, new OnResponseListener<RollbackResult>() {
            @Override
            public void onComplete(boolean isOk, RollbackResult result, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void startTemplate(final long reqCode, TemplateContext templateContext) {

        if (!PlugUtils.isPlugEnable()) return;

        mConsultationApiProvider.startTemplate(reqCode, templateContext, new OnResponseListener<BaseResp>() {
            @Override
            public void onComplete(boolean isOk, BaseResp result, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void closeTemplate(final long reqCode, TemplateContext templateContext) {

        if (!PlugUtils.isPlugEnable()) return;

        mConsultationApiProvider.closeTemplate(reqCode, templateContext, new OnResponseListener<BaseResp>() {
            @Override
            public void onComplete(boolean isOk, BaseResp result, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void sendMessage(RobotProtocol robotProtocol) {

        if (!PlugUtils.isPlugEnable()) return;

        // The type is set before toJson, so the serialized text sent over IM and the logged JSON
        // both carry the RESPONSE type.
        robotProtocol.protocolType = ProtocolType.RESPONSE;
        MessageIm messageIm = robotProtocol.getMessageIm();
        String json = robotProtocol.toJson();
        messageIm.setMsgText(json);
        // Sending uses the IM channel, not HTTP. Delivery state comes back later through
        // mImCallback.onMessageStatusChange.
        mConsultationImProvider.sendImMessage(messageIm);

        // 记录用户响应日志
        ConsultingLogFilter.of().process(robotProtocol, json);
    }

    @Override
    public void sendMessage(MessageIm messageIm) {

        if (!PlugUtils.isPlugEnable()) return;
        mConsultationImProvider.sendImMessage(messageIm);
    }

    @Override
    public void deleteMessage(long operationId, RobotProtocol robotProtocol) {

        if (!PlugUtils.isPlugEnable()) return;

        if (robotProtocol != null) {
            MessageIm messageIm = robotProtocol.getMessageIm();
            if (messageIm != null)
                mConsultationDbProvider.deleteMessageById(messageIm);
        }

        if (null != mOnDataChangListener) {
            mOnDataChangListener.onOperationHandler(OperationEvent.create().operationId(operationId).operationResult(null));
        }

    }

    @Override
    public void onResume() {

        mConsultationImProvider.checkImStatus();
    }

    /**
     * 底层接口层本不关心Android生命周期，此处实现代理DoctorRoom的生命周期
     * <p/>
     * 接口:{@link com.ixrovo.aidemedical.v7.model.RobotConsultationModel}
     */
    @Override
    public void onDestroy() {

        // When the plugin is disabled nothing is stopped or destroyed here.
        if (!PlugUtils.isPlugEnable()) return;
        mConsultationImProvider.destroy();
        mChatRoleManager.onDestroy();
        mConsultingScheduleTimer.stop();
        mConsultingHeartBeatTimer.stop();
        mLiveHeartBeatFilter.stop();

        // 清空日志缓存
        ConsultingLogFilter.of().clear();
    }

    @Override
    public void setLastReceivedId(long id) {
        // Overwrites the cursor directly, so unlike updateLastMessage it can also lower it. A
        // lower value lets rows that were already handled through again.
        mLastRecvMsgId = id;
    }

    /**
     * Processes the first database page, and the order of steps matters. The cursors are set from
     * the raw rows, the rows are converted and filtered, and mMessageListLoaded is set, after
     * which live messages are queued instead of parked. The listener gets the page, and parked
     * messages are deduplicated against the new mLastRecvMsgId and released. Finally a read ack is
     * sent for the chat.
     */
    private void onFirstMessageListLoaded(List<MessageIm> messageImList) {

        // Fewer rows than INIT_PAGE_SIZE means the whole stored history fits in this page.
        if (messageImList.size() < INIT_PAGE_SIZE) {//全部加载完毕
            if (mOnDataChangListener != null)
                mOnDataChangListener.histroyMsgNotMore();
        }
        //设置当前数据库中最大_id，后续的消息通过这个值判断是否已处理过
        updateLastMessage(findLastReceivedMsg(messageImList));
        //设置当前数据库中最小_id，拉取更多消息时使用
        updateMinMessage(findMinMessageIm(messageImList));
        //解析成tpl
        List<RobotProtocol> robotProtocolList = MessageImUtils.convertByMessageIm(messageImList);
        //消息过滤
        filterMessageList(robotProtocolList);
        mMessageListLoaded.set(true);
        if (null != mOnDataChangListener) {
            MessageEvent evt = MessageEvent.create();
            // filterNoSupportMsg rewrites unsupported entries in place and returns the same list,
            // so the listener receives the converted list object itself.
            mOnDataChangListener.onChange(evt.setMessageList(null == robotProtocolList ? null : filterNoSupportMsg(robotProtocolList)));
        }
        //然后处理在加载消息时收到的pushMessage消息
        checkDelayMessage();
        sendMessageAck();
    }

    /**
     * 过滤不支持的消息
     */
    private List<RobotProtocol> filterNoSupportMsg(List<RobotProtocol> protocolList) {


        // A fresh interceptor is created per call, and its intercept result drives the switch
        // below.
        ProtocolBackupInterceptor protocolBackupInterceptor = new ProtocolBackupInterceptor();
        for (int i = 0; i < protocolList.size(); i++) {

            RobotProtocol robotProtocol = protocolList.get(i);
            ProtocolBackupInterceptor.BackUp backUp = protocolBackupInterceptor.intercept(robotProtocol);
            switch (backUp) {

                case UPDATE:
                    updateRobotProtocol(mContext.getResources().getString(R.string.update_tip), robotProtocol);
                    break;

                case ERROR:
                    Log.w(TAG, "readRobotMessage()--->: backUp is ERROR!");
                    break;

                case LOWER:
                case LOWER_UPDATE:
                    updateRobotProtocol(mContext.getResources().getString(R.string.update_tip), robotProtocol);
                    break;

                case NOT_SUPPORT:
                    Log.w(TAG, "readRobotMessage()--->: 问诊消息,请检测逻辑处理!");
                    break;

            }

        }
        return protocolList;
    }

    /**
     * 将消息内容替换为文本提示
     *
     * @param msg           提示文本
     * @param robotProtocol 需要替换的消息
     * @return 替换后的消息，无法替换时返回null
     */
    private RobotProtocol updateRobotProtocol(String msg, RobotProtocol robotProtocol) {

        if (null == robotProtocol) {

            Log.w(TAG, "updateRobotProtocol()--->: robotProtocol maybe not null!");
            return null;
        }

        Content content = robotProtocol.getContent();
        if (null == content) {

            Log.w(TAG, "updateRobotProtocol()--->: content maybe not null!");
            return null;
        }

        ContentBody contentBody = content.getContentBody();
        if (null == contentBody) {
            Log.w(TAG, "updateRobotProtocol()--->: contentBody maybe not null!");
            return null;
        }

        // A body of any other type is replaced by a new QABody that holds only a text question.
        // The original answer options are lost.
        if (!(contentBody instanceof QABody)) {

            QABody qaBody = new QABody();
            qaBody.questionBody = new QuestionBody();
            qaBody.questionBody.layout = QuestionBody.LayoutType.TEXT;
            qaBody.questionBody.questionText = msg;
            content.mContentBody = qaBody;
            return robotProtocol;
        }

        // An existing QABody keeps its answer part; only its question is switched to TEXT layout
        // with the tip text.
        QABody qaBody = (QABody) contentBody;
        QuestionBody questionBody = qaBody.questionBody;
        if (null == questionBody) {

            Log.w(TAG, "updateRobotProtocol()--->: questionBody maybe not null!");
            return null;
        }

        questionBody.layout = QuestionBody.LayoutType.TEXT;
        questionBody.questionText = msg;
        return robotProtocol;
    }

    /**
     * Sends one read ack for the whole chat, passing null where the per-message ack in
     * onLoadMessageImFromDb passes a list of msgIds.
     */
    private void sendMessageAck() {

        mConsultationImProvider.senReadMessageAck(mChatId, null);
    }

    /**
     * Reconciles messages parked or queued while loading against mLastRecvMsgId. It works on the
     * snapshot returned by peekPaddingMessageSnap, then asks the repository to notify if anything
     * is left.
     */
    private void checkDelayMessage() {
        Deque<RobotProtocol> queue = MessageDataRepository.getInstance().peekPaddingMessageSnap(mChatId);
        List<RobotProtocol> duplicates = new ArrayList<>();
        // Entries are visited in queue order. updateLastMessage only raises the cursor, so it ends
        // at the highest pending _id. Entries without a MessageIm are treated as duplicates.
        if (queue != null && !queue.isEmpty()) {
            //未处理的消息更新mLastRecvMsgId，已处理过的消息记入duplicates
            for (RobotProtocol robotProtocol : queue) {
                if (robotProtocol.mMessageIm != null && robotProtocol.mMessageIm._id > mLastRecvMsgId) {
                    updateLastMessage(robotProtocol.mMessageIm);
                } else {
                    duplicates.add(robotProtocol);
                }
            }
        }
        //从队列中移除已处理过的消息
        for (RobotProtocol robotProtocol : duplicates) {
            // Removal happens after the loop because removing from the deque while iterating it
            // would break the for-each iteration.
            queue.remove(robotProtocol);
        }
        MessageDataRepository.getInstance().notifyChangeIfHasNext(mChatId);
    }

    /**
     * Only raises mLastRecvMsgId and ignores null, so replaying older rows never moves it back.
     * For example, with the cursor at 40, _id 35 leaves it at 40 and _id 45 sets 45.
     */
    private void updateLastMessage(MessageIm messageIm) {
        if (null != messageIm && messageIm._id > mLastRecvMsgId) {
            mLastRecvMsgId = messageIm._id;
        }
    }

    /**
     * 0 means the cursor is unset, and ids of 0 or below are ignored. Starting from 0, a page
     * whose first row has _id 80 sets 80, a later page starting at 70 sets 70, and a stray 90
     * leaves 70.
     */
    private void updateMinMessage(MessageIm im) {
        if (null != im && im._id > 0) {
            if (mMinRecvMsgId == 0) mMinRecvMsgId = im._id;
            else {
                if (im._id < mMinRecvMsgId) mMinRecvMsgId = im._id;
            }
        }
    }

    /**
     * Scans backwards from the newest row. It returns the first row whose msgType is 10051 or that
     * came from the peer, so the user's own sends never set mLastRecvMsgId. It returns null for an
     * empty list or when no row matches.
     */
    private MessageIm findLastReceivedMsg(List<MessageIm> messageImList) {
        int len = null == messageImList ? 0 : messageImList.size();
        if (len < 1) {
            return null;
        }
        for (int i = len - 1; i > -1; i--) {
            MessageIm im = messageImList.get(i);
            if (null == im) continue;
            if (10051 == im.getMsgType()) {
                return im;
            }
            //只处理我接收的消息
            if (im.fromId == mChatId) {
                return im;
            }
        }
        return null;
    }

    /**
     * Returns element 0, the oldest row under the ordering the paging code relies on, or null for
     * an empty or null list.
     */
    private MessageIm findMinMessageIm(List<MessageIm> messageImList) {
        int len = null == messageImList ? 0 : messageImList.size();
        if (len < 1) return null;
        MessageIm im = messageImList.get(0);
        return null == im ? null : im;
    }


    /**
     * Trims the list in place for display. A new-format entry is dropped when it has no content or
     * body. Among its bodies, only ControlRDBody is filtered further, and it is kept only when its
     * code is CONSULT_EXIST. An old-format entry is kept unless its IM type is 5, in which case
     * MessageImUtils.isShowControlMessage decides.
     */
    private void filterMessageList(List<RobotProtocol> robotProtocolList) {
        int size = robotProtocolList != null ? robotProtocolList.size() : 0;
        RobotProtocol robotProtocol;
        if (size < 1) return;
        if (null == robotProtocolList) return;
        for (int i = 0; i < robotProtocolList.size(); i++) {

            robotProtocol = robotProtocolList.get(i);
            if (null == robotProtocol) {
                // remove(i--) steps the index back so the loop's i++ revisits the same slot, which
                // now holds the next element. Removing index 3 leaves i at 3 on the next pass.
                robotProtocolList.remove(i--);
                continue;
            }
            if (!robotProtocol.isOldMessageType) {
                Content content = robotProtocol.getContent();
                if (null == content || null == content.getContentBody()) {
                    robotProtocolList.remove(i--);
                } else {
                    if (!(content.getContentBody() instanceof ControlRDBody)) {
                        continue;
                    }
                    ControlRDBody controlRDBody = (ControlRDBody) content.getContentBody();
                    //只有不存在的控制消息推送到聊天窗口
                    if (null != controlRDBody &&
                            (ControlRDBody.ControlCode.CONSULT_EXIST.equals(controlRDBody.controlCode))) {
                        continue;
                    } else {
                        robotProtocolList.remove(i--);
                    }
                }
            } else {
                // Old-format entries are expected to carry mMessageIm, because its type is read
                // without a null check.
                if (5 != robotProtocol.mMessageIm.type) {
                    continue;
                }
                //判断是否需要显示微香问诊的控制消息
                if (MessageImUtils.isShowControlMessage(mContext, robotProtocol.mMessageIm)) {
                    continue;
                } else {
                    robotProtocolList.remove(i--);
                }
            }
        }
    }


    /**
     * Shortcut that always marks a success as restoring context.
     */
    private <T> void handRespListener(long requestCode, boolean isOk, final T result, int errorCode, String errorMsg) {

        handRespListener(requestCode, isOk, result, errorCode, errorMsg, true);
    }

    /**
     * A success event, with respCode 0, needs both isOk and a non-null result; anything else
     * becomes a failure with respCode 1, the error code and message, and a null result. Only the
     * success event carries isRestoreContext. Nothing is reported when no listener is set.
     */
    private <T> void handRespListener(long requestCode, boolean isOk, final T result, int errorCode, String errorMsg, boolean isRestoreContext) {

        if (mOnDataChangListener != null) {

            if (isOk && result != null) {

                mOnDataChangListener.onResponse(ResponseEvent.create()
                        .requestCode(requestCode)
                        .respCode(0)
                        .respResult(result)
                        .respIsRestoreContext(isRestoreContext));
            } else {

                mOnDataChangListener.onResponse(ResponseEvent.create().requestCode(requestCode)
                        .respCode(1).respErrorCode(errorCode)
                        .respDesc(errorMsg).respResult(null));
            }
        }
    }

    /**
     * 根据msgId从数据库重新加载收到的消息
     */
    private void onMessageReceived(MessageIm messageIm) {
        if (null == messageIm) return;
        mConsultationDbProvider.loadMessageImByMsgId(messageIm.msgId, new ConsultationDbProvider.ILoadDataListener<MessageIm>() {
            @Override
            public void onCompleted(MessageIm messageIm) {
                onLoadMessageImFromDb(messageIm);
            }
        });
    }


    /**
     * Accepts a row only when its msgId is positive, its _id is newer than mLastRecvMsgId, and it
     * comes from the peer or the current user. The row is converted, passed through the filter
     * chain, and then either parked, if the first load has not finished, or queued and
     * acknowledged.
     */
    private void onLoadMessageImFromDb(MessageIm messageIm) {
        if (messageIm == null) {
            Log.e(TAG, "onLoadMessageImFromDb()--->: messageIm maybe not null!");
            return;
        }

        Log.e(TAG, "parse message===plug=>" + messageIm);

        // Here consultantId is the signed-in user's id, so the user's own messages synced from
        // elsewhere are accepted too.
        long consultantId = ConnPlug.get().getUserProfileService().getUserId();
        if (messageIm.msgId > 0 && messageIm._id > mLastRecvMsgId) {

            if (messageIm.fromId != mChatId && messageIm.fromId != consultantId)
                return;

            // 转换成RobotProtocol
            RobotProtocol robotProtocol = MessageImUtils.convertByMessageIm(messageIm);
            if (robotProtocol == null) return;

            // The filter chain runs before the parking decision, so the timers and role manager
            // see a message even when it arrives during the first load.
            mMessageFilterChain.filterMessage(robotProtocol);

            long targetId = getDoctorId(robotProtocol);
            // getDoctorId returns 0 when the protocol has no MessageIm. The chat's own id is then
            // used as the queue key.
            if (targetId == 0) targetId = mChatId;
            //没有完成数据库的第一次加载，需要延迟处理收到的消息
            if (!mMessageListLoaded.get()) {
                // Parked rows are not acked or counted yet; checkDelayMessage deduplicates them
                // after the first page is in.
                MessageDataRepository.getInstance().addPaddingMessageBeforeFirstDbLoaded(targetId, robotProtocol);
                return;
            }
            List<RobotProtocol> list = new ArrayList<>();
            list.add(robotProtocol);
            filterMessageList(list);
            MessageDataRepository.getInstance().addPaddingMessage(targetId, robotProtocol);
            // The read ack names this one msgId, sent to the queue's target with the original
            // sender id.
            mConsultationImProvider.senReadMessageAck(targetId, messageIm.fromId, Arrays.asList(messageIm.msgId));
            updateLastMessage(messageIm);
        }
    }

    /**
     * Forwards IM delivery-status changes straight to the listener, if one is set.
     */
    public void onMessageStatusChanged(long toId, long msgId, int status, int msgType, long gmtCreate) {

        if (null != this.mOnDataChangListener) {
            this.mOnDataChangListener.onMessageStatusChange(toId, msgId, status, msgType, gmtCreate);
        }
    }

    @Override
    public void handleAnswerClick(boolean invokedUpward, AnswerClickModel answerClickModel, String answer, String feature) {
        if (null == answerClickModel) return;

        //robotProtocol content contentBody检查
        Content content = answerClickModel.robotProtocol.getContent();
        if (null == content) return;
        ContentBody contentBody = content.getContentBody();
        if (contentBody instanceof QABody) {
            QABody qaBody = (QABody) contentBody;
            AnswerBody answerBody = qaBody.answerBody;
            List<Options> optionses = answerClickModel.responseBody.options;
            // With no options there is nothing to answer.
            if (optionses.size() < 1) return;
            ProtocolBackupInterceptor protocolBackupInterceptor = new ProtocolBackupInterceptor();

            boolean isUpdate = false;
            // If any option parses as UPDATE, the reply is not sent. The loop stops at the first
            // such option.
            for (int i = 0; i < optionses.size(); i++) {
                ProtocolBackupInterceptor.BackUp backUp =
                        protocolBackupInterceptor.parseOptions(optionses.get(i));
                if (backUp.getIndex() == ProtocolBackupInterceptor.BackUp.UPDATE.getIndex()) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) return;

            Log.e("hyy", "sendMsg()");


            RobotProtocol robotProtocol = MessageImFactory.createRobotAnswerMessageIm(invokedUpward, answerClickModel, mChatId, answer, feature);

            // The reply is added to the list before sendMessage, so it is shown even when the
            // plugin check inside sendMessage then drops the send.
            mOnDataChangListener.addMessageItem(robotProtocol);
            sendMessage(robotProtocol);

        } else if (contentBody instanceof AiRecommendBody) {

            AiRecommendBody aiRecommendBody = (AiRecommendBody) contentBody;
            AnswerBody answerBody = aiRecommendBody.answerBody;
            List<Options> optionses = answerClickModel.responseBody.options;
            if (optionses.size() < 1) return;
            ProtocolBackupInterceptor protocolBackupInterceptor = new ProtocolBackupInterceptor();

            boolean isUpdate = false;
            for (int i = 0; i < optionses.size(); i++) {
                ProtocolBackupInterceptor.BackUp backUp =
                        protocolBackupInterceptor.parseOptions(optionses.get(i));
                if (backUp.getIndex() == ProtocolBackupInterceptor.BackUp.UPDATE.getIndex()) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) return;

            Log.e("hyy", "sendMsg()");

            RobotProtocol robotProtocol = MessageImFactory.createRobotAnswerMessageIm(invokedUpward, answerClickModel, mChatId, answer, feature);

            mOnDataChangListener.addMessageItem(robotProtocol);
            sendMessage(robotProtocol);

        } else if (contentBody instanceof EvokeBody) {

            List<Options> optionses = answerClickModel.responseBody.options;
            if (optionses.size() < 1) return;
            ProtocolBackupInterceptor protocolBackupInterceptor = new ProtocolBackupInterceptor();
            boolean isUpdate = false;
            for (int i = 0; i < optionses.size(); i++) {
                ProtocolBackupInterceptor.BackUp backUp =
                        protocolBackupInterceptor.parseOptions(optionses.get(i));
                if (backUp.getIndex() == ProtocolBackupInterceptor.BackUp.UPDATE.getIndex()) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) return;
            Log.e("hyy", "sendMsg()");
            RobotProtocol robotProtocol = MessageImFactory.createRobotAnswerMessageIm(invokedUpward, answerClickModel, mChatId, answer, feature);

            mOnDataChangListener.addMessageItem(robotProtocol);
            sendMessage(robotProtocol);
        }
    }

    /**
     * 拦截不可见的message，并加入列表中
     *
     * @param isAll 数据是否全量加入，为true:全量加入,false:部分
     */
    @Override
    public void interceptorUnVisibleMessage(boolean isAll, List<RobotProtocol> list) {

        ProtocolBackupInterceptor protocolBackupInterceptor = new ProtocolBackupInterceptor();
        if (null == list || list.size() == 0) return;
        List<RobotProtocol> robotProtocolList = new ArrayList<>();
        for (RobotProtocol rb : list) {
            if (protocolBackupInterceptor.showProtocol(rb)) {
                if (!isAll) {
                    mOnDataChangListener.addMessageItem(rb);
                    continue;
                }
                robotProtocolList.add(rb);
            }
        }
        if (isAll)
            mOnDataChangListener.addRangeMessageItem(0, robotProtocolList);
    }

    @Override
    public void filterImages(List<RobotProtocol> list) {
        if (null == list || list.size() == 0) return;
        ExecutorService executor = SingleThreadExecutorFactory.getSingleThreadExecutor();
        for (final RobotProtocol robotProtocol : list) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    IItemInfo iItemInfo = ParserManager.getInstance(mContext).parser(robotProtocol);
                    if (null == iItemInfo) return;
                    IMAllImages iimAllImages = IMAllImages.getInstance();
                    MessageIm messageIm = robotProtocol.getMessageIm();
                    if (null == messageIm) return;
                    if (iItemInfo instanceof RGifItemInfo) {
                        iimAllImages.addImImage(messageIm.msgId, ((RGifItemInfo) iItemInfo).url);
                    }
                    if (iItemInfo instanceof RImageItemInfo) {
                        iimAllImages.addImImage(messageIm.msgId, ((RImageItemInfo) iItemInfo).url);
                    }
                    if (iItemInfo instanceof SImageItemInfo) {
                        iimAllImages.addImImage(messageIm.msgId, ((SImageItemInfo) iItemInfo).url);
                    }
                    // A user consulting item may carry several images. They are stored as one
                    // comma-joined string, so ["a","b","c"] becomes "a,b,c".
                    if (iItemInfo instanceof SUserConsultingItemInfo) {
                        QuestionInfo questionInfo = ((SUserConsultingItemInfo) iItemInfo).mQuestionInfo;
                        String[] imgUrls = (null == questionInfo ? null : questionInfo.imgUrls);
                        int len = null == imgUrls ? 0 : imgUrls.length;
                        if (len > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < len; i++) {
                                stringBuilder.append(imgUrls[i]);
                                if (i != (len - 1)) stringBuilder.append(',');
                            }
                            iimAllImages.addImImage(messageIm.msgId, stringBuilder.toString());
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击发送的消息撤销
     */
    @Override
    public void sendMsgClickForRervet(RobotProtocol robotProtocol, List<Object> sortDatas) {
        if (null == robotProtocol) return;
        if (robotProtocol.isOldMessageType) {
            Log.e(TAG, "cancel msg is old, can not cancel");
            return;
        }

        MessageIm messageIm = robotProtocol.getMessageIm();
        if (null == messageIm) {
            Log.e(TAG, "cancel msg is null");
            return;
        }

        // 只处理status为1的消息
        if (1 != messageIm.status) return;
        // 判断队列是否为空
        if (MessageDataRepository.getInstance().hasNextPaddingMessage(getDoctorId(robotProtocol))) {
            Log.e(TAG, "cancel msg is fail, queue is not empty");
            return;
        }
        // 判断当前列表中的数据是否有loading
        if (hasLoadingMsg(sortDatas)) return;
        // 只处理用户发送的消息
        if (1 != messageIm.userType) {
            Log.e(TAG, "不是发送消息");
            return;
        }
        // 获取发送的消息的templated
        if (!compareMsgHasSameTemplatedId(robotProtocol, sortDatas)) return;
        // 是否为最后一条消息
        if (isLastMsg(robotProtocol, sortDatas)) return;
        // 比较发送接口的消息列表中的适配的消息
        if (compareLastSendMsg(robotProtocol, sortDatas)) {
            mOnDataChangListener.revertMessagePop(robotProtocol);
        }
    }

    @Override
    public List<RobotProtocol> getRemoveMessage(RobotProtocol robotProtocol, List<Object> sortDatas) {

        List<RobotProtocol> list = new ArrayList<>();
        long sourceNodeId = RobotModelUtil.getNodeId(robotProtocol);
        if (0 > sourceNodeId) {
            Log.w(TAG, "findIndex()--->: nodeId == 0!");
            return null;
        }
        int size = sortDatas == null ? 0 : sortDatas.size();
        if (size < 1) {
            Log.w(TAG, "findIndex()--->: size < 1!");
            return null;
        }
        for (int i = size - 1; i > -1; i--) {
            RobotProtocol rp = getRobotProtocolFromBaseItemInfo(sortDatas.get(i));
            if (rp == null) continue;
            long destNodeId = RobotModelUtil.getNodeId(rp);
            if (destNodeId == sourceNodeId) {
                if (RobotModelUtil.isSendMsg(rp)) {
                    list.add(rp);
                    continue;
                }

                return list;
            } else {
                if (destNodeId == 0) {
                    list.add(rp);
                    continue;
                }
                list.add(rp);
            }
        }
        return null;
    }

    /**
     * Yields the RobotProtocol behind a list item only when the item is a BaseItemInfo whose
     * parser is a RobotProtocol; anything else, including null, gives null.
     */
    private RobotProtocol getRobotProtocolFromBaseItemInfo(Object object) {
        RobotProtocol rp = null;
        if (object instanceof BaseItemInfo) {
            BaseItemInfo baseItemInfo = (BaseItemInfo) object;
            if (baseItemInfo.mProtocolParser instanceof RobotProtocol)
                rp = (RobotProtocol) baseItemInfo.mProtocolParser;
        }
        return rp;
    }

    @Override
    public int getItemPositionInSortDatas(RobotProtocol robotProtocol, List<Object> sortDatas) {
        // Delegates to srotImData: -1 means the item is already present or cannot be placed, and
        // any other value is the insert index.
        return srotImData(robotProtocol, sortDatas);
    }

    @Override
    public void clearMessageListItemCounter(long lastMessageId, String key, String fromId) {
        mConsultationDbProvider.clearMessageListItemCounter(lastMessageId, key, fromId);
    }

    /**
     * 检查医生资料
     */
    @Override
    public void checkDoctorProfile(Context context, long newDoctorId) {
        mConsultationDbProvider.checkDoctorProfile(context, newDoctorId);
    }


    @Override
    public void onStop() {
    }

    /**
     * sortDatas must be non-null. True as soon as any element is an RLoadingProtocolParser.
     */
    private boolean hasLoadingMsg(List<Object> sortDatas) {
        for (Object o : sortDatas) {
            if (o instanceof RLoadingProtocolParser) return true;
        }
        return false;
    }

    /**
     * sortDatas must be non-empty, or get(size - 1) throws. False unless the final element is
     * itself a RobotProtocol equal to the given one.
     */
    private boolean isLastMsg(RobotProtocol robotProtocol, List<Object> sortDatas) {
        Object obj = sortDatas.get(sortDatas.size() - 1);
        if (!(obj instanceof RobotProtocol)) return false;
        return robotProtocol.equals((RobotProtocol) obj);
    }

    /**
     * 比较点击的消息与之后接收消息的templateId是否相同，相同返回true
     */
    private boolean compareMsgHasSameTemplatedId(RobotProtocol newRobotProtocol, List<Object> sortDatas) {


        int msgType = 71001;
        RobotProtocol oldRobotProtocol;
        long newTemplateId;
        long oldTemplateId;
        MessageIm messageIm = newRobotProtocol.getMessageIm();
        if (null != messageIm && (messageIm.msgType == msgType)) {
            Log.e(TAG, "71001消息不能撤销");
            return false;
        }
        // 判断新消息与老消息的templateId
        HeaderMap headerMap;
        //1、判断当前点击的消息
        headerMap = newRobotProtocol.header;
        if (null == headerMap) {
            Log.e(TAG, "点击的消息的HeaderMap为null");
            return false;
        }
        // The template id travels as a string under the header key "templateId" and is parsed as a
        // long below.
        String _templatedId = headerMap.getValueByKey("templateId");
        if (null == _templatedId || TextUtils.isEmpty(_templatedId)) {
            Log.e(TAG, "点击的消息的模板id为null");
            return false;
        }

        try {
            newTemplateId = Long.valueOf(_templatedId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "点击消息的templateId的数据不是Long类型，转换错误");
            return false;
        }
        if (newTemplateId == 0) {
            Log.e(TAG, "点击的消息的模板id为0");
            return false;
        }

        //2、判断倒数第一条接收消息
        for (int i = 0; i < sortDatas.size(); i++) {
            oldRobotProtocol = getRobotProtocolFromBaseItemInfo(sortDatas.get(i));
            if (null == oldRobotProtocol) {
                Log.e(TAG, "最后一条消息不是RobotProtocl类型,不能比较");
                continue;
            }
            // Sent messages, with non-zero userType, and messages not newer than the clicked one
            // are skipped. The template rule applies only to later robot replies.
            if (oldRobotProtocol.mMessageIm.userType != 0) continue;
            if (oldRobotProtocol.mMessageIm.msgId <= messageIm.msgId) continue;

            // 1、最后一条消息与点击的消息模板id相同
            // 2、最后一条消息与点击的消息模板id不相同->不能点击
            headerMap = oldRobotProtocol.header;
            if (null == headerMap) {
                Log.e(TAG, "列表最后一条接收消息的HeaderMap为null");
                return false;
            }
            _templatedId = headerMap.getValueByKey("templateId");
            if (null == _templatedId || TextUtils.isEmpty(_templatedId)) {
                Log.e(TAG, "templateId为空");
                return false;
            }
            try {
                oldTemplateId = Long.valueOf(_templatedId);
            } catch (NumberFormatException e) {
                Log.e(TAG, "最后一条消息的templateId的数据不是Long类型，转换错误");
                return false;
            }
            if (oldTemplateId <= 0) {
                Log.e(TAG, "最后一条消息没有templated,无法比较，不能撤销");
                return false;
            }
            if (oldTemplateId == newTemplateId && i == sortDatas.size() - 1) {
                return true;
            } else if (oldTemplateId != newTemplateId) {
                Log.e(TAG, "TemplateId 不一致，不能撤销");
                return false;
            }
        }
        return false;

    }

    /**
     * 比较最后一条发送消息
     */
    private boolean compareLastSendMsg(RobotProtocol newRobotProtocol, List<Object> sortDatas) {
        if (null == newRobotProtocol || null == sortDatas) return false;
        Content content;
        ContentBody contentBody;
        List<Options> options;
        int size;

        for (int i = sortDatas.size() - 1; i >= 0; i--) {
            RobotProtocol oldRobotProtocol = getRobotProtocolFromBaseItemInfo(sortDatas.get(i));
            if (null == oldRobotProtocol || null == oldRobotProtocol.mMessageIm ||
                    oldRobotProtocol.mMessageIm.userType == 0)
                continue;
            content = oldRobotProtocol.getContent();
            if (null == content) continue;
            contentBody = content.mContentBody;
            if (null == contentBody || !(contentBody instanceof ResponseBody)) continue;
            options = ((ResponseBody) contentBody).options;
            size = null == options ? 0 : options.size();
            if (size < 1 || (options.get(0).optionType == 1
                    && TextUtils.isEmpty(options.get(0).text)
                    && TextUtils.isEmpty(options.get(0).value))) continue;

            MessageIm messageIm = oldRobotProtocol.getMessageIm();
            if (null != messageIm) {
                return messageIm.getMsgId() == newRobotProtocol.getMessageIm().getMsgId();
            } else {
                Log.e(TAG, "最后一条发送消息的messageIm为空，不能比较");
                return false;
            }

        }

        return false;
    }

    /**
     * 查找消息在列表中的插入位置，已存在时返回-1
     */
    private int srotImData(RobotProtocol robotProtocol, List<Object> sortDatas) {
        if (null == robotProtocol) return -1;

        if (null == sortDatas || sortDatas.size() == 0)
            return 0;

        //检查robotProtocol 是否存在
        MessageIm messageIm = robotProtocol.getMessageIm();
        if (null == messageIm) return -1;

        int len = sortDatas.size();
        RobotProtocol compareRobotProtocol;
        MessageIm compareMessageIm;
        if (messageIm.userType == 0) {
            for (int i = 0; i < sortDatas.size(); i++) {
                compareRobotProtocol = getRobotProtocolFromBaseItemInfo(sortDatas.get(i));
                if (null == compareRobotProtocol) continue;
                compareMessageIm = compareRobotProtocol.getMessageIm();
                if (null != compareMessageIm) {
                    if (compareMessageIm.userType != 0) continue;
                    if (messageIm.getMsgId() < compareMessageIm.getMsgId()) {
                        return i;
                    } else if (messageIm.getMsgId() == compareMessageIm.getMsgId()) {
                        return -1;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }

        return len;
    }

    @Override
    public void handleMsg(RobotProtocol robotProtocol) {
        if (null == robotProtocol) return;

        if (robotProtocol.isOldMessageType) {
            MessageIm messageIm = robotProtocol.getMessageIm();
            if (null == messageIm) return;
            if (10005 == messageIm.msgType) {
                // 进入问诊室
                mOnDataChangListener.pullInDoctorRoom();
            }
        }

    }

    @Override
    public void uploadTfsImgs(int from, List<String> tfsAddrs) {
    }

    @Override
    public boolean fireTopBannerClick(RobotProtocol robotProtocol) {
        boolean isHandled = false;
        if (robotProtocol != null) {
            TopBannerBody topBannerBody = (TopBannerBody) robotProtocol.getContent().getContentBody();
            if (topBannerBody != null) {
                if (!TextUtils.isEmpty(topBannerBody.action)) {
                    isHandled = true;
                    UrlScheme urlScheme = UrlScheme.create(mProxyContext, topBannerBody.action);

                    ConnPlug.get().processScheme(urlScheme);
                }
            }
        }

        return isHandled;
    }

    @Override
    public void getDoctorInfo(final long reqCode, long doctorId) {
        mConsultationApiProvider.getDoctorInfo(reqCode, doctorId, new OnResponseListener<DoctorInfo>() {

            @Override
            public void onComplete(boolean isOk, DoctorInfo doctorInfo, int errorCode, String errorMsg) {
                Log.e(TAG, "=====getDoctorInfo=>>>" + doctorInfo);
                handRespListener(reqCode, isOk, doctorInfo, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void chooseConsultant(final long reqCode, ChooseConsultantReq chooseConsultantReq) {

        mConsultationApiProvider.chooseConsultant(reqCode, chooseConsultantReq, new OnResponseListener<ConsultantInfoResp>() {

            @Override
            public void onComplete(boolean isOk, ConsultantInfoResp consultantInfoResp, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, consultantInfoResp, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public Observable<Response<SimpleContextResp>> sendEvent(final ConsultEventReq consultEventReq) {

        return mConsultationApiProvider.sendEvent(consultEventReq)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Response<SimpleContextResp>>() {
                    @Override
                    public void accept(Response<SimpleContextResp> response) throws Exception {
                        if (response.result != null) {
                            // 将请求附带到结果中，交由消息过滤链处理
                            response.result.consultEventReq = consultEventReq;
                            mMessageFilterChain.filterMessage(response.result);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void postReply(long reqCode, long consultId, String reply) {

        mConsultationApiProvider.postReply(reqCode, consultId, reply, new OnResponseListener<OperationInfo>() {

            @Override
            public void onComplete(boolean isOk, OperationInfo operationInfo, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, operationInfo, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    public ConsultationImProvider getConsultationImProvider() {

        return mConsultationImProvider;
    }

    public void reloadDynamicInfo() {
        // Requests dynamic info for mChatId with the fixed argument 1. The result is reported with
        // request code 0, so listeners must treat 0 as this call.
        mConsultationApiProvider.reloadDynamicInfo(mChatId, 1, new OnResponseListener<BaseBrainResp>() {

            @Override
            public void onComplete(boolean isOk, BaseBrainResp baseBrainResp, int errorCode, String errorMsg) {

                handRespListener(0, isOk, baseBrainResp, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(0, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void hanldeImgPicker(int consultResult, int resultCode, int requestCode, Intent data) {
        CameraPickerService cameraPickerService = ConnPlug.get().getCameraPickerService();
        if (consultResult == 1)
            cameraPickerService.onConsultResultCallback(resultCode, requestCode, data);
        else
            cameraPickerService.onReportResultCallback(resultCode, requestCode, data);
    }

    @Override
    public void agreeConsulting(final int reqCode, long consultId) {

        mConsultationApiProvider.agreeConsulting(consultId, new OnResponseListener<OperationInfo>() {

            @Override
            public void onComplete(boolean isSuc, OperationInfo operationInfo, int code, String message) {

                handRespListener(reqCode, isSuc, operationInfo, code, message);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void userRenewal(final int reqCode, long reqId) {

        mConsultationApiProvider.userRenewal(reqId, new OnResponseListener<OperationInfo>() {
            @Override
            public void onComplete(boolean isOk, OperationInfo result, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void agreeTransferTreatment(final int reqCode, long consultId, long itemId, long doctorId) {
        mConsultationApiProvider.agreeTransferTreatment(consultId, itemId, doctorId, new OnResponseListener<OperationInfo>() {
            @Override
            public void onComplete(boolean isOk, OperationInfo result, int errorCode, String errorMsg) {
                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getPrescribeByConsultId(final int reqCode, long consultId) {
        mConsultationApiProvider.getPrescribeByConsultId(consultId, new OnResponseListener<ConsultPrescribeInfo>() {
            @Override
            public void onComplete(boolean isOk, ConsultPrescribeInfo result,
                                   int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, result, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public Observable<Response<MessageResultResp>> getSwitchNodeList(MessageReq messageReq) {

        return mConsultationApiProvider.getSwitchNodeList(messageReq);
    }

    /**
     * Bridges IM events into the model. Non-empty message JSON is parsed and accepted only from
     * the current user or the peer, then reloaded from the database through onMessageReceived.
     * Status and connection events are forwarded to the listener.
     */
    private ImCoreService.Callback mImCallback = new ImCoreService.Callback() {

        @Override
        public void onReceiveMessage(String content) {
            if (!TextUtils.isEmpty(content)) {
                MessageIm messageIm = MessageIm.fromJson(content);
                long userId = ConnPlug.get().getUserProfileService().getUserId();
                if (null == messageIm) {
                    Log.w(TAG, "onReceiveMessage()-1-->: 接收到的消息不匹配当前流程!");
                    return;
                }
                // This check and the later one in onLoadMessageImFromDb use the same sender rule,
                // so messages from any other conversation are dropped twice over.
                if (userId == messageIm.fromId || messageIm.fromId == mChatId) {
                    mInstance.onMessageReceived(messageIm);
                } else {
                    Log.w(TAG, "onReceiveMessage()-2-->: 接收到的消息不匹配当前流程!");
                }
            }
        }

        @Override
        public void onMessageStatusChange(long toId, long msgId, int status, int msgType, long gmtCreate) {
            mInstance.onMessageStatusChanged(toId, msgId, status, msgType, gmtCreate);
        }

        @Override
        public void onXMPPConnect() {
            if (mOnDataChangListener != null)
                mOnDataChangListener.onXMPPConnect();

        }

        @Override
        public void onXMPPDisconnect() {
            if (mOnDataChangListener != null)
                mOnDataChangListener.onXMPPDisconnect();
        }
    };

    /**
     * Lets the anonymous callback reach this model. It is read only when a callback method runs,
     * after construction has finished.
     */
    private RobotConsultationModelImpl mInstance = this;

    @Override
    public void registerVideoEvent(int role, long consultId, long operator, int actionType) {
        mConsultationApiProvider.registerVideoEvent(role, consultId, operator, actionType,
                new OnResponseListener<ConsultResultInfo>() {
                    @Override
                    public void onComplete(boolean isOk, ConsultResultInfo result, int errorCode, String errorMsg) {

                        Log.e(TAG, "isOk = " + isOk + ", +result = " + result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                        Log.e(TAG, "errorCode = " + errorCode);
                    }
                });
    }

    @Override
    public void getBooth(final int reqCode, String channel) {

        mConsultationApiProvider.getBooth(channel, new OnResponseListener<Booth>() {
            @Override
            public void onComplete(boolean isOk, Booth booth, int errorCode, String errorMsg) {

                handRespListener(reqCode, isOk, booth, errorCode, errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                handRespListener(reqCode, false, null, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void pickImageByCamera(CameraPickerService.Callback callback) {
        ConnPlug.get().getCameraPickerService().pickImageByCamera(mProxyContext, callback);
    }

    @Override
    public void pickImageByAlbum(CameraPickerService.Callback callback) {

        ConnPlug.get().getCameraPickerService().pickImage(mProxyContext, 9, 0, callback);
    }

    /**
     * Returns the other party of a message: the recipient when the current user sent it, otherwise
     * the sender. If user 100 sends to 200 the result is 200, and the same holds when 200 sends to
     * 100. It returns 0 for a null protocol or a missing MessageIm.
     */
    private long getDoctorId(RobotProtocol robotProtocol) {
        long doctorId = 0;
        if (null == robotProtocol) {
            Log.e(TAG, "getDoctorId: robotProtocol maybe null!");
            return doctorId;
        }

        MessageIm messageIm = robotProtocol.mMessageIm;
        if (null == messageIm) {
            Log.e(TAG, "getDoctorId: messageIm maybe not null!");
            return doctorId;
        }

        long userId = ConnPlug.get().getUserProfileService().getUserId();
        if (messageIm.fromId == userId) {
            doctorId = messageIm.toId;
        } else {
            doctorId = messageIm.fromId;
        }
        return doctorId;
    }

    /**
     * Extracts the "consultGuideInfo" string from the message's feature JSON. When the protocol,
     * the MessageIm or the feature is missing, outside prod level it throws
     * IllegalArgumentException, and at prod level it logs and returns null. Malformed JSON always
     * returns null.
     */
    private String parserGuideJson(RobotProtocol robotProtocol) {
        if (null == robotProtocol) {
            if (!EnvWrapper.prodLevel()) {
                throw new IllegalArgumentException("protocol maybe not null!");
            }
            Log.e(TAG, "parserGuideJson: protocol maybe not null!", new Exception());
            return null;
        }

        MessageIm msgIm = robotProtocol.getMessageIm();
        if (null == msgIm) {
            if (!EnvWrapper.prodLevel()) {
                throw new IllegalArgumentException("msgIm maybe not null!");
            }
            Log.e(TAG, "parserGuideJson: msgIm maybe not null!", new Exception());
            return null;
        }

        String json = msgIm.feature;
        if (TextUtils.isEmpty(json)) {
            if (!EnvWrapper.prodLevel()) {
                throw new IllegalArgumentException("feature maybe not empty!");
            }
            Log.e(TAG, "parserGuideJson: feature maybe not empty!", new Exception());
            return null;
        }
        try {
            json = AJsonUtil.getStringValue(new JSONObject(json), "consultGuideInfo");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * 过滤出发送时间不早于问诊开始时间的消息
     *
     * @param list 消息集合
     * @return List
     */
    private List<MessageIm> filterGmtStartConsult(List<MessageIm> list, long time) {

        if (list == null) return list;
        int size = list.size();
        if (size < 1) return list;
        List<MessageIm> newList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MessageIm messageIm = list.get(i);
            if (messageIm != null && messageIm.getMsgSendDate() >= time) {
                newList.add(messageIm);
            }
        }
        return newList;
    }
}
