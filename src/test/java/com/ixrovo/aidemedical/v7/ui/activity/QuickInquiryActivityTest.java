/*
 * Tests the quick inquiry page in Robolectric. A suggested tag, typed text or picked photos each
 * lead to a start-for-result of the choose-patient page. Its JSON extras carry the description,
 * the fast-consult feature mask and, when the page was opened with one, the scene and the scheme
 * data. The page reads the local time of day, so the tests shift the JVM's default time zone until
 * the wall clock shows a chosen hour; that hour decides whether the night notice of the online
 * scene appears. The default zone and the picker-folder property are global, so both are restored
 * after each test.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class QuickInquiryActivityTest {

    /**
     * The zone in force when the class loads. It is put back after every test so a shifted zone
     * cannot leak into later tests.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restore() {
        TimeZone.setDefault(ZONE);
        System.clearProperty("stub.picker.dir");
    }

    /** Sets the clock the page reads (the local time of day) to hour:xx. */
    private static void atHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The clock itself is left alone; instead, a whole-hour GMT offset is picked that makes
        // the local hour equal the wanted one, folded into -12..+11. Example for hour 3 at UTC
        // hour 20: (3 - 20) % 24 is -17, plus 36 is 19, % 24 is 19, minus 12 gives +7, and 20 + 7
        // = 27 reads as hour 3.
        int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
        // %+03d always prints a sign and two digits, so the ids look like GMT+07:00 or GMT-05:00,
        // which TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * Without a scene, no extras are added. With one, the scene and a fixed ext_scheme_data JSON
     * are added, so the tests can check that both are handed on.
     */
    private QuickInquiryActivity open(String scene) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickInquiryActivity.class);
        if (scene != null) {
            intent.putExtra("scene", scene).putExtra("ext_scheme_data", "{\"da_source\":\"home\",\"da_biz_type\":\"fast\"}");
        }
        QuickInquiryActivity activity = Robolectric.buildActivity(QuickInquiryActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    private static ViewGroup tags(QuickInquiryActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.tagContainerLayout);
    }

    private static EditText box(QuickInquiryActivity activity) {
        return (EditText) activity.findViewById(R.id.et_input);
    }

    /**
     * Each call consumes the next recorded start, so two calls read two different starts. The
     * start must use request code INQUIRY_FAST_TYPE and target JKChoiceQuestionerActivity.
     */
    private static ShadowActivity.IntentForResult started(QuickInquiryActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QuickInquiryActivity.INQUIRY_FAST_TYPE, started.requestCode);
        assertEquals(JKChoiceQuestionerActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void tappingASuggestedTagStartsTheChoosePatientPageWithIt() {
        atHour(12);
        QuickInquiryActivity activity = open(null);
        // At noon the page shows ten tags, and the third child holds the cough tag tapped below.
        assertEquals(10, tags(activity).getChildCount());
        assertEquals("咳嗽", ((TextView) tags(activity).getChildAt(2)).getText().toString());

        tags(activity).getChildAt(2).performClick();

        Intent intent = started(activity).intent;
        // A tag tap puts the tag name into a fixed greeting ending in a full-width period. That
        // same text serves as the query's chooseKey and as the chief complaint description.
        String description = "您好，我想咨询的是：咳嗽。";
        ChooseDoctorQuery query = JsonUtil.json2Object(intent.getStringExtra("key_choose_doctor_query"), ChooseDoctorQuery.class);
        assertEquals(description, query.chooseKey);
        assertEquals(SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask(), query.chooseFeature);
        assertEquals("咳嗽", query.tagModel.getTagName());
        ChiefComplaintParam chief = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
        assertEquals(description, chief.description);
        assertEquals("", chief.medicalRecordImgUrl);
        ConsultFeatures features = JsonUtil.json2Object(intent.getStringExtra("key_consult_feature"), ConsultFeatures.class);
        assertEquals(SourceFromMask.ConsultChannelFeature.FAST_CONSULT.getMask(), features.sourceFromMask);
        // With no photos the image field is an empty string. When the page was opened without a
        // scene, it sends service type "0" and no scene extra.
        assertEquals("0", intent.getStringExtra("service_type"));
        assertFalse(intent.hasExtra("scene"));
    }

    @Test
    public void typedTextAndPhotosAreSubmittedWithTheButtonAndTheSceneIsPassedOn() throws IOException {
        // A 4 by 4 PNG in the temporary folder is the single photo the picker returns once the
        // property names that folder.
        File photo = folder.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("stub.picker.dir", folder.getRoot().getPath());
        QuickInquiryActivity activity = open("7");
        // Scene "7" opens the page under the health-consulting title.
        assertEquals("健康咨询", activity.getTitle().toString());

        box(activity).setText("嗓子疼了两天，吞咽的时候更疼");
        activity.findViewById(R.id.tv_question_medical_upload).performClick();
        Screens.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_img_upload_tip).getVisibility());
        // Text with photos is submitted through quick_button_bottom_new, while the refusal test
        // below taps quick_button_bottom.
        activity.findViewById(R.id.quick_button_bottom_new).performClick();

        Intent intent = started(activity).intent;
        ChiefComplaintParam chief = JsonUtil.json2Object(intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
        assertEquals("嗓子疼了两天，吞咽的时候更疼。", chief.description);
        assertEquals(photo.getAbsolutePath(), chief.medicalRecordImgUrl);
        // The scene and ext_scheme_data extras the page was opened with reach the next page
        // unchanged.
        assertEquals("7", intent.getStringExtra("scene"));
        assertEquals("{\"da_source\":\"home\",\"da_biz_type\":\"fast\"}", intent.getStringExtra("ext_scheme_data"));
    }

    @Test
    public void withoutTagOrTextOrWithTooShortATextTheButtonOnlyToasts() {
        atHour(12);
        QuickInquiryActivity activity = open(null);

        // With no tag chosen and no text typed, the button only shows the tag-or-description
        // toast.
        activity.findViewById(R.id.quick_button_bottom).performClick();
        assertEquals("请选择问题标签或描述病情", ShadowToast.getTextOfLatestToast());

        // Four characters are below the minimum of ten formatted into the prompt, so this text is
        // refused too and nothing is started.
        box(activity).setText("头痛三天");
        activity.findViewById(R.id.quick_button_bottom).performClick();
        assertEquals(activity.getString(R.string.description_doctor_inquiry_prompt_new, "10"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Fifty numeral characters plus four more, 54 in all. The box keeps only the first 50, so
        // overlong input is cut rather than refused.
        box(activity).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出的字");
        assertEquals(50, box(activity).getText().length());
    }

    @Test
    public void noSuggestedTagsShowTheEmptyView() {
        atHour(12);
        QuickInquiryActivity activity = open(null);
        // Calling addTags with an empty list after setup hides the tag container and shows the
        // empty view.
        activity.addTags(new ArrayList<TagModel>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_empty).getVisibility());
        assertEquals(View.GONE, tags(activity).getVisibility());
    }

    @Test
    public void atNightTheOnlineSceneShowsTheNoticeWhoseActionSwitchesToHealthConsulting() {
        // At hour 3, scene "8" opens under the online title and shows the night notice, a
        // DialogFragment tagged DocDialog.
        atHour(3);
        QuickInquiryActivity activity = open("8");
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DocDialog");
        assertEquals("在线门诊", activity.getTitle().toString());

        // The notice's action button switches the title to health consulting and removes the
        // notice. It also makes later submits carry scene "7" instead of "8".
        notice.getView().findViewById(R.id.action_button).performClick();
        Screens.settle();
        assertEquals("健康咨询", activity.getTitle().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DocDialog"));
        tags(activity).getChildAt(0).performClick();
        assertEquals("7", started(activity).intent.getStringExtra("scene"));

        // A second page at the same hour shows that the notice's cancel button finishes the page.
        QuickInquiryActivity closed = open("8");
        ((DialogFragment) closed.getSupportFragmentManager().findFragmentByTag("DocDialog")).getView()
                .findViewById(R.id.action_button_cancel).performClick();
        assertTrue(closed.isFinishing());

        // Moving the clock to noon before opening shows that the notice depends on the hour, not
        // only on scene "8".
        atHour(12);
        assertNull(open("8").getSupportFragmentManager().findFragmentByTag("DocDialog"));
    }
}
