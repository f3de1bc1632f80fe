/*
 * Drives the photo-choosing page of the robot chat through Robolectric, handing it photo paths in
 * the intent and adding more through the album picker. Each test writes real PNG files into a
 * temporary folder and points the system property stub.picker.dir at that folder before a pick. A
 * Chat object registered on the default EventBus records the URLs the page posts on upload, so a
 * null list means no upload event arrived. Setup registers the listener, each test calls open, and
 * teardown unregisters it and destroys the activity.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.cell;
import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.latestPopup;
import static com.ixrovo.aidemedical.v7.testing.PhotoGrids.pickFromAlbum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.photonode.UploadImgSuccessBus;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseRobotPhototNodeActivityTest {

    /** Stands where the chat listens for the uploaded photos. */
    public static class Chat {
        /**
         * Stays null until an UploadImgSuccessBus event arrives, which lets tests assert that
         * nothing was uploaded.
         */
        public List<String> urls;

        /**
         * EventBus finds this method by its name and parameter type, so renaming it stops the
         * delivery without any compile error.
         */
        public void onEvent(UploadImgSuccessBus bus) {
            urls = bus.urls;
        }
    }

    /**
     * Gives each test its own folders, deleted afterwards, so the photos of one test never show up
     * in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A single instance per test object, registered in listen and unregistered in close.
     */
    private final Chat chat = new Chat();
    /**
     * Set only by open, and close needs it, so every test must call open.
     */
    private ActivityController<ChooseRobotPhototNodeActivity> controller;
    private ChooseRobotPhototNodeActivity activity;
    private RecyclerView grid;

    /**
     * Runs before open, so events posted while the page starts or uploads already reach chat.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(chat);
    }

    /**
     * The default EventBus is shared by the whole process, so chat is unregistered here or later
     * tests would fill it.
     */
    @After
    public void close() {
        EventBus.getDefault().unregister(chat);
        // Walks the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Passes the given paths as the intent_urls string list, then builds and resumes the page and
     * settles pending work before the grid is read.
     */
    private void open(String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseRobotPhototNodeActivity.class)
                .putStringArrayListExtra("intent_urls", new ArrayList<>(Arrays.asList(urls)));
        controller = Robolectric.buildActivity(ChooseRobotPhototNodeActivity.class, intent).setup();
        activity = controller.get();
        grid = (RecyclerView) activity.findViewById(R.id.rv_local_choose_imgs);
        Screens.settle();
    }

    /**
     * Writes count 40x30 PNGs named pa.png, pb.png and so on into a new folder, and makes that
     * folder the picker's. The paths are returned in file order.
     */
    private String[] photos(int count) throws IOException {
        File dir = folder.newFolder();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            // The letter comes from 'a' plus the index, so index 1 gives pb.png; the deletion test
            // relies on this name.
            File file = new File(dir, "p" + (char) ('a' + i) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
        }
        // The latest call wins, so a test calls photos again just before pickFromAlbum to choose
        // which files the album returns.
        System.setProperty("stub.picker.dir", dir.getPath());
        return paths;
    }

    /**
     * Settles after the tap so the upload, its event and any finish or toast have all happened
     * before asserting.
     */
    private void upload() {
        activity.findViewById(R.id.upload_button).performClick();
        Screens.settle();
    }

    @Test
    public void uploadsTheChosenPhotosHandsTheirUrlsToTheChatAndCloses() throws Exception {
        // One photo goes in through the intent and two through the album; with the add cell that
        // makes four cells.
        String[] given = photos(1);
        open(given);
        photos(2);
        pickFromAlbum(grid);
        assertEquals(4, grid.getAdapter().getItemCount());

        upload();

        // Three URLs, one for each photo, and the add cell adds none.
        assertEquals(3, chat.urls.size());
        for (String url : chat.urls) {
            // Each URL is resolved against ImageLoaderService.imageDir(), so the uploaded files
            // have to sit under that folder.
            assertTrue(url, new File(ImageLoaderService.imageDir(), url).isFile());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGridTakesNinePhotosAtMostAndThenHidesTheAddCell() throws Exception {
        // Seven given plus five picked is twelve, but the grid keeps nine, so there are nine
        // photos plus the add cell at position 9.
        open(photos(7));
        photos(5);
        pickFromAlbum(grid);

        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(grid, 9).getVisibility());
    }

    @Test
    public void aDeletedPhotoIsNotUploaded() throws Exception {
        String[] given = photos(2);
        open(given);
        // Tapping the first photo opens a popup whose delete button removes pa.png, leaving pb.png
        // and the add cell.
        cell(grid, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_img).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());

        upload();

        assertEquals(1, chat.urls.size());
        // Only pb.png is left, and its URL keeps that name as a suffix.
        assertTrue(chat.urls.get(0).endsWith("_pb.png"));
    }

    @Test
    public void aFailedOrEmptyUploadSaysSoAndKeepsThePageOpen() throws Exception {
        // The given path names a file that is never written, so its upload fails.
        open(new File(folder.getRoot(), "gone.png").getPath());
        upload();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());

        // Deleting the only photo leaves an empty grid, which must fail the same way.
        cell(grid, 0).performClick();
        latestPopup().getContentView().findViewById(R.id.delete_img).performClick();
        // Clears the first toast, so the next assertion can only pass on a toast shown by the
        // second upload.
        ShadowToast.reset();
        upload();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());

        assertNull(chat.urls);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksFirstAndExitClosesWithoutUploading() throws Exception {
        open(photos(1));
        // Back is sent straight to onKeyDown, and the page asks for confirmation in an alert
        // dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog and the page stays open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The left title-bar button raises the same dialog, and its positive button finishes the
        // page without posting any URLs.
        activity.findViewById(R.id.robot_photot_node_bar_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertTrue(activity.isFinishing());
        assertNull(chat.urls);
    }
}
