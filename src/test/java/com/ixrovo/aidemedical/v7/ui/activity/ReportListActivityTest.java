/*
 * Tests the report list page, started by class name with doctor ids and a doctor name in its
 * intent. Rows come in three view types. A row's choose button, followed by the popup's positive
 * button, posts an IM card, and the card's JSON is read back from the request ServerRequests
 * recorded. Taps on a report or one of its pictures are checked through the last scheme ConnPlug
 * processed. Every page built here is kept in a list and destroyed before the next open and after
 * the test, so a reopened list can show what an earlier upload page sent.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.ui.adapter.ReportAdapter;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    /**
     * The page is loaded through Class.forName with this name, so the string must stay in step
     * with the activity's package and class name.
     */
    private static final String REPORT_LIST = "com.ixrovo.aidemedical.v7.ui.activity.ReportListActivity";
    /**
     * These match the adapter's getItemViewType values for the three row kinds. row() and the type
     * assertions compare against them.
     */
    private static final int USER_REPORT = 1;
    private static final int PHY = 2;
    private static final int GENE = 3;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Controllers of the pages opened in the current test, in opening order. Closing takes each
     * one through pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;

    @After
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the list as its launcher does (the pages opened before are closed). */
    private void open(String doctorId, String entranceDoctorId) throws ClassNotFoundException {
        // Earlier pages are destroyed and forgotten first. Each open therefore starts with no live
        // page, and no controller is destroyed twice by open.
        close();
        controllers.clear();
        // The page doctor and the entrance doctor can differ. Cards' toId and the add row's
        // ENTRANCE_DOCTOR_ID are checked against them.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), REPORT_LIST)
                .putExtra("DOCTOR_ID", doctorId)
                .putExtra("ENTRANCE_DOCTOR_ID", entranceDoctorId)
                .putExtra("DOCTOR_NAME", "张医生");
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(REPORT_LIST).asSubclass(Activity.class), intent).setup();
        controllers.add(controller);
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.report_list);
        Screens.settle();
    }

    /** The card of the first report of that row type, laid out. */
    private View row(int type) {
        // Measuring and laying out at 1080 by 20000 pixels gives every row a bound view holder.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The first adapter position with a matching view type wins. A list without that type
        // fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** Taps "send" on the first report of that type and confirms; the card the server got. */
    private JSONObject send(int type) throws Exception {
        row(type).findViewById(R.id.btn_tv_choose).performClick();
        popup().findViewById(R.id.pop_btn_positive).performClick();
        Screens.settle();
        // The card is read from the recorded request parameters, so the checks see exactly what
        // was posted, not what the page shows.
        return ServerRequests.lastJsonParam("dolphin.sendIMCard", "messageCard");
    }

    private static View popup() {
        // The application's shadow records the newest PopupWindow shown anywhere in the app, so
        // this reads whichever popup opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String lastScheme() {
        // Each opened report or picture adds a processed scheme, and the newest is the last entry.
        // The list must not be empty when this is called.
        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        return schemes.get(schemes.size() - 1);
    }

    @Test
    public void listsReportsOfEachTypeAndSendsTheChosenOneAsACard() throws Exception {
        open("7001", "7000");
        row(USER_REPORT);
        row(GENE);
        JSONObject card = send(PHY);

        // The checkup card is expected with type 5 and toId of the page doctor 7001. Its content
        // carries the patient-named title, an H5 action built by ConnPlug's scheme service from
        // the report URL, and report image ids on the doctor side.
        assertEquals(5, card.getInt("type"));
        assertEquals("7001", card.getString("toId"));
        JSONObject content = card.getJSONObject("content");
        assertEquals("王小明的报告", content.getString("title"));
        assertEquals("体检报告", content.getString("name"));
        assertEquals(ConnPlug.get().getSchemeService().buildH5Scheme(
                "https://h5.stub.invalid/report/im-card?orderId=TJ20240301001&source=IM&gid=1&pid=1"),
                content.getString("action"));
        assertEquals("[\"RC-101\",\"RC-102\"]", new JSONObject(content.getString("actionDoctor")).getString("reportImgs"));
        // A successful send finishes the list page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCheckupReportWithoutItsExamDetailsIsListedToo() throws Exception {
        open("7001", "7000");
        // A checkup report with only a type, a person name and a creation time. setReportDatas
        // replaces the loaded rows with this single report.
        DignosisInfoModel.Api_HEALTHRECORD_CommonReport report = new DignosisInfoModel.Api_HEALTHRECORD_CommonReport();
        report.reportType = "PHY";
        report.personName = "王小明";
        report.gmtCreate = "1709352000";
        ((ReportAdapter) list.getAdapter()).setReportDatas(Collections.singletonList(report));

        View row = row(PHY);
        // The name row shows the person, and the hospital row, which has no value here, is hidden.
        assertEquals("王小明", ((TextView) row.findViewById(R.id.phy_rp_paitent_name).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.phy_rp_hospital_name).getVisibility());
    }

    @Test
    public void aCardGoesToTheRunningAsyncConsultationsDoctorOrElseToThePagesDoctor() throws Exception {
        // With doctor 7002, the gene card is expected to go to doctor 7003 and keep 7002 as
        // entranceDoctorId. With 7004, the card goes to the page's own doctor.
        open("7002", "7002");
        JSONObject card = send(GENE);
        assertEquals(9, card.getInt("type"));
        assertEquals("7003", card.getString("toId"));
        assertEquals("7002", card.getString("entranceDoctorId"));

        open("7004", "7004");
        card = send(USER_REPORT);
        assertEquals(9, card.getInt("type"));
        assertEquals("7004", card.getString("toId"));
        // A user-report card's action starts with the consult image viewer scheme, followed by a
        // JSON array.
        assertTrue(card.getJSONObject("content").getString("action")
                .startsWith("pajk://consult_image_viewer?content=[\""));
    }

    @Test
    public void aServerRefusalShowsItsMessageAndKeepsThePage() throws Exception {
        // Doctor id "0" makes the server refuse the card. Its message is shown as a toast and the
        // page stays open.
        open("0", "0");
        send(USER_REPORT);

        assertEquals("bad param: doctorId=0", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingAReportOrOneOfItsPicturesOpensIt() throws Exception {
        open("7001", "7000");
        // A checkup row opens its H5 report through a pajk link scheme that carries the
        // URL-encoded address.
        row(PHY).findViewById(R.id.report_phy_item).performClick();
        assertTrue(lastScheme().startsWith("pajk://link?content=https%3A%2F%2Fh5.stub.invalid%2Freport%2Fim-card%3ForderId%3DTJ20240301001"));

        row(GENE).findViewById(R.id.gene_item).performClick();
        JSONObject viewer = new JSONObject(lastScheme().substring("consultation://images_show?content=".length()));
        assertEquals(2, viewer.getJSONArray("IMAGE_LIST_DATA").length());
        assertEquals("report/gene_4001_1.jpg", viewer.getJSONArray("IMAGE_LIST_DATA").getString(0));
        assertEquals(0, viewer.getInt("SELECT_LIST_POSITION"));

        RecyclerView thumbnails = (RecyclerView) row(USER_REPORT).findViewById(R.id.upload_rp_imgs_list);
        thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_item).performClick();
        viewer = new JSONObject(lastScheme().substring("consultation://images_show?content=".length()));
        assertEquals(1, viewer.getInt("SELECT_LIST_POSITION"));
        assertTrue(viewer.getJSONArray("IMAGE_LIST_DATA").getString(1).startsWith("tfs://"));
    }

    @Test
    public void aReportUploadedFromTheAddRowIsInTheListAfterwards() throws Exception {
        open("7001", "7000");
        // Robolectric only records the start, so the test builds the upload page itself from the
        // started intent, which must carry the entrance doctor.
        activity.findViewById(R.id.ll_add_new_diagnosis_form).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("7000", intent.getStringExtra("ENTRANCE_DOCTOR_ID"));
        ActivityController<UploadLocalReportActivity> upload =
                Robolectric.buildActivity(UploadLocalReportActivity.class, intent).setup();
        // Registered so that the next open, or the final close, also destroys the upload page.
        controllers.add(upload);
        Activity page = upload.get();
        page.findViewById(R.id.tv_diag_clientName).performClick();
        File dir = folder.newFolder();
        // Two 40 by 30 PNGs go into a fresh folder, which the picker property then names.
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.setProperty("stub.picker.dir", dir.getPath());
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_local_imgs);
        // The grid is laid out so its first cell has a view holder. Tapping that cell opens the
        // popup whose pick-photo button takes the folder's files.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_item).performClick();
        popup().findViewById(R.id.btn_pick_photo).performClick();
        Screens.settle();
        // The upload is confirmed through the positive button of the popup it shows.
        page.findViewById(R.id.upload_button).performClick();
        popup().findViewById(R.id.pop_btn_positive).performClick();
        Screens.settle();
        Screens.settle();

        // Reopening destroys both earlier pages and loads the list again. The new report must be
        // the first row, of the user type, holding both pictures.
        open("7001", "7000");
        assertEquals(USER_REPORT, list.getAdapter().getItemViewType(0));
        View newest = row(USER_REPORT);
        assertEquals("王小明", ((TextView) newest.findViewById(R.id.tv_diag_clientName)).getText().toString());
        assertEquals(2, ((RecyclerView) newest.findViewById(R.id.upload_rp_imgs_list)).getAdapter().getItemCount());
    }
}
