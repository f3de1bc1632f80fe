/*
 * Walks the guide doctor's chat through every kind of question: fixed choices, typed text checked
 * for length, a photo from the album, choosing a patient in another activity, and an age wheel in
 * a dialog. Tests read the chat as a list of strings taken from the message list's adapter, and
 * look at the last bubbles for both the user's answer and the next question. Links and chat jumps
 * are checked through the schemes recorded by ConnPlug. System properties name the picker and
 * upload folders, and a test that changes one restores it in a finally block.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.widget.NewCycleWheelView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.HeaderAndFooterWrapper;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The guide doctor's chat (opm.guideMe on the replacement server's "guideFlows", bizType 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultingGuideActivityTest {

    /**
     * Passed as ext_scheme_data. The patient picker must receive it unchanged, and its da_ fields
     * end up on outgoing links and the chat jump.
     */
    private static final String BIZ = "{\"bizType\":1,\"da_source\":\"test\",\"da_biz_type\":\"guide\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    /**
     * Scene "7" is always set. A null extScheme leaves ext_scheme_data out, which the refusal test
     * uses to get bizType 0.
     */
    private void open(String extScheme) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultingGuideActivity.class)
                .putExtra("scene", "7");
        if (extScheme != null) {
            intent.putExtra("ext_scheme_data", extScheme);
        }
        activity = Robolectric.buildActivity(ConsultingGuideActivity.class, intent).setup().get();
        Screens.settle();
    }

    @Test
    public void answersEachKindOfQuestionAndEndsInTheChat() throws Exception {
        open(BIZ);
        // lastText(-1) is the newest bubble, here the first question.
        assertEquals("请问哪里不舒服？", lastText(-1));

        click(R.id.choice_1);
        assertEquals("头部", lastText(-2));
        assertEquals("好的，头部不舒服。请描述一下症状和持续了多久。", lastText(-1));

        send("头痛");
        // Two characters are below the five the tip asks for, so the tip shows and no new bubble
        // is added.
        assertEquals("请用5到200个字描述症状", text(R.id.tv_msg_tip));
        assertEquals("好的，头部不舒服。请描述一下症状和持续了多久。", lastText(-1));
        send("头痛 三天，有点发烧");
        // The space typed in the input is gone from the user's bubble, and the reply follows at
        // -1.
        assertEquals("头痛三天，有点发烧", lastText(-2));

        pickAPhoto();
        assertEquals("收到照片。这次是为谁咨询？", lastText(-1));

        click(R.id.button_start_consulting);
        // Starting the consultation without a patient first opens the patient picker, in
        // choose-only mode.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(JKChoiceQuestionerActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("action_just_choose_patient", false));
        assertEquals(BIZ, picker.getStringExtra("ext_scheme_data"));
        // Feeds back the picker's result as its caller would get it. monthBirthday 288 is 24
        // years.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_patient_info",
                "{\"personId\":501,\"nickName\":\"张三\",\"gender\":1,\"monthBirthday\":288}"));
        Screens.settle();
        assertEquals("张三多大了？", lastText(-1));

        // The age dialog shows after a delay, so the clock is moved on 400 ms before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog age = ShadowDialog.getLatestDialog();
        ((NewCycleWheelView) age.findViewById(R.id.cycleWheelView)).setSelection(34);
        Screens.settle();
        age.findViewById(R.id.go_to_consult).performClick();
        Screens.settle();
        // The chosen age is posted as the user's bubble, and the reply names the patient with that
        // age.
        assertEquals("24岁", lastText(-2));
        assertEquals("已为张三（24岁）找到合适的医生，点下方按钮开始咨询。", lastText(-1));

        click(R.id.button_start_consulting);
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        // The requestId differs on each run, so its digits are replaced before comparing the whole
        // jump scheme.
        assertEquals("pajk://consult_consultchat_jump?content={\"bizType\":1,\"scene\":\"7\",\"requestId\":\"guide-N\","
                        + "\"chooseKey\":\"30021\",\"da_biz_type\":\"guide\",\"da_source\":\"test\"}",
                schemes.get(schemes.size() - 1).replaceAll("guide-\\d+", "guide-N"));
    }

    @Test
    public void aPhotoThatFailedToUploadIsSentAgainFromItsMark() throws Exception {
        open(BIZ);
        click(R.id.choice_2);
        send("红疹两天，有点痒");
        // Keeps the old value, which may be null, so restore can put it back exactly.
        String uploads = System.getProperty("stub.upload.dir");
        // Points the upload folder at a plain file, which makes the photo's upload fail.
        System.setProperty("stub.upload.dir", folder.newFile().getPath());
        try {
            pickAPhoto();
        } finally {
            restore("stub.upload.dir", uploads);
        }
        // After the failed upload the photo bubble is last, so the question before it is at -2.
        assertEquals("请拍一张不舒服部位的照片，或从相册选一张。", lastText(-2));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.msg_list_view);
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the last row is
        // scrolled in and settled first.
        list.scrollToPosition(bubbles().size() - 1);
        Screens.settle();
        View mark = list.findViewHolderForAdapterPosition(bubbles().size() - 1).itemView
                .findViewById(R.id.tv_guide_msg_failed);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // The mark is tapped after the property is restored, so the retry succeeds and the chat
        // moves on.
        mark.performClick();
        Screens.settle();

        assertEquals("收到照片。这次是为谁咨询？", lastText(-1));
    }

    @Test
    public void aChoiceThatLeavesOpensItsPageWithTheTrackingParams() {
        open(BIZ);
        int bubbles = bubbles().size();

        // This choice opens a page instead of asking a question; the da_ parameters from BIZ are
        // added to its query.
        click(R.id.choice_3);

        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        assertEquals("https://h5.stub.invalid/guide/faq?&da_source=test&da_biz_type=guide",
                schemes.get(schemes.size() - 1));
        // The number of bubbles is unchanged, so leaving adds nothing to the chat.
        assertEquals(bubbles, bubbles().size());
    }

    @Test
    public void aBizTypeWithoutAGuideShowsTheServersRefusal() {
        // Without ext_scheme_data the page shows the server's refusal and hides the bottom
        // actions.
        open(null);

        assertEquals("no guide for bizType 0", text(R.id.tv_msg_tip));
        assertEquals(View.GONE, activity.findViewById(R.id.action_bottom_layout).getVisibility());
    }

    /** The album of the input bar, with one photo in the picker's folder. */
    private void pickAPhoto() throws Exception {
        // A new folder each time, holding only rash.png, so the album returns this single photo.
        File photos = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(photos, "rash.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("stub.picker.dir", photos.getPath());
        click(id("im_bottom_menu_album"));
    }

    private static void restore(String property, String value) {
        // A null value means the property was not set before, so it is cleared rather than set.
        if (value == null) {
            System.clearProperty(property);
        } else {
            System.setProperty(property, value);
        }
    }

    /**
     * Looks ids up by name at run time, for views that are not reached through R.id constants
     * here. getIdentifier gives 0 for an unknown name.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Settles after every tap so replies and delayed steps have run before the next assertion.
     */
    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        Screens.settle();
    }

    /** Types into the input bar and taps its send button. */
    private void send(String text) {
        ((EditText) activity.findViewById(id("consult_input"))).setText(text);
        // The tip and bubbles change only after the send button is tapped, not while typing.
        click(id("input_send"));
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The chat's bubbles, oldest first: a text, or an image's path. */
    @SuppressWarnings("unchecked")
    private List<String> bubbles() {
        // The adapter is a HeaderAndFooterWrapper, and the cast to its BaseItemInfo list is
        // unchecked.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.msg_list_view);
        List<String> bubbles = new ArrayList<>();
        for (BaseItemInfo item : ((HeaderAndFooterWrapper<BaseItemInfo>) list.getAdapter()).getDatas()) {
            // String.valueOf turns a null item into the text "null" instead of throwing.
            bubbles.add(String.valueOf(item.obtainData()));
        }
        return bubbles;
    }

    /** A bubble from the end: -1 the last. */
    private String lastText(int fromEnd) {
        List<String> bubbles = bubbles();
        // fromEnd is negative: with five bubbles, -1 gives index 4 and -2 gives index 3.
        return bubbles.get(bubbles.size() + fromEnd);
    }

}
