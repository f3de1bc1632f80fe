package com.ixrovo.aidemedical.v7.listener;

/**
 * What the doctor page's header and tab fragments tell the page that lays them out.
 */
public interface IResetScrollHeightListener {

    /** The header's height changed: recompute how far the page scrolls. */
    void resetMaxScrollHeight();

    /** Show (true) or hide the tabs and pager below the header. */
    void resetMaxScrollUi(boolean hasCountEvaluate);

    /** New title of the tab at index. */
    void resetPagerTitle(String title, int index);

    /** Height of the header area the title bar fades over, in px. */
    void resetActionBarHeight(int height);
}
