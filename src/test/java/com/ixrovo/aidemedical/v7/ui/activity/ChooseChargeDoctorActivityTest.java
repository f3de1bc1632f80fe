/*
 * Walks from the choose-patient page into ChooseChargeDoctorActivity in scene 7. It checks the
 * doctor list, a paid choice that opens the chat, an off-line choice that toasts and reloads, and
 * the free doctor chosen by default. It also holds the package-level helpers the department test
 * reuses. patientPage builds the opening intent, and nextPage confirms the person and opens the
 * page that is started next. tapRow clicks a list row by its text, and requests counts the
 * server's answers in its log. The chat's parameters are read through
 * JKChoiceQuestionerActivityTest.chatParams.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Health consulting (scene 7): after the person is chosen, the doctor is chosen among the free
 * system doctor and the paid doctors (lancia.* answers from consultDoctors), then the chat opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChooseChargeDoctorActivityTest {

    /** The choose-patient page as the quick inquiry opens it in a scene. */
    static Intent patientPage(String scene) {
        // Several extras are JSON carried as strings; the scene extra is the only one that varies
        // between tests.
        return new Intent(RuntimeEnvironment.getApplication(), JKChoiceQuestionerActivity.class)
                .putExtra("key_choose_doctor_query", "{\"chooseFeature\":2,\"chooseKey\":\"头痛两天\"}")
                .putExtra("service_type", "0")
                .putExtra("key_consult_feature", "{\"serviceType\":0,\"sourceFromMask\":2,\"userTagMask\":1}")
                .putExtra("chief_complaint_param", "{\"description\":\"头痛两天\"}")
                .putExtra("scene", scene)
                .putExtra("ext_scheme_data", "{\"da_source\":\"home\",\"da_biz_type\":\"consult\"}");
    }

    /** The page the choose-patient page opens once its person (the logged-in user) is confirmed. */
    static <T extends Activity> T nextPage(String scene, Class<T> expected) throws Exception {
        // Settling after setup lets the person list arrive before the confirm button is tapped.
        Activity patients = Robolectric.buildActivity(JKChoiceQuestionerActivity.class, patientPage(scene)).setup().get();
        Screens.settle();
        JKChoiceQuestionerActivityTest.click(patients.findViewById(R.id.quick_button_bottom_new));
        // getNextStartedActivity removes the intent from the activity's queue, so it can be read
        // only once.
        Intent next = shadowOf(patients).getNextStartedActivity();
        // Guards the routing: the scene given must lead to the expected page class.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The next page is built from the very intent it was started with, so its extras carry
        // over.
        T page = Robolectric.buildActivity(expected, next).setup().get();
        Screens.settle();
        return page;
    }

    /** Taps the list's row that shows that text. */
    static void tapRow(Activity page, int listId, String text) {
        // Only rows currently attached to the list are searched; the tall h1200dp screen in
        // @Config gives them room.
        RecyclerView list = page.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the search text, ignoring case, so the
            // first row that contains it wins.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Clicks the row view, not the matching text view, because the row holds the click
                // handler.
                list.getChildAt(i).performClick();
                Screens.settle();
                return;
            }
        }
        // The failure message lists all shown texts, to tell a missing row from a misspelled one.
        throw new AssertionError(text + " is not listed: " + Screens.texts(page));
    }

    /** How many requests of that API name the server answered. */
    static int requests(String apiName) {
        int count = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ConsultServer")) {
            // The trailing space makes an API name that is a prefix of another not count as that
            // other.
            count += log.msg.startsWith(apiName + " ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aPaidDoctorIsChosenAndTheChatOpensWithHim() throws Exception {
        Activity page = nextPage("7", ChooseChargeDoctorActivity.class);
        // The free doctor is already marked as chosen; the paid doctors show title and price, and
        // an off-line one shows that it is resting.
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).containsAll(asList("健康顾问小安", "免费", "已选择",
                "平台医生免费解答常见健康问题；需要更专业的解答，可选择收费专家", "王立平 主任医师", "¥29.00/30分钟",
                "陈雪 副主任医师", "休息中")));
        View start = page.findViewById(R.id.button_start_consulting);
        // Enabled before any tap, because the free doctor is preselected.
        assertTrue(start.isEnabled());

        tapRow(page, R.id.list_doctor_layout, "王立平 主任医师");
        JKChoiceQuestionerActivityTest.click(start);

        JSONObject chat = JKChoiceQuestionerActivityTest.chatParams();
        // consultUserInfoJson carries the confirmed person as a JSON string inside the chat
        // params.
        assertEquals(asList(4002L, 7), asList(chat.getLong("doctorId"), chat.getInt("scene")));
        assertEquals("张明", new JSONObject(chat.getString("consultUserInfoJson")).getString("nickName"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOffLineDoctorIsToldOnceAndTheListReloads() throws Exception {
        Activity page = nextPage("7", ChooseChargeDoctorActivity.class);
        // Baseline count taken after opening, so the check below sees exactly one reload.
        int loads = requests("lancia.pageQueryConsultDoctor");
        tapRow(page, R.id.list_doctor_layout, "陈雪 副主任医师");
        JKChoiceQuestionerActivityTest.click(page.findViewById(R.id.button_start_consulting));

        // The off-line doctor's id, 4003, is still sent in a recommend request before the refusal.
        assertEquals(4003, ServerRequests.lastJsonParam("lancia.getRecommendDoctorInfo", "param").getLong("doctorId"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("当前医生刚下班，请选择其他医生哦", ShadowToast.getTextOfLatestToast());
        assertEquals(loads + 1, requests("lancia.pageQueryConsultDoctor"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theFreeDoctorIsChosenFirst() throws Exception {
        Activity page = nextPage("7", ChooseChargeDoctorActivity.class);
        // No row is tapped, so the preselected free doctor, 4001, takes the chat.
        JKChoiceQuestionerActivityTest.click(page.findViewById(R.id.button_start_consulting));

        assertEquals(4001L, JKChoiceQuestionerActivityTest.chatParams().getLong("doctorId"));
    }
}
