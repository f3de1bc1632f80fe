/*
 * Turns the response to a sent event into UI updates through a SendEventResponseCallback, which
 * must be set with setCallback before parse. After the response code, type and success checks,
 * parse hides the popups and then pushes consultant, render, common and manual info to the
 * callback. It also derives the robot and doctor state flags. Only when commonInfo and robotInfo
 * exist and interactiveMode is 1 does it go on to the answer view. With a new template it just
 * refreshes that view. Otherwise it refreshes it or, when restoring context, calls rollback, which
 * checks the pending queue and the shown messages for the node.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.CommonInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ManualInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.RenderInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.RobotInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.ebmodel.UpgradeModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.item.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.local.RLoadingProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.EvokeBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.interceptor.ProtocolBackupInterceptor;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.data.MessageDataRepository;
import com.ixrovo.aidemedical.v7.ui.fragment.DoctorIdRules;
import com.ixrovo.aidemedical.v7.utils.AJsonUtil;
import com.ixrovo.aidemedical.v7.utils.MessageImUtils;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Deque;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEventResponseParse implements IResponseParser<ResponseEvent> {

    private final static String TAG = SendEventResponseParse.class.getSimpleName();
    /**
     * Set only through setCallback. Until then parse logs and returns without touching anything.
     */
    private SendEventResponseCallback callback;
    private Context mContext;

    public SendEventResponseParse(Context context) {
        mContext=context;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        Log.e("ASyncApiRequest", "---------------------sendEvent response-------------------");
        if (callback == null) {
            Log.e(TAG, "callback is null");
            return;
        }
        if (responseEvent == null) {
            Log.e(TAG, "responseEvent is null");
            return;
        }

        // A non-zero code or a missing result ends quietly, with no toast.
        if (0L != responseEvent.respCode
                || responseEvent.respResult == null) {
            Log.e(TAG, "responseEvent.requestCode is not ok or respResult is null");
            return;
        }

        if (!(responseEvent.respResult instanceof SimpleContextResp)) {
            Log.e(TAG, "responseEvent.respResult not instanceOf SimpleContext");
            return;
        }

        SimpleContextResp mSimpleContextResp = (SimpleContextResp) responseEvent.respResult;

        //发送事件失败后，返回的数据需要有扩展信息，例如 错误码、  错误信息
        if(mSimpleContextResp.baseResult == null || !mSimpleContextResp.baseResult.isSuccess){
            // When baseResult is null, code stays 0 and the toast branch below needs a non-null
            // baseResult, so nothing is shown.
            int code = 0 ;
            if(mSimpleContextResp.baseResult !=null ){
                code = mSimpleContextResp.baseResult.errorCode;
            }
            if (code == 10009985 || code == 9999985) {
                //不在外层弹窗
            }else if(mSimpleContextResp.baseResult != null && !TextUtils.isEmpty(mSimpleContextResp.baseResult.errorMessage)){
                ToastUtil.show(mContext, mSimpleContextResp.baseResult.errorMsg);
            }
            // Every failure returns here, toast or not, so none of the UI state below is updated.
            return;
        }

        SimpleContext mSimpleContext = mSimpleContextResp.simpleContext;

        if(mSimpleContext == null){
            Log.e(TAG, "parse()--->: simpleContext maybe not null!");
            return;
        }

        //收到事件消息后，把更多、导诊、ai推荐的弹出层消失
        callback.hideBottomMoreView();
        callback.hideAiRecommandPop();

        // These are the defaults: not robot, doctor state true. For example, mask 3 has bit 0 set,
        // so the robot flag is true. Mask 2 with status 2 sets the doctor state to false. Mask 0
        // with status 1 leaves both defaults unchanged.
        boolean consultStateIsRobot = false;
        boolean isDoctorState = true;

        if (mSimpleContext.consultantInfo!=null) {
            ConsultantInfo consultantInfo = mSimpleContext.consultantInfo;
            callback.updateDoctorInfo(consultantInfo.consultantName, consultantInfo.consultantAvatar, consultantInfo.doctorTitle, consultantInfo.consultantAbilityMask);

            //机器人状态
            if ((consultantInfo.consultantAbilityMask & 1) == 1) {//机器人线程
                consultStateIsRobot = true;
                isDoctorState = true;
            } else if (2 == consultantInfo.status) {
                isDoctorState = false;
            }
        }

        RenderInfo mRenderInfo = mSimpleContext.renderInfo;
        //点击功能键, 只有当renderInfo 不等于null时才需要更新view
        if (mRenderInfo != null) {
            // Every call in this block runs only when renderInfo exists. With no renderInfo, the
            // menu, keyboard, renewal, timer and status bar are left as they were.
            callback.showMenuBtn(mRenderInfo.canClose,
                    mRenderInfo.canCancel,
                    mRenderInfo.dontShowMainPage,
                    mRenderInfo.dontShowTipsFrame);

            callback.isShowSoftkeyBoard(mRenderInfo.textIsOpen);

            //check是否需要显示 续费View
            checkRenewalViewStatus(mSimpleContext);

            //是否显示结束导诊气泡
            String consultGuideInfo = parserGuideJson(mSimpleContext);
            // consultGuideInfo comes from the nested "consult" JSON in commonInfo.extendInfo and
            // may be null.
            callback.showResolve(mRenderInfo.guideEndDialogShow,consultGuideInfo);
            //刷新倒计时
            callback.changeConsultTime(mRenderInfo.totalTime, mRenderInfo.currentTime);

            //日、周报通过动态更新
            callback.needReloadDynamic(mRenderInfo.needReloadDynamic);

            // titleBarInfo is itself a JSON string inside extendProperty and is parsed a second
            // time. For example, {"titleBarInfo":"{\"statusName\":\"A\"}"} gives name "A" and desc
            // "". A missing key throws JSONException, and then showStatusBar is not called at all.
            if(mRenderInfo.showStatus>0 && !TextUtils.isEmpty(mRenderInfo.extendProperty)) {
                try {
                    JSONObject propertyJson = new JSONObject(mRenderInfo.extendProperty);
                    String titleBarInfo = propertyJson.getString("titleBarInfo");

                    JSONObject json = new JSONObject(titleBarInfo);
                    String statusName = json.getString("statusName");
                    String statusDesc = json.isNull("statusDesc") ? "" : json.getString("statusDesc");
                    callback.showStatusBar(mRenderInfo.showStatus, statusName, statusDesc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A showStatus of zero or below, or an empty extendProperty, still calls
                // showStatusBar, with empty texts.
                callback.showStatusBar(mRenderInfo.showStatus, "", "");
            }


            //导诊保存日志栏解析
            try {
                // Every path through this try, including a parse failure, calls
                // showConsultStatusTip. Null clears the tip.
                if(!TextUtils.isEmpty(mRenderInfo.extendProperty)) {
                    JSONObject extendPropertyObj = new JSONObject(mRenderInfo.extendProperty);
                    if (!extendPropertyObj.isNull("consultStatusTips")) {
                        String consultStatusTips = extendPropertyObj.getString("consultStatusTips");
                        callback.showConsultStatusTip(consultStatusTips);
                    } else {
                        callback.showConsultStatusTip(null);
                    }
                }else{
                    callback.showConsultStatusTip(null);
                }
            }catch (Exception e){
                e.printStackTrace();
                callback.showConsultStatusTip(null);
            }

        }

        //通用信息,只有当commonInfo 不等于null时才需要更新view
        CommonInfo commonInfo = mSimpleContext.commonInfo;
        if (commonInfo != null) {
            callback.setBizId(commonInfo.bizId);
            callback.setConsultType(commonInfo.consultType);
        }
        ManualInfo mManualInfo = mSimpleContext.manualInfo;
        if (mManualInfo != null) {
            //极速会话自动接诊
            if (mManualInfo.autoConfirm && commonInfo != null) {
                // Auto confirm needs commonInfo, because the bizId is taken from it.
                callback.autoComfirm(commonInfo.bizId);
            }
            if (mSimpleContext.consultantInfo != null) {
                // getReadlChatId picks the chat id, preferring the shadow consultant id.
                callback.setRealChatId(getReadlChatId(mSimpleContext.consultantInfo));
            }
        }

        //交互模式为1时,设置成机器人状态
        if (!consultStateIsRobot && commonInfo != null) {
            // interactiveMode 1 also sets robot state when the ability mask bit did not.
            if (commonInfo.interactiveMode == 1) {
                consultStateIsRobot = true;
            }
        }

        //机器人状态
        callback.consultStateIsRobot(consultStateIsRobot);
        //医生接诊状态
        callback.doctorState(isDoctorState);

        // Without commonInfo, parse stops here, after the robot and doctor state flags have been
        // reported.
        if (commonInfo == null) {
            return;
        }

        //上行返回参数
        // 1.判断是否是机器人问诊
        // 2.是否回滚
        // 3.是否需要更新底部UI

        RobotInfo mRobotInfo = mSimpleContext.robotInfo;

        if (mRobotInfo == null) {
            Log.e(TAG, "robotInfo is null");
            return;
        }

        // AI enablement is reported only for AI messages. For any other message it is reported as
        // false.
        if (mRobotInfo.isAIMsg) {
            callback.isAiEnable(mRobotInfo.isAIEnable);
        } else {
            callback.isAiEnable(false);
        }
        callback.isAiMsg(mRobotInfo.isAIMsg);


        // Only interactive mode 1 goes on to the answer-view and rollback logic.
        if(commonInfo.interactiveMode != 1){
            return;
        }

        // With the newest template, currentNode only refreshes the answer view and rollback never
        // runs. With AI enabled, the content and its body must also be non-null.
        if(mRobotInfo.templateIsNew){//是否是最新的模版

            if(mRobotInfo.isAIEnable){//ai开启状态

                RobotProtocol robotProtocol = parseCurrentNode(mRobotInfo.currentNode);

                if (robotProtocol == null) {
                    return;
                }
                Content content = robotProtocol.getContent();
                if (null == content) {
                    return;
                }
                ContentBody contentBody = content.getContentBody();

                if (null == contentBody) {
                    return;
                }

                callback.updateAnserView(robotProtocol);

            }else{//ai 关闭状态

                RobotProtocol robotProtocol = parseCurrentNode(mRobotInfo.currentNode);

                if (robotProtocol == null) {
                    return;
                }

                callback.updateAnserView(robotProtocol);

            }

            return;
        }

        // On the older template path, a missing or unparseable currentNode closes the answer
        // popup.
        RobotProtocol robotProtocol = parseCurrentNode(mRobotInfo.currentNode);

        if (robotProtocol == null) {
            callback.dismissAnswerPop();
            return;
        }

        //非恢复上下文和跳诊断后退操作
        if(!responseEvent.isRestoreContext){
            // Outside context restore, the answer view is refreshed only for an input question,
            // for an evoke with functionType 2, or when AI is enabled. The log line prints in
            // every case.
            if(isInputAnswerType(robotProtocol) || isEvokeAnswerType(robotProtocol) || mRobotInfo.isAIEnable)
            {
                callback.updateAnserView(robotProtocol);
            }
            Log.e(TAG, "currentNode is null or not need restore context!!!");
            return;
        }

        // From here on, the response restores context and may roll back to this node.
        long nodeId = RobotModelUtil.getNodeId(robotProtocol);

        //添加情况:消息发送中,进入链接需要重新加载聊天记录.服务端未返回消息
        if(hasSameNodeIdFromDelayQueue(nodeId)){
            // A node still waiting in the pending queue means its message is being loaded, so
            // rollback is skipped.
            Log.e(TAG, "now is run loading msg, do not roll back context");
            return;
        }

        // 回退操作
        rollback(robotProtocol, mSimpleContext);
    }


    /**
     * 解析当前节点 的json字符串
     *
     * @param currentNode
     * @return
     */
    private RobotProtocol parseCurrentNode(String currentNode) {

        // Null or empty input gives null. Otherwise the result of RobotProtocol.parse is returned
        // as is, which callers check for null.
        if (TextUtils.isEmpty(currentNode)) {
            return null;
        }

        RobotProtocol mRobotProtocol = RobotProtocol.create(null).parse(currentNode);

        return mRobotProtocol;
    }

    /**
     * 续费view 的逻辑处理
     */
    private void checkRenewalViewStatus(SimpleContext simpleContext) {

        if(simpleContext == null){
            Log.e(TAG, "checkRenewalViewStatus: simpleContext is null!");
            return;
        }

        if (callback == null) {
            Log.e(TAG, "checkRenewalViewStatus: callback is null!");
            return;
        }

        RenderInfo mRenderInfo = simpleContext.renderInfo;
        if (mRenderInfo == null) {
            Log.e(TAG, "checkRenewalViewStatus: renderInfo is null!");
            return;
        }

        // The balance result may be null. The renewal view is still told whether to show, from
        // renderInfo.renewalDialogShow.
        CheckUserBalanceResult checkUserBalanceResult = parserExtendInfo(simpleContext.commonInfo);

        boolean needShowRenewalView = mRenderInfo.renewalDialogShow;

        callback.showRenewalView(needShowRenewalView,checkUserBalanceResult);
    }

    /**
     * 解析 extendInfo
     * @param commonInfo
     * @return
     */
    private CheckUserBalanceResult parserExtendInfo(CommonInfo commonInfo) {

        if(commonInfo == null){
            Log.e(TAG, "parserExtendInfo: commonInfo is null!");
            return null;
        }

        // extendInfo is a JSON object whose "consult" value is a string that holds the balance
        // data, for example {"consult":"{...}"}. A missing key, empty value or bad JSON gives
        // null.
        String extendInfo = commonInfo.extendInfo;
        if(TextUtils.isEmpty(extendInfo)){
            Log.e(TAG, "parserExtendInfo: extendInfo is empty!");
            return null;
        }

        try {
            JSONObject json = new JSONObject(extendInfo);

                String consultStr =null;
                if(json.has("consult")) {
                    consultStr = json.getString("consult");
                }

            if(TextUtils.isEmpty(consultStr)){
                return null;
            }

            CheckUserBalanceResult mCheckUserBalanceResult = CheckUserBalanceResult.deserialize(consultStr);

            return mCheckUserBalanceResult;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private long getReadlChatId(ConsultantInfo consultantInfo) {
        if (consultantInfo == null) {
            Log.e(TAG, "getReadlChatId()--->: consultantInfo maybe not null!");
            return -1L;
        }

        // A positive shadow id wins. For example, shadow 0 with consultant 88 gives 88, and shadow
        // 5 gives 5. A null consultantInfo gives -1.
        return consultantInfo.shadowConsultantId > 0 ?
                consultantInfo.shadowConsultantId : consultantInfo.consultantId;
    }


    private void rollback(RobotProtocol robotProtocol, SimpleContext simpleContext) {
        RenderInfo mRenderInfo = null;
        if (simpleContext != null) {
            mRenderInfo = simpleContext.renderInfo;
        }
        Log.e(TAG, "message =" + robotProtocol.mMessageIm);
        MessageIm messageIm = new MessageIm();
        // The rolled-back message is stamped with the doctor id as sender and the current time.
        messageIm.fromId = callback.getDoctorId();

        robotProtocol.mMessageIm = messageIm;
        robotProtocol.mMessageIm.setMsgSendDate(new Date().getTime());

        // The node id is read before the interceptor may swap in replacement content, so the
        // original node is used for matching.
        long nodeId = RobotModelUtil.getNodeId(robotProtocol);

        //版本兼容处理，如果当前客户端版本不支持，显示提示文字
        RobotProtocol updateRobotProtocol;
        ProtocolBackupInterceptor interceptor=new ProtocolBackupInterceptor();
        ProtocolBackupInterceptor.BackUp backUp=interceptor.intercept(robotProtocol);

        // NOT_SUPPORT and ERROR end the rollback. UPDATE and LOWER replace the content with the
        // update_tip text, and UPDATE also posts UpgradeModel(true) on the EventBus. Any other
        // value keeps the protocol unchanged.
        switch (backUp) {
            case NOT_SUPPORT:
                Log.w(TAG, "readRobotMessage()--->: 问诊消息,请检测逻辑处理!");
                return;

            case ERROR:
                Log.w(TAG, "readRobotMessage()--->: backUp is ERROR!");
                return;
            case UPDATE:
                updateRobotProtocol = MessageImUtils.changeRobotProtocolContent(mContext.getResources().getString(R.string.update_tip),robotProtocol);
                robotProtocol = updateRobotProtocol;
                EventBus.getDefault().post(new UpgradeModel(true));
                break;
            case LOWER:
                updateRobotProtocol = MessageImUtils.changeRobotProtocolContent(mContext.getResources().getString(R.string.update_tip),robotProtocol);
                robotProtocol = updateRobotProtocol;
                break;
        }
        if (robotProtocol == null) {
            Log.e(TAG, "after udpateContent robotprotocol is null");
            return;
        }

        //说明和 SDK 交互,回退问诊结束位置
        if (hasSameNodeId(nodeId)) {
            //如果  续费弹窗 的状态 不是隐藏的
            if (mRenderInfo != null && (mRenderInfo.renewalDialogShow || mRenderInfo.guideEndDialogShow)) {
                // The node is already pending or shown, so no item is added. If the renewal or
                // guide-end dialog is showing, the answer-view refresh is skipped as well.
                return;
            }
            callback.updateAnserView(robotProtocol);
            return;
        }

        //如果不需要回退,消息不添加到数据
        //如果需要回退,同时更新底部UI
        if(needRollback(simpleContext)){
            // The item is added only when needRollback is true, that is when
            // DoctorIdRules.between10000And10909 is false for the consultant id.
            callback.addItemView(robotProtocol);
        }
        //如果  续费弹窗 的状态 不是隐藏的
        if (mRenderInfo != null && (mRenderInfo.renewalDialogShow || mRenderInfo.guideEndDialogShow)) {
            // The same dialog check as above: while either dialog is flagged, the answer view is
            // not refreshed.
            return;
        }
        callback.updateAnserView(robotProtocol);
    }


    /**
     * Must be called before parse, otherwise parse does nothing.
     */
    public void setCallback(SendEventResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * The receiver of every UI change this parser makes. parse calls its methods in the order of
     * the SimpleContext sections: consultant, render, common, manual, robot.
     */
    public interface SendEventResponseCallback {
        void hideBottomMoreView();

        void hideAiRecommandPop();

        void hideLayerView();

        void autoComfirm(long bizid);

        void addItemView(RobotProtocol robotProtocol);

        void dismissAnswerPop();

        void updateAnserView(RobotProtocol robotProtocol);

        void setRealChatId(long realChatId);

        void setBizId(long bizId);

        void setConsultType(int consultType);

        void updateDoctorInfo(String doctorName, String doctorAvatar, String doctorTitle, int abilityMask);

        void consultStateIsRobot(boolean consultStateIsRobot);

        void doctorState(boolean isDoctorState);

        IProtocolParser getLastMessage();

        long getDoctorId();

        void isShowSoftkeyBoard(boolean isShow);

        void isAiMsg(boolean isAiMsg);

        void isAiEnable(boolean isAiEnable);

        List<IItemInfo> getAllShowMsg();

        /**
         * 动态刷新逻辑
         *
         * @param needReloadDynamic
         */
        void needReloadDynamic(boolean needReloadDynamic);

        void showStatusBar(int statusBarType, String statusName, String statusDesc);

        void showResolve(boolean showResolve,String consultGuideInfo);

        void changeConsultTime(long totalTime, long currentTime);

        void showMenuBtn(boolean canClose,boolean canCancel,boolean dontShowMainPage,boolean dontShowTipsFrame);

        void showRenewalView(boolean show, CheckUserBalanceResult balanceResult);

        void showConsultStatusTip(String tips);
    }

    /**
     * Pairs the repository's last message for the doctor id with the callback's last shown
     * message. Returns null when no callback is set.
     */
    private Pair<RobotProtocol, IProtocolParser> getLastRobotProtocol() {
        if (callback == null) {
            Log.e(TAG, "getLastNodeId: callback maybe not null!");
            return null;
        }
        RobotProtocol lasMsgRobotProtocol = MessageDataRepository.getInstance().peekLastMessage(callback.getDoctorId());

        IProtocolParser lastMsgProtocol = callback.getLastMessage();
        return new Pair<>(lasMsgRobotProtocol, lastMsgProtocol);
    }

    /**
     * 是否是输入类型
     *
     * @return
     */
    private boolean isInputAnswerType(RobotProtocol robotProtocol) {
        // True only for a QABody whose answerBody has showType INPUT. Any null along the way gives
        // false.
        if (robotProtocol == null) {
            return false;
        }

        Content content = robotProtocol.getContent();
        if (null == content) {
            return false;
        }
        ContentBody contentBody = content.getContentBody();

        if (null == contentBody) {
            return false;
        }

        if (!(contentBody instanceof QABody)) {
            return false;
        }

        QABody qaBody = (QABody) contentBody;
        if (qaBody.answerBody == null) {
            return false;
        }

        return qaBody.answerBody.showType == AnswerBody.ShowType.INPUT;
    }

    /**
     * 是否是事件类型
     *
     * @return
     */
    private boolean isEvokeAnswerType(RobotProtocol robotProtocol) {
        // True only for an EvokeBody with functionType 2.
        if (robotProtocol == null) {
            return false;
        }

        Content content = robotProtocol.getContent();
        if (null == content) {
            return false;
        }
        ContentBody contentBody = content.getContentBody();

        if (null == contentBody) {
            return false;
        }

        if (!(contentBody instanceof EvokeBody)) {
            return false;
        }

        EvokeBody evokeBody = (EvokeBody) contentBody;

        if (evokeBody == null) {
            return false;
        }

        return evokeBody.functionType == 2;
    }

    private boolean hasSameNodeId(long nodeId) {
        // The pending queue snapshot is searched first, then the shown messages from newest to
        // oldest. Each shown item is cast to BaseItemInfo.
        Deque<RobotProtocol> paddingData = MessageDataRepository.getInstance().peekPaddingMessageSnap(callback.getDoctorId());
        if (paddingData != null) {
            for (RobotProtocol protocol : paddingData) {
                if (RobotModelUtil.getNodeId(protocol) == nodeId) {
                    return true;
                }
            }
        }

        List<IItemInfo> items = callback.getAllShowMsg();
        int size = items == null ? 0 : items.size();

        if(size < 1){
            return false;
        }

        for (int position = size - 1; position >= 0; position--) {
            BaseItemInfo baseItemInfo = (BaseItemInfo) items.get(position);
            // Items that are neither a loading parser nor a RobotProtocol give node id 0.
            long nodeIdTemp = getNodeId(baseItemInfo.mProtocolParser);

            if (nodeIdTemp == nodeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the queue part of hasSameNodeId, with no look at the shown messages.
     */
    private boolean hasSameNodeIdFromDelayQueue(long nodeId) {

        Deque<RobotProtocol> paddingData = MessageDataRepository.getInstance().peekPaddingMessageSnap(callback.getDoctorId());
        if (paddingData != null) {
            for (RobotProtocol protocol : paddingData) {
                if (RobotModelUtil.getNodeId(protocol) == nodeId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 for null or for any other parser type, so an item of such a type matches only a
     * node id of 0.
     */
    private long getNodeId(IProtocolParser protocolParser) {
        long nodeId = 0L;
        if (protocolParser instanceof RLoadingProtocolParser) {
            nodeId = ((RLoadingProtocolParser) protocolParser).getNodeId();
        } else if (protocolParser instanceof RobotProtocol) {
            nodeId = RobotModelUtil.getNodeId((RobotProtocol) protocolParser);
        }

        return nodeId;
    }

    /**
     * Two nested JSON layers. extendInfo is trimmed and parsed, then its "consult" string is
     * trimmed and parsed, and "consultGuideInfo" is read from it. For example,
     * {"consult":"{\"consultGuideInfo\":\"x\"}"} gives "x". Any empty or invalid step gives null.
     */
    private String parserGuideJson(SimpleContext simpleContext){
        if(simpleContext == null){
            return null;
        }

        if(simpleContext.commonInfo == null){
            return null;
        }

        String extendInfo = simpleContext.commonInfo.extendInfo;
        if(!TextUtils.isEmpty(extendInfo)){
            extendInfo = extendInfo.trim();
        }

        if(TextUtils.isEmpty(extendInfo)){
            return null;
        }

        JSONObject consultInfoJson = null;
        try {
            consultInfoJson = new JSONObject(extendInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(consultInfoJson == null){
            return null;
        }

        String consultJson = AJsonUtil.getStringValue(consultInfoJson,"consult");
        if(!TextUtils.isEmpty(consultJson)){
            consultJson = consultJson.trim();
        }

        if(TextUtils.isEmpty(consultJson)){
            return null;
        }

        JSONObject consultJsonObj = null;
        try {
            consultJsonObj = new JSONObject(consultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(consultJsonObj == null){
            return null;
        }

        return  AJsonUtil.getStringValue(consultJsonObj,"consultGuideInfo");
    }

    /**
     * 是否需要回退模版
     * @param simpleContext
     * @return
     */
    private boolean needRollback(SimpleContext simpleContext){
        // A missing context or consultantInfo means no rollback item is added.
        if(simpleContext == null){
            return false;
        }

        if(simpleContext.consultantInfo == null ){
            return false;
        }

        long consultantId = simpleContext.consultantInfo.consultantId;
        return  !DoctorIdRules.between10000And10909(consultantId);
    }
}
