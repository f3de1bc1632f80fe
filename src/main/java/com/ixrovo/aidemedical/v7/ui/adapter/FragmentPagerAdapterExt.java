/*
 * Supplies ViewPager pages as fragments, collecting every add, attach and detach made between
 * startUpdate and finishUpdate into one FragmentTransaction, which finishUpdate commits
 * synchronously. Pages that leave the window are detached rather than removed. instantiateItem
 * therefore finds them again through the tag from makeFragmentTag, and calls getItem only when no
 * fragment with that tag exists. setPrimaryItem tracks the selected page so that only its menu is
 * visible.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager 的 Fragment 适配器（同 FragmentPagerAdapter：离开的页只 detach，回来时按 tag 找回），
 * 页的 tag 由 {@link #makeFragmentTag(int)} 决定，默认按位置生成。
 */
public abstract class FragmentPagerAdapterExt extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Open transaction shared by instantiateItem and destroyItem; it is null outside an update
     * batch and is reset to null once finishUpdate commits it.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapterExt(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** 位置上的 Fragment；只在没有同 tag 的 Fragment 时调用。 */
    public abstract Fragment getItem(int position);

    /** 位置上的 Fragment 在 FragmentManager 中的 tag。 */
    public String makeFragmentTag(int position) {
        // For a subclass named com.x.PagerA, position 2 gives "com.x.PagerA:2". An override must
        // keep each tag unique to its page and stable across calls, or pages are recreated or the
        // wrong fragment is reattached.
        return getClass().getName() + ":" + position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String tag = makeFragmentTag(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the primary one start with their menus hidden; setPrimaryItem turns on
        // the menu of the selected page.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
        // Dropping the reference keeps setPrimaryItem from later hiding the menu of a fragment
        // that is already detached.
        if (object == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            fragment.setMenuVisibility(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now lets isViewFromObject match the fragment views right after the
            // update, and allowing state loss keeps a commit after state is saved from throwing.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
