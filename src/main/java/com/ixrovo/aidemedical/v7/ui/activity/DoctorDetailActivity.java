/*
 * Shows a doctor's detail page as a top doctor-info fragment, a tab strip with a ViewPager of
 * evaluation pages, and a bottom fragment, all inside a ScrollableLayout under a fading title bar.
 * initView builds the views, and initData parses the intent's JSON extra into DoctorParams and
 * creates the presenter. Each onResume asks the presenter to load the page for the doctor id, and
 * the presenter answers through onDoctorHomePageInfoH5, which swaps fragments, binds the pager and
 * recomputes the scroll limit. Child fragments call back through IResetScrollHeightListener to
 * resize the scroll range or set the height at which the title bar turns opaque. onResume uses
 * mPresenter without a null check, so initData must have run before it.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.listener.IResetScrollHeightListener;
import com.ixrovo.aidemedical.v7.presenter.DoctorDetailContract;
import com.ixrovo.aidemedical.v7.presenter.DoctorDetailPresenter;
import com.ixrovo.aidemedical.v7.ui.adapter.ViewPagerAdapter;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseDocBottomFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseDocTopFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseViewPagerFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.achievement.EvaluateListFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.specialist.SpecialistBottomFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.specialist.SpecialistTopFragment;
import com.ixrovo.aidemedical.v7.ui.widget.TabsRadioGroup;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class DoctorDetailActivity extends BaseFragmentActivity implements DoctorDetailContract.View,
        IResetScrollHeightListener {
    /**
     * Tag for the log calls in this activity.
     */
    private static final String TAG = DoctorDetailActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private RelativeLayout mTitleBarLayout;
    private TabsRadioGroup mTabsRadioGroup;
    private FrameLayout mTopFrameLayout;
    private FrameLayout mBottomFrameLayout;
    private ScrollableLayout mScrollableLayout;
    private ViewPagerAdapter mViewPageAdapter;
    /**
     * Pages of the ViewPager. The list is created lazily and appended to in getFragmentList, and
     * emptied in unbindViewpager when a different doctor is opened.
     */
    private List<BaseViewPagerFragment> mFragmentList;
    /**
     * Raw JSON string from the "extra_json" intent extra, kept so it can be handed unchanged to
     * the bottom fragment.
     */
    private String mExtParam;
    /**
     * Parsed from mExtParam; while it is null, getDoctorId reports 0.
     */
    private DoctorParams mDoctorParams;
    private DoctorDetailPresenter mPresenter;
    /**
     * Header view inside the top fragment, looked up after a refresh. The scroll listener only
     * restyles the title bar once this is set.
     */
    private View mDoctorHeaderView;
    /**
     * Scroll distance reference supplied by a child fragment through resetActionBarHeight; the
     * title bar reaches full opacity as the scroll approaches it.
     */
    private int mShowHeight;

    /**
     * Left empty because initData constructs the presenter directly.
     */
    @Override
    public void setPresenter(DoctorDetailContract.Presenter presenter) {

    }

    @Override
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be inflated before initActionBar and initContentView look up their
        // views.
        setContentView(R.layout.ac_doctor_detail);
        initActionBar();
        initContentView();
    }


    @Override
    protected void initData() {
        // The doctor id must be parsed before the presenter is used, because getDoctorId reads
        // mDoctorParams.
        parserExtraParams(getIntent());
        mPresenter = new DoctorDetailPresenter(that, this);

    }

    /**
     * 初始化ActionBar
     */
    @SuppressWarnings("ConstantConditions")
    public void initActionBar() {
        mTitleBarLayout = (RelativeLayout) findViewById(R.id.ll_action_back);
        // The title bar starts fully transparent over the header. mutate() gives this view its own
        // drawable state, so the alpha change does not spread to other views sharing the same
        // background.
        mTitleBarLayout.getBackground().mutate().setAlpha(0);

        final ImageView cBackBtn = (ImageView) findViewById(R.id.iv_action_back);

        cBackBtn.setOnClickListener(backListener);
        // Initial state over the header: hidden title and white back arrow.
        setDefaultTitleBarStyle();
    }

    @SuppressWarnings("ConstantConditions")
    private void setTitleName(String name) {
        final TextView titleNameTv = (TextView) findViewById(R.id.tv_action_doc_title);
        if (titleNameTv != null) {
            // The shown title is the doctor name followed by the build version text from
            // PackageUtil.
            titleNameTv.setText(name + PackageUtil.getBuildVersion(that, mPluginPackage));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long doctorId = intent.getLongExtra("doctor_id", 0);
        // Only a non-zero id that differs from the current doctor drops the pager pages and
        // adapter, so the next bindViewPager builds fresh ones. The same doctor keeps its pages.
        if (doctorId != 0 && doctorId != getDoctorId()) {
            unbindViewpager();
        }
        setIntent(intent);
        parserExtraParams(intent);
        // Top and bottom fragments are always removed. Android calls onResume after onNewIntent,
        // and its reload recreates them for the new intent.
        removeAllFragment();
    }


    /**
     * 初始化ContentView
     */
    public void initContentView() {
        mScrollableLayout = ((ScrollableLayout) findViewById(R.id.scrollable_layout));
        mTabsRadioGroup = ((TabsRadioGroup) findViewById(R.id.tab_vp_title));

        // Drags that start on the tab strip move the scrollable layout.
        mScrollableLayout.setDraggableView(mTabsRadioGroup);
        mScrollableLayout.setOnScrollChangedListener(mOnScrollChangedListener);

        mTopFrameLayout = (FrameLayout) findViewById(R.id.fr_doc_info);

        mBottomFrameLayout = (FrameLayout) findViewById(R.id.fr_btn_bottom);

        mViewPager = ((ViewPager) findViewById(R.id.vp_doc_view_pager));
    }

    @Override
    public void resetMaxScrollHeight() {
        // Defers the calculation to the next global layout of the top container, when its size is
        // known. Exceptions are swallowed, so a failure leaves the old limit in place.
        try {
            if (mTopFrameLayout != null) {
                mTopFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                Rect globalRect = new Rect();
                                mTopFrameLayout.getDrawingRect(globalRect);
                                Rect localRect = new Rect();
                                mTopFrameLayout.getLocalVisibleRect(localRect);

                                int childMaxScrollHeight;
                                if (mScrollableLayout != null) {
                                    // With tabs visible, the whole top container may scroll away,
                                    // for example a drawing bottom of 600 and a title bar of 120
                                    // give maxScrollY 480. With tabs hidden, only the part beyond
                                    // the visible rect counts, for example 600 - 400 = 200, then
                                    // 200 - 120 = 80.
                                    if (mTabsRadioGroup.getVisibility() != View.GONE) {
                                        childMaxScrollHeight = globalRect.bottom;
                                    } else {
                                        childMaxScrollHeight =
                                                (globalRect.bottom - localRect.bottom) > 0 ? globalRect.bottom
                                                        - localRect.bottom : 0;
                                    }

                                    childMaxScrollHeight -= getTitleBarHeight();
                                    mScrollableLayout.setMaxScrollY(childMaxScrollHeight);

                                    //infoFragment如果高度不够, 需要重置下ViewPager的高度
                                    ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                                    // The pager is sized to fill the screen below the bars, so a
                                    // short info fragment still leaves room for a full page.
                                    layoutParams.height = getViewPagerHeight();
                                    mViewPager.setLayoutParams(layoutParams);
                                }

                                // Removes itself so that each call to this method runs at most one
                                // calculation. The pre-JELLY_BEAN branch uses the older method
                                // name.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    mTopFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    mTopFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
            }


        } catch (Exception ignore) {
        }
    }

    @Override
    public void resetMaxScrollUi(boolean hasCountEvaluate) {
        if (isFinishing()) {
            return;
        }
        if (mTabsRadioGroup != null) {
            mTabsRadioGroup.setVisibility(hasCountEvaluate ? View.VISIBLE : View.GONE);
        }

        if (mViewPager != null) {
            mViewPager.setVisibility(hasCountEvaluate ? View.VISIBLE : View.GONE);
        }

        if (!hasCountEvaluate) {
            if (mScrollableLayout != null) {
                mScrollableLayout.scrollTo(0, 0);
            }
        }

        resetMaxScrollHeight();
    }


    @Override
    public void resetPagerTitle(String title, int index) {
        try {
            // Negative indexes are ignored. An index past the last child, or a child that is not a
            // RadioButton, throws and is only printed.
            if (index >= 0) {
                ((RadioButton) mTabsRadioGroup.getChildAt(index)).setText(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void resetActionBarHeight(int height) {
        mShowHeight = height;
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        // Back simply finishes the activity with no extra handling.
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the first one and the one after onNewIntent, so the
        // page always reflects the current intent's doctor.
        mPresenter.loadDoctorHomePageInfoH5(getDoctorId());

        // 埋点打印
        EventHelperUtils.onResume(that, "pajk_consult_doctor_detail_onload");

        int userType = ConnPlug.get().getUserProfileService().getUserType();
        Map<String, Object> map = new HashMap<>();
        // Tracking event: status "1" when the user type is 2, otherwise "2".
        if (userType == 2) {
            map.put("status", "1");
        } else {
            map.put("status", "2");
        }
        EventHelperUtils.onEventMap(that, "pajk_speed_med_doctor_click", null, map);

    }


    //==========================================================================
    // 医生页
    //==========================================================================
    public Fragment getCurrentTopFragment(SimpleDoctorInfo doctor) {
        setTitleName(doctor.name);
        // Reuses a top fragment already registered under the tag by overwriting the "extra_doctor"
        // argument. Otherwise it creates a new one and registers this activity for scroll-height
        // callbacks. It also updates the title text as a side effect.
        Fragment topFragment = getSupportFragmentManager().findFragmentByTag(BaseDocTopFragment.TAG);
        if (topFragment instanceof SpecialistTopFragment) {
            Bundle bundle = topFragment.getArguments();
            bundle.putSerializable("extra_doctor", doctor);
        } else {
            topFragment = SpecialistTopFragment.newInstance(doctor);
            ((SpecialistTopFragment) topFragment).setResetScrollHeigthListener(this);
        }

        return topFragment;
    }

    /**
     * 绑定专家问诊的ViewPage，并设置ScrollView的滚动方法
     */
    @SuppressWarnings("ConstantConditions")
    private void bindViewPager(List<EvaluateInfo> evaluateInfo, long evaluateCount) {
        // The adapter, and so getFragmentList, is built only when none exists. Later refreshes
        // reattach the same adapter until unbindViewpager clears it.
        if (mViewPageAdapter == null) {
            mViewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getResources(),
                    getFragmentList(evaluateInfo, evaluateCount));
        }

        if (mViewPager != null) {
            mViewPager.setAdapter(mViewPageAdapter);
        }
        if (mTabsRadioGroup != null) {
            mTabsRadioGroup.setViewPager(mViewPager);
        }
        if (mScrollableLayout != null) {
            // The outer layout asks the adapter whether the currently selected page can still
            // scroll in the given direction, so scrolling can be handed between the header and the
            // page.
            mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
                @Override
                public boolean canScrollVertically(int direction) {
                    return mViewPageAdapter.canScrollVertically(
                            mViewPager.getCurrentItem(), direction);
                }
            });
        }
    }

    /**
     * 解绑ViewPage
     */
    private void unbindViewpager() {
        // Empties the shared page list and tells the old adapter before dropping it, so the pager
        // does not keep showing removed pages.
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        if (mViewPageAdapter != null) {
            mViewPageAdapter.notifyDataSetChanged();
        }
        mViewPageAdapter = null;
    }

    public Fragment getCurrentBottomFragment(SimpleDoctorInfo doctorObj) {
        // Works like getCurrentTopFragment: an existing bottom fragment gets its doctor and
        // page-source arguments overwritten, otherwise a new one is built with the raw extra JSON.
        Fragment bottomFragment = getSupportFragmentManager().findFragmentByTag(BaseDocBottomFragment.TAG);
        if (bottomFragment instanceof SpecialistBottomFragment) {
            Bundle bundle = bottomFragment.getArguments();
            bundle.putSerializable("extra_doctor", doctorObj);
            bundle.putInt("page_from_source", getPageFrom());
        } else {
            bottomFragment = SpecialistBottomFragment.newInstance(doctorObj, getPageFrom(), mExtParam);
        }
        return bottomFragment;
    }


    private void removeAllFragment() {
        removeFragment(BaseDocTopFragment.TAG);
        removeFragment(BaseDocBottomFragment.TAG);
    }

    private void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        Logger.d(TAG, "removeFragment()--->fragment=" + fragment);
        if (fragment != null) {
            // commitAllowingStateLoss lets this run even after the state is saved, as can happen
            // in onNewIntent, without throwing IllegalStateException.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void switchTopFragment(Fragment fragment) {
        // A null fragment clears the container. A fragment not yet added replaces the container's
        // content under the shared tag so later lookups find it. An added fragment is told to
        // redraw from its updated arguments.
        if (fragment == null) {
            removeFragment(BaseDocTopFragment.TAG);
        } else if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fr_doc_info, fragment,
                    BaseDocTopFragment.TAG).commitAllowingStateLoss();
        } else if (fragment instanceof BaseDocTopFragment) {
            ((BaseDocTopFragment) fragment).updateDoctorViews();
        }
    }

    private void switchBottomFragment(Fragment fragment) {
        // Same three cases as switchTopFragment, applied to the bottom container and its tag.
        if (fragment == null) {
            removeFragment(BaseDocBottomFragment.TAG);
        } else if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fr_btn_bottom,
                    fragment, BaseDocBottomFragment.TAG).commitAllowingStateLoss();
        } else if (fragment instanceof BaseDocBottomFragment) {
            ((BaseDocBottomFragment) fragment).updateBottomFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the presenter. The null check covers destruction before initData ran.
        if (mPresenter != null) {
            mPresenter.destroy();
        }

    }

    //==========================================================================
    // 页面刷新
    //==========================================================================

    @Override
    public void onDoctorHomePageInfoH5(DoctorHomePageResult result) {
        // A successful load clears any error view shown by showErrorView.
        hideNetWorkError();
        refreshView(result);
    }


    @SuppressWarnings("ConstantConditions")
    private void refreshView(DoctorHomePageResult result) {
        // The bar and scroll area are made visible here on each successful refresh.
        if (mTitleBarLayout != null && mScrollableLayout != null) {
            mTitleBarLayout.setVisibility(View.VISIBLE);
            mScrollableLayout.setVisibility(View.VISIBLE);
        }
        refreshDoctorPage(result);
    }

    /**
     * 刷新医生信息页
     */
    private void refreshDoctorPage(DoctorHomePageResult result) {
        // A result without doctor info is logged as JSON and ignored, leaving the current views
        // unchanged.
        if (result == null || result.simpleDoctorInfo == null) {
            Log.e(TAG, "refreshDoctorPage: 接口返回结果异常:" + JsonUtil.obj2Json(result));
            return;
        }
        // Top fragment first, then the pager, then the bottom fragment. The scroll limit is
        // recomputed last because its calculation waits for the next layout pass.
        Fragment topFragObject = getCurrentTopFragment(result.simpleDoctorInfo);
        switchTopFragment(topFragObject);
        bindViewPager(result.evaluateInfos, result.count);
        Fragment fragment = getCurrentBottomFragment(result.simpleDoctorInfo);
        switchBottomFragment(fragment);
        resetMaxScrollHeight();

        // The replace transaction runs asynchronously, so a newly created top fragment may have no
        // view yet. In that case the header is only found on a later refresh.
        if (topFragObject != null && topFragObject.getView() != null) {
            mDoctorHeaderView = topFragObject.getView().findViewById(R.id.rl_doc_head);
        }
    }


    //==========================================================================
    // 使用告知加载中, 错误显示
    //==========================================================================

    @Override
    public void showLoadView() {
        showProgressDialog("");
    }

    @Override
    public void dismissLoadView() {
        dismissDialog();
    }

    @Override
    public void showErrorView(int code, String msg) {
        // The retry button repeats the same load for the current doctor id.
        showNetWorkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDoctorHomePageInfoH5(getDoctorId());
            }
        });
    }


    private OnScrollChangedListener mOnScrollChangedListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int y, int oldY, int maxY) {

            if (mDoctorHeaderView != null) {
                Rect rect = new Rect();
                mDoctorHeaderView.getLocalVisibleRect(rect);

                // Example with mShowHeight 500 and a title bar of 120: at y 190, topHeight is 310,
                // the default style stays, and alpha is 255 * 190 / 380 = 127. At y 400, topHeight
                // is 100, below 120, so the normal style and alpha 255 apply.
                int topHeight = mShowHeight - y;
                if (topHeight < getTitleBarHeight()) {
                    setNormalTitleBarStyle();
                } else {
                    setDefaultTitleBarStyle();
                }
                //计算actionBar背景透明度
                float realTotalHeight = mShowHeight - getTitleBarHeight();
                float percent = y / realTotalHeight;
                setTitleBarBackgroundAlpha(topHeight < getTitleBarHeight() ? 255 : (int) (255 * percent));
            }

            // Once y passes maxY, the tabs and top container are shifted down by the overflow, for
            // example y 520 with maxY 480 gives 40. Below maxY no shift is applied.
            float position = y < maxY ? 0 : y - maxY;
            if (mTabsRadioGroup != null) {
                mTabsRadioGroup.setTranslationY(position);
            }

            if (mTopFrameLayout != null) {
                mTopFrameLayout.setTranslationY(position);
            }
        }
    };


    /**
     * 获取ViewPager中的Fragment列表
     */
    public List<BaseViewPagerFragment> getFragmentList(List<EvaluateInfo> evaluateInfo, long evaluateCount) {
        // Reuses an evaluation fragment found by tag, replacing its "extra_json" argument with the
        // new list serialized to JSON, or creates one bound to this doctor. Each call appends to
        // mFragmentList, which is only emptied by unbindViewpager.
        FragmentManager manager = getSupportFragmentManager();
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }

        EvaluateListFragment fragment = (EvaluateListFragment) manager.findFragmentByTag(EvaluateListFragment.TAG);
        if (fragment == null) {
            fragment = EvaluateListFragment.newInstance(evaluateInfo, evaluateCount, getDoctorId());
            fragment.setResetScrollHeigthListener(this);
        } else {
            Bundle bundle = fragment.getArguments();
            bundle.putSerializable("extra_json", JsonUtil.obj2Json(evaluateInfo));
        }
        mFragmentList.add(fragment);
        return mFragmentList;
    }

    /**
     * Measured from the drawn size, so it is 0 before layout or without a title bar.
     */
    private int getTitleBarHeight() {
        if (mTitleBarLayout != null) {
            Rect titleRect = new Rect();
            mTitleBarLayout.getDrawingRect(titleRect);
            return titleRect.height();
        } else {
            return 0;
        }
    }

    private int getTabBarHeight() {
        if (mTabsRadioGroup != null) {
            Rect titleRect = new Rect();
            mTabsRadioGroup.getDrawingRect(titleRect);
            return titleRect.height();
        } else {
            return 0;
        }
    }

    private int getBottomBarHeight() {
        if (mBottomFrameLayout != null) {
            Rect titleRect = new Rect();
            mBottomFrameLayout.getDrawingRect(titleRect);
            return titleRect.height();
        } else {
            return 0;
        }
    }

    /**
     * Space left on screen for the pager, for example 1920 - 120 title - 60 status - 100 tabs -
     * 140 bottom = 1500.
     */
    private int getViewPagerHeight() {
        int titleBarHeight = getTitleBarHeight();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(that);
        int tabBarHeight = getTabBarHeight();
        int bottomBarHeight = getBottomBarHeight();

        int screenHeight = ScreenUtils.getScreenHeight(that);
        return screenHeight - titleBarHeight - statusBarHeight - tabBarHeight - bottomBarHeight;
    }

    @SuppressWarnings("ConstantConditions")
    private void setDefaultTitleBarStyle() {
        // Style used while the header is showing: no title text and a white arrow.
        // setNormalTitleBarStyle shows the title and a regular arrow once the header has scrolled
        // under the bar.
        if (mTitleBarLayout == null) {
            return;
        }
        TextView tvTitle = (TextView) mTitleBarLayout.findViewById(R.id.tv_action_doc_title);
        tvTitle.setVisibility(View.GONE);

        ImageView ivArrow = (ImageView) mTitleBarLayout.findViewById(R.id.iv_action_back);
        ivArrow.setImageResource(R.drawable.arrow_back_white);
    }

    @SuppressWarnings("ConstantConditions")
    private void setNormalTitleBarStyle() {
        if (mTitleBarLayout == null) {
            return;
        }
        TextView tvTitle = (TextView) mTitleBarLayout.findViewById(R.id.tv_action_doc_title);
        tvTitle.setVisibility(View.VISIBLE);

        ImageView ivArrow = (ImageView) mTitleBarLayout.findViewById(R.id.iv_action_back);
        ivArrow.setImageResource(R.drawable.arrow_back);
    }

    /**
     * 设置背景透明度
     */
    @SuppressWarnings("ConstantConditions")
    public void setTitleBarBackgroundAlpha(int alpha) {
        if (mTitleBarLayout == null) {
            return;
        }
        // Receives values from 0, fully transparent, to 255, opaque, from the scroll listener.
        mTitleBarLayout.getBackground().mutate().setAlpha(alpha);
    }

    public long getDoctorId() {
        // 0 means no doctor. onNewIntent treats an incoming id of 0 the same way and does not
        // reset the pager.
        if (mDoctorParams == null) {
            return 0;
        }
        return mDoctorParams.getDoctorId();
    }

    private void parserExtraParams(Intent intent) {
        // Both the raw string and the parsed parameters are replaced together, so they always
        // describe the same intent.
        mExtParam = intent.getStringExtra("extra_json");
        mDoctorParams = JsonUtil.json2Object(mExtParam, DoctorParams.class);
    }

    private int getPageFrom() {
        // 0 when the intent carries no page source.
        return getIntent().getIntExtra("page_from_source", 0);
    }

}
