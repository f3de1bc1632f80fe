/*
 * Drives the robot consultation chat under Robolectric. It opens the chat for a doctor id, feeds
 * it photos, delivered messages and voice-panel gestures, and counts the message list's rows that
 * carry a given view id. The host reads photos and recordings from the system properties
 * stub.picker.dir, stub.audio.file and stub.audio.text, which each test sets before the action
 * that reads them. Every action is followed by Screens.settle() so queued work has run before
 * anything is asserted. Some steps read private members (robotAnswerPop, VoicePlayView's state) by
 * reflection, so renaming those fields breaks these tests.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.widget.RobotNodeVoiceRecordView;
import com.ixrovo.aidemedical.v7.ui.widget.VoicePlayView;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImDbService;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's pictures, the robot's photo and voice steps and audio bubbles, on the stand-in host
 * (picker, upload, audio) and the replacement server's robot (doctors 2007-2009 ask for photos,
 * then for a voice answer). Like the chat's own test, it waits until the chat is built.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotConsultationMediaTest {

    /**
     * Gives each test fresh directories for photos and sound files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noSound() {
        // Clearing both audio properties keeps one test's recording or recognised text from
        // reaching the next; the no-sound test depends on starting with neither set.
        System.clearProperty("stub.audio.file");
        System.clearProperty("stub.audio.text");
    }

    /**
     * Builds the chat with extra_json {"doctorId": id} and runs it through create, start and
     * resume. It then settles, so the chat is fully built before any rows are counted.
     */
    private FragmentActivity open(long doctorId) throws Exception {
        Class<RobotConsultationActivity> chat = RobotConsultationActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), chat)
                .putExtra("extra_json", new JSONObject().put("doctorId", doctorId).toString());
        FragmentActivity activity = Robolectric.buildActivity(chat, intent)
                .setup().get();
        Screens.settle();
        return activity;
    }

    /** Makes count photos in the picker's folder. */
    private void photos(int count) throws Exception {
        // Each call makes a new folder, so a later call replaces what the picker sees rather than
        // adding to it.
        File dir = folder.newFolder();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                // A small 40x30 bitmap is enough; only the file's existence and readability matter
                // to the picker and upload.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Set only after every file is written, so the folder is complete whenever the host reads
        // it.
        System.setProperty("stub.picker.dir", dir.getPath());
    }

    /** The chat's rows that hold a view of the given id, the list laid out on a tall screen. */
    private static List<View> rows(FragmentActivity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.robot_msg_recyclerview);
        // An exact 1080 x 20000 size lets the RecyclerView attach rows as far down as 20000 px. An
        // unmeasured list would have no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // findViewById checks the row itself and its descendants, so each row is counted at
            // most once.
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The window's texts, the chat's rows all laid out. */
    private static String texts(FragmentActivity activity) {
        // findViewById never matches View.NO_ID, so this call returns no rows; it runs only to lay
        // every row out before the texts are collected.
        rows(activity, View.NO_ID);
        return Screens.texts(activity).toString();
    }

    private static void tap(FragmentActivity activity, int id) {
        // Settling after the click lets the work the click posts run before the caller asserts.
        activity.findViewById(id).performClick();
        Screens.settle();
    }

    /** Answers the robot's first question, which leads to its photo step. */
    private static void forMyself(FragmentActivity activity) throws Exception {
        // The answer pop-up is not in the activity's view tree. It is reached through the fragment
        // tagged fragment_consult and its private robotAnswerPop field.
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_consult");
        Field field = fragment.getClass().getDeclaredField("robotAnswerPop");
        field.setAccessible(true);
        View panel = ((PopupWindow) field.get(fragment)).getContentView();
        // If no text matches, find returns null and performClick throws, which fails the test at
        // this step.
        find(panel, "本人").performClick();
        Screens.settle();
    }

    private static View find(View root, String text) {
        // contentEquals compares against the text as a CharSequence, even a styled one, and only
        // an exact match counts.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches depth first, parent before children; the instanceof check in the loop condition
        // skips leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The voice step's record panel, shown at the bottom. */
    private static RobotNodeVoiceRecordView recordPanel() {
        // Takes the pop-up most recently shown anywhere in the application. The assertion fails if
        // the voice step has not opened its panel.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (RobotNodeVoiceRecordView) popup.getContentView();
    }

    /** Keeps the record button held until the panel has counted one second. */
    private static void holdASecond(RobotNodeVoiceRecordView panel) {
        TextView time = (TextView) panel.findViewById(R.id.record_time);
        // Settles at most 20 times while the timer is not yet "1s". If the timer never gets there,
        // the loop ends quietly and the later assertions report it.
        for (int i = 0; i < 20 && !"1s".contentEquals(time.getText()); i++) {
            Screens.settle();
        }
    }

    @Test
    public void twoPicturesFromTheAlbumAndTheCameraAreSentAsImageRows() throws Exception {
        FragmentActivity activity = open(2002);
        // Counts the picture rows already present on opening, so the assertion below counts only
        // the two new ones.
        int before = rows(activity, R.id.riv_msg).size();
        photos(2);

        tap(activity, R.id.im_bottom_menu_album);
        tap(activity, R.id.im_bottom_menu_camera);

        List<View> images = rows(activity, R.id.riv_msg);
        assertEquals(before + 2, images.size());
        for (View sent : images.subList(before, before + 2)) {
            // A hidden send-failure icon on both new rows means each upload succeeded.
            assertEquals(View.GONE, sent.findViewById(R.id.iv_send_fail).getVisibility());
        }
    }

    @Test
    public void theDoctorsPicturesArriveAsPictureRows() throws Exception {
        FragmentActivity activity = open(2002);
        int pictures = rows(activity, R.id.riv_msg).size();
        int full = rows(activity, R.id.riv_img).size();
        // A time-based id avoids clashing with stored messages; the next two deliveries use msgId
        // + 1 and + 2.
        long msgId = System.currentTimeMillis();
        // Types 3 and 10043 both carry msgImgUrl, and each adds one riv_msg row, giving pictures +
        // 2.
        deliver(new JSONObject().put("msgId", msgId).put("msgType", 3).put("msgImgUrl", "doctor/tongue.png"));
        deliver(new JSONObject().put("msgId", msgId + 1).put("msgType", 10043).put("msgImgUrl", "doctor/plan.png"));
        JSONObject picture = new JSONObject().put("questionBody", new JSONObject().put("questionText", "robot/wave.gif")
                .put("layout", 1));
        // Type 71000 carries the robot protocol as a JSON string, and its content is itself a JSON
        // string with questionBody. With layout 1 and a .gif questionText, it adds one riv_img
        // row, which is counted apart from the riv_msg rows.
        deliver(new JSONObject().put("msgId", msgId + 2).put("msgType", 71000).put("msgText", new JSONObject()
                .put("protocolType", 1).put("consultantId", 2002).put("header", "{}")
                .put("content", picture.toString()).toString()));

        List<View> rows = rows(activity, R.id.riv_msg);
        assertEquals(pictures + 2, rows.size());
        assertEquals(full + 1, rows(activity, R.id.riv_img).size());
        assertTrue(rows.get(rows.size() - 1).findViewById(R.id.riv_msg) instanceof GifImageView);
    }

    /** A message from doctor 2002 to the user. */
    private static void deliver(JSONObject message) throws Exception {
        // message.put changes and returns the same object. This sets the chat, sender and receiver
        // ids and uses msgId as the send time.
        ConnPlug.get().getImCoreService().deliverMessage(message.put("chatId", 2002).put("fromId", 2002)
                .put("toId", 10001).put("msgSendDate", message.getLong("msgId")).toString());
        Screens.settle();
    }

    @Test
    public void thePhotoStepSendsTheChosenPhotosAndTheRobotGoesOn() throws Exception {
        FragmentActivity activity = open(2007);
        // Answering the first question makes the robot show its photo step, whose text includes
        // "上传照片".
        forMyself(activity);
        assertTrue(texts(activity).contains("上传照片"));
        photos(3);

        tap(activity, R.id.btn_pick_photo);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_local_choose_imgs);
        // Three photos give four grid items: the photos plus one further cell.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Tapping the first cell opens a pop-up whose delete_img removes that photo. Two photos
        // are left to upload, which matches the two sent rows.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete_img).performClick();
        tap(activity, R.id.upload_button);

        List<View> sent = rows(activity, R.id.riv_msg);
        assertEquals(2, sent.size());
        for (View row : sent) {
            // A BitmapDrawable in each row shows the picture was loaded from the local file.
            assertTrue(((ImageView) row.findViewById(R.id.riv_msg)).getDrawable() instanceof BitmapDrawable);
        }
        // After the upload the robot moves to its voice question, and recordPanel asserts that the
        // record panel is showing.
        assertTrue(texts(activity).contains("用语音说说哪里不舒服"));
        recordPanel();
    }

    @Test
    public void skippingThePhotoStepSendsTheEmptyAnswer() throws Exception {
        FragmentActivity activity = open(2008);
        forMyself(activity);

        // Cancelling the photo step sends the empty answer.
        tap(activity, R.id.btn_cancel);

        // The empty answer shows no row of its own; the robot goes on to its voice step.
        assertEquals(View.GONE, activity.findViewById(R.id.floating_layer).getVisibility());
        assertEquals(0, rows(activity, R.id.riv_msg).size());
        assertTrue(texts(activity).contains("用语音说说哪里不舒服"));
    }

    @Test
    public void theVoiceStepSendsTheRecordingTheHostMadeAndTheRobotGoesOn() throws Exception {
        FragmentActivity activity = open(2009);
        forMyself(activity);
        // Skips the photo step so the voice step opens its record panel.
        tap(activity, R.id.btn_cancel);
        File sound = folder.newFile("voice.amr");
        // Only the path matters here; the host hands this file back as the recording.
        Files.write(sound.toPath(), new byte[2048]);
        System.setProperty("stub.audio.file", sound.getPath());

        RobotNodeVoiceRecordView panel = recordPanel();
        // A tap under one second is too short to be sent.
        panel.onMoveDown();
        Screens.settle();
        panel.onMoveUp();
        Screens.settle();
        // The short tap produced no sent audio row.
        assertEquals(0, rows(activity, R.id.ll_send_video).size());

        panel.onMoveDown();
        // Holding until the timer reads one second makes the recording long enough to be sent.
        holdASecond(panel);
        panel.onMoveUp();
        Screens.settle();

        List<View> audio = rows(activity, R.id.ll_send_video);
        assertEquals(1, audio.size());
        // The bubble's length label shows the one-second hold as "1″".
        assertEquals("1″", ((TextView) audio.get(0).findViewById(R.id.voice_play_time)).getText().toString());
        assertTrue(texts(activity).contains("医生会尽快回复您"));
    }

    @Test
    public void withoutASoundTheVoiceStepSaysSoAndRecognisedTextIsAnsweredAsIs() throws Exception {
        // No audio property is set yet (the @After method cleared them), so the first recording
        // attempt shows the rec_device_not_support toast and the panel stays open.
        FragmentActivity activity = open(2011);
        forMyself(activity);
        tap(activity, R.id.btn_cancel);
        RobotNodeVoiceRecordView panel = recordPanel();

        panel.onMoveDown();
        Screens.settle();
        panel.onMoveUp();
        Screens.settle();
        assertEquals(activity.getString(R.string.rec_device_not_support), ShadowToast.getTextOfLatestToast());
        recordPanel();

        File sound = folder.newFile("voice.amr");
        Files.write(sound.toPath(), new byte[2048]);
        System.setProperty("stub.audio.file", sound.getPath());
        // With recognised text set, the answer goes as text, so no audio row appears and the robot
        // still moves on.
        System.setProperty("stub.audio.text", "左边膝盖疼了三天");
        panel.onMoveDown();
        holdASecond(panel);
        panel.onMoveUp();
        Screens.settle();

        assertEquals(0, rows(activity, R.id.ll_send_video).size());
        assertTrue(texts(activity).contains("医生会尽快回复您"));
    }

    @Test
    public void onAHostTooOldToRecordTheVoiceStepSendsTheNoRecordAnswer() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The version name is changed before the chat opens, so the voice step sees version 1.0.9.
        // It shows robot_older_version_tip and sends the no-record answer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .versionName = "1.0.9";
        FragmentActivity activity = open(2010);
        forMyself(activity);
        tap(activity, R.id.btn_cancel);

        assertTrue(texts(activity).contains(activity.getString(R.string.robot_older_version_tip)));
        assertTrue(texts(activity).contains("医生会尽快回复您"));
    }

    @Test
    public void aTappedAudioBubblePlaysThenStopsAndIsMarkedRead() throws Exception {
        FragmentActivity activity = open(2002);
        long msgId = System.currentTimeMillis();
        // Type 2 is an incoming audio message with a 5-second length.
        ConnPlug.get().getImCoreService().deliverMessage(new JSONObject().put("msgId", msgId).put("chatId", 2002)
                .put("fromId", 2002).put("toId", 10001).put("msgType", 2).put("msgAudioUrl", "tfs://voice/1.amr")
                .put("audioLength", 5).put("msgSendDate", msgId).toString());
        Screens.settle();
        List<View> audio = rows(activity, R.id.ll_r_video);
        View row = audio.get(audio.size() - 1);
        // The visible iv_read marker shows the bubble as not yet played.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_read).getVisibility());

        row.findViewById(R.id.ll_r_video).performClick();
        // State is read before settling, while playback is still under way; after the settle it
        // has finished and reads as stopped.
        assertEquals(VoicePlayView.VOICE_ITEM_PLAY_STATE, state(row));
        Screens.settle();

        assertEquals(VoicePlayView.VOICE_ITEM_STOP_STATE, state(row));
        assertEquals(View.GONE, row.findViewById(R.id.iv_read).getVisibility());
        // A one-element array lets the anonymous listener hand its result back, since captured
        // locals must be effectively final.
        final String[] stored = new String[1];
        ConnPlug.get().getImDbService().loadMessageImByMsgId(msgId, new ImDbService.ILoadDataListener<String>() {
            @Override
            public void onCompleted(String data) {
                stored[0] = data;
            }
        });
        // Settling lets the database callback run before stored[0] is read.
        Screens.settle();
        // The stored message's JSON must now carry isAudioRead 1.
        assertEquals(1, new JSONObject(stored[0]).getInt("isAudioRead"));
    }

    private static int state(View row) throws Exception {
        // state is a private field of VoicePlayView, read by reflection from the row's
        // play_voice_view.
        Field state = VoicePlayView.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(row.findViewById(R.id.play_voice_view));
    }
}
