/*
 * Runs RobotConsultationModelImpl for a few doctor ids and watches it through a recording listener
 * and the message repository's per-doctor queue of pending robot messages. A chat is opened by
 * attaching a doctor id and loading history; entering sends an ENTER_IM event, whose context
 * carries the robot's current node as JSON. Answers are built from a question's option indexes and
 * fed to handleAnswerClick. The listener writes into shared lists that the tests read from their
 * ends. Every step is followed by Screens.settle, so queued work has run before anything is
 * asserted.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.RollbackResult;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.protocol.server.TipBody;
import com.ixrovo.aidemedical.v7.model.OnDataChangListener;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.model.data.MessageDataRepository;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The chat's model on the stand-in IM and the replacement server's robot: the opening context,
 * answers that move the robot on through the IM, and the rollback.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotConsultationModelImplTest {

    /**
     * Filled by Listener.addMessageItem; the tests read the last entry as the item shown most
     * recently.
     */
    private final List<RobotProtocol> shown = new ArrayList<>();
    /**
     * Filled by onResponse; the last entry holds the newest result, such as a rollback.
     */
    private final List<ResponseEvent> responses = new ArrayList<>();
    /**
     * Statuses from onMessageStatusChange, newest last.
     */
    private final List<Integer> statuses = new ArrayList<>();

    /**
     * Builds a model that gets the application context for both context arguments, binds it to the
     * doctor id and loads the first history page; settle lets that load finish before the caller
     * goes on.
     */
    private RobotConsultationModelImpl open(long doctorId) {
        Context context = RuntimeEnvironment.getApplication();
        RobotConsultationModelImpl model = new RobotConsultationModelImpl(context, context, new Listener());
        model.attachChatId(doctorId);
        model.loadRobotMessageFromDb(true);
        Screens.settle();
        return model;
    }

    /**
     * Sends an ENTER_IM consult event for the doctor and returns the result of the first response
     * delivered once settle has run.
     */
    private SimpleContextResp enter(RobotConsultationModelImpl model, long doctorId) {
        final List<Response<SimpleContextResp>> answers = new ArrayList<>();
        model.sendEvent(new ConsultEventReq(1, new ConsultEventReq.ConsultEvent().consultantId(doctorId)
                .eventType(ConsultEventReq.EventType.ENTER_IM))).subscribe(new Consumer<Response<SimpleContextResp>>() {
            @Override
            public void accept(Response<SimpleContextResp> response) {
                answers.add(response);
            }
        });
        Screens.settle();
        return answers.get(0).result;
    }

    /**
     * Parses node JSON through a protocol created with no IM message; the cast selects the
     * MessageIm overload of create.
     */
    private static RobotProtocol node(String json) {
        return RobotProtocol.create((com.ixrovo.aidemedical.v7.entities.MessageIm) null).parse(json);
    }

    /**
     * Builds an answer to a question from option indexes, each option added with the same
     * arguments 1 and null; for example, choose(q, 0, 2) picks the first and third options.
     */
    private static AnswerClickModel choose(RobotProtocol question, int... options) {
        ResponseBody body = ResponseBody.create();
        for (int option : options) {
            body.addAnswerOptionBody(((QABody) question.getContent().getContentBody()).answerBody.options.get(option), 1, null);
        }
        return new AnswerClickModel(question, body);
    }

    @Test
    public void answersMoveTheRobotAlongItsTreeAndARollbackMovesItBack() {
        // Doctor 2004's robot opens on a question shown as OPTION with three options.
        RobotConsultationModelImpl model = open(2004);
        RobotProtocol first = node(enter(model, 2004).simpleContext.robotInfo.currentNode);
        AnswerBody answers = ((QABody) first.getContent().getContentBody()).answerBody;
        assertEquals(AnswerBody.ShowType.OPTION, answers.showType);
        assertEquals(3, answers.options.size());

        // Answering with option 1 echoes the user's answer as a sent message bound to the first
        // node and reports status 1; the robot's next question, a multiple-choice one, waits in
        // the repository queue for doctor 2004.
        model.handleAnswerClick(false, choose(first, 1), "0", null);
        Screens.settle();
        RobotProtocol myAnswer = shown.get(shown.size() - 1);
        assertTrue(RobotModelUtil.isSendMsg(myAnswer));
        assertEquals(RobotModelUtil.getNodeId(first), RobotModelUtil.getNodeId(myAnswer));
        assertEquals(Integer.valueOf(1), statuses.get(statuses.size() - 1));
        RobotProtocol second = MessageDataRepository.getInstance().pollPaddingMessage(2004);
        assertTrue(((QABody) second.getContent().getContentBody()).answerBody.multiple);

        // Options 0 and 2 together answer the multiple-choice question, and the queue is read
        // below in arrival order.
        model.handleAnswerClick(false, choose(second, 0, 2), "0", null);
        Screens.settle();
        // A tip node goes on at once to the next question: both arrive.
        assertTrue(MessageDataRepository.getInstance().pollPaddingMessage(2004).getContent().getContentBody() instanceof TipBody);
        // After the tip comes a question whose options are shown as ROLL.
        RobotProtocol third = MessageDataRepository.getInstance().pollPaddingMessage(2004);
        assertEquals(AnswerBody.ShowType.ROLL, ((QABody) third.getContent().getContentBody()).answerBody.showType);

        // Rolling back the first answer reports, through onResponse, a successful RollbackResult
        // whose current message is the first question's node.
        model.rollBack(1002L, myAnswer);
        Screens.settle();
        RollbackResult rollback = (RollbackResult) responses.get(responses.size() - 1).respResult;
        assertTrue(rollback.success);
        assertEquals(RobotModelUtil.getNodeId(first), RobotModelUtil.getNodeId(rollback.currentMessage));
        // The robot re-asks the first question: the context says so too.
        assertEquals(RobotModelUtil.getNodeId(first), RobotModelUtil.getNodeId(node(enter(model, 2004).simpleContext.robotInfo.currentNode)));

        // A second rollback of the same answer is reported as unsuccessful.
        model.rollBack(1002L, myAnswer);
        Screens.settle();
        assertFalse(((RollbackResult) responses.get(responses.size() - 1).respResult).success);
        model.onDestroy();
    }

    @Test
    public void aDoctorWhoCannotServeIsRefusedWithTheBrainsCode() {
        // Doctor 2003 is refused on entry: the context's baseResult is unsuccessful and carries
        // error code 6001018.
        SimpleContextResp resp = enter(open(2003), 2003);
        assertFalse(resp.baseResult.isSuccess);
        assertEquals(6001018, resp.baseResult.errorCode);
    }

    @Test
    public void historyIsLoadedNewestPageFirstThenOlderPages() {
        // Records each page the model hands to onChange, in order.
        final List<MessageEvent> pages = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        RobotConsultationModelImpl model = new RobotConsultationModelImpl(context, context, new Listener() {
            @Override
            public void onChange(MessageEvent<RobotProtocol> messageEvent) {
                pages.add(messageEvent);
            }
        });
        // Doctor 2002's history gives a first page of 20 messages and then, on loadMore, an older
        // page of 4.
        model.attachChatId(2002);
        model.loadRobotMessageFromDb(true);
        Screens.settle();
        model.loadMoreRobotMessageFromDb();
        Screens.settle();

        assertEquals(20, pages.get(0).messageList.size());
        assertNotNull(pages.get(1).messageList);
        assertEquals(4, pages.get(1).messageList.size());
    }

    /**
     * Only the status, response and added-item callbacks record anything; the other callbacks are
     * left empty, and the history test overrides onChange.
     */
    private class Listener implements OnDataChangListener<RobotProtocol> {
        @Override
        public void onChange(MessageEvent<RobotProtocol> messageEvent) {
        }

        @Override
        public void onMessageStatusChange(long toId, long msgId, int status, int msgType, long gmtCreate) {
            statuses.add(status);
        }

        @Override
        public void onXMPPConnect() {
        }

        @Override
        public void onXMPPDisconnect() {
        }

        @Override
        public void onResponse(ResponseEvent responseEvent) {
            responses.add(responseEvent);
        }

        @Override
        public void onOperationHandler(OperationEvent operationEvent) {
        }

        @Override
        public void addMessageItem(RobotProtocol item) {
            shown.add(item);
        }

        @Override
        public void addRangeMessageItem(int positionStart, List<RobotProtocol> items) {
        }

        @Override
        public void revertMessagePop(RobotProtocol item) {
        }

        @Override
        public void histroyMsgNotMore() {
        }

        @Override
        public void onConsultingTimeScheduleUpdate(ConsultingTimeEvent consultingTimeEvent) {
        }

        @Override
        public void showResolve(String msg) {
        }

        @Override
        public void pullInDoctorRoom() {
        }

        @Override
        public void showRenewalView(CheckUserBalanceResult result) {
        }
    }
}
