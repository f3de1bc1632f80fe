package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.VideoConsultService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat's top banners, its embedded video consultation and the PA voice doctor, in the chat as
 * the host opens it (extra_json = ChatParams JSON) on the stand-in host and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBannerVideoPaDoctorTest {

    private ActivityController<RobotConsultationActivity> controller;

    private RobotConsultationActivity open(JSONObject chatParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotConsultationActivity.class)
                .putExtra("extra_json", chatParams.toString());
        controller = Robolectric.buildActivity(RobotConsultationActivity.class, intent).setup();
        Screens.settle();
        return controller.get();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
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

    @Test
    public void theRobotsSwitchNodesAndABannerMessageShowAsBannersThatOpenTheirPagesAndClose() throws Exception {
        RobotConsultationActivity activity = open(new JSONObject().put("doctorId", 2201));
        View banner = activity.findViewById(R.id.robot_top_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(find(banner, "流感高发季，查看居家防护指南"));

        ((View) find(banner, "去看看").getParent()).performClick();
        Screens.settle();
        String opened = ConnPlug.get().getProcessedSchemes().get(ConnPlug.get().getProcessedSchemes().size() - 1);
        assertTrue(opened, opened.contains("flu%2Fguide"));

        activity.findViewById(R.id.top_banner_close).performClick();
        Screens.settle();
        assertEquals(View.GONE, banner.getVisibility());

        // A banner the robot pushes shows it again.
        JSONObject content = new JSONObject().put("nodeId", "902").put("layoutType", 1)
                .put("content", "夜间门诊已开放").put("action", "pajk://link?content=night");
        JSONObject protocol = new JSONObject().put("protocolType", 12).put("consultantId", 2201)
                .put("header", new JSONObject().put("templateId", "3001").toString()).put("content", content.toString());
        ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", System.currentTimeMillis())
                .put("chatId", 2201).put("fromId", 2201).put("toId", 10001).put("msgType", 71000)
                .put("msgText", protocol.toString()).put("msgSendDate", System.currentTimeMillis()).toString());
        Screens.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(find(banner, "夜间门诊已开放"));
    }

    @Test
    public void aVideoConsultationLogsInShowsTheCallNotifiesWhenPausedAndRegistersItsEnd() throws Exception {
        VideoConsultService video = ConnPlug.get().getVideoConsultService();
        RobotConsultationActivity activity = open(new JSONObject().put("doctorId", 2202).put("callId", 7));
        assertTrue(video.isLoggedIn());
        View call = activity.findViewById(R.id.ll_video);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertNotNull(find(call, "视频通话中 7"));

        controller.pause();
        assertEquals(R.id.video_notification, video.getShownNotificationId());
        controller.resume();
        Screens.settle();

        video.hangUp(8801, 1, 180);
        Screens.settle();
        assertEquals(View.GONE, call.getVisibility());
        assertEquals(0, video.getShownNotificationId());
        JSONObject action = ServerRequests.lastJsonParam("consult.registerVideoEvent", "videoAction");
        // As the chat sends it: the talk time as roomId, the consultation as imId (slip S6).
        assertEquals(180, action.getLong("roomId"));
        assertEquals(8801, action.getLong("imId"));
    }
}
