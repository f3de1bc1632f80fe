/*
 * Opens the coach detail page with a doctorId in extra_json and checks its three outcomes. A known
 * coach shows the photograph found under the image loader's folder, the server's refusal for an
 * unknown coach shows a toast and the error layout, and an id below one closes the page.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CoachDetailActivityTest {

    /**
     * The id goes into extra_json as JSON, {"doctorId":9001}, and the page is settled before it is
     * returned.
     */
    private CoachDetailActivity open(long coachId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class)
                .putExtra("extra_json", "{\"doctorId\":" + coachId + "}");
        CoachDetailActivity activity = Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    @Test
    public void showsTheCoachsPhotograph() throws IOException {
        // The test expects coach 9001's photograph at coach/team_9001.jpg under the image folder.
        // The file holds PNG bytes despite its name, and the asserts only need it to decode.
        File photo = new File(ImageLoaderService.imageDir(), "coach/team_9001.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CoachDetailActivity activity = open(9001);

        Drawable drawable = ((ImageView) activity.findViewById(R.id.sp_im_coaching_team_photograph)).getDrawable();
        // A width of 7 shows that this very bitmap was loaded, not a placeholder.
        assertEquals(7, ((BitmapDrawable) drawable).getBitmap().getWidth());
        // A coach with a photograph must keep the error layout hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.nothing_to_show_layout).getVisibility());
    }

    @Test
    public void aCoachTheServerDoesNotHoldShowsItsMessageAndTheErrorLayout() {
        CoachDetailActivity activity = open(9999);

        // The server's message names the coach it could not find, and the page shows it as a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("coachId=9999"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nothing_to_show_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coaching_team_layout).getVisibility());
    }

    @Test
    public void anIdBelowOneClosesThePage() {
        // Zero is the first id below one and finishes the page during setup.
        assertTrue(open(0).isFinishing());
    }
}
