package com.ixrovo.aidemedical.v7.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;

import org.robolectric.RuntimeEnvironment;

/** The local photo grids (the robot's photo node, the report upload): cells, pop-ups, the album. */
public final class PhotoGrids {

    private PhotoGrids() {
    }

    /** The image of the grid's cell at that position, the grid laid out on a phone's screen first. */
    public static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_item);
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The add cell's pop-up picks from the album of the picker's folder (stub.picker.dir). */
    public static void pickFromAlbum(RecyclerView grid) {
        cell(grid, grid.getAdapter().getItemCount() - 1).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Screens.settle();
    }
}
