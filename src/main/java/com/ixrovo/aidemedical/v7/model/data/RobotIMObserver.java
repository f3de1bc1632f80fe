/*
 * Consumes business-level robot chat messages for one chat, one at a time, and turns each into
 * list items, popups, toasts or control actions through an IViewDelegate. Each change notification
 * from MessageDataRepository triggers readRobotMessage. It polls the chat's pending queue, runs
 * the message through ProtocolBackupInterceptor, then branches on the content body type. Messages
 * are shown strictly in order: while a delayed counting message or a robot animation is pending on
 * the handler, or an animation image is still loading, reading pauses, and the handler callback or
 * image listener resumes it later. Most branches call readRobotMessage again to drain the queue,
 * and onDestroy sets a flag that stops further reading.
 */
package com.ixrovo.aidemedical.v7.model.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.EvaluationUrl;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.ebmodel.UpgradeModel;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluationCard;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.REvaluationItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.local.ILocalProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.local.RLoadingProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnimationBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlOperationBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlRDBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ErrorBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.EvokeBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.HeaderMap;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QuestionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.interceptor.ProtocolBackupInterceptor;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.parser.ParserManager;
import com.ixrovo.aidemedical.v7.utils.NoLeakHandler;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

/**
 * des:处理有业务语意的IM消息（底层消息）
 */
public class RobotIMObserver implements MessageDataRepository.Observer {

    private static final String TAG = "RobotIMObserver";

    /**
     * Key used to poll this chat's pending messages from MessageDataRepository.
     */
    private long mChatId;
    /**
     * Receives every UI action; most paths call it without a null check, so it is expected to be
     * non-null.
     */
    private IViewDelegate mViewDelegate;
    private RequestQueue requestQueue;
    /**
     * Classifies each polled protocol into a BackUp case that decides whether it is skipped,
     * turned into an update notice, sent to the banner or handled normally.
     */
    private ProtocolBackupInterceptor mProtocolBackupInterceptor;
    /**
     * Used for resources, toasts, message parsing and building URL schemes.
     */
    private Context context;
    /*=========Message of did read============*/
    private static final int DELAY_MSG_TASK = 695;
    /**
     * Together with DELAY_MSG_TASK, used only as a Message.what code on mNoLeakHandler; a pending
     * message of either code blocks readRobotMessage until it is handled or removed.
     */
    private static final int SHOW_ANIMATION_TIME = 676;

