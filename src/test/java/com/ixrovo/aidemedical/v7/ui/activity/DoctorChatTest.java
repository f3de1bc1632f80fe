/*
 * Tests the doctor's side of the consultation chat by opening RobotConsultationActivity with
 * extra_json and feeding it messages through ConnPlug's IM service. There is no direct handle on
 * the server, so its answers are read back from the "ConsultServer" log tag: bizId takes the
 * consultation id from the newest context answer, and lastAnswer returns the newest line for an
 * API name. Chat jumps and links are checked through the schemes recorded by ConnPlug. Popups held
 * in private fields of the chat fragment are reached by reflection, and views are found by their
 * text, so the tests depend on those field names and on the shown texts.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.server.DoctorChatApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The doctor's side of the consultation chat, opened as the host opens it (extra_json =
 * ChatParams JSON): what a doctor does is delivered through the stand-in IM (deliverMessage), the
 * consultation's status, queue and doctor are the replacement server's (DoctorChatApi).
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatTest {

    /**
     * Static and pre-incremented, so every delivered message gets a new msgId across all tests in
     * the same JVM; the first is 900000001.
     */
    private static long sMsgId = 900000000L;

    /**
     * Wraps the doctor id as {"doctorId":id}; callers needing more keys pass their own JSON.
     */
    private static RobotConsultationActivity open(long doctorId) throws Exception {
        return open(new JSONObject().put("doctorId", doctorId).toString());
    }

    /**
     * Opens the page with extra_json as the host does, and settles so the server's first answers
     * are logged before returning.
     */
    private static RobotConsultationActivity open(String extraJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotConsultationActivity.class)
                .putExtra("extra_json", extraJson);
        RobotConsultationActivity activity = Robolectric.buildActivity(RobotConsultationActivity.class, intent)
                .setup().get();
        Screens.settle();
        return activity;
    }

    /** A message from the doctor, as the IM pushes it. */
    private static void deliver(long doctorId, int msgType, String msgText, String feature) throws Exception {
        JSONObject message = new JSONObject().put("msgId", ++sMsgId).put("chatId", doctorId)
                .put("fromId", doctorId).put("toId", 10001).put("msgType", msgType).put("msgText", msgText)
                .put("msgSendDate", System.currentTimeMillis());
        if (feature != null) {
            message.put("feature", feature);
        }
        ConnPlug.get().getImCoreService().deliverMessage(message.toString());
        Screens.settle();
    }

    /** The consultation id (bizId) of the server's last context answer. */
    private static long bizId() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ConsultServer");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String line = logs.get(i).msg;
            if (line.startsWith("consultBrain.sendEvent ")) {
                JSONObject answer = new JSONObject(line.substring(line.lastIndexOf("} -> ") + 5));
                return answer.getJSONObject("simpleContext").getJSONObject("commonInfo").getLong("bizId");
            }
        }
        throw new AssertionError("no context answered");
    }

    /** The last answer the server gave to that API name. */
    private static String lastAnswer(String apiName) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ConsultServer");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(apiName + " ")) {
                return logs.get(i).msg;
            }
        }
        return null;
    }

    /**
     * Null rather than an exception when no scheme has been processed.
     */
    private static String lastScheme() {
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        return schemes.isEmpty() ? null : schemes.get(schemes.size() - 1);
    }

    /**
     * getDeclaredField only looks at the runtime class itself, not its superclasses, so the field
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Fragment chat(RobotConsultationActivity activity) {
        // The chat lives in a fragment added under the tag fragment_consult.
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_consult");
    }

    /** The content of the fragment's popup in that field, or null when it is not showing. */
    private static View popup(RobotConsultationActivity activity, String name) throws Exception {
        // A field that is null, or a popup that was dismissed, both give null, which lets tests
        // assert the popup is closed.
        PopupWindow popup = (PopupWindow) field(chat(activity), name);
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Opens the title bar's menu. */
    private static PopupWindow menu(RobotConsultationActivity activity) throws Exception {
        // The right title-bar button opens the menu; it is then read from mMenuPopView of the
        // fragment's mConsultingTitleBarManager.
        activity.findViewById(R.id.tv_right).performClick();
        Screens.settle();
        return (PopupWindow) field(field(chat(activity), "mConsultingTitleBarManager"), "mMenuPopView");
    }

    /**
     * Depth-first and parent first, so the first TextView in tree order whose text contains the
     * substring wins.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing that text, or its nearest parent that listens for taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\"", view);
        // Climbs to the nearest ancestor with a click listener. If none has one, the topmost View
        // in the chain gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.settle();
    }

    /** The shown row with that text (a row just received shows at the list's end). */
    private static View row(RobotConsultationActivity activity, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found and
        // fails with AssertionError.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview);
        for (int c = 0; c < list.getChildCount(); c++) {
            if (find(list.getChildAt(c), text) != null) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    @Test
    public void theDoctorsCardsShowAsRowsAndOpenTheirPagesButAnExpiredCardDoesNothing() throws Exception {
        RobotConsultationActivity activity = open(2102);
        // A card message: the test expects tapping its title to open the prescription order as an
        // H5 scheme with the prescribeId from extParams.
        deliver(2102, 10062, new JSONObject().put("title", "诊断：急性胃炎").put("desc", "查看处方")
                .put("extParams", "{\"prescribeId\":88001}").toString(), null);
        tap(row(activity, "诊断：急性胃炎"), "诊断：急性胃炎");
        assertEquals(ConnPlug.get().getSchemeService().buildH5Scheme(
                "https://h5.stub.invalid/prescription/order?consultId=88001"), lastScheme());

        deliver(2102, 10033, new JSONObject().put("title", "一周饮食计划").put("summary", "少食多餐")
                .put("note", "按时复诊").put("planId", 501).toString(), null);
        // The plan's check button opens the plan detail with its planId.
        row(activity, "一周饮食计划").findViewById(R.id.btn_plan_check).performClick();
        Screens.settle();
        assertEquals("pajk://health_plan_detail?content={\"planId\":501}", lastScheme());

        deliver(2102, 65000, new JSONObject().put("ver", 1).put("name", "优惠券").put("title", "问诊优惠券").put("desc", "已过期")
                .put("action", "pajk://link?content=coupon").put("expireDate", "1000")
                .put("platforms", new JSONArray().put("native")).toString(), null);
        // The coupon's expireDate of "1000" is in the past, so the scheme count is taken before
        // the tap and must not change.
        int schemes = ConnPlug.get().getProcessedSchemes().size();
        tap(row(activity, "问诊优惠券"), "问诊优惠券");
        assertEquals(schemes, ConnPlug.get().getProcessedSchemes().size());
    }

    @Test
    public void aPrescriptionIssuedInAVideoCallOpensItsOrderWhenTheCallEnds() throws Exception {
        // callId marks a video consultation; ending the call on the bizId of this consultation
        // should query its prescription and open the order.
        open(new JSONObject().put("doctorId", 2202).put("callId", 7).toString());
        ConnPlug.get().getVideoConsultService().endCall(bizId(), 60);
        Screens.settle();

        assertTrue(lastAnswer("consult.queryPrescribeByConsultId"),
                lastAnswer("consult.queryPrescribeByConsultId").contains("88002"));
        assertEquals("https://h5.stub.invalid/prescription/order?consultId=88002", lastScheme());
    }

    @Test
    public void agreeingToATransferOpensTheChatWithTheNewDoctorOnceConnectedAndTransferringBackStartsAnew()
            throws Exception {
        RobotConsultationActivity activity = open(2107);
        // The card carries the current bizId, so it matches this consultation and the transfer is
        // agreed to.
        deliver(2107, 10031, transferCard(bizId(), 2103), null);

        assertTrue(lastAnswer("consult.agreeTransferTreatment"), lastAnswer("consult.agreeTransferTreatment")
                .contains("\"isSuccess\":true"));
        assertTrue(activity.isFinishing());
        // The page finishes and starts a new one for doctor 2103. open then rebuilds it from that
        // intent's extra_json, as the host would.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(2103, new JSONObject(next.getStringExtra("extra_json")).getLong("doctorId"));
        RobotConsultationActivity second = open(next.getStringExtra("extra_json"));
        List<String> texts = Screens.texts(second);
        // The first text on the page starts with the new doctor's name.
        assertTrue(texts.toString(), texts.get(0).startsWith("郑洁"));
        assertTrue(texts.toString(), texts.contains("问诊中"));
        View overlay = second.findViewById(R.id.robot_transfer_layout);
        assertEquals("郑洁", ((TextView) overlay.findViewById(R.id.transfer_doc_name)).getText().toString());
        assertEquals("擅长：胃炎、消化性溃疡、肠易激综合征的诊治\r\n简介：消化内科临床工作十二年，擅长慢性胃肠病的规范治疗与饮食调理。\r\n",
                ((TextView) overlay.findViewById(R.id.transfer_doc_desc_info)).getText().toString());
        assertTrue(((TextView) overlay.findViewById(R.id.transfer_doc_appraise)).getText().toString().contains("98.5%"));
        // Moves the main looper on three seconds, by which time the connection is made and the
        // overlay hides.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("connected, the overlay closes", View.GONE, overlay.getVisibility());

        // The second transfer uses the bizId of the new consultation, and returning to the first
        // doctor has to start afresh as well.
        deliver(2103, 10031, transferCard(bizId(), 2107), null);
        RobotConsultationActivity third = open(shadowOf(second).getNextStartedActivity().getStringExtra("extra_json"));
        assertTrue(Screens.texts(third).toString(), Screens.texts(third).contains("问诊中"));
    }

    @Test
    public void aTransferCardOfAnotherConsultationIsRefused() throws Exception {
        RobotConsultationActivity activity = open(2102);
        // bizId() + 1 names a different consultation, so the card is refused with a toast and the
        // page stays open.
        deliver(2102, 10031, transferCard(bizId() + 1, 2103), null);

        assertEquals("抱歉,转诊卡片过期,请让医生帮您重新推送", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private static String transferCard(long consultId, long doctorId) throws Exception {
        // serviceOrderItemId is the consultation the card belongs to; it is compared with the
        // current bizId.
        return new JSONObject().put("serviceOrderItemId", consultId).put("itemId", 31)
                .put("doctorProfile", new JSONObject().put("doctorId", doctorId).put("name", "郑洁")
                        .put("position", "副主任医师").put("hospital", "市第一医院").put("deptName", "消化内科"))
                .toString();
    }

    @Test
    public void theRobotHandsOverToADoctorTheQueueShowsACouponIsClaimedAndTheDoctorPullsTheUserIn() throws Exception {
        RobotConsultationActivity activity = open(2101);
        // Tapping a symptom in the robot's answer popup hands the user over to a doctor's queue.
        tap(popup(activity, "robotAnswerPop"), "咳嗽");

        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("排队中  前面还有2位"));
        assertTrue(texts.toString(), texts.contains("换医生"));
        assertTrue(lastAnswer("resourcecenter.getBooth"), lastAnswer("resourcecenter.getBooth").contains("2103"));
        // Fails if any log line contains that text, which would mean the queue message reached the
        // page without its stages.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("the queue message carries its stages", log.msg.contains("queueWaitingBacklog maybe not null"));
        }
        // menu opens the menu each time it is called; the second call below gets it again so it
        // can be dismissed before the queue popup is read.
        assertNotNull("cancelable while queueing", find(menu(activity).getContentView(), "取消问诊"));
        menu(activity).dismiss();
        View queue = popup(activity, "mRenewalOrResolvePop");
        assertNotNull(find(queue, "5元问诊券"));
        // The queue popup's button claims the coupon, and the toast confirms it.
        queue.findViewById(R.id.tv_btn).performClick();
        Screens.settle();
        assertEquals("已领取5元问诊券", ShadowToast.getTextOfLatestToast());
        // Taken before switching doctors, because the jump scheme has to carry this consultation's
        // order id.
        long queued = bizId();
        tap(activity.findViewById(R.id.robot_status_bar), "换医生");
        // The doctor's JSON sits escaped inside the scheme, so the quotes appear as \" and the
        // Java literal has to escape them again.
        assertTrue(lastScheme(), lastScheme().contains("consult_consultchat_jump")
                && lastScheme().contains("\\\"doctorId\\\":2103") && lastScheme().contains("orderId$" + queued));

        // A message of type 10005 makes the page accept the consultation with the server, after
        // which the status shows that it is under way.
        deliver(2101, 10005, "医生已接诊", null);
        assertTrue(lastAnswer("consult.agreeConsulting").contains("\"isSuccess\":true"));
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("问诊中"));
    }

    @Test
    public void agreeingToTheDoctorsFinishRequestEndsTheConsultation() throws Exception {
        RobotConsultationActivity activity = open(2104);
        // The finish request comes with a consultGuideInfo feature, which the page shows in its
        // renewal-or-resolve popup.
        deliver(2104, 10002, "医生请求结束问诊", new JSONObject().put("consultGuideInfo",
                new JSONObject().put("title", "医生建议结束本次问诊").put("content", "如有不适请及时就医").toString()).toString());

        popup(activity, "mRenewalOrResolvePop").findViewById(R.id.btn_resolve_ok).performClick();
        Screens.settle();
        // Agreeing is posted as a reply with the AGREE_FINISH biz code, and the popup then closes.
        assertTrue(lastAnswer("consult.postReply").contains("postReplyBizCode=AGREE_FINISH"));
        assertNull(popup(activity, "mRenewalOrResolvePop"));
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("问诊已结束"));
    }

    @Test
    public void decliningTheDoctorsRenewalKeepsTheConsultationGoing() throws Exception {
        RobotConsultationActivity activity = open(2105);
        deliver(2105, 10013, renewal(), null);

        // The complete button declines the renewal; it is posted as REJECT_RENEWALFEE and the
        // consultation goes on.
        popup(activity, "mRenewalOrResolvePop").findViewById(R.id.btn_consult_complete).performClick();
        Screens.settle();
        assertTrue(lastAnswer("consult.postReply").contains("postReplyBizCode=REJECT_RENEWALFEE"));
        assertNull(popup(activity, "mRenewalOrResolvePop"));
        assertTrue(Screens.texts(activity).contains("问诊中"));
    }

    @Test
    public void aRenewalGoesThroughOnlyOnceTheBillingSaysItIsPaid() throws Exception {
        RobotConsultationActivity activity = open(2103);
        deliver(2103, 10013, renewal(), null);
        popup(activity, "mRenewalOrResolvePop").findViewById(R.id.btn_consult_delay).performClick();
        Screens.settle();
        // Billing has not been paid yet, so the first attempt fails with a toast.
        assertEquals("续费失败！", ShadowToast.getTextOfLatestToast());

        // DoctorChatApi.payRenewal marks the consultation paid, and a new renewal message is then
        // sent so the popup shows again.
        DoctorChatApi.payRenewal(bizId());
        deliver(2103, 10013, renewal(), null);
        popup(activity, "mRenewalOrResolvePop").findViewById(R.id.btn_consult_delay).performClick();
        Screens.settle();
        assertTrue(lastAnswer("consult.userRenewal").contains("\"isSuccess\":true"));
        assertNull(popup(activity, "mRenewalOrResolvePop"));
    }

    private static String renewal() throws Exception {
        // Amounts and service time of the renewal card; the tests only need the popup it raises.
        return new JSONObject().put("consumerType", 4).put("consumerAmount", 1000)
                .put("originalConsumerAmount", 2000).put("serviceTime", 1800).toString();
    }

    @Test
    public void closingFromTheTitleBarMenuEndsTheConsultation() throws Exception {
        RobotConsultationActivity activity = open(2106);
        PopupWindow menu = menu(activity);
        assertTrue(menu.isShowing());
        assertNotNull(find(menu.getContentView(), "医生详情"));
        // The doctor has already taken this consultation, so the menu offers no cancel entry.
        assertNull("taken by the doctor", find(menu.getContentView(), "取消问诊"));
        tap(menu.getContentView(), "结束问诊");
        // Ending asks for confirmation, and the positive button sends event type 5 to the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertTrue(lastAnswer("consultBrain.sendEvent").contains("\"eventType\":5"));
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("问诊已结束"));
    }
}
