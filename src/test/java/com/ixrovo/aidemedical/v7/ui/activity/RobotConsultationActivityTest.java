/*
 * Tests the consultation chat page, opened with an extra_json naming a doctor and an optional
 * extJson_2, with ConnPlug's IM core service delivering and carrying messages. Helpers read the
 * chat fragment's private popups by reflection and collect the visible texts of the message list's
 * attached rows. Other helpers find or tap views by exact text, scrolling the list when a row is
 * off screen. The controller of the latest page is kept in a field, so tests can hand it new
 * intents and drive its lifecycle. Tests cover the opening question, sold-out and order-id starts,
 * robot answers by option, wheel and text, delayed questions, rollback, failed sends and resends,
 * older history, and leaving and returning.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The consultation chat as the host opens it (extra_json = ChatParams JSON), on the stand-in IM
 * and the replacement server's robot.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotConsultationActivityTest {

    /**
     * The controller of the page opened last. newIntent and the lifecycle calls go through it, and
     * each open replaces it.
     */
    private ActivityController<RobotConsultationActivity> controller;

    private FragmentActivity open(long doctorId, String extJson2) throws Exception {
        Class<RobotConsultationActivity> chat = RobotConsultationActivity.class;
        // extJson_2 is added only when given, as either a JSON string or a plain string.
        JSONObject params = new JSONObject().put("doctorId", doctorId);
        if (extJson2 != null) {
            params.put("extJson_2", extJson2);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), chat).putExtra("extra_json", params.toString());
        controller = Robolectric.buildActivity(chat, intent).setup();
        Screens.settle();
        return controller.get();
    }

    private static Fragment chatFragment(FragmentActivity activity) {
        // Looked up by the tag fragment_consult. It is null when the page shows its empty view
        // instead of a chat.
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_consult");
    }

    /** A popup the chat fragment holds in the named field, or null when it is not showing. */
    private static View popup(FragmentActivity activity, String field) throws Exception {
        // The field is read by name, so renaming robotAnswerPop or mShowingPopupWindow in the
        // fragment breaks these lookups. getDeclaredField finds only fields declared on the
        // fragment's own class.
        Field f = chatFragment(activity).getClass().getDeclaredField(field);
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(chatFragment(activity));
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** The texts of the chat's rows, the list scrolled to its end first. */
    private static List<String> rows(FragmentActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview);
        // Scrolling to the end first means only the rows attached near the end are read. Rows
        // scrolled out are missing, so contains checks cover only recent rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        List<String> texts = new ArrayList<>();
        // Only the RecyclerView's current children are visited, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with its whole subtree, and empty TextViews
        // add nothing, so only texts a user could see are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static TextView find(View root, String text) {
        // Depth-first search returning the first TextView whose text equals the given text
        // exactly. Unlike collect, it ignores visibility.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    private static void tap(View root, String text) {
        TextView view = find(root, text);
        // A missing text fails the test, naming the text and the root searched.
        assertNotNull("no \"" + text + "\" in " + root, view);
        view.performClick();
        Screens.settle();
    }

    /** Taps the row with that text, scrolling the list from its top until the row shows. */
    private static void tapRow(FragmentActivity activity, String text) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview);
        // Positions are scrolled to one by one from the top, and the tap happens the first time
        // the text is attached, so the earliest matching row is used.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle();
            if (find(list, text) != null) {
                tap(list, text);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static String last(List<String> rows) {
        return rows.get(rows.size() - 1);
    }

    private static void send(FragmentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.consult_input)).setText(text);
        activity.findViewById(R.id.input_send).performClick();
        Screens.settle();
    }

    @Test
    public void opensWithTheDoctorsNameAndTheRobotsFirstQuestionAndItsOptions() throws Exception {
        // For doctor 2001, the first screen text must begin with the doctor's name, and the newest
        // row must ask who the consultation is for. The answer panel must offer both options.
        FragmentActivity activity = open(2001, null);

        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.get(0).startsWith("李明"));
        assertTrue(last(rows(activity)).contains("这次是为谁咨询"));
        // The first row carries a visible time divider.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.robot_msg_recyclerview)
                .findViewById(R.id.tv_time_divider).getVisibility());
        View panel = popup(activity, "robotAnswerPop");
        assertNotNull(find(panel, "本人"));
        assertNotNull(find(panel, "家人"));
    }

    @Test
    public void aSoldOutDoctorShowsTheEmptyView() throws Exception {
        // A SALEOUT status in extJson_2 shows the empty view's message and creates no chat
        // fragment.
        FragmentActivity activity = open(2001, "{\"status\":\"SALEOUT\"}");

        assertTrue(Screens.texts(activity).toString().contains("该医生暂时不能为您服务"));
        assertEquals(null, chatFragment(activity));

        // The host then hands it another doctor's intent: that doctor's chat opens.
        String next = new JSONObject().put("doctorId", 2004).toString();
        // The new intent reaches the same page, which then shows a chat for doctor 2004 with robot
        // rows.
        controller.newIntent(new Intent(activity, RobotConsultationActivity.class).putExtra("extra_json", next));
        Screens.settle();
        assertFalse("the robot's rows of 2004", rows(activity).isEmpty());
    }

    @Test
    public void anOrderIdInExtJson2OpensTheChat() throws Exception {
        // An order id in extJson_2 opens the chat directly. A later intent naming doctor 2004,
        // scene 5 and another order replaces it, and the title changes to that doctor's name.
        FragmentActivity activity = open(2001, "orderId$5566");

        assertNotNull(chatFragment(activity));
        assertTrue(Screens.texts(activity).get(0).startsWith("李明"));

        // The host hands the running chat another doctor's intent: it ends on that doctor's chat.
        String next = new JSONObject().put("doctorId", 2004).put("scene", 5).put("extJson_2", "orderId$700001").toString();
        controller.newIntent(new Intent(activity, RobotConsultationActivity.class).putExtra("extra_json", next));
        Screens.settle();
        assertTrue(Screens.texts(activity).get(0).startsWith("陈静"));
        assertFalse("the robot's rows of 2004", rows(activity).isEmpty());
    }

    @Test
    public void theDoctorsMessagesArriveAsRows() throws Exception {
        FragmentActivity activity = open(2002, null);

        // A msgType 1 message from doctor 2002 with toId 10001 is delivered through the IM core
        // service and must become the newest row.
        ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", System.currentTimeMillis())
                .put("chatId", 2002).put("fromId", 2002).put("toId", 10001).put("msgType", 1)
                .put("msgText", "今天感觉怎么样？").put("msgSendDate", System.currentTimeMillis()).toString());
        Screens.settle();

        assertEquals("今天感觉怎么样？", last(rows(activity)));
    }

    @Test
    public void theRobotIsAnsweredByOptionsWheelsAndTextAndSendsTipsTypingAndADisclaimer() throws Exception {
        FragmentActivity activity = open(2005, null);

        // Each tap answers the current question. First comes a single option; then two options of
        // a multiple choice are confirmed with robot_mutipart_answer_click, and they appear in one
        // row joined by "、".
        tap(popup(activity, "robotAnswerPop"), "家人");
        assertTrue(rows(activity).contains("家人"));
        View multiple = popup(activity, "robotAnswerPop");
        tap(multiple, "发热");
        tap(multiple, "头痛");
        multiple.findViewById(R.id.robot_mutipart_answer_click).performClick();
        Screens.settle();
        assertTrue(rows(activity).contains("发热、头痛"));
        assertTrue(rows(activity).toString().contains("仅供医生参考"));
        // The next three questions are confirmed on the wheel panel without turning the wheels.
        // The shown values, such as 37.5 for the temperature question, become the answer rows.
        tap(popup(activity, "robotAnswerPop"), "确定");
        assertTrue(rows(activity).contains("2024年6月1日"));
        tap(popup(activity, "robotAnswerPop"), "确定");
        assertTrue(last(rows(activity)).contains("最高体温"));
        tap(popup(activity, "robotAnswerPop"), "确定");
        assertTrue(rows(activity).toString(), rows(activity).contains("37.5"));
        assertTrue(rows(activity).toString().contains("填写建议"));

        // The next question comes after a "typing" row.
        assertNotNull(activity.findViewById(R.id.robot_msg_recyclerview).findViewById(R.id.loading_icon));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(last(rows(activity)).contains("补充描述"));

        // A typed answer ends the guided part, and the robot's closing rows follow.
        send(activity, "昨晚开始发烧");
        assertTrue(rows(activity).contains("昨晚开始发烧"));
        assertTrue(rows(activity).toString(), rows(activity).toString().contains("导诊已结束"));
        assertTrue(last(rows(activity)).contains("医生会尽快回复您"));
    }

    @Test
    public void aQuestionQueuedBehindATypingRowLeavesItsOwnOptions() throws Exception {
        FragmentActivity activity = open(2001, null);
        long msgId = System.currentTimeMillis();
        // Each entry is a delayTime, a question text and an option text. The first question is
        // delivered with delayTime 1000 and the second with 0, both as msgType 71000 protocol
        // messages for consultant 2001.
        for (String[] question : new String[][]{{"1000", "胸闷吗？", "胸闷"}, {"0", "咳嗽吗？", "咳嗽"}}) {
            JSONObject content = new JSONObject().put("questionBody", new JSONObject().put("questionText", question[1])
                    .put("layout", 0)).put("answerBody", new JSONObject().put("showType", 2).put("multiple", false)
                    .put("options", new JSONArray().put(new JSONObject().put("text", question[2]).put("operateType", 1))));
            JSONObject protocol = new JSONObject().put("protocolType", 1).put("consultantId", 2001)
                    .put("content", content.toString())
                    .put("header", new JSONObject().put("templateId", "3001").put("delayTime", question[0]).toString());
            // Pre-incrementing gives the two messages distinct, rising ids, and the send dates
            // reuse those values.
            ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", ++msgId).put("chatId", 2001)
                    .put("fromId", 2001).put("toId", 10001).put("msgType", 71000).put("msgText", protocol.toString())
                    .put("msgSendDate", msgId).toString());
            Screens.settle();
        }
        // After one second of idling, the newest row must be the second question. The panel must
        // hold only its option, not the option of the question queued before it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.settle();

        assertTrue(last(rows(activity)).contains("咳嗽吗？"));
        assertNotNull(find(popup(activity, "robotAnswerPop"), "咳嗽"));
        assertNull(find(popup(activity, "robotAnswerPop"), "胸闷"));
    }

    @Test
    public void anOthersAnswerWithTypedTextCanBeChanged() throws Exception {
        FragmentActivity activity = open(2006, null);

        // The "other" option opens a DocDialog fragment with a text input. The typed text is shown
        // in the answer row as 其他（朋友）.
        tap(popup(activity, "robotAnswerPop"), "其他");
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("DocDialog").getView();
        ((EditText) dialog.findViewById(R.id.robot_others_tag_input)).setText("朋友");
        // Confirmed by two quick taps of a finger.
        View sure = dialog.findViewById(R.id.btn_sure_agree);
        // Two down-up touch pairs, with the looper idled between them, make a quick double tap.
        // Exactly one answer row may result.
        for (int i = 0; i < 2; i++) {
            sure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            sure.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            ShadowLooper.idleMainLooper();
        }
        // A further 300 ms of looper time lets any delayed handling of the taps run before
        // counting.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Screens.settle();
        assertEquals(rows(activity).toString(), 1, Collections.frequency(rows(activity), "其他（朋友）"));
        assertTrue(last(rows(activity)).contains("可多选"));

        // Change the last answer: the robot asks that question again.
        tapRow(activity, "其他（朋友）");
        tap(popup(activity, "mShowingPopupWindow"), activity.getString(R.string.robot_rollback_confirm));
        assertFalse(rows(activity).contains("其他（朋友）"));
        assertTrue(last(rows(activity)).contains("这次是为谁咨询"));
        assertNotNull(find(popup(activity, "robotAnswerPop"), "本人"));
    }

    @Test
    public void textGoesToTheDoctorAFailedOneIsResentAndAnEmptyOneIsNotSent() throws Exception {
        FragmentActivity activity = open(2002, null);
        String before = rows(activity).toString();

        // An empty send leaves the rows unchanged.
        send(activity, "");
        assertEquals(before, rows(activity).toString());

        send(activity, "药已经吃完了");
        assertEquals("药已经吃完了", last(rows(activity)));
        assertEquals(View.GONE, sendFailMark(activity, "药已经吃完了").getVisibility());

        // While the IM connection is dropped, tv_text shows the connecting text, and a message
        // sent meanwhile shows its failed mark.
        ConnPlug.get().getImCoreService().dropConnection();
        Screens.settle();
        assertEquals("连接中...", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
        send(activity, "还需要再开药吗？");
        View failed = sendFailMark(activity, "还需要再开药吗？");
        assertEquals(View.VISIBLE, failed.getVisibility());

        ConnPlug.get().getImCoreService().restoreConnection();
        Screens.settle();
        assertFalse(Screens.texts(activity).contains("连接中..."));
        // Cancelling the resend leaves the message failed.
        failed.performClick();
        Screens.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview)).getAdapter().notifyDataSetChanged();
        Screens.settle();
        failed = sendFailMark(activity, "还需要再开药吗？");
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        Screens.settle();
        // The positive button resends. The message becomes the newest row, appears once, and its
        // failed mark is hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("还需要再开药吗？", last(rows(activity)));
        assertEquals(1, Collections.frequency(rows(activity), "还需要再开药吗？"));
        assertEquals(View.GONE, sendFailMark(activity, "还需要再开药吗？").getVisibility());
    }

    /** The failed mark of the own row with that text. */
    private static View sendFailMark(FragmentActivity activity, String text) {
        // Climbs from the text view through its parents until one contains iv_send_fail, the row
        // holding that message. The text must be attached to the list when this is called.
        View row = find(activity.findViewById(R.id.robot_msg_recyclerview), text);
        while (row.findViewById(R.id.iv_send_fail) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_send_fail);
    }

    @Test
    public void scrollingToTheTopLoadsOlderHistory() throws Exception {
        FragmentActivity activity = open(2002, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview);
        int firstPage = list.getAdapter().getItemCount();

        // After jumping to the top, a one-pixel upward smooth scroll asks for older messages. One
        // second of idling lets them load, so the item count grows.
        list.scrollToPosition(0);
        list.smoothScrollBy(0, -1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.settle();

        assertTrue(list.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void leavingAndComingBackKeepsTheChat() throws Exception {
        FragmentActivity activity = open(2001, null);
        int shown = rows(activity).size();

        // Pausing, stopping and resuming keeps the same number of rows. Destroying afterwards must
        // leave the activity destroyed.
        controller.pause().stop().resume();
        Screens.settle();
        assertEquals(shown, rows(activity).size());

        controller.pause().stop().destroy();
        Screens.settle();
        assertTrue(activity.isDestroyed());
    }
}
