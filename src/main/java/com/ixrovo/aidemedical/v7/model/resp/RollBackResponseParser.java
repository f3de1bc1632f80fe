/*
 * Handles the server's reply to a rollback request. Failures end early, and some of them show a
 * toast. On success the callback removes the item views that follow the rollback point. If that
 * call returns a positive id, the callback deletes that message from the database, the chat's
 * queued messages are cleared, and the last-received id is advanced. rollBack then compares node
 * ids: if the node is unchanged it only refreshes the answer view, otherwise it adds the current
 * message as a new item and then refreshes the answer view.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.content.Context;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.RollbackResult;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.data.MessageDataRepository;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

/**
 * 回退操作 解析类
 */
public class RollBackResponseParser implements IResponseParser<ResponseEvent> {

    private final static String TAG = RollBackResponseParser.class.getSimpleName();

    private Context mCtx;

    private long mChatId;

    private IRobotRollBackResponseCallback mRobotRollBackResponseCallback;

    /**
     * The chat id is only used to clear that chat's queued data in the repository. The callback
     * may be null, in which case only the checks and toasts run.
     */
    public RollBackResponseParser(Context context, long chatId, IRobotRollBackResponseCallback iRobotRollBackResponseCallback) {
        mCtx = context;
        mChatId = chatId;
        mRobotRollBackResponseCallback = iRobotRollBackResponseCallback;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {

        if(null == responseEvent){
            Log.w(TAG, "parse()--->: responseEvent maybe not null!");
            return;
        }

        // A non-zero respCode is a failure: the server's respDesc is toasted and nothing else
        // happens.
        if(0L != responseEvent.respCode){
            Log.w(TAG, "parse()--->: responseEvent.respCode=" + responseEvent.respCode);
            ToastUtil.show(mCtx, responseEvent.respDesc);
            return;
        }

        Object result = responseEvent.respResult;
        // instanceof is false for null, so a missing respResult also ends here.
        if(!(result instanceof RollbackResult)){
            Log.w(TAG, "parse()--->: respResult not instanceof TemplateContext!");
            return;
        }

        final RollbackResult rollbackResult = (RollbackResult)result;
        if(null == rollbackResult){
            return;
        }

        // A rollback the server rejected shows its errorMessage and leaves the views untouched.
        if(!rollbackResult.success){
            ToastUtil.show(mCtx, rollbackResult.errorMessage);
            return;
        }

        if(mRobotRollBackResponseCallback != null ){
            // Per the interface, the return value is the smallest id of the removed big message. A
            // value of zero or below means no database delete, queue clear or id update takes
            // place.
            long bigMsgId = mRobotRollBackResponseCallback.removeAfterItemViews(rollbackResult);

            if(bigMsgId > 0l ){
                if(mRobotRollBackResponseCallback != null ){
                    // The order is: delete the message from the database, then drop this chat's
                    // queued messages, then let the callback advance the last-received message id.
                    mRobotRollBackResponseCallback.deleteBigMsgInDb(bigMsgId);
                    // clear queued messages of this chat
                    MessageDataRepository.getInstance().clearQueueData(mChatId);
                    mRobotRollBackResponseCallback.addRobotModelLastReceivedMsgId();
                }
            }
        }

        // This runs even when the callback is null; rollBack then only logs.
        rollBack(rollbackResult);
    }


    /**
     * 准备回退的控件和数据
     * @param rollbackResult
     */
    private void rollBack(final RollbackResult rollbackResult) {

        if(null == rollbackResult){
            Log.w(TAG, "rollBack()--->: templateContext maybe not null!");
            return;
        }

        if(null != mRobotRollBackResponseCallback ){

            //上次消息的nodeId
            long lastNodeId = RobotModelUtil.getNodeId(mRobotRollBackResponseCallback.getLastMessage());

            //当前消息的nodeId
            RobotProtocol currentMessage  = rollbackResult.currentMessage;
            // If the last message and the rolled-back message share a node id, the block already
            // on screen is updated in place and no second item is added.
            long currentNodeId = RobotModelUtil.getNodeId(currentMessage);

            // 判断 nodeId 是否相等
            if(lastNodeId == currentNodeId){
                //更新之前插入的UI的block
                mRobotRollBackResponseCallback.updateAnserView(currentMessage);
                return;
            }

            if (currentMessage == null) {
                return;
            }

            MessageIm messageIm = new MessageIm();
            // The current message gets a fresh MessageIm with fromId 1 before it is handed to
            // addItemView.
            messageIm.fromId = 1L;
            currentMessage.mMessageIm = messageIm;
            //回退的消息在改变后的界面逻辑中应插入在显示的答询消息（问诊、单项目问诊）之前,紧跟以前小议消息之后。
            mRobotRollBackResponseCallback.addItemView(currentMessage);
            mRobotRollBackResponseCallback.updateAnserView(currentMessage);
        }else{
            Log.w(TAG, "rollBack()--->: mRobotContextResponseCallback maybe not null!");
        }
    }


    /**
     * These are the hooks the parser drives. In parse, removeAfterItemViews runs before
     * deleteBigMsgInDb and addRobotModelLastReceivedMsgId. rollBack reads getLastMessage before it
     * calls addItemView or updateAnserView.
     */
    public interface  IRobotRollBackResponseCallback{

        /**
         * @param rollbackResult
         * @return bigMsgId    大消息 删除的 第一个文本id(即最小id)
         */
        long removeAfterItemViews(RollbackResult rollbackResult);

        /**
         * 回退完毕以后，删除数据库中的大消息
         * @param id
         */
        void deleteBigMsgInDb(long id);

        RobotProtocol getLastMessage();

        void addItemView(RobotProtocol robotProtocol);

        void updateAnserView(RobotProtocol contentBody);

        void addRobotModelLastReceivedMsgId();
    }
}
