/*
 * Shows one coach's team photograph for the doctor ID passed in the fragment arguments.
 * onCreateView puts the coaching layout inside the shared base layout, binds the views, then
 * creates the view model and presenter and asks the presenter for that ID's coach info. The
 * presenter answers through the contract. showCoachInfo stores the result in the view model and
 * redraws the photo, showErrorView toasts and switches to the error layout, and the load callbacks
 * toggle the loading dialog. The presenter is destroyed in onDetach, and either back arrow
 * finishes the host activity.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.presenter.SpecificCoachContract;
import com.ixrovo.aidemedical.v7.presenter.SpecificCoachPresenter;
import com.ixrovo.aidemedical.v7.ui.vmodel.SpecificCoachViewModel;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

/**
 * 具体教练
 */
public class SpecificCoachFragment extends BaseFragment implements SpecificCoachContract.View, View.OnClickListener {
    public static final String TAG = SpecificCoachFragment.class.getSimpleName();
    private View mRootView;
    private SpecificCoachViewModel mViewModel;
    private SpecificCoachContract.Presenter mPresenter;

    public static final String KEY_DOCTOR_ID = "key_doctor_id";
    public static final String COACHING_NAME = "coaching_name";
    public static final String COACHINT_DOCTOR_ID = "coaching_doctor_id";

    private ImageView mCoachTeamGoBack;
    private ImageView mCoachTeamPhotograph;

    private RelativeLayout mNetWorkErrorLayout;
    private FrameLayout mCoachTeamLayout;
    private ImageView mNothingShowBack;

    /**
     * getDoctorId reads the ID back from these arguments, so the fragment must be created through
     * this factory.
     */
    public static SpecificCoachFragment newInstance(long doctorId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DOCTOR_ID, doctorId);
        SpecificCoachFragment fragment = new SpecificCoachFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is inflated without a parent. The coaching content is then attached to
        // its ll_content container right away, so initViews can find the views of both layouts
        // through mRootView.
        mRootView = inflater.inflate(R.layout.ac_base, null);
        if (null != mRootView) {
            LinearLayout mContentWrapper = (LinearLayout) mRootView.findViewById(R.id.ll_content);
            inflater.inflate(R.layout.specific_coaching_layout, mContentWrapper, true);
        }

        // 初始化视图
        initViews(mRootView);
        // 初始化数据
        initDate();

        // initViews runs before initDate because the presenter reports back through showCoachInfo
        // and showErrorView, which need the bound views.
        return mRootView;
    }

    @Override
    public void onDetach() {
        // The null check covers a detach before onCreateView has run, when initDate has not yet
        // created the presenter.
        if (null != mPresenter) {
            mPresenter.destroy();
        }
        super.onDetach();
    }

    // 初始化数据
    private void initDate() {
        // The view model must exist before getCoachesInfo is called, because showCoachInfo writes
        // the result into it.
        mViewModel = new SpecificCoachViewModel();
        mPresenter = new SpecificCoachPresenter(getActivity(), this);
        mPresenter.getCoachesInfo(getDoctorId());
    }

    // 获取传递过来数值
    protected long getDoctorId() {
        return getArguments().getLong(KEY_DOCTOR_ID);
    }

    // 初始化所有的布局
    private void initViews(View rootView) {
        mCoachTeamPhotograph = (ImageView) rootView.findViewById(R.id.sp_im_coaching_team_photograph);
        mCoachTeamGoBack = (ImageView) rootView.findViewById(R.id.sp_im_coaching_team_go_back);

        mNetWorkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.nothing_to_show_layout);
        mCoachTeamLayout = (FrameLayout) rootView.findViewById(R.id.coaching_team_layout);
        mNothingShowBack = (ImageView) rootView.findViewById(R.id.nothing_show_back);

        mCoachTeamGoBack.setOnClickListener(this);
        mNothingShowBack.setOnClickListener(this);

        // The content starts visible with the error page hidden until a failure is reported.
        hideExceptionLayout();
    }

    @Override
    public void setPresenter(SpecificCoachContract.Presenter presenter) {

    }

    @Override
    public void showErrorView(int code, String msg) {
        // A generic network failure shows a fixed string and a server failure shows the server's
        // msg. Any other code shows no toast but still switches to the error layout.
        if (NETWORK_ERROR_NORMAL == code) {
            ToastUtil.show(getActivity(), getResources().getString(R.string.network_server_common_error));
        } else if (NETWORK_ERROR_FROM_SERVER == code) {
            ToastUtil.show(getActivity(), msg);
        }
        showExceptionLayout();
    }

    @Override
    public void showCoachInfo(CoachInfo coachInfo) {
        // 加载成功隐藏异常页面
        hideExceptionLayout();
        // 设置ViewModel的数值并刷新视图
        mViewModel.setCoachInfo(coachInfo);
        refreshView();
    }

    // 刷新视图
    private void refreshView() {
        // The data is read back from the view model, so refreshView draws whatever showCoachInfo
        // stored last.
        CoachInfo coachInfo = mViewModel.getCoachInfo();
        if (coachInfo == null) {
            Logger.e("the coach information is error");
            return;
        }
        // A null photograph only sets the default background. A non-null but empty photograph
        // still goes through the loader, but with an empty URL instead of the full resource URL.
        if (coachInfo.photograph != null) {
            int resLoading = R.drawable.coach_team_bg_default;
            int resFailed = R.drawable.coach_default_bg;
            DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptionsBuilder(resLoading, resFailed, true)
                    .build();
            String imageUrl = ConnPlug.get().getImageLoaderService().getResourceFullUrl(coachInfo.photograph);
            ImageLoaderUtil.loadImage(mContext, mCoachTeamPhotograph, TextUtils.isEmpty(coachInfo.photograph) ? ""
                    : imageUrl, options);
        } else {
            mCoachTeamPhotograph.setBackgroundResource(R.drawable.coach_team_bg_default);
        }

    }

    @Override
    public void onClick(View v) {
        // The header back arrow and the error page's back arrow both close the whole host
        // activity, not just this fragment.
        if (v.getId() == R.id.sp_im_coaching_team_go_back || v.getId() == R.id.nothing_show_back) {
            getActivity().finish();
        }
    }


    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoadView() {
        hideLoadingDialog();
    }

    /**
     * The error and content layouts are kept exclusive: one is VISIBLE and the other GONE, and
     * hideExceptionLayout reverses this.
     */
    public void showExceptionLayout() {
        if (null != mNetWorkErrorLayout) {
            mNetWorkErrorLayout.setVisibility(View.VISIBLE);
        }
        if (null != mCoachTeamLayout) {
            mCoachTeamLayout.setVisibility(View.GONE);
        }
    }

    public void hideExceptionLayout() {
        if (null != mNetWorkErrorLayout) {
            mNetWorkErrorLayout.setVisibility(View.GONE);
        }
        if (null != mCoachTeamLayout) {
            mCoachTeamLayout.setVisibility(View.VISIBLE);
        }
    }
}
