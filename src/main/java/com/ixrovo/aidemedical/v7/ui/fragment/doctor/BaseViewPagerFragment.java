/*
 * Abstract base for pages in a doctor view pager. onCreateView inflates the shared ac_base layout
 * and keeps its ll_content, and onActivityCreated inflates the subclass layout from getLayoutId
 * into it before calling findViews with the root. Subclass views therefore exist only from
 * findViews on. setTitle and hideTitleTab forward to an optional IResetScrollHeightListener, and
 * getDoctorId reads the "doctor_id" fragment argument.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.IResetScrollHeightListener;
import com.ixrovo.aidemedical.v7.utils.Logger;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class BaseViewPagerFragment extends BaseFragment implements CanScrollVerticallyDelegate
{

	protected View mRootView;

	/**
	 * Page Layout  content is loaded in this layout
	 */
	private LinearLayout mPageLayout;

	public BaseViewPagerFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.ac_base, null);
		if (mRootView != null)
		{
			mPageLayout = (LinearLayout) mRootView.findViewById(R.id.ll_content);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without ll_content, the subclass layout is never inflated and findViews is never called.
		if (mPageLayout == null)
		{
			Logger.w("onActivityCreated()---> mPageLayout is null!");
			return;
		}

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// attachToRoot is true, so the page content is appended under ll_content inside the shared
		// root.
		layoutInflater.inflate(getLayoutId(), mPageLayout, true);
		findViews(mRootView);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	public void setResetScrollHeigthListener(IResetScrollHeightListener resetScrollHeightListener)
	{
		this.mResetScrollHeightListener = resetScrollHeightListener;
	}

	protected IResetScrollHeightListener mResetScrollHeightListener;

	protected long getDoctorId()
	{
		// Needs arguments to have been set, or getArguments returns null; a Bundle without
		// "doctor_id" yields 0.
		return getArguments().getLong("doctor_id");
	}

	protected abstract int getLayoutId();

	protected abstract void findViews(View rootView);

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/*
	set view pager title
	 */
	public void setTitle(String title, int position)
	{
		// Titles reach the pager only through the listener; with none set, the call does nothing.
		if (mResetScrollHeightListener != null)
		{
			mResetScrollHeightListener.resetPagerTitle(title, position);
		}
	}

	public abstract CharSequence getTitle(Resources resources, int position);
	/*
	 hide title head layout
	 */
	public void hideTitleTab(long doctorId)
	{
		if (mResetScrollHeightListener != null)
		{
			// Asks the listener to switch the max-scroll UI off; the doctorId argument is not
			// used.
			mResetScrollHeightListener.resetMaxScrollUi(false);
		}
	}

	/*
	get the tag of  fragment
	 */
	public abstract String getSelfTag();
}
