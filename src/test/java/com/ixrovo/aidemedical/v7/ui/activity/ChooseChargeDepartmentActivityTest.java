/*
 * Walks from the choose-patient page into ChooseChargeDepartmentActivity in scene 8. It checks the
 * paid department list, the on-line doctor who takes the chat, the single toast and reload when
 * none is on line, and the night offer. The default time zone is JVM-wide: each test sets it so
 * the local hour is fixed, and the original zone is put back afterwards. The shared helpers
 * nextPage, tapRow and requests come from ChooseChargeDoctorActivityTest.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static com.ixrovo.aidemedical.v7.ui.activity.ChooseChargeDoctorActivityTest.nextPage;
import static com.ixrovo.aidemedical.v7.ui.activity.ChooseChargeDoctorActivityTest.requests;
import static com.ixrovo.aidemedical.v7.ui.activity.ChooseChargeDoctorActivityTest.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Online consulting (scene 8): after the person is chosen, a paid department is chosen
 * (lancia.* answers from consultDepartments) and its on-line doctor takes the chat; between 0 and
 * 7 o'clock the free doctor is offered first. The clock is set through the time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChooseChargeDepartmentActivityTest {

    /**
     * Captured when the test instance is built, before byDay changes the zone, so restoreClock
     * puts back the real zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    /** A time zone whose hour of the day is now that hour. */
    private static TimeZone zoneAt(int hour) {
        // The offset is the wanted hour minus the UTC hour, folded into -12..11. With UTC at 20
        // and hour 3: 3-20+12 = -5, floorMod gives 19, minus 12 gives +7, and 20+7 is 3 the next
        // day.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // 3600000 is milliseconds per hour; the zone's id only labels it.
        return new SimpleTimeZone(offset * 3600000, "hour" + hour);
    }

    @Before
    public void byDay() {
        // Noon keeps the ordinary tests out of the night offer.
        TimeZone.setDefault(zoneAt(12));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(mZone);
    }

    private static DialogFragment freeDoctorDialog(ChooseChargeDepartmentActivity page) {
        // Null when the page did not add the dialog fragment under that tag.
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("DocDialog");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aDepartmentIsChosenAndItsOnLineDoctorTakesTheChat() throws Exception {
        ChooseChargeDepartmentActivity page = nextPage("8", ChooseChargeDepartmentActivity.class);
        // The failure message lists every shown text, so a missing label is easy to spot.
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).containsAll(asList("选择科室", "选择科室，由该科室在线的医生为您接诊",
                "内科", "¥19.00/30分钟", "皮肤科", "儿科")));
        assertNull("no night dialog by day", freeDoctorDialog(page));

        tapRow(page, R.id.list_department_layout, "儿科");
        JKChoiceQuestionerActivityTest.click(page.findViewById(R.id.button_start_consulting));

        // The chosen department's configId, 4203, is what the recommend request carries.
        assertEquals(4203, ServerRequests.lastJsonParam("lancia.getRecommendDoctorInfo", "param").getLong("configId"));
        JSONObject chat = JKChoiceQuestionerActivityTest.chatParams();
        assertEquals("the first of its doctors who is on line", asList(4014L, 8), asList(chat.getLong("doctorId"), chat.getInt("scene")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDepartmentWithoutOnLineDoctorsIsToldOnce() throws Exception {
        ChooseChargeDepartmentActivity page = nextPage("8", ChooseChargeDepartmentActivity.class);
        // Taken before tapping, so exactly one reload is checked, whatever number of loads opening
        // caused.
        int loads = requests("lancia.queryPaymentConsultConfig");
        tapRow(page, R.id.list_department_layout, "皮肤科");
        JKChoiceQuestionerActivityTest.click(page.findViewById(R.id.button_start_consulting));

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("当前医生刚下班，请选择其他医生哦", ShadowToast.getTextOfLatestToast());
        assertEquals(loads + 1, requests("lancia.queryPaymentConsultConfig"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void atNightTheFreeDoctorIsOfferedAndTakesTheChat() throws Exception {
        // Must come before nextPage, since the dialog is expected to be showing right after the
        // page opens.
        TimeZone.setDefault(zoneAt(3));
        ChooseChargeDepartmentActivity page = nextPage("8", ChooseChargeDepartmentActivity.class);
        Dialog dialog = freeDoctorDialog(page).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(asList("健康顾问小安", "免费"), asList(text(dialog, R.id.doctor_name), text(dialog, R.id.doctor_consulting_price)));

        JKChoiceQuestionerActivityTest.click(dialog.findViewById(R.id.action_button));

        JSONObject chat = JKChoiceQuestionerActivityTest.chatParams();
        // The free doctor opens the chat in scene 7, not the page's scene 8.
        assertEquals(asList(4001L, 7), asList(chat.getLong("doctorId"), chat.getInt("scene")));
    }
}
