/*
 * Opens RobotConsultationActivity with a ChatParams JSON in extra_json and checks what each doctor
 * id leads to. One test covers the top banners: a tap opens a scheme, the close mark hides them,
 * and a pushed protocol message brings them back. A video test reads the VideoConsultService log
 * for login and pause, then reads the ConsultServer log for the event sent when the call ends. The
 * PA doctor mode is driven through its speech recognizer callback, and a last test opens
 * ConsultingGuideActivity for its PA doctor bar. Views are found by their shown text, and say()
 * reaches private fields by name, so renaming mDoctorConsulting or mYunSound breaks it.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;
import com.ixrovo.aidemedical.v7.ui.widget.card.PaDoctorCommonImCard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The chat's top banners, its embedded video consultation and the PA voice doctor, in the chat as
 * the host opens it (extra_json = ChatParams JSON) on the stand-in host and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBannerVideoPaDoctorTest {

    /**
     * Kept so that a test can pause and resume the same activity it opened.
     */
    private ActivityController<RobotConsultationActivity> controller;

    /**
     * setup() runs create, start and resume; settling afterwards lets the server's first answers
     * reach the screen before the test reads it.
     */
    private RobotConsultationActivity open(JSONObject chatParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotConsultationActivity.class)
                .putExtra("extra_json", chatParams.toString());
        controller = Robolectric.buildActivity(RobotConsultationActivity.class, intent).setup();
        Screens.settle();
        return controller.get();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text
     * and which isShown (it and all its ancestors are visible). Returns null when there is none.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        // The instanceof check in the condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRobotsSwitchNodesAndABannerMessageShowAsBannersThatOpenTheirPagesAndClose() throws Exception {
        RobotConsultationActivity activity = open(new JSONObject().put("doctorId", 2201));
        View banner = activity.findViewById(R.id.robot_top_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(find(banner, "流感高发季，查看居家防护指南"));

        ((View) find(banner, "去看看").getParent()).performClick();
        Screens.settle();
        // Takes the newest processed scheme. The link travels URL-encoded inside it, hence the
        // "%2F".
        String opened = ConnPlug.get().getProcessedSchemes().get(ConnPlug.get().getProcessedSchemes().size() - 1);
        assertTrue(opened, opened.contains("flu%2Fguide"));

        // Closing hides the whole banner container, not just the text.
        activity.findViewById(R.id.top_banner_close).performClick();
        Screens.settle();
        assertEquals(View.GONE, banner.getVisibility());

        // A banner the robot pushes shows it again.
        JSONObject content = new JSONObject().put("nodeId", "902").put("layoutType", 1)
                .put("content", "夜间门诊已开放").put("action", "pajk://link?content=night");
        // Each nested layer is turned into a string before it is put, so the message carries JSON
        // inside JSON strings: content inside protocol, and protocol inside msgText.
        JSONObject protocol = new JSONObject().put("protocolType", 12).put("consultantId", 2201)
                .put("header", new JSONObject().put("templateId", "3001").toString()).put("content", content.toString());
        // The message goes to consultant 2201, the chat that is open, from 2201 to user 10001;
        // msgId comes from the clock.
        ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", System.currentTimeMillis())
                .put("chatId", 2201).put("fromId", 2201).put("toId", 10001).put("msgType", 71000)
                .put("msgText", protocol.toString()).put("msgSendDate", System.currentTimeMillis()).toString());
        Screens.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(find(banner, "夜间门诊已开放"));
    }

    /** Whether the host's video service logged a line starting with that text. */
    private static boolean videoLogged(String start) {
        // Scans every line of that tag from the start of the test, so an earlier matching line
        // also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoConsultService")) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aVideoConsultationLogsInShowsTheCallNotifiesWhenPausedAndRegistersItsEnd() throws Exception {
        // With a callId in the chat params, the chat logs in to video on opening and holds exactly
        // one call view in ll_video.
        RobotConsultationActivity activity = open(new JSONObject().put("doctorId", 2202).put("callId", 7));
        assertTrue(videoLogged("videoLogin"));
        ViewGroup call = (ViewGroup) activity.findViewById(R.id.ll_video);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals(1, call.getChildCount());

        controller.pause();
        // The logged notification names the R.id.video_notification resource id and the doctor's
        // name, so both must match.
        assertTrue(videoLogged("notification " + R.id.video_notification + ": call with 吴涛 paused"));
        controller.resume();
        Screens.settle();

        // Ending the call hides the call view and makes the chat send consult.registerVideoEvent,
        // read back below from the server's log.
        ConnPlug.get().getVideoConsultService().endCall(8801, 180);
        Screens.settle();
        assertEquals(View.GONE, call.getVisibility());
        JSONObject action = ServerRequests.lastJsonParam("consult.registerVideoEvent", "videoAction");
        // As the chat sends it: the talk time as roomId, the consultation as imId.
        assertEquals(180, action.getLong("roomId"));
        assertEquals(8801, action.getLong("imId"));
    }

    /** What the user says to the PA doctor, as the speech recognizer reports it. */
    private static void say(RobotConsultationActivity activity, String text) throws Exception {
        // The fragment is looked up by its tag, and the recognizer is reached through two private
        // fields.
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_consult");
        Object doctor = field(fragment, "mDoctorConsulting");
        ((IYunSound.RecognizeCallback) field(doctor, "mYunSound")).onRecordRecognizeFinish(text);
        Screens.settle();
    }

    /**
     * getDeclaredField only sees fields declared on the object's own runtime class, not inherited
     * ones; it throws NoSuchFieldException when the name is absent.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void thePaDoctorAsksTheRobotsQuestionsShowsItsCardAndItsCloseLeavesTheMode() throws Exception {
        // Doctor 2203 opens straight into the PA doctor mode, with the ordinary chat root hidden.
        RobotConsultationActivity activity = open(new JSONObject().put("doctorId", 2203));
        View paDoctor = activity.findViewById(R.id.pa_doc_view);
        View chat = activity.findViewById(R.id.consult_root_view);
        assertTrue(paDoctor.isShown());
        assertEquals(View.GONE, chat.getVisibility());
        assertNotNull(find(paDoctor, "大白医生"));

        // The answers go to the robot as the chat's; its card comes into the PA doctor's cards.
        say(activity, "头痛");
        // The robot's card for the first answer appears among the PA doctor's views.
        View card = find(paDoctor, "头痛的居家护理");
        assertNotNull(card);
        say(activity, "三天");
        // The second answer is read back from the server log: the message param's msgText is JSON,
        // and its content is JSON again, holding node 203 and the spoken text as the first option.
        JSONObject answer = new JSONObject(ServerRequests.lastJsonParam("im.userMessage", "message").getString("msgText"));
        JSONObject answered = new JSONObject(answer.getString("content"));
        assertEquals("203", answered.getString("nodeId"));
        assertEquals("三天", answered.getJSONArray("options").getJSONObject(0).getString("text"));

        // The found text sits inside the card, so the loop climbs the parents until it reaches the
        // card view and clicks the card itself.
        while (!(card instanceof PaDoctorCommonImCard)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Screens.settle();
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        assertTrue(schemes.get(schemes.size() - 1).contains("headache"));

        // Back stays with the PA doctor; its close mark, confirmed, leaves the mode.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.findViewById(R.id.act_title_close).performClick();
        // The exit confirmation is a PopupWindow, taken as the latest one the application showed.
        PopupWindow exit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(exit.getContentView(), "确认").performClick();
        Screens.settle();
        assertEquals(View.VISIBLE, chat.getVisibility());
        // Leaving the mode also hides the real-doctor layout.
        assertFalse(activity.findViewById(R.id.pa_doc_real_doctor_layout).isShown());
    }

    @Test
    public void theGuidesPaDoctorBarOpensThePaDoctorWhichBackKeepsAndItsCloseLeaves() throws Exception {
        // Scene 7 with this bizType shows the PA doctor bar. The title close mark is not in the
        // view tree at all until the mode is entered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultingGuideActivity.class)
                .putExtra("scene", "7").putExtra("ext_scheme_data", "{\"bizType\":1}");
        ConsultingGuideActivity activity = Robolectric.buildActivity(ConsultingGuideActivity.class, intent).setup().get();
        Screens.settle();
        assertTrue(activity.findViewById(R.id.pa_doc_layout).isShown());
        assertNull(activity.findViewById(R.id.act_title_close));

        // The bar's action_layout is the tap target that enters the mode.
        activity.findViewById(R.id.pa_doc_layout).findViewById(R.id.action_layout).performClick();
        Screens.settle();
        assertTrue(activity.findViewById(R.id.act_title_close).isShown());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        activity.findViewById(R.id.act_title_close).performClick();
        PopupWindow exit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(exit.getContentView(), "确认").performClick();
        Screens.settle();
        assertFalse(activity.findViewById(R.id.act_title_close).isShown());
        // After confirming the exit, the guide's main layout is shown again.
        assertTrue(activity.findViewById(R.id.pm_guide_main_layout).isShown());
    }
}
