/*
 * Holds the visibility SelectedImageLayout gives its selection marker while deselected, INVISIBLE
 * by default; the Visibility IntDef restricts callers to INVISIBLE, which keeps the marker's
 * space, or GONE, which removes it.
 */
package com.ixrovo.aidemedical.v7.ui.widget.evaluation;

import android.view.View;

import androidx.annotation.IntDef;

class Presenter {

    @Visibility
    private int mSelectedImageVisibility = View.INVISIBLE;

    public void setSelectedImageVisibility(@Visibility int visibility) {
        mSelectedImageVisibility = visibility;
    }

    @Visibility
    public int getSelectedImageVisibility() {
        return mSelectedImageVisibility;
    }

    /**
     * Visibility of the selected image while not selected.
     */
    @IntDef({View.INVISIBLE, View.GONE})
    public @interface Visibility {

    }

}
