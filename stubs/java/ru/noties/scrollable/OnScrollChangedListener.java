/*
 * Stand-in for the scrollable-layout library (ru.noties.scrollable, not served): told when the
 * layout's own scroll position changes.
 */
package ru.noties.scrollable;

/**
 * Called with the new and the old scroll position and the greatest scroll position.
 */
public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);
}
