/*
 * Serves a ViewPager from a fixed list of page fragments. Page titles and fragment tags come from
 * each fragment itself, and canScrollVertically lets callers ask the fragment at a given index
 * whether it can still scroll in a direction.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseViewPagerFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapterExt {

    private final Resources mResources;
    private final List<BaseViewPagerFragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, Resources resources,
                            List<BaseViewPagerFragment> fragments) {
        super(fm);
        mResources = resources;
        mFragments = fragments;
    }

    @Override
    public BaseViewPagerFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public String makeFragmentTag(int position) {
        // Each tag comes from the fragment's own getSelfTag and not from its position.
        return mFragments.get(position).getSelfTag();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle(mResources, position);

    }

    public boolean canScrollVertically(int index, int direction) {
        return getItem(index).canScrollVertically(direction);
    }


}
