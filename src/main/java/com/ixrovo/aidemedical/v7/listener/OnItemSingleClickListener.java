package com.ixrovo.aidemedical.v7.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener that lets one click through per second (see NoDoubleClickItemListener),
 * under the name the list pages use.
 */
public abstract class OnItemSingleClickListener extends NoDoubleClickItemListener {

    @Override
    public final void onViewClick(AdapterView<?> parent, View view, int position, long id) {
        onItemSingleClick(parent, view, position, id);
    }

    /** The item click, once per interval. */
    public abstract void onItemSingleClick(AdapterView<?> parent, View view, int position, long id);
}
