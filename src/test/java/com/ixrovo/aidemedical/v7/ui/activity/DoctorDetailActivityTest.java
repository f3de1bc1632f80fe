/*
 * Robolectric tests that build DoctorDetailActivity for a doctor id and check what it shows and
 * where its buttons lead. The id goes in extra_json, sometimes with a page_from_source extra, and
 * Screens.settle() is called before any view is read. Results are read from the started-activity
 * queue, ConnPlug's processed schemes, an EventBus subscriber, or log lines tagged ConsultServer.
 * Ids 1001, 1002, 1003 and 1099 give fixed answers that the assertions spell out. The
 * stub.user.type system property selects the user, and it is cleared after every test.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.event.Doctor2IMEvent;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {

    /** Gets the event the doctor page posts back to the chat. */
    public static class ChatSide {
        /**
         * Holds the last posted event and stays null if nothing arrives, so a missing post fails
         * as a NullPointerException on chat.event rather than as an assertion.
         */
        Doctor2IMEvent event;

        /**
         * EventBus of the de.greenrobot.event line finds handlers by the public method name
         * onEvent and its parameter type, so renaming this method or changing its parameter stops
         * delivery.
         */
        public void onEvent(Doctor2IMEvent event) {
            this.event = event;
        }
    }

    private static final Class<? extends Activity> PAGE = DoctorDetailActivity.class;

    @After
    public void logOut() {
        // System properties live for the whole JVM, so without this a guest set by one test would
        // carry into every later test.
        System.clearProperty("stub.user.type");
    }

    /**
     * setup() drives the page through create, start and resume; the tests then read filled views,
     * so they rely on the data being loaded by the time Screens.settle() returns.
     */
    private Activity open(long doctorId, int pageFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAGE)
                .putExtra("extra_json", "{\"doctorId\":" + doctorId + "}");
        // A pageFrom of 0 leaves the extra out entirely rather than setting it to 0; only the chat
        // test passes 1001 here.
        if (pageFrom != 0) {
            intent.putExtra("page_from_source", pageFrom);
        }
        Activity activity = Robolectric.buildActivity(PAGE, intent).setup().get();
        Screens.settle();
        return activity;
    }

    private static ListView evaluationList(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_doctor_evaluate);
    }

    /**
     * The cast makes an id that names a non-text view fail with ClassCastException, and an absent
     * id fail with NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDoctorsPageShowsThatDoctorsCardEvaluationsAndButton() {
        Activity first = open(1001, 0);
        assertEquals("王立新", text(first, R.id.tv_doctor_name));
        assertEquals("心血管内科 | 主任医师", text(first, R.id.tv_dept_position));
        assertEquals("好评度 98.64%", text(first, R.id.tv_doctor_good_degree));
        assertEquals("接诊数 1523", text(first, R.id.tv_result_num));
        assertEquals(View.GONE, first.findViewById(R.id.iv_doc_paid_flag).getVisibility());
        // Screens.texts is used for texts that have no view id known to the test, such as the
        // evaluation header and the reviewers' nicknames.
        List<String> texts = Screens.texts(first);
        assertTrue(texts.contains("用户评价(12)"));
        assertTrue(texts.contains("张**"));
        ListAdapter rows = evaluationList(first).getAdapter();
        // Doctor 1001 has 12 evaluations but only 3 rows are shown, plus 1 trailing row, giving 4.
        // The trailing row is also an EvaluateInfo, told apart by dateType 1.
        assertEquals("3 good ones and the look-all row", 4, rows.getCount());
        assertEquals(1, ((EvaluateInfo) rows.getItem(3)).dateType);
        assertEquals("立即咨询", text(first, R.id.btn_consult));

        Activity second = open(1002, 0);
        assertEquals("李静", text(second, R.id.tv_doctor_name));
        assertEquals("儿科 | 儿科专家", text(second, R.id.tv_dept_position));
        // The paid flag separates the two doctors: GONE for 1001 and VISIBLE for 1002.
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_doc_paid_flag).getVisibility());
        texts = Screens.texts(second);
        assertTrue(texts.contains("用户评价(2)"));
        assertTrue(texts.contains("豆豆妈妈"));
        // With 2 evaluations in all, no look-all row is added, so the row count equals the total.
        assertEquals("all evaluations are shown already", 2, evaluationList(second).getAdapter().getCount());
    }

    @Test
    public void theArrowUnfoldsAndFoldsTheIntroduction() {
        Activity activity = open(1001, 0);
        // The introduction text is found inside the dtv_introduce container. Folded means one
        // line, and each arrow click switches both the arrow's label and the text's maxLines.
        TextView intro = (TextView) activity.findViewById(R.id.dtv_introduce).findViewById(R.id.tv_doctor_text);
        assertTrue(intro.getText().toString().startsWith("简介: 从事心血管内科"));
        assertEquals(1, intro.getMaxLines());

        activity.findViewById(R.id.check_box_arrow).performClick();
        assertEquals("收起", text(activity, R.id.check_box_arrow));
        assertTrue(intro.getMaxLines() > 1);

        activity.findViewById(R.id.check_box_arrow).performClick();
        assertEquals("查看更多", text(activity, R.id.check_box_arrow));
        assertEquals(1, intro.getMaxLines());
    }

    @Test
    public void lookingAtAllEvaluationsOpensTheirPageWithTheDoctorAndTheShownOnes() {
        Activity activity = open(1001, 0);
        ListView list = evaluationList(activity);
        // Scrolls to the last row, the look-all row, and settles, so that row is on screen when
        // its view is looked up by id and clicked.
        list.setSelection(list.getCount() - 1);
        Screens.settle();
        activity.findViewById(R.id.look_all_evaluate).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue. The extras carry the
        // doctor id, the total of 12, and the 3 shown evaluations as a JSON list that must parse
        // back through JsonUtil.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, next.getLongExtra("doctor_id", 0));
        assertEquals(12L, next.getLongExtra("doctor_evaluate_count", 0));
        List<EvaluateInfo> shown = JsonUtil.json2List(next.getStringExtra("doctor_evaluate_list"), EvaluateInfo.class);
        assertEquals(3, shown.size());
        assertEquals("张**", shown.get(0).nick);
    }

    @Test
    public void theButtonOpensTheChatWithThisDoctor() {
        Activity activity = open(1001, 0);
        activity.findViewById(R.id.btn_consult).performClick();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixrovo.aidemedical.v7.ui.activity.RobotConsultationActivity", chat.getComponent().getClassName());
        // The chat parameters travel as JSON in extra_json. Doctor 1001 gives CHARGE_NO here,
        // while doctor 1002 gives CHARGE_YES in the next test.
        ChatParams params = JsonUtil.json2Object(chat.getStringExtra("extra_json"), ChatParams.class);
        assertEquals(1001L, params.getDoctorId());
        assertEquals("王立新", params.getDoctorName());
        assertEquals(ChargeType.CHARGE_NO, params.getChargeType());
    }

    @Test
    public void openedFromTheChatTheButtonSendsTheLookedUpDoctorBackAndCloses() throws Exception {
        ChatSide chat = new ChatSide();
        // The default EventBus is shared by every test, so the subscriber is removed in finally;
        // otherwise a failed test would leave it registered.
        EventBus.getDefault().register(chat);
        try {
            // Doctor 1002 opened with page_from_source 1001 takes the chat path. The click starts
            // no activity: it posts a Doctor2IMEvent with action DIFFERENCE and finishes the page.
            Activity activity = open(1002, 1001);
            activity.findViewById(R.id.btn_consult).performClick();
            Screens.settle();

            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(Doctor2IMEvent.Actions.DIFFERENCE, chat.event.getActions());
            ChatParams params = JsonUtil.json2Object(chat.event.getExtraJson(), ChatParams.class);
            assertEquals(1002L, params.getDoctorId());
            assertEquals(ChargeType.CHARGE_YES, params.getChargeType());
            assertEquals(1, params.getConsultAblitityMask());
            // getExtJson_2 is itself a JSON string inside the ChatParams JSON, so it is parsed a
            // second time to read status and doctorSource.
            JSONObject ext = new JSONObject(params.getExtJson_2());
            assertEquals("NORMAL", ext.getString("status"));
            assertEquals(1, ext.getInt("doctorSource"));
        } finally {
            EventBus.getDefault().unregister(chat);
        }
    }

    @Test
    public void aGuestIsSentToLoginWithTheChatAsForwardUrl() throws Exception {
        // With stub.user.type set to 2, the assertions expect the login label on the button and
        // the login scheme on click; logOut clears the property afterwards.
        System.setProperty("stub.user.type", "2");
        Activity activity = open(1001, 0);
        assertEquals("登录后咨询医生", text(activity, R.id.btn_consult));

        activity.findViewById(R.id.btn_consult).performClick();

        // The guest's click hands a scheme to ConnPlug instead of starting an activity, so the
        // last processed scheme is taken.
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        String login = schemes.get(schemes.size() - 1);
        assertTrue(login.startsWith("pajk://login/loginmodule?content="));
        // There are three layers of encoding. The login content after the first '=' is URL-encoded
        // JSON, so it is decoded. Its forwardUrl is a chat scheme whose content is read raw, with
        // no decoding. That content's extra_json is a third JSON string holding the ChatParams.
        JSONObject content = new JSONObject(URLDecoder.decode(login.substring(login.indexOf('=') + 1), "UTF-8"));
        assertFalse(content.getBoolean("isForceLogin"));
        String forwardUrl = content.getString("forwardUrl");
        assertTrue(forwardUrl.startsWith("pajk://consult_consultchat_jump?content="));
        String chatParams = new JSONObject(forwardUrl.substring(forwardUrl.indexOf('=') + 1)).getString("extra_json");
        assertEquals(1001L, JsonUtil.json2Object(chatParams, ChatParams.class).getDoctorId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDoctorWithoutEvaluationsHasNoEvaluationTab() {
        Activity activity = open(1003, 0);
        assertEquals("赵明", text(activity, R.id.tv_doctor_name));
        // Doctor 1003 has no evaluations, so both the tab title and the pager are GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_vp_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vp_doc_view_pager).getVisibility());
    }

    @Test
    public void aServerErrorShowsTheNetworkErrorViewWhoseRetryReloads() {
        Activity activity = open(1099, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cm_error_layer).getVisibility());
        // The retry can only be seen as a second identical request, because the error layer is
        // still visible after it; the log count goes from 1 to 2.
        assertEquals(1, homePageRequests(1099));

        activity.findViewById(R.id.cm_error_reload_btn).performClick();
        Screens.settle();

        assertEquals(2, homePageRequests(1099));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cm_error_layer).getVisibility());
    }

    /**
     * Counts ConsultServer log lines starting with the request name and {doctorId=N}. For 1099 the
     * prefix ends in {doctorId=1099}, and the closing brace keeps a request for 10990 from
     * matching. Robolectric resets ShadowLog between tests, so each test counts from zero.
     */
    private static int homePageRequests(long doctorId) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConsultServer")) {
            n += item.msg.startsWith("doctormanager.getDoctorHomePageInfoH5 {doctorId=" + doctorId + "}") ? 1 : 0;
        }
        return n;
    }
}
