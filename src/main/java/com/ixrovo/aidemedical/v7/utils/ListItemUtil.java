/*
 * Measures the natural height of ListView rows by asking the adapter for a fresh view for each
 * position and measuring it unconstrained; the total is the sum over all rows. A null list, a null
 * adapter, or a position past the end counts as 0.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListItemUtil {

    public static int getListViewItemChildHeight(ListView listView, int positionInAdapter) {

        if (listView == null) {
            return 0;
        }

        ListAdapter listAdapter = listView.getAdapter();
        int adapterCount = listAdapter == null ? 0 : listAdapter.getCount();

        if (adapterCount < 1) {
            return 0;
        }

        if (positionInAdapter > adapterCount - 1) {
            return 0;
        }

        // A null convertView makes the adapter build a new view, so no row already on screen is
        // reused.
        View listItem = listAdapter.getView(positionInAdapter, null, listView);

        if (listItem == null) {
            return 0;
        }

        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its full content height.
        listItem.measure(0, 0);
        return listItem.getMeasuredHeight();
    }

    public static int getListViewAllChildHeight(ListView listView) {
        if (listView == null) {
            return 0;
        }
        ListAdapter listAdapter = listView.getAdapter();
        int adapterCount = listAdapter == null ? 0 : listAdapter.getCount();

        if (adapterCount < 1) {
            return 0;
        }

        int height = 0;

        for (int i = 0; i < adapterCount; i ++) {
            // Divider heights and list padding are not added to the sum.
            height += getListViewItemChildHeight(listView, i);
        }

        return height;
    }

}
