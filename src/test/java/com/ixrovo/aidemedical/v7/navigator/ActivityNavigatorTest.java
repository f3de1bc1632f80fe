/*
 * Calls each ActivityNavigator entry from a live plug-in activity and checks what it started: the
 * intent's target class and the extras that screen reads. For the chat it also checks the pajk
 * route handed to ConnPlug and the doctor profile update logged under the ActivityNavigator tag.
 * Robolectric's shadow yields the next started intent, and each started screen is then opened from
 * it to confirm it stays open. A null caller opens nothing, and the application context starts
 * nothing.
 */
package com.ixrovo.aidemedical.v7.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.activity.ChooseRobotPhototNodeActivity;
import com.ixrovo.aidemedical.v7.ui.activity.CoachDetailActivity;
import com.ixrovo.aidemedical.v7.ui.activity.DoctorDetailActivity;
import com.ixrovo.aidemedical.v7.ui.activity.MainActivity;
import com.ixrovo.aidemedical.v7.ui.activity.QuickInquiryActivity;
import com.ixrovo.aidemedical.v7.ui.activity.ReportListActivity;
import com.ixrovo.aidemedical.v7.ui.activity.RobotConsultationActivity;
import com.ixrovo.aidemedical.v7.ui.activity.ServiceTipActivity;
import com.ixrovo.aidemedical.v7.ui.activity.UploadLocalReportActivity;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each entry as its callers use it: the screen it starts, with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    /**
     * A live MainActivity used as the caller by most tests; JUnit builds a new test instance, and
     * so a new activity, for each test.
     */
    private final MainActivity plugin = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** The started screen opens from the navigator's intent (and does not close at once). */
    private Intent started(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Opening the screen from that same intent shows it accepts those extras; settle runs its
        // pending work before the finishing check.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        Screens.settle();
        assertFalse(opened.isFinishing());
        return next;
    }

    /**
     * Checks that the chat was started and that the last processed scheme is a consult-chat route
     * whose content JSON holds the same extra_json text as the intent, then returns that JSON
     * parsed as ChatParams.
     */
    private ChatParams chatOpened(Activity from) throws Exception {
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(RobotConsultationActivity.class.getName(), chat.getComponent().getClassName());
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        String route = schemes.get(schemes.size() - 1);
        assertTrue(route.startsWith("pajk://consult_consultchat_jump?content="));
        ChatParams params = JsonUtil.json2Object(chat.getStringExtra("extra_json"), ChatParams.class);
        // The content is taken as raw JSON from after the first '=', the one in "content=", so
        // this parse only works when the route is unencoded.
        String routed = new JSONObject(route.substring(route.indexOf('=') + 1)).optString("extra_json");
        assertEquals(routed, chat.getStringExtra("extra_json"));
        return params;
    }

    /**
     * Returns the newest log message under the ActivityNavigator tag, or null when nothing was
     * logged.
     */
    private static String lastProfileUpdate() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ActivityNavigator");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void theChatEntriesRouteTheChatParamsToTheChatAndTellTheHostTheDoctor() throws Exception {
        // A paid chat with doctor 2001: the chat params come through unchanged, and after settle
        // the logged profile update names the doctor and CHARGE_YES.
        ChatParams params = new ChatParams.Builder().doctorId(2001).doctorName("李医生").chargeType(ChargeType.CHARGE_YES).build();
        ActivityNavigator.pluginActivity2RobotActivity(plugin, params);
        ChatParams sent = chatOpened(plugin);
        assertEquals(2001L, sent.getDoctorId());
        assertEquals("李医生", sent.getDoctorName());
        assertEquals(ChargeType.CHARGE_YES, sent.getChargeType());
        Screens.settle();
        // The log message has text before its JSON, so parsing starts at the first '{'.
        JSONObject update = new JSONObject(lastProfileUpdate().substring(lastProfileUpdate().indexOf('{')));
        assertEquals("update_doctor_profile", update.getString("action"));
        assertEquals(2001L, update.getLong("doctor_id"));
        assertEquals("CHARGE_YES", update.getString("charge_type"));

        // The fragment entry is called with a ServiceTipActivity as the caller and still routes
        // doctor 2002.
        ServiceTipActivity fragmentPlugin = Robolectric.buildActivity(ServiceTipActivity.class).setup().get();
        ActivityNavigator.pluginFragment2RobotActivity(fragmentPlugin, new ChatParams.Builder().doctorId(2002).build());
        assertEquals(2002L, chatOpened(fragmentPlugin).getDoctorId());
    }

    @Test
    public void theConsultingHallSwitchSendsItsOrderIdInExtJson2AndNoneWithoutOne() throws Exception {
        ChatParams params = new ChatParams.Builder().doctorId(2001).withExtJson_2("{\"status\":\"SALEOUT\"}").build();
        // The order id "123" becomes extJson_2 "orderId$123" and replaces the SALEOUT JSON the
        // params carried.
        ActivityNavigator.pluginActivity2RobotActivity(plugin, params, "123");
        ChatParams withOrder = chatOpened(plugin);
        assertEquals(2001L, withOrder.getDoctorId());
        assertEquals("orderId$123", withOrder.getExtJson_2());

        // An empty order id drops extJson_2 altogether, SALEOUT JSON included.
        ActivityNavigator.pluginActivity2RobotActivity(plugin, params, "");
        assertNull(chatOpened(plugin).getExtJson_2());
    }

    @Test
    public void withoutAnActivityNothingOpens() {
        // The scheme count is taken first, so the check does not depend on schemes processed
        // earlier.
        int schemes = ConnPlug.get().getProcessedSchemes().size();
        ActivityNavigator.pluginActivity2RobotActivity(null, new ChatParams.Builder().doctorId(2001).build());
        ActivityNavigator.pluginFragment2RobotActivity(null, new ChatParams.Builder().doctorId(2001).build());
        ActivityNavigator.navigate2QuickInQueryActivity(null);
        assertEquals(schemes, ConnPlug.get().getProcessedSchemes().size());

        // not a plug-in activity: the DL util only logs
        ActivityNavigator.navigate2DoctorDetailActivity(RuntimeEnvironment.getApplication(),
                JsonUtil.json2Object("{\"doctorId\":1001}", DoctorParams.class));
        // Nothing reaches the application's queue of started activities either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void quickInquiryDoctorAndCoachPagesOpenWithTheirParams() {
        ServiceTipActivity fragmentPlugin = Robolectric.buildActivity(ServiceTipActivity.class).setup().get();
        ActivityNavigator.navigate2QuickInQueryActivity(fragmentPlugin);
        // Quick inquiry opens with no extras at all.
        assertNull(started(fragmentPlugin, QuickInquiryActivity.class).getExtras());

        ActivityNavigator.navigate2DoctorDetailActivity(plugin, JsonUtil.json2Object("{\"doctorId\":1001}", DoctorParams.class));
        Intent doctor = started(plugin, DoctorDetailActivity.class);
        assertEquals(1001L, JsonUtil.json2Object(doctor.getStringExtra("extra_json"), DoctorParams.class).getDoctorId());
        // Doctor detail gets the params as extra_json plus page_from_source 1001; the default of 0
        // tells a missing extra apart from that value.
        assertEquals(1001, doctor.getIntExtra("page_from_source", 0));

        ActivityNavigator.navigate2CoachDetailActivity(fragmentPlugin, JsonUtil.json2Object("{\"doctorId\":9001}", DoctorParams.class));
        Intent coach = started(fragmentPlugin, CoachDetailActivity.class);
        // Coach detail reuses DoctorParams, here with id 9001, in extra_json.
        assertEquals(9001L, JsonUtil.json2Object(coach.getStringExtra("extra_json"), DoctorParams.class).getDoctorId());
    }

    @Test
    public void reportPagesGetTheDoctorsAsDecimalText() {
        // Long ids reach the report list as decimal strings, e.g. 7001L becomes "7001".
        ActivityNavigator.navigate2ReportListActivity(plugin, 42L, 7001L, 7000L, "张医生");
        Intent list = started(plugin, ReportListActivity.class);
        assertEquals("7001", list.getStringExtra("DOCTOR_ID"));
        assertEquals("7000", list.getStringExtra("ENTRANCE_DOCTOR_ID"));
        assertEquals("张医生", list.getStringExtra("DOCTOR_NAME"));

        // The upload entry takes ids that are already strings and passes them on as given.
        ActivityNavigator.navigate2UploadLocalReportActivity(plugin, "7001", "7000", "张医生");
        Intent upload = started(plugin, UploadLocalReportActivity.class);
        assertEquals("7001", upload.getStringExtra("DOCTOR_ID"));
        assertEquals("7000", upload.getStringExtra("ENTRANCE_DOCTOR_ID"));
        assertEquals("张医生", upload.getStringExtra("DOCTOR_NAME"));
    }

    @Test
    public void thePhotoNodeGetsThePhotosAlreadyChosen() {
        // The chosen paths reach the photo-node screen as the intent_urls string list, in order.
        ActivityNavigator.navigate2ChooseRobotPhotoNodeActivity(plugin, new ArrayList<>(Arrays.asList("/tmp/a.png")));
        Intent photos = started(plugin, ChooseRobotPhototNodeActivity.class);
        assertEquals(Arrays.asList("/tmp/a.png"), photos.getStringArrayListExtra("intent_urls"));
    }
}
