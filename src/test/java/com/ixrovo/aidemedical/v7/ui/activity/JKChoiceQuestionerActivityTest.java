/*
 * Robolectric tests for choosing or adding the person a consultation is for, on
 * JKChoiceQuestionerActivity and the JKQuestionerActivity add page it opens. The static helpers
 * here are shared with JKQuestionerActivityTest. start builds the extras the inquiry pages pass,
 * and open builds any page from its intent and settles. click and tapPerson advance the main
 * looper two seconds before each tap. Outcomes are read from ConnPlug's last scheme, the result
 * intent, toasts, dialogs, popups and ConsultServer log lines. Doctor keys 3012, 3001, 3005 and
 * 3008 each give a different answer that the assertions spell out.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.pop.FinishLastConsultPop;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Choosing or adding the person a consultation is for, from the start the inquiry pages make.
 */
@RunWith(RobolectricTestRunner.class)
public class JKChoiceQuestionerActivityTest {

    /**
     * Pages are named by string and loaded with Class.forName, which is why start and open declare
     * ClassNotFoundException.
     */
    static final String CHOICE = "com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivity";
    static final String ADD = "com.ixrovo.aidemedical.v7.ui.activity.JKQuestionerActivity";
    /**
     * Used both as chooseFeature and as sourceFromMask, so the two JSON extras built by start
     * always agree.
     */
    static final int DOCTOR_CONSULT = 1;
    static final int FAST_CONSULT = 2;

    /** The extras QuickInquiryActivity / MainInquiryActivity put. */
    static Intent start(String className, int chooseFeature, String chooseKey) throws ClassNotFoundException {
        // chooseKey is always written as a JSON string. For example, feature 1 and key 3012 give
        // {"chooseFeature":1,"chooseKey":"3012"}. service_type goes in as the string "0", which
        // JKQuestionerActivityTest overrides with an int.
        return new Intent(RuntimeEnvironment.getApplication(), Class.forName(className))
                .putExtra("key_choose_doctor_query", "{\"chooseFeature\":" + chooseFeature + ",\"chooseKey\":\"" + chooseKey + "\"}")
                .putExtra("service_type", "0")
                .putExtra("key_consult_feature", "{\"serviceType\":0,\"sourceFromMask\":" + chooseFeature + ",\"userTagMask\":1}")
                .putExtra("chief_complaint_param", "{\"description\":\"咳嗽三天，夜里加重\"}");
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the same helper opens the list page, the
        // add page and the robot chat page.
        Class<Activity> clazz = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(clazz, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /** A user's tap: a second tap within a second is ignored by the page. */
    static void click(View view) {
        // Advancing the looper clock two seconds puts every tap past the page's one-second guard,
        // so back-to-back clicks in one test are all handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        Screens.settle();
    }

    static String lastScheme() {
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        // Returns null when no scheme has been processed. Tests that must show nothing was sent
        // compare list sizes instead.
        return schemes.isEmpty() ? null : schemes.get(schemes.size() - 1);
    }

    /** The content's extra_json (ChatParams) of the last scheme, the robot chat's route. */
    static JSONObject chatParams() throws Exception {
        String scheme = lastScheme();
        // The scheme itself is the failure message, so a wrong route shows what was actually sent.
        assertTrue(scheme, scheme.startsWith("pajk://consult_consultchat_jump?content="));
        // The content after content= is taken without URL decoding. It is parsed once, then its
        // extra_json string is parsed again, so the result holds the ChatParams fields.
        String content = scheme.substring(scheme.indexOf("content=") + "content=".length());
        return new JSONObject(new JSONObject(content).getString("extra_json"));
    }

    private static ListView list(Activity page) {
        return (ListView) page.findViewById(R.id.cq_questioner_list);
    }

    /** Taps the list's row of that person (index 0 is the first person, under the phone row). */
    private static void tapPerson(Activity page, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position index + 1 skips the phone header row. The row view is passed as null, so the
        // page's item handler is reached with no row view.
        list(page).performItemClick(null, index + 1, index + 1);
    }

    @Test
    public void choosingAnotherPersonStartsTheConsultationForThem() throws Exception {
        Activity page = open(start(CHOICE, DOCTOR_CONSULT, "3012"));
        assertTrue(Screens.texts(page).containsAll(asList("张明", "男", "36岁", "李红", "女", "34岁", "张小宝", "8个月")));
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list(page).getAdapter();
        // Adapter position 1 is the first person, the logged-in user, whose check mark starts
        // selected.
        assertTrue("the logged-in user is chosen", rows.getView(1, null, list(page)).findViewById(R.id.check_questioner).isSelected());

        // Index 1 picks the second listed person, moving the choice away from the logged-in user.
        tapPerson(page, 1);
        click(page.findViewById(R.id.cq_commit));

        assertEquals("consultation://consult_normal_doctor?content={\"doctorId\":\"3012\"}", lastScheme());
        assertTrue(page.isFinishing());
        boolean forLiHong = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ConsultServer")) {
            // The chosen person is proven by the logged serveConsult request. contains needs the
            // exact substring, so the patient fields must appear in this order with these values.
            forLiHong |= log.msg.startsWith("consult.serveConsult ") && log.msg.contains(
                    "patient={\"personId\":20001,\"nickName\":\"李红\",\"gender\":1,\"monthBirthday\":410,\"flag\":0");
        }
        assertTrue("the consultation is for 李红, as listed", forLiHong);
    }

    private static Intent justChoose() throws ClassNotFoundException {
        // In this scene the page hands the chosen person back as its result instead of starting a
        // consultation.
        return start(CHOICE, DOCTOR_CONSULT, "3012").putExtra("action_just_choose_patient", true)
                .putExtra("upload_patient_info", true).putExtra("scene", "2");
    }

    @Test
    public void inTheJustChooseSceneThePersonIsHandedBack() throws Exception {
        // The count is taken before the page opens, so a scheme sent either on open or on commit
        // would change it.
        int schemes = ConnPlug.get().getProcessedSchemes().size();
        Activity page = open(justChoose());
        tapPerson(page, 2);
        click(page.findViewById(R.id.cq_commit));

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ConsultUserInfo person = JsonUtil.json2Object(
                shadowOf(page).getResultIntent().getStringExtra("result_patient_info"), ConsultUserInfo.class);
        // Index 2 is the third listed person, id 20002, aged 8 months as the first test shows.
        assertEquals(asList(20002L, "张小宝", 8), asList(person.personId, person.nickName, person.monthBirthday));
        assertTrue(page.isFinishing());
        assertEquals("no consultation starts", schemes, ConnPlug.get().getProcessedSchemes().size());
    }

    /** Fills the add page: name, gender (R.id.cq_gender_*) and age (the age list's position). */
    static void fill(Activity add, String name, int genderId, int agePosition) {
        ((EditText) add.findViewById(R.id.cq_choice_name)).setText(name);
        ((RadioGroup) add.findViewById(R.id.cq_gender)).check(genderId);
        // Tapping the age field opens a popup list, which is read back as the application's latest
        // popup window. In these tests, positions 13 and 5 come back as monthBirthday 36 and 6.
        click(add.findViewById(R.id.cq_choice_age));
        PopupWindow ages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ages.getContentView().findViewById(R.id.lv_hall_department)).performItemClick(null, agePosition, agePosition);
    }

