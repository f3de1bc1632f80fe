/*
 * Robolectric tests for EvaluateListActivity, opened with a doctor id, a total of 12, and the
 * evaluations the doctor page already showed, as a JSON list. Those shown rows come first, then a
 * blank row, then pages of ten from the server. A load-more footer stays until a short page
 * removes it. Dragging the list is what loads each further page. A doctor id of 0 is refused with
 * a toast and the page closes.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest {

    /** The doctor page passes the good evaluations it shows (here one of doctor 1001's). */
    private static final String SHOWN = "[{\"nick\":\"张**\",\"rate\":\"回复很及时\",\"evaluate\":1}]";

    private EvaluateListActivity open(long doctorId, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class)
                .putExtra("doctor_id", doctorId)
                .putExtra("doctor_evaluate_count", 12L)
                .putExtra("doctor_evaluate_list", shown);
        // The count and list extras are always set, so in the refusal test only the id differs
        // from the working case.
        EvaluateListActivity activity = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /**
     * Sends a down, two moves and an up that move the finger 350 pixels up over 150 ms, then
     * settles so any page load the drag started finishes before the next drag.
     */
    private static void dragUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        Screens.settle();
    }

    @Test
    public void scrollingToTheEndLoadsPagesOfTenUntilAShortPageEndsIt() {
        EvaluateListActivity activity = open(1001, SHOWN);
        ListView list = (ListView) activity.findViewById(R.id.evaluate_all_list);
        assertTrue(Screens.texts(activity).contains("全部评价（12）"));
        // the one shown on the doctor page, the blank row, page 1 and the "load more" footer
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(1 + 1 + 10 + 1, list.getCount());

        for (int i = 0; i < 4; i++) {
            // Total 12: page 1 gives 10 and page 2 gives only 2, a short page that removes the
            // footer. Later drags add no rows.
            dragUp(list);
        }

        assertEquals(0, list.getFooterViewsCount());
        // 1 shown row, 1 blank row and 12 loaded rows make 14 with no footer, so index 13 is the
        // last evaluation.
        assertEquals(1 + 1 + 12, list.getCount());
        EvaluateInfo last = (EvaluateInfo) list.getAdapter().getItem(13);
        assertEquals("孙**", last.nick);
    }

    @Test
    public void withoutTheShownEvaluationsTheListStartsWithPageOne() {
        // With no shown list, neither the shown rows nor the blank row appear, leaving page 1's 10
        // rows plus the footer.
        ListView list = (ListView) open(1001, null).findViewById(R.id.evaluate_all_list);
        // page 1 and the "load more" footer
        assertEquals(10 + 1, list.getCount());
    }

    @Test
    public void aDoctorIdOfZeroShowsParameterErrorAndCloses() {
        // Only the id is wrong here, so the toast and finish come from the zero id alone.
        EvaluateListActivity activity = open(0, SHOWN);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