    /**
     * Runs the two deferred steps. DELAY_MSG_TASK ends a counting message: the loading placeholder
     * is removed first, then the protocol carried in msg.obj is added as a normal item, which also
     * reads the next message. SHOW_ANIMATION_TIME fires after an animation popup's time and only
     * resumes reading.
     */
    private NoLeakHandler.HandlerCallback mHandlerCallback = new NoLeakHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_MSG_TASK://去掉正在输入的提示，置动画为不执行
                    removeDelayTimeView();
                    Object obj = msg.obj;
                    if (obj instanceof RobotProtocol) {
                        addNoDelayItemView((RobotProtocol) obj);
                    } else {
                        Log.w(TAG, "handleMessage()--->: obj not instanceof RobotProtocol!");
                    }
                    break;
                case SHOW_ANIMATION_TIME: {
                    readRobotMessage();
                    break;
                }
            }
        }
    };

    /**
     * Built from the callback in the constructor; its pending messages double as the busy lock
     * checked by readRobotMessage.
     */
    private NoLeakHandler mNoLeakHandler;
    /**
     * Placeholder for the current counting message; only one exists at a time because reading is
     * blocked while its DELAY_MSG_TASK is pending.
     */
    private RLoadingProtocolParser loadingReceived;

    /**
     * 构造器
     *
     * @param chatId    IM聊天的chatId
     * @param listener  数据展示或者内部UI展示监听
     * @param mContext
     */
    public RobotIMObserver(long chatId, IViewDelegate listener, Context mContext) {
        /*【主要依赖与外层调用在主线程】*/
        mChatId = chatId;
        mViewDelegate = listener;
        this.context = mContext;
        mNoLeakHandler = new NoLeakHandler(mHandlerCallback);

        mProtocolBackupInterceptor = new ProtocolBackupInterceptor();
    }

    @Override
    public void onMessageChange() {
        // A notification only triggers a read; if the observer is busy the message stays queued
        // and is picked up when the pending step resumes reading.
        readRobotMessage();
    }

    /**
     * True from the start of an animation image load until it completes, fails or is cancelled;
     * blocks readRobotMessage meanwhile.
     */
    private boolean isLoadImg = false;
    /**
     * Set by onDestroy; checked at the top of readRobotMessage and in deferred callbacks so no
     * more messages are read after it.
     */
    private boolean mDestroyed = false;
    /**
     * 读取消息
     */
    private void readRobotMessage() {
        if (mDestroyed) {
            return;
        }
        Log.w("IMDATA111", "RobotImObserver --------> message");
        Log.i(TAG, "readRobotMessage()--->: 接收到一条新消息......");
        // Operator precedence makes this (handler check) || isLoadImg, so a loading image blocks
        // reading even without a handler. Returning here leaves the message in the queue for the
        // handler callback or image listener to pick up.
        if (mNoLeakHandler != null && (mNoLeakHandler.hasMessages(DELAY_MSG_TASK) || mNoLeakHandler.hasMessages(SHOW_ANIMATION_TIME)) || isLoadImg) {
            Log.w(TAG, "readRobotMessage()--->: 有读秒消息正在展示......或者有动画在展示");
            return;
        }

        /*【处理数据的subscriber 从队列中取出有业务语意的消息】*/
        RobotProtocol robotProtocol = MessageDataRepository.getInstance().pollPaddingMessage(mChatId);
        Log.i(TAG, "readRobotMessage()--->: 从对列中取出一条消息: " + (robotProtocol == null ? null : robotProtocol.toString()));

        // An empty queue ends the chain of recursive reads.
        if (null == robotProtocol) {
            Log.w(TAG, "onMessageChange()--->: robotProtocol maybe not null! chatId="
                    + mChatId);
            return;
        }

        //不需要检测,不需要考虑丢包的问题
        robotProtocol.isImmediatelyMsg = true;

        /*【抛出消息(RobotProtocol)的回调】*/
        if (null != this.mViewDelegate) {
            // The delegate sees every polled message first, before interception, including ones
            // that are skipped below.
            this.mViewDelegate.handMessage(robotProtocol);
        }

        if (null != this.mViewDelegate) {
            if (null != robotProtocol.mMessageIm) {
                // Speech for the raw message's feature text is also triggered before interception,
                // with type TYPE_AI_SPEECH_CONTENT.
                mViewDelegate.handleSpeech(RobotIMObserver.TYPE_AI_SPEECH_CONTENT, robotProtocol.mMessageIm.feature);
            }
        }

        /*【1.拦截分支容错处理】*/
        ProtocolBackupInterceptor.BackUp backUp = mProtocolBackupInterceptor.intercept(robotProtocol);
        // NOT_SUPPORT, ERROR and TOP_BANNER consume the message and read the next one; UPDATE
        // opens the app-update scheme and stops reading; LOWER and LOWER_UPDATE rewrite the
        // question into the update_tip notice and continue below.
        switch (backUp) {
            case NOT_SUPPORT:
                Log.w(TAG, "readRobotMessage()--->: 问诊消息,请检测逻辑处理!");
                //todo 有数据表达图片和视频。如果有图片或者视频展示，还是展示，暂定如此。
                readRobotMessage();
                return;
            case UPDATE:
                // UPDATE returns without reading on, so further queued messages wait for the next
                // change notification.
                UrlScheme urlScheme = UrlScheme.create(this.context, "consultation://app_update_pop");
                ConnPlug.get();
                ConnPlug.get().processScheme(urlScheme);
                return;
            case LOWER:
                robotProtocol = updateRobotProtocol(context.getResources().getString(R.string.update_tip), robotProtocol);
                break;
            case LOWER_UPDATE:
                ((QABody) robotProtocol.getContent().mContentBody).answerBody = null;
                robotProtocol = updateRobotProtocol(context.getResources().getString(R.string.update_tip), robotProtocol);
                break;
            case ERROR:
                Log.w(TAG, "readRobotMessage()--->: backUp is ERROR!");
                readRobotMessage();
                return;
            case TOP_BANNER:
                // The banner message goes to the top banner only, never into the list.
                mViewDelegate.showTopBannerView(robotProtocol);
                readRobotMessage();
                return;
            default:
                break;
        }

        // updateRobotProtocol returns null when the content or body is missing; such a message is
        // dropped and the next one read.
        if (null == robotProtocol) {
            readRobotMessage();
            return;
        }

        // Old-format messages skip the body-type branches and the delay handling and are added at
        // once.
        if (robotProtocol.isOldMessageType) {
            addNoDelayItemView(robotProtocol);
            readRobotMessage();
            return;
        }

        Content content = robotProtocol.getContent();//一级协议头
        // Unlike the interceptor skip paths, a missing content or body stops reading without
        // polling the next message.
        if (null == content) {
            return;
        }

        ContentBody contentBody = content.getContentBody();//二级协议头
        if (null == contentBody) {
            return;
        }

        /*【2.协议分支逻辑区】*/

        /*【2.1动画】*/
        if (contentBody instanceof AnimationBody) {
            AnimationBody animation = (AnimationBody) contentBody;
            String robotImPath = animation.content;
            long duration = animation.duration;

            if (null == robotImPath || TextUtils.isEmpty(robotImPath)) {
                readRobotMessage();
                return;
            }
            // A zero duration falls back to 3000 ms, so the popup shows for 3 s and reading
            // resumes 3500 ms later (duration plus 500 in onLoadingComplete).
            if (duration == 0) {
                animation.duration = 3000;
            }
            // Returns without reading on: the listener sets isLoadImg and resumes reading when the
            // load completes, fails or is cancelled.
            ImageLoader.getInstance().loadImage(ConnPlug.get().getImageLoaderService().getImFullImgPathWithTotenForRobot(robotImPath), new RobotImageLoaderListener(animation.duration));
            return;
        }

        /*【2.2toast错误信息】*/
        if (contentBody instanceof ErrorBody) {
            ErrorBody error = (ErrorBody) contentBody;
            ErrorBody.ErrorType errorType = error.errorType;

            // Every toast-like type shows error.message and reads on; TOAST also switches the
            // bottom area by error code, while APP_UPDATE only posts an UpgradeModel event and
            // stops reading.
            if (errorType.getId() == ErrorBody.ErrorType.TOAST.getId()) { //toast提示
                ToastUtil.show(context, error.message);

                /*动画栏->输入框 的切换*/
                if (error.code == ErrorBody.TEMPLATE_INPUT_INVALID_ERROR) {//流程数据有误，唤输入框
                    mViewDelegate.showRobotInputView();

                } else if (error.code == ErrorBody.VOICE_RECORD_ERROR) {//切换为输入动画
                    mViewDelegate.showBottomVoiceRecordView();
                }

            } else if (errorType.getId() == ErrorBody.ErrorType.ERROR_MESSAGE.getId()) {//错误数据，本地展示
                ToastUtil.show(context, error.message);//// TODO: 本地展示逻辑变更

            } else if (errorType.getId() == ErrorBody.ErrorType.ALERT_DIALOG.getId()) {//异常提示
                ToastUtil.show(context, error.message);
            } else if (errorType.getId() == ErrorBody.ErrorType.APP_UPDATE.getId()) {//app更新
                EventBus.getDefault().post(new UpgradeModel(true));
                return;
            }
            readRobotMessage();
            return;
        }

        /*【2.3控制逻辑区】*/
        if (contentBody instanceof ControlOperationBody) {
            ControlOperationBody.ControlOperationType controlOperationType = ((ControlOperationBody) contentBody).operationType;
            if (controlOperationType.getId() == ControlOperationBody.ControlOperationType.REFRESH_CONTEXT.getId()) {//RD通知刷新working context
                // Clearing both pending messages lifts the read lock and drops any counting
                // message still waiting, together with the protocol it carries, and its
                // placeholder is removed from the list.
                mNoLeakHandler.removeMessages(DELAY_MSG_TASK);
                mNoLeakHandler.removeMessages(SHOW_ANIMATION_TIME);
                mViewDelegate.removeItem(loadingReceived);
                //todo mViewDelegate.getSimpleContext need to be optimized.
                mNoLeakHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (!mDestroyed) {
                            mViewDelegate.getSimpleContext(true);
                        }
                    }
                }, 500);
            }
            readRobotMessage();
            return;
        }

        /*【2.4控制协议相关（RD）】*/
        if (contentBody instanceof ControlRDBody) {
            ControlRDBody bodyRD = (ControlRDBody) contentBody;
            // Every RD control code first cancels pending counting and animation steps and removes
            // the placeholder, as in the refresh branch above.
            mNoLeakHandler.removeMessages(DELAY_MSG_TASK);
            mNoLeakHandler.removeMessages(SHOW_ANIMATION_TIME);
            mViewDelegate.removeItem(loadingReceived);
            if (ControlRDBody.ControlCode.DOCTOR_OFFLINE.equals(bodyRD.controlCode)) {
                mViewDelegate.alertDoctorOffine();
            } else if (ControlRDBody.ControlCode.QUEUE_CHANGED.equals(bodyRD.controlCode)) {
                // QUEUE_CHANGED returns without reading on, so later queued messages wait for the
                // next trigger.
                mViewDelegate.showWaitQueuView(robotProtocol);
                mViewDelegate.showCouponsView(robotProtocol);
                return;
            } else if (ControlRDBody.ControlCode.REFRESH.equals(bodyRD.controlCode)
                    || ControlRDBody.ControlCode.DELAY_TIME.equals(bodyRD.controlCode)) { //todo 为什么需要也许要重新按照流程走,暂时不知道
                mViewDelegate.getSimpleContext(true);
            } else if (ControlRDBody.ControlCode.CONSULT_EXIST.equals(bodyRD.controlCode)) {//接诊成功
                // addNoDelayItemView reads the next message itself, so the return here avoids a
                // second read.
                addNoDelayItemView(robotProtocol);//todo need to do some others operation.
                return;
            } else if (ControlRDBody.ControlCode.TO_ROBOT.equals(bodyRD.controlCode)) {//切换
                // Switching to the robot requests the context with false, the only code path that
                // does.
                mViewDelegate.setIsRobot(true);
                mViewDelegate.getSimpleContext(false);
            } else if (ControlRDBody.ControlCode.AI_CONSULT_STOP.equals(bodyRD.controlCode)) {
                if (null != this.mViewDelegate) {
                    // Passes bizData, not showText, with TYPE_AI_CONSULT_STOP.
                    mViewDelegate.handleSpeech(
                            RobotIMObserver.TYPE_AI_CONSULT_STOP, bodyRD.bizData);
                }

            } else if (ControlRDBody.ControlCode.AI_ROBOT_TO_DOCTOR.equals(bodyRD.controlCode)) {

                if (null != this.mViewDelegate) {
                    // Handover to a doctor clears robot mode and speaks showText with
                    // TYPE_AI_CONSULT_TO_DOCTOR.
                    mViewDelegate.setIsRobot(false);
                    mViewDelegate.handleSpeech(RobotIMObserver.TYPE_AI_CONSULT_TO_DOCTOR,
                            bodyRD.showText);
                }
            } else if (ControlRDBody.ControlCode.FINISH.equals(bodyRD.controlCode)) {
                mViewDelegate.getSimpleContext(true);
                mViewDelegate.closeRobotTakePhotoView();
                mViewDelegate.closeRobotOthersPop();
                mViewDelegate.clearOthersTagContent();
                mViewDelegate.closeIMChat();
            } else {//暂时默认
                // Any other control code falls back to a context refresh with dialogue.
                mViewDelegate.getSimpleContext(true);
            }
            readRobotMessage();
            return;
        }

        /*【3.延迟逻辑】*/
        long delayTimes = getDealyTimes(robotProtocol);
        Log.i(TAG, "readRobotMessage()--->: 当前消息的延迟时间为dealyTimes=" + delayTimes);
        // Example: a delayTime header of "1500" shows a loading placeholder and adds the real item
        // 1500 ms later; a missing, non-numeric, zero or negative value adds the item at once.
        if (delayTimes > 0) {
            addDelayItemView(robotProtocol);
            postDelayedTask(delayTimes, robotProtocol);
        } else {
            addNoDelayItemView(robotProtocol);//todo 是否放到readRobotMessage的前面?
        }

    }

    /**
     * 添加一条读秒消息
     *
     * @param robotProtocol
     */
    private void addDelayItemView(RobotProtocol robotProtocol) {
        // Only the placeholder is added here; the protocol itself is added by the DELAY_MSG_TASK
        // callback, and reading does not continue until then.
        addItemView(robotProtocol, true);
        Log.i(TAG, "addDelayItemView()--->: 添加一条读秒消息......");

    }

    /**
     * 添加一条非读秒消息
     *
     * @param robotProtocol
     */
    private void addNoDelayItemView(RobotProtocol robotProtocol) {

        // Auto-jump runs before the item is added, so a card or evaluation page may open as the
        // item appears.
        handleAutoJumpMsg(robotProtocol);

        addItemView(robotProtocol, false);

        // This message's answer view is added before the next message is read, so the answer
        // view left showing is that of the latest message.
        if (hasAnswer(robotProtocol)) {
            mViewDelegate.addAnswerView(robotProtocol, false);
        }
        // Each immediate message starts the next read from inside this call, so items are added in
        // queue order.
        readRobotMessage();
        Log.i(TAG, "addNoDelayItemView()--->: 添加一条非读秒消息......");

    }

    /**
     * 添加一条消息到列表
     *
     * @param robotProtocol
     * @param isDealyMsg
     */
    private void addItemView(RobotProtocol robotProtocol, boolean isDealyMsg) {
        // Only logs; the callers in this class always pass a non-null protocol.
        if (null == robotProtocol) {
            Log.w(TAG, "addItemView()--->: robotProtocol maybe not null!");
        }

        if (isDealyMsg) {//读秒消息
            // A fresh placeholder replaces the previous reference and is tagged with the sender id
            // and node id when the message has a MessageIm.
            loadingReceived = new RLoadingProtocolParser();
            MessageIm messageIm = robotProtocol.getMessageIm();
            if (null != messageIm) {
                loadingReceived.setFromId(messageIm.fromId);
                loadingReceived.setNodeId(RobotModelUtil.getNodeId(robotProtocol));
            }
            mViewDelegate.addLoadingItem(loadingReceived);
            return;
        }

        if (null != this.mViewDelegate) {
            mViewDelegate.addItem(robotProtocol);
        }
    }

    /**
     * 从protocol中解析读秒tiem
     *
     * @param robotProtocol
     * @return
     */
    private long getDealyTimes(RobotProtocol robotProtocol) {
        if (null == robotProtocol) {
            Log.w(TAG, "isDealyMsg()--->: robotProtocol maybe not null!");
            return 0;
        }

        HeaderMap headerMap = robotProtocol.getHeaderMap();
        if (null == headerMap) {
            Log.w(TAG, "isDealyMsg()--->: headerMap maybe not null!");
            return 0;
        }
        long delayTimes = 0;
        // The value is taken as milliseconds, since it is passed unchanged to sendMessageDelayed.
        String dealyTimesStr = headerMap.getValueByKey("delayTime");
        if (null != dealyTimesStr && !TextUtils.isEmpty(dealyTimesStr)) {
            try {
                // A value such as "2s" throws NumberFormatException and leaves the delay at 0, so
                // the message is shown immediately.
                delayTimes = Long.valueOf(dealyTimesStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.w(TAG, "isDealyMsg()--->: NumberFormatException ,value=" + dealyTimesStr);
            }
        }
        return delayTimes;
    }

    /**
     * Lives for one animation load; the duration is the popup time, already defaulted to 3000 ms
     * when the protocol gave 0.
     */
    private class RobotImageLoaderListener implements ImageLoadingListener {
        private long duration;

        public RobotImageLoaderListener(long duration) {
            this.duration = duration;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
            // Blocks readRobotMessage until one of the three end callbacks clears the flag.
            isLoadImg = true;
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // A failed load skips the animation and moves on to the next message.
            isLoadImg = false;
            readRobotMessage();
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            isLoadImg = false;
            // After onDestroy the bitmap is discarded and no resume message is posted.
            if (mDestroyed) {
                return;
            }
            Message message = new Message();
            message.what = SHOW_ANIMATION_TIME;
            mViewDelegate.addPopView(bitmap, duration);
            // Reading resumes 500 ms after the popup's duration ends; while this message is
            // pending, readRobotMessage stays blocked.
            mNoLeakHandler.sendMessageDelayed(message, duration + 500);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            isLoadImg = false;
            readRobotMessage();
        }
    }

    /**
     * 删除一条读秒消息
     */
    private void removeDelayTimeView() {
        // A missing placeholder is only logged; the caller still adds the protocol afterwards.
        if (null == loadingReceived) {
            Log.w(TAG, "removeDelayTimeView()--->: itemView maybe not null!");
            return;
        }
        if (null != mViewDelegate) {
            mViewDelegate.removeItem(loadingReceived);
        }
        // Clearing the reference marks that no counting message is on screen.
        loadingReceived = null;
        Log.i(TAG, "removeDelayTimeView()--->: 删除读秒消息......");
    }

    /**
     * 显示读秒消息，同时延时任务去掉正在加载的面板，展示当前消息
     *
     * @param delayTimes
     * @param robotProtocol
     */
    private void postDelayedTask(long delayTimes, RobotProtocol robotProtocol) {
        if (null == mNoLeakHandler) {
            Log.w(TAG, "postDelayedTask()--->: noLeadkHandler maybe not null!");
            return;
        }
        // The protocol rides in msg.obj so the callback can add it later; removing this message
        // also discards that protocol.
        Message msg = mNoLeakHandler.obtainMessage();
        msg.obj = robotProtocol;
        msg.what = DELAY_MSG_TASK;
        mNoLeakHandler.sendMessageDelayed(msg, delayTimes);
    }

    /**
     * 判断消息是否带有答案
     *
     * @param robotProtocol
     * @return
     */
    private boolean hasAnswer(RobotProtocol robotProtocol) {
        if (null == robotProtocol) {
            Log.w(TAG, "hasAnswer()--->: robotProtocol maybe not null!");
            return false;
        }
        Content content = robotProtocol.getContent();
        if (null == content) {
            Log.w(TAG, "hasAnswer()--->: content maybe not null!");
            return false;
        }
        ContentBody contentBody = content.getContentBody();
        // QA messages count as answered only when answerBody is set; AI recommendation and evoke
        // bodies always count; any other body, including null, does not.
        if (contentBody instanceof QABody) {//是否为问答协议
            QABody qaBody = (QABody) contentBody;
            if (null == qaBody) {
                return false;
            }
            if (null != qaBody.answerBody) {
                return true;
            } else {
                return false;
            }
        } else if (contentBody instanceof AiRecommendBody) {//AI导诊
            return true;
        } else if (contentBody instanceof EvokeBody) {
            return true;
        }
        return false;
    }

    /**
     * 更新下拉背景和toast,更新非问诊中提示语气泡，降级提示语气泡和降级提示
     *
     * @param bizNoticeText
     * @param robotProtocol
     */
    private RobotProtocol updateRobotProtocol(String bizNoticeText, RobotProtocol robotProtocol) {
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
            return null;
        }
        // A non-QA body is replaced by a new QABody holding only a text question, so its original
        // payload is no longer shown; a QA body keeps its answer but its question is overwritten,
        // and a missing question is created.
        if (!(contentBody instanceof QABody)) {
            QABody qaBody = new QABody();
            QuestionBody questionBody = new QuestionBody();
            questionBody.layout = QuestionBody.LayoutType.TEXT;
            questionBody.questionText = bizNoticeText;
            qaBody.questionBody = questionBody;
            content.mContentBody = qaBody;
        } else {
            QABody qaBody = (QABody) contentBody;
            QuestionBody questionBody = qaBody.questionBody;
            if (null == questionBody) {
                questionBody = new QuestionBody();
                qaBody.questionBody = questionBody;
            }
            questionBody.layout = QuestionBody.LayoutType.TEXT;
            questionBody.questionText = bizNoticeText;
        }
        // The same instance is returned, changed in place.
        return robotProtocol;
    }

    /**
     * 清理消息
     */
    public void onDestroy() {
        // The flag keeps the image listener and the delayed refresh runnable from acting
        // afterwards; an image load already in flight is not cancelled here.
        mDestroyed = true;
        mNoLeakHandler.removeMessages(DELAY_MSG_TASK);
        mNoLeakHandler.removeMessages(SHOW_ANIMATION_TIME);
    }

    /**
     * Opens a page automatically for cards that ask for it, only while the chat view is open and
     * auto jumps are allowed.
     */
    private void handleAutoJumpMsg(RobotProtocol robotProtocol) {
        if (null == mViewDelegate) {
            Log.e(TAG, "handleAutoJumpMsg: mViewDelegate maybe not null!");
            return;
        }
        if (!mViewDelegate.isInChat()) {
            Log.e(TAG, "handleAutoJumpMsg: mViewDelegate.isInChat is false!");
            return;
        }
        if (!mViewDelegate.isAllowAutoJump()) {
            Log.e(TAG, "handleAutoJump()-----> client dont allow auto jum, please checksetting");
            return;
        }

        // The PaDoc state is set before it is known whether this message jumps at all.
        if (mViewDelegate.isPaDoc()) {
            mViewDelegate.setCardJumpInPaDocState();
        }

        // The protocol is parsed again into an item model to read its card or evaluation data.
        IItemInfo protocolParser = ParserManager.getInstance(context).parser(robotProtocol);
        String action = "";
        if (protocolParser instanceof RCardItemInfo) {
            CommonImCard mCommonImCard = ((RCardItemInfo) protocolParser).mCommonImCard;
            if (null == mCommonImCard) return;
            // A card jumps only when autoJump is set and it has a non-empty action scheme.
            if (mCommonImCard.autoJump && !TextUtils.isEmpty(mCommonImCard.action)) {
                action = mCommonImCard.action;
                if (!TextUtils.isEmpty(action)) {
                    UrlScheme urlScheme = UrlScheme.create(this.context, action);
                    ConnPlug.get();
                    ConnPlug.get().processScheme(urlScheme);
                }
            }
        } else if (protocolParser instanceof REvaluationItemInfo) {
            //TODO 更改为自动弹出评价页加载的逻辑。1、评价还是最前面初始化一下，2，现在是第一次显示的评价，是否为自动弹出。。。


            EvaluationCard evaluationCard = ((REvaluationItemInfo) protocolParser).evaluationCard;
            // An evaluation card opens the URL built from its consultOrderId and records an
            // analytics event.
            if (null != evaluationCard && evaluationCard.autoJump) {
                action = EvaluationUrl.getEvaluationUrl(evaluationCard.consultOrderId + "", "2");
                UrlScheme urlScheme = UrlScheme.create(this.context, action);
                ConnPlug.get();
                ConnPlug.get().processScheme(urlScheme);
                ConnPlug.get().getSdoAnalyzeService().onEvent(context, "pajk_consult_comment_auto_load");

            }
        }
    }

    /**
     * Everything this observer shows or changes in the UI goes through this interface, called from
     * readRobotMessage, the handler callback and the image listener.
     */
    public interface IViewDelegate {// 展示相关的接口

        void addLoadingItem(ILocalProtocolParser iProtocolParser);

        void addItem(RobotProtocol robotProtocol);

        /**
         * Receives every polled message before interception.
         */
        void handMessage(RobotProtocol protocol);

        void addPopView(Bitmap bitmap, long duration); // 弹出对话框

        /**
         * Called here with the RLoadingProtocolParser placeholder of a counting message.
         */
        void removeItem(Object o);//直接拿到item cast一下

        /**
         * Called with isCurrent false for each immediately added message that hasAnswer accepts.
         */
        void addAnswerView(RobotProtocol robotProtocol, boolean isCurrent);

        boolean isPaDoc();

        void setIsRobot(boolean isRobot);

        void showRobotInputView();

        /**
         * Passed true for refresh, finish and unknown control codes, and false only when switching
         * to the robot.
         */
        void getSimpleContext(boolean isGetDialogue);
        
        void closeRobotTakePhotoView();

        void closeRobotOthersPop();

        void clearOthersTagContent();

        void closeIMChat();

        /**
         * voiceType is one of the TYPE_ constants at the end of this class.
         */
        void handleSpeech(int voiceType, String content);

        boolean isInChat();//是否在对话框中

        boolean isAllowAutoJump();//是否允许自动跳转

        void setCardJumpInPaDocState();

        void alertDoctorOffine();

        void updateDataAndUI(long mChatId, EvaluateResult evaluateResult);

        void showWaitQueuView(RobotProtocol robotProtocol);

        void showCouponsView(RobotProtocol robotProtocol);

        void showBottomVoiceRecordView();

        void showTopBannerView(RobotProtocol robotProtocol);
    }

    /**
     * Speech types: 1 carries a message's feature text, 2 the bizData of an AI stop, 3 the
     * showText of a handover to a doctor.
     */
    public static final int TYPE_AI_SPEECH_CONTENT = 1;
    public static final int TYPE_AI_CONSULT_STOP = 2;
    public static final int TYPE_AI_CONSULT_TO_DOCTOR = 3;

}
