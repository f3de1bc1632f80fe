/*
 * Robolectric tests for JKQuestionerActivity opened on its own, as the list page opens it for a
 * fast consultation with a phone extra. It reuses start, open, fill, click and chatParams from
 * JKChoiceQuestionerActivityTest. A complete entry goes straight into the robot chat for the new
 * person. A missing or wrong field is refused with a toast, and then nothing is sent and no result
 * is set.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.ADD;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.CHOICE;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.FAST_CONSULT;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.chatParams;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.click;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.fill;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.open;
import static com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivityTest.start;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding the person a consultation is for, as the list page opens the add page.
 */
@RunWith(RobolectricTestRunner.class)
public class JKQuestionerActivityTest {

    /** The add page as the list page opens it outside the upload scene (a fast consultation). */
    private static Intent fromTheList(String phone) throws ClassNotFoundException {
        // For a fast consultation chooseKey holds free text rather than a doctor key. service_type
        // is put again as an int 0, replacing the string start put.
        return start(ADD, FAST_CONSULT, "头疼三天了").putExtra("service_type", 0).putExtra("phone_number", phone);
    }

    @Test
    public void aNewPersonGoesStraightIntoTheConsultation() throws Exception {
        Activity add = open(fromTheList("13800000000"));
        // Age position 5 comes back as monthBirthday 6, and the male choice comes back as gender
        // 0.
        fill(add, "赵雷", R.id.cq_gender_male, 5);
        click(add.findViewById(R.id.cq_commit));

        JSONObject chat = chatParams();
        // The intent carries no doctor id, so 3001 comes from the page's own request. personId 0
        // marks a person without a saved id.
        assertEquals(3001, chat.getInt("doctorId"));
        JSONObject person = new JSONObject(chat.getString("consultUserInfoJson"));
        assertEquals(asList("赵雷", 0, 6, 0L), asList(person.getString("nickName"), person.getInt("gender"),
                person.getInt("monthBirthday"), person.getLong("personId")));
        // The chat params are fed into RobotConsultationActivity to check that the chat opens with
        // its prompt asking whom the consultation is for. The full text list is the failure
        // message.
        Activity robot = open(new Intent(RuntimeEnvironment.getApplication(), RobotConsultationActivity.class)
                .putExtra("extra_json", chat.toString()));
        assertTrue(Screens.texts(robot).toString(), Screens.texts(robot).toString().contains("这次是为谁咨询"));
    }


    @Test
    public void eachMissingOrWrongFieldIsRefusedWithItsMessage() throws Exception {
        int schemes = ConnPlug.get().getProcessedSchemes().size();
        Activity add = open(fromTheList("1380000"));
        EditText name = (EditText) add.findViewById(R.id.cq_choice_name);
        List<String> toasts = new ArrayList<>();

        // Each commit records the latest toast, in this order: empty form, one-character name,
        // name without gender, no age, then everything filled but the seven-digit phone.
        click(add.findViewById(R.id.cq_commit));
        toasts.add(ShadowToast.getTextOfLatestToast());
        name.setText("刘");
        click(add.findViewById(R.id.cq_commit));
        toasts.add(ShadowToast.getTextOfLatestToast());
        name.setText("刘洋");
        click(add.findViewById(R.id.cq_commit));
        toasts.add(ShadowToast.getTextOfLatestToast());
        ((RadioGroup) add.findViewById(R.id.cq_gender)).check(R.id.cq_gender_female);
        click(add.findViewById(R.id.cq_commit));
        toasts.add(ShadowToast.getTextOfLatestToast());
        fill(add, "刘洋", R.id.cq_gender_female, 13);
        click(add.findViewById(R.id.cq_commit));
        toasts.add(ShadowToast.getTextOfLatestToast());

        // Three different gaps share the same required-fields message; only the name length and
        // the phone have their own texts.
        assertEquals(asList("请完善必填信息", "昵称长度为2-20个字,可使用中英文字母和数字的任意组合", "请完善必填信息",
                "请完善必填信息", add.getString(R.string.cellphpne_num_error)), toasts);
        assertEquals("nothing is sent", schemes, ConnPlug.get().getProcessedSchemes().size());
        // 0 is Activity.RESULT_CANCELED, the code a page reports when setResult was never called.
        assertEquals(0, shadowOf(add).getResultCode());
    }
}
