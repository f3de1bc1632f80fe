/*
 * Drives the doctor inquiry page in Robolectric. Each test opens it with a doctor id and a service
 * type, types a description, may pick photos from a temporary folder, and taps next. The checks
 * read the JSON extras of the intent the page starts for result: the choose-doctor query, the
 * chief complaint and the consult features. When the description is refused, they read the toast
 * instead. The picker folder is passed through a system property, so it must be set before the
 * add-image tap, and it is cleared after every test.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainInquiryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The picker folder is a JVM-wide system property. Clearing it keeps one test's photos out of
     * the next test's picker.
     */
    @After
    public void forgetPickerFolder() {
        System.clearProperty("stub.picker.dir");
    }

    /**
     * Every page gets doctor id "1001" and service type "2" as string extras. A non-null argument
     * is passed on as the raw chief complaint JSON the page fills its fields from.
     */
    private MainInquiryActivity open(String chiefComplaintParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainInquiryActivity.class)
                .putExtra("doctor_id", "1001").putExtra("service_type", "2");
        if (chiefComplaintParam != null) {
            intent.putExtra("chief_complaint_param", chiefComplaintParam);
        }
        MainInquiryActivity activity = Robolectric.buildActivity(MainInquiryActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    private static EditText box(Activity activity) {
        return (EditText) activity.findViewById(R.id.et_input);
    }

    /**
     * Writes a 4 by 4 PNG under the given name, so the picker has real image files to return. The
     * extension in the name does not change the bytes written, so "b.jpg" also holds PNG data.
     */
    private File photo(String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theDescriptionAndPhotosGoToTheChoosePatientPageForTheDoctor() throws IOException {
        File a = photo("a.png");
        File b = photo("b.jpg");
        System.setProperty("stub.picker.dir", folder.getRoot().getPath());
        MainInquiryActivity activity = open(null);

        box(activity).setText("头痛三天，晚上低烧到三十八度");
        activity.findViewById(R.id.inquiry_add_image).performClick();
        Screens.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.inquiry_upload_image_prompt).getVisibility());
        activity.findViewById(R.id.inquiry_next_button).performClick();

        // The next page must be started for result with MAIN_INQUIRY_TYPE, the same request code
        // the closing test feeds back to onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainInquiryActivity.MAIN_INQUIRY_TYPE, started.requestCode);
        assertEquals(JKChoiceQuestionerActivity.class.getName(), started.intent.getComponent().getClassName());
        ChooseDoctorQuery query = JsonUtil.json2Object(started.intent.getStringExtra("key_choose_doctor_query"),
                ChooseDoctorQuery.class);
        // The doctor id extra becomes the query's chooseKey, and chooseFeature carries the
        // doctor-consult mask.
        assertEquals("1001", query.chooseKey);
        assertEquals(SourceFromMask.ConsultChannelFeature.DOCTOR_CONSULT.getMask(), query.chooseFeature);
        ChiefComplaintParam chief = JsonUtil.json2Object(started.intent.getStringExtra("chief_complaint_param"),
                ChiefComplaintParam.class);
        // The description comes back with a full-width period appended. The two photo paths are
        // joined by a comma, in the order a then b.
        assertEquals("头痛三天，晚上低烧到三十八度。", chief.description);
        assertEquals(a.getAbsolutePath() + "," + b.getAbsolutePath(), chief.medicalRecordImgUrl);
        // The service type travels twice: once as the unchanged string extra, and once parsed into
        // the integer serviceType of the consult features.
        assertEquals("2", started.intent.getStringExtra("service_type"));
        ConsultFeatures features = JsonUtil.json2Object(started.intent.getStringExtra("key_consult_feature"),
                ConsultFeatures.class);
        assertEquals(2, features.serviceType);
    }

    @Test
    public void anEmptyOrTooShortDescriptionShowsThePromptAndStartsNothing() {
        MainInquiryActivity activity = open(null);
        // The prompt is formatted with "10", the minimum length the page asks for. The same prompt
        // is expected for both the empty box and the short text.
        String prompt = activity.getString(R.string.description_doctor_inquiry_prompt_new, "10");

        activity.findViewById(R.id.inquiry_next_button).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Surrounding spaces do not count. Trimmed, this text has six characters, fewer than ten,
        // so the tap is refused in the same way.
        box(activity).setText("  头痛三天了吧  ");
        // Advancing the main looper by one second lets delayed work from the text change run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.inquiry_next_button).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aGivenChiefComplaintFillsTheBoxAndKeepsItsOtherFields() {
        MainInquiryActivity activity = open("{\"description\":\"咳嗽一周，夜里更厉害\",\"patientUserId\":77}");
        assertEquals("咳嗽一周，夜里更厉害", box(activity).getText().toString());

        activity.findViewById(R.id.inquiry_next_button).performClick();

        ChiefComplaintParam chief = JsonUtil.json2Object(shadowOf(activity).getNextStartedActivityForResult()
                .intent.getStringExtra("chief_complaint_param"), ChiefComplaintParam.class);
        // Fields the page does not edit, such as patientUserId 77, are passed on unchanged. With
        // no photos, the image field is an empty string rather than absent.
        assertEquals("咳嗽一周，夜里更厉害。", chief.description);
        assertEquals(77L, chief.patientUserId);
        assertEquals("", chief.medicalRecordImgUrl);
    }

    @Test
    public void anOkFromTheChoosePatientPageOrTheFinishBroadcastClosesThePage() {
        MainInquiryActivity activity = open(null);
        // A cancelled result leaves the page open. Only RESULT_OK for the matching request code
        // finishes it.
        activity.onActivityResult(MainInquiryActivity.MAIN_INQUIRY_TYPE, Activity.RESULT_CANCELED, null);
        assertTrue(!activity.isFinishing());
        activity.onActivityResult(MainInquiryActivity.MAIN_INQUIRY_TYPE, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // A fresh page shows that the finish broadcast alone closes a page, with no result
        // involved.
        MainInquiryActivity other = open(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainInquiryActivity.ACTION_FINISH_MYSELF_FROM_CQ));
        Screens.settle();
        assertTrue(other.isFinishing());
    }
}
