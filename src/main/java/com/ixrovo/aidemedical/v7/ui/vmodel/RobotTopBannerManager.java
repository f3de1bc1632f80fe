package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊页顶部的Banner：机器人推来的Banner消息（单行图片类型）和可切换节点的列表，
 * 同一节点只保留最新的一条；点击交给presenter处理。
 */
public class RobotTopBannerManager {

    public interface OnBannerVisibleListener {
        void onBannerVisibility(boolean isShowing);
    }

    private final LinearLayout mBannerLayout;
    private final RobotConsultationContract.Presenter mPresenter;
    private final List<RobotProtocol> mBanners = new ArrayList<>();
    private OnBannerVisibleListener mOnBannerVisibleListener;

    public RobotTopBannerManager(Activity activity, View rootView, RobotConsultationContract.Presenter presenter) {
        mBannerLayout = (LinearLayout) rootView.findViewById(R.id.robot_top_banner);
        mPresenter = presenter;
        mBannerLayout.setVisibility(View.GONE);
    }

    public void setOnViewVisibleListener(OnBannerVisibleListener listener) {
        mOnBannerVisibleListener = listener;
    }

    /**
     * 加入（或替换同一节点的）一条Banner消息。
     */
    public void matcherTopBannerItem(RobotProtocol robotProtocol) {
        if (robotProtocol == null || !(robotProtocol.getContent().getContentBody() instanceof TopBannerBody)) {
            return;
        }
        long nodeId = RobotModelUtil.getNodeId(robotProtocol);
        for (int i = mBanners.size() - 1; i >= 0; i--) {
            if (RobotModelUtil.getNodeId(mBanners.get(i)) == nodeId) {
                mBanners.remove(i);
            }
        }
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
        for (RobotProtocol robotProtocol : resp.messages) {
            matcherTopBannerItem(robotProtocol);
        }
    }

    private void refresh() {
        mBannerLayout.removeAllViews();
        for (final RobotProtocol banner : mBanners) {
            TopBannerBody body = (TopBannerBody) banner.getContent().getContentBody();
            TextView textView = new TextView(mBannerLayout.getContext());
            textView.setText(TextUtils.isEmpty(body.content) ? "" : body.content);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.fireTopBannerClick(banner);
                }
            });
            mBannerLayout.addView(textView);
        }
        boolean showing = !mBanners.isEmpty();
        mBannerLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
        if (mOnBannerVisibleListener != null) {
            mOnBannerVisibleListener.onBannerVisibility(showing);
        }
    }
}
