/*
 * Tests the local report upload screen. It is opened with doctor ids and a doctor name in the
 * intent. The owner is chosen by tapping the client-name field, photos are picked into a grid
 * through PhotoGrids helpers, and upload is pressed and confirmed in a CustomRemindCommonPop.
 * Results are read from ServerRequests' logged parameters, ConsultServer's report list, ConnPlug's
 * processed schemes and Robolectric's latest toast and dialog. open() must run before any helper,
 * and the @After method tears down whichever controller open() created last.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.cell;
import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.latestPopup;
import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.pickFromAlbum;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

import android.net.Uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.testing.ServerRequests;
import com.ixrovo.aidemedical.v7.ui.pop.CustomRemindCommonPop;
import com.ixrovo.consultation.server.ConsultServer;

import org.json.JSONArray;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UploadLocalReportActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<UploadLocalReportActivity> controller;
    private UploadLocalReportActivity activity;
    private RecyclerView grid;

    private void open(String doctorId, String entranceDoctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLocalReportActivity.class)
                .putExtra("DOCTOR_ID", doctorId)
                .putExtra("ENTRANCE_DOCTOR_ID", entranceDoctorId)
                .putExtra("DOCTOR_NAME", "张医生");
        // setup() runs create, start and resume; the controller is kept so close() can finish the
        // lifecycle.
        controller = Robolectric.buildActivity(UploadLocalReportActivity.class, intent).setup();
        activity = controller.get();
        grid = (RecyclerView) activity.findViewById(R.id.rv_local_imgs);
        Screens.settle();
    }

    @After
    public void close() {
        // Pausing, stopping and destroying the screen frees it; a test that reopens midway calls
        // this itself first.
        controller.pause().stop().destroy();
    }

    /** The picker's folder holds that many photos; the add cell's pop-up picks from the album. */
    private void pickPhotos(int count) throws IOException {
        File dir = folder.newFolder();
        for (int i = 0; i < count; i++) {
            // Files are named pa.png, pb.png and so on, so a test can find the first photo again
            // by name.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + (char) ('a' + i) + ".png"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Set before the album pick, which takes photos from this folder.
        System.setProperty("stub.picker.dir", dir.getPath());
        pickFromAlbum(grid);
    }

    private static boolean confirmShowing() {
        PopupWindow pop = latestPopup();
        // instanceof is false for null, so no pop-up at all counts as not showing.
        return pop instanceof CustomRemindCommonPop && pop.isShowing();
    }

    /** A finger's press, which (unlike performClick) a view that is not clickable ignores. */
    private void press(View view) {
        long t = SystemClock.uptimeMillis();
        // Touches at (5,5), inside the view's bounds, so the view's own touch handling decides
        // whether the press counts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.settle();
    }

    private void confirm() {
        latestPopup().getContentView().findViewById(R.id.pop_btn_positive).performClick();
        Screens.settle();
        // The second settle runs work posted during the first, so the whole upload finishes before
        // anything is asserted.
        Screens.settle();
    }

    @Test
    public void uploadsTwoPhotosOfTheChosenOwnerSendsTheCardAndOpensTheChat() throws Exception {
        open("7001", "7000");
        // Tapping the client-name field chooses the owner, whose text then starts with "王小明   男
        // ".
        activity.findViewById(R.id.tv_diag_clientName).performClick();
        Screens.settle();
        pickPhotos(2);
        assertTrue(((TextView) activity.findViewById(R.id.tv_diag_clientName)).getText().toString()
                .startsWith("王小明   男   "));

        press(activity.findViewById(R.id.upload_button));
        confirm();

        // The card is the messageCard parameter of the last dolphin.sendIMCard request: type 5,
        // addressed to DOCTOR_ID 7001.
        JSONObject card = ServerRequests.lastJsonParam("dolphin.sendIMCard", "messageCard");
        assertEquals(5, card.getInt("type"));
        assertEquals("7001", card.getString("toId"));
        assertEquals("王小明的报告", card.getJSONObject("content").getString("title"));
        // actionDoctor is a JSON string, and its reportImgs is a JSON array string, hence the
        // nested parsing.
        JSONArray urls = new JSONArray(new JSONObject(card.getJSONObject("content").getString("actionDoctor"))
                .getString("reportImgs"));
        assertEquals(2, urls.length());
        // The first uploaded name points to a file in the image loader's directory.
        assertTrue(new File(ImageLoaderService.imageDir(), urls.getString(0)).isFile());

        // Asks the server directly for the USER_REPORT list. Its first entry is this report, and
        // it holds both image names joined by a comma.
        JSONObject report = new JSONObject(ConsultServer.get().answer("healthrecord.getCommonReportList",
                Collections.singletonMap("reportTypes", "[\"USER_REPORT\"]")).body).getJSONArray("value").getJSONObject(0);
        assertEquals("王小明", report.getString("personName"));
        assertEquals(urls.getString(0) + "," + urls.getString(1), report.getString("reportIMGs"));

        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        // The chat opens through a scheme whose host is consult_consultchat_jump. Its content
        // parameter holds extra_json, itself a JSON string.
        Uri chat = Uri.parse(schemes.get(schemes.size() - 1));
        assertEquals("consult_consultchat_jump", chat.getHost());
        JSONObject chatParams = new JSONObject(new JSONObject(chat.getQueryParameter("content")).getString("extra_json"));
        // The chat is opened for ENTRANCE_DOCTOR_ID 7000, not the card's target 7001.
        assertEquals(7000, chatParams.getLong("doctorId"));
        assertEquals("张医生", chatParams.getString("doctorName"));
    }

    @Test
    public void uploadCanBePressedOnlyWithAnOwnerAndAPhoto() throws Exception {
        open("7001", "7000");
        View upload = activity.findViewById(R.id.upload_button);
        pickPhotos(1);
        press(upload);
        // A photo without an owner does not bring up the confirmation.
        assertFalse("a photo but no owner", confirmShowing());

        activity.findViewById(R.id.tv_diag_clientName).performClick();
        Screens.settle();
        cell(grid, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_img).performClick();
        // Deleting the only photo leaves just one cell.
        assertEquals(1, grid.getAdapter().getItemCount());
        press(upload);
        assertFalse("an owner but no photo", confirmShowing());

        pickPhotos(1);
        press(upload);
        assertTrue(confirmShowing());
        // The negative button dismisses the confirmation without uploading.
        latestPopup().getContentView().findViewById(R.id.pop_btn_negative).performClick();

        close();
        open("7001", "7000");
        activity.findViewById(R.id.tv_diag_clientName).performClick();
        Screens.settle();
        pickPhotos(1);
        press(activity.findViewById(R.id.upload_button));
        // After reopening, the new confirmation must belong to the new screen, not the destroyed
        // one.
        assertSame("the closed screen's pop is not reused", activity, latestPopup().getContentView().getContext());
    }

    @Test
    public void theGridTakesNinePhotosAtMostAndThenHidesTheAddCell() throws Exception {
        open("7001", "7000");
        pickPhotos(11);

        // Eleven picked photos leave nine in the grid plus the add cell, ten items in all. The add
        // cell at index 9 is hidden.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(grid, 9).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeReadEndsTheLoadingWithTheFailureToast() throws Exception {
        open("7001", "7000");
        activity.findViewById(R.id.tv_diag_clientName).performClick();
        Screens.settle();
        pickPhotos(1);
        // Overwrites the first picked photo after picking, so the grid still holds its path but
        // the file is now 16 unreadable bytes.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("stub.picker.dir"), "pa.png"))) {
            out.write(new byte[16]);
        }
        press(activity.findViewById(R.id.upload_button));
        confirm();

        assertEquals(activity.getString(R.string.upload_img_fail), ShadowToast.getTextOfLatestToast());
        // The loading dialog must be closed once the failure toast is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerRefusalShowsItsMessageAndOpensNoChat() throws Exception {
        // Doctor ids of "0" make the server refuse. Its message becomes the toast, and no activity
        // is started.
        open("0", "0");
        activity.findViewById(R.id.tv_diag_clientName).performClick();
        Screens.settle();
        pickPhotos(1);
        press(activity.findViewById(R.id.upload_button));
        confirm();

        assertEquals("bad param: doctorId=0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
