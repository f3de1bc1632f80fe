/*
 * Keeps an ordered list of banner messages, at most one per node id, and shows each as a page of a
 * ViewPager inside the robot_top_banner container. Adding a message drops earlier entries for its
 * node and appends it, so the newest moves to the last page. Closing empties the list. Every
 * change goes through refresh, which rebuilds the pages, shows or hides the container and tells
 * the listener. Each page is a TopBannerFragment given the presenter, its message and the pager.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;
import com.ixrovo.aidemedical.v7.ui.fragment.TopBannerFragment;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊页顶部的Banner：机器人推来的Banner消息（单行图片类型）和可切换节点的列表，
 * 每条一页（TopBannerFragment），同一节点只保留最新的一条；点击由页面自己处理，关闭后隐藏。
 */
public class RobotTopBannerManager {

    public interface OnBannerVisibleListener {
        void onBannerVisibility(boolean isShowing);
    }

    /** 与TopBannerFragment的图片同高：宽度的0.50666666。 */
    private static final float IMAGE_HEIGHT_RATE = 0.50666666F;

    private final View mBannerLayout;
    private final ViewPager mViewPager;
    private final RobotConsultationContract.Presenter mPresenter;
    /**
     * Page source: list order is page order, and the adapter reads it directly.
     */
    private final List<RobotProtocol> mBanners = new ArrayList<>();
    private final BannerAdapter mAdapter;
    private OnBannerVisibleListener mOnBannerVisibleListener;

    public RobotTopBannerManager(Activity activity, View rootView, RobotConsultationContract.Presenter presenter) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.robot_top_banner);
        mBannerLayout = container;
        mPresenter = presenter;
        View banner = LayoutInflater.from(activity).inflate(R.layout.robot_top_banner_pager, container, false);
        container.addView(banner);
        mViewPager = (ViewPager) banner.findViewById(R.id.top_banner_pager);
        // Pager height is screen width × 0.50666666. For example, 1080 px wide gives 547 px high.
        mViewPager.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(activity) * IMAGE_HEIGHT_RATE);
        // The activity must be a FragmentActivity for this cast.
        mAdapter = new BannerAdapter(((FragmentActivity) activity).getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        banner.findViewById(R.id.top_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Hidden until the first banner arrives.
        mBannerLayout.setVisibility(View.GONE);
    }

    public void setOnViewVisibleListener(OnBannerVisibleListener listener) {
        mOnBannerVisibleListener = listener;
    }

    /**
     * 加入（或替换同一节点的）一条Banner消息。
     */
    public void matcherTopBannerItem(RobotProtocol robotProtocol) {
        // Messages without a TopBannerBody are ignored, so updateTopBanners can pass a whole
        // message list through here.
        if (robotProtocol == null || robotProtocol.getContent() == null
                || !(robotProtocol.getContent().getContentBody() instanceof TopBannerBody)) {
            return;
        }
        long nodeId = RobotModelUtil.getNodeId(robotProtocol);
        // Walks backwards so removals don't shift indices still to be checked; every entry with
        // the same node id goes.
        for (int i = mBanners.size() - 1; i >= 0; i--) {
            if (RobotModelUtil.getNodeId(mBanners.get(i)) == nodeId) {
                mBanners.remove(i);
            }
        }
        // Appended at the end, so a replaced node moves to the last page.
        mBanners.add(robotProtocol);
        refresh();
    }

    /**
     * 可切换节点的列表到了：其中的Banner消息依次加入。
     */
    public void updateTopBanners(MessageResultResp resp) {
        if (resp == null) {
            return;
        }
        // resp.messages must be non-null. refresh runs once per banner added.
        for (RobotProtocol robotProtocol : resp.messages) {
            matcherTopBannerItem(robotProtocol);
        }
    }

    /**
     * 关闭：清空并隐藏，之后的Banner消息重新显示。
     */
    public void close() {
        // This does not block later banners; the next one added shows the container again.
        mBanners.clear();
        refresh();
    }

    private void refresh() {
        // Together with POSITION_NONE in getItemPosition, this makes the pager drop its current
        // pages and ask for new ones.
        mAdapter.notifyDataSetChanged();
        boolean showing = !mBanners.isEmpty();
        mBannerLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
        if (mOnBannerVisibleListener != null) {
            mOnBannerVisibleListener.onBannerVisibility(showing);
        }
    }

    private class BannerAdapter extends FragmentStatePagerAdapter {

        BannerAdapter(androidx.fragment.app.FragmentManager fm) {
            // Only the current page's fragment is resumed; the others stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built each time the pager asks for a page.
            return TopBannerFragment.newInstance()
                    .attachPresenter(mPresenter)
                    .attachItemData(mBanners.get(position))
                    .attachViewPager(mViewPager);
        }

        @Override
        public int getCount() {
            return mBanners.size();
        }

        /**
         * The count can stay the same after a replacement, so without this the pager would keep
         * showing stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            // 列表变了就重建所有页
            return PagerAdapter.POSITION_NONE;
        }
    }
}
