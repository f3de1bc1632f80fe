/*
 * Tests the service tip screen against tips stored in the host database: paging by
 * pull-to-refresh, marking tips read and clicked, and how each row is bound. open() must run
 * first, because it fills the activity, list and adapter fields that every helper and test uses.
 * Taps are checked through ConnPlug's list of processed schemes. Stored state is checked through
 * storedTips(), which reads back up to 100 tips as JSON strings.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceContent;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceMessage;
import com.ixrovo.aidemedical.v7.testing.Screens;
import com.ixrovo.aidemedical.v7.ui.adapter.ServiceTipAdapter;
import com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal.PullToRefreshListView;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTipActivityTest {

    private ServiceTipActivity activity;
    private PullToRefreshListView list;
    private ServiceTipAdapter adapter;

    private void open() {
        activity = Robolectric.buildActivity(ServiceTipActivity.class).setup().get();
        Screens.settle();
        list = (PullToRefreshListView) activity.findViewById(R.id.lv_service_tip);
        // The ListView wraps the adapter in a HeaderViewListAdapter because of its header, so the
        // real ServiceTipAdapter has to be unwrapped.
        adapter = (ServiceTipAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
                .getWrappedAdapter();
    }

    @Test
    public void showsTheNewestPageByPushTimeAndPullingLoadsTheNext() {
        open();
        // The first page holds ten tips, 5003 at the top through 5012 at the bottom.
        assertEquals(10, adapter.getCount());
        assertEquals(5003L, adapter.getDatas().get(0).messageID);
        assertEquals(5012L, adapter.getDatas().get(9).messageID);

        // Pull-to-refresh starts only when the list is at its top, so the first row is selected
        // first.
        list.getRefreshableView().setSelection(0);
        Screens.settle();
        long t = SystemClock.uptimeMillis();
        // Presses at y=10 and drags down to y=400 over 150 ms, a 390 px pull, then lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        Screens.settle();

        // The older page is added at the top: 12 tips, now starting with 5001.
        assertEquals(12, adapter.getCount());
        assertEquals(5001L, adapter.getDatas().get(0).messageID);
        for (String tip : storedTips()) {
            assertTrue("opening the page marks every tip read", tip.contains("\"isRead\":1"));
        }
    }

    @Test
    public void tappingARowOpensItsActionAndGreysIt() {
        open();
        MedicalServiceMessage first = adapter.getDatas().get(0);
        MedicalServiceContent content = JsonUtil.json2Object(first.content, MedicalServiceContent.class);
        ListView listView = list.getRefreshableView();

        // Position 1, because the header takes position 0; this is the tip at adapter index 0.
        listView.performItemClick(listView, 1, 1);

        List<String> schemes = ConnPlug.get().getProcessedSchemes();
        // The last processed scheme must be the tip's own action.
        assertEquals(content.action, schemes.get(schemes.size() - 1));
        // first is the adapter's own object, so the click flag is set on it in memory.
        assertEquals(1, first.isClick);
        boolean stored = false;
        for (String tip : storedTips()) {
            // The |= keeps the result true once any stored tip has both this id and isClick 1.
            stored |= tip.contains("\"messageID\":" + first.messageID) && tip.contains("\"isClick\":1");
        }
        assertTrue("the click is stored by the host", stored);
    }

    @Test
    public void aTipWhoseContentIsNotJsonShowsTheDataErrorRow() {
        open();
        int index = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            // index stays -1 if 5004 is missing, and getView would then fail.
            if (adapter.getDatas().get(i).messageID == 5004L) {
                index = i;
            }
        }
        View row = adapter.getView(index, null, list.getRefreshableView());
        assertEquals("数据异常", ((TextView) row.findViewById(R.id.service_tip_item_name)).getText().toString());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnTipsButton() {
        open();
        ListView listView = list.getRefreshableView();
        // The row is inflated once and then passed back as convertView for other tips. This checks
        // that each bind resets the button's visibility, text and click from the tip bound before
        // it.
        View row = adapter.getView(indexOf(5012L), null, listView);
        View jump = row.findViewById(R.id.service_tip_item_jump);
        TextView desc = (TextView) row.findViewById(R.id.service_tip_item_jump_desc);

        adapter.getView(indexOf(5004L), row, listView);
        assertEquals(View.GONE, jump.getVisibility());
        // performClick returns false when no click listener is set.
        assertFalse("the data error row opens nothing", jump.performClick());

        adapter.getView(indexOf(5007L), row, listView);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("进入诊室", desc.getText().toString());

        adapter.getView(indexOf(5005L), row, listView);
        assertEquals(View.GONE, jump.getVisibility());
        assertEquals("", desc.getText().toString());
        assertFalse("a tip without a button opens nothing", jump.performClick());
    }

    private int indexOf(long messageID) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getDatas().get(i).messageID == messageID) {
                return i;
            }
        }
        // Fails the test and names the missing id.
        throw new AssertionError("no tip " + messageID);
    }

    private List<String> storedTips() {
        final List<String> tips = new ArrayList<>();
        // Reads from offset 0, at most 100 tips; the callback fills the list during the following
        // settle.
        ConnPlug.get().getDbService().getServiceTipMsg(activity, 0, 100, new DbService.ILoadListListener<String>() {
            @Override
            public void onCompleted(List<String> data) {
                tips.addAll(data);
            }
        });
        Screens.settle();
        return tips;
    }
}