    @Test
    public void anAddedPersonIsSavedHandedBackAndListed() throws Exception {
        Activity page = open(justChoose());
        click(page.findViewById(R.id.add_new_questioner));
        // The add page is started for a result. Its intent is taken from the queue and opened as a
        // real page, so its result can be fed back with receiveResult.
        Intent addIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity add = open(addIntent);
        fill(add, "刘洋", R.id.cq_gender_female, 13);
        click(add.findViewById(R.id.cq_commit));

        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        ConsultUserInfo saved = JsonUtil.json2Object(result.getStringExtra("result_patient_info"), ConsultUserInfo.class);
        assertEquals(asList("刘洋", 1, 36), asList(saved.nickName, saved.gender, saved.monthBirthday));
        // The id is assigned by the save, so only a lower bound is checked.
        assertTrue(saved.personId > 20003L);

        // Feeding the add page's result back makes the list page return the same person JSON and
        // finish.
        shadowOf(page).receiveResult(addIntent, Activity.RESULT_OK, result);
        assertTrue(page.isFinishing());
        assertEquals(result.getStringExtra("result_patient_info"),
                shadowOf(page).getResultIntent().getStringExtra("result_patient_info"));
        // A fresh list page lists the new person, so the save outlives the page instance that made
        // it.
        assertTrue(Screens.texts(open(justChoose())).contains("刘洋"));
    }

    @Test
    public void aPersonWithoutAnAgeIsAskedForItFirst() throws Exception {
        Activity page = open(start(CHOICE, DOCTOR_CONSULT, "3001"));
        // With key 3001, index 3 picks a person with no age. Commit then shows an age dialog
        // instead of sending.
        tapPerson(page, 3);
        click(page.findViewById(R.id.cq_commit));

        Dialog ageDialog = ShadowDialog.getLatestDialog();
        assertTrue(ageDialog.isShowing());
        // Taking the dialog's button without turning the wheel keeps the wheel's first value,
        // which comes back as 288 months.
        click(ageDialog.findViewById(R.id.go_to_consult));

        JSONObject person = new JSONObject(chatParams().getString("consultUserInfoJson"));
        assertEquals("王秀英", person.getString("nickName"));
        assertEquals("the wheel's first age, 24 years", 288, person.getInt("monthBirthday"));
    }

    @Test
    public void aWrongPhoneNumberIsRefused() throws Exception {
        int schemes = ConnPlug.get().getProcessedSchemes().size();
        Activity page = open(start(CHOICE, DOCTOR_CONSULT, "3001"));
        ((EditText) page.findViewById(R.id.cq_choice_phone)).setText("1380000");
        // Commit with a seven-digit phone is refused by toast, and the scheme count stays the
        // same.
        click(page.findViewById(R.id.cq_commit));

        assertEquals(page.getString(R.string.cellphpne_num_error), ShadowToast.getTextOfLatestToast());
        assertEquals(schemes, ConnPlug.get().getProcessedSchemes().size());
    }

    @Test
    public void aConsultationRunningWithAnotherDoctorIsOfferedFirst() throws Exception {
        Activity page = open(start(CHOICE, DOCTOR_CONSULT, "3005"));
        // Key 3005 answers with a consultation already running with another doctor, so commit
        // shows FinishLastConsultPop.
        click(page.findViewById(R.id.cq_commit));

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof FinishLastConsultPop && pop.isShowing());
        // Cancel jumps to the running consultation under key 3006 and leaves the page open.
        click(((FinishLastConsultPop) pop).btnCancel);
        assertEquals("pajk://consult_consultchat_jump?content={\"chooseKey\":\"3006\"}", lastScheme());
        assertFalse(page.isFinishing());
    }

    @Test
    public void tooFewHealthPointsShowWhatIsMissing() throws Exception {
        Activity page = open(start(CHOICE, DOCTOR_CONSULT, "3008"));
        // Key 3008 shows the points popup, whose text gives the cost (500 points) and the
        // shortfall (400 points).
        click(page.findViewById(R.id.cq_commit));

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("本次咨询需500健康点，您还差400健康点",
                ((TextView) pop.getContentView().findViewById(R.id.tv_msg_no_integral)).getText().toString());
    }
}
