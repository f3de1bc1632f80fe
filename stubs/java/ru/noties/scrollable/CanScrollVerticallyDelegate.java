/*
 * Stand-in for the scrollable-layout library (ru.noties.scrollable, not served): asks the inner
 * scrolling content whether it can still scroll.
 */
package ru.noties.scrollable;

/**
 * The content below the header (e.g. the current pager page) answers for the layout.
 */
public interface CanScrollVerticallyDelegate {

    /**
     * @param direction negative: towards the top; positive: towards the bottom
     * @return true while the content can still scroll that way
     */
    boolean canScrollVertically(int direction);
}
