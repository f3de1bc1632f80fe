/*
 * Shows one banner page built from the TopBannerBody inside an attached RobotProtocol: an image
 * sized from the screen width, optional overlay text and an optional button. Callers create it
 * with newInstance and chain attachPresenter, attachItemData and attachViewPager. Views are found
 * in onCreateView and filled in onViewCreated. A tap on the button or on the mask layer over the
 * image picks an action url, passes it to the connection plug as a scheme, and logs a tracking
 * event.
 */
package com.ixrovo.aidemedical.v7.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;
import com.ixrovo.aidemedical.v7.ui.widget.TopBannerImageView;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

/**
 * 顶部banner页fragment
 */
public class TopBannerFragment extends BaseFragment implements View.OnClickListener {
    private RobotProtocol mRobotProtocol;
    private TopBannerImageView mItemImage;
    private ViewGroup mClickButton;
    private TextView mContentView;
    private View mMaskLayer;
    /**
     * Passed unchanged to the image loader along with the target image view.
     */
    private static final String VIEW_SCALE = "1.5";
    /**
     * Image height is screen width times this rate. For example, a 1080 px wide screen gives (int)
     * 547.19, which is 547 px.
     */
    private static final float IMAGE_HEIGHT_RATE = 0.50666666F;
    /**
     * The click type decides which action a tap follows: the button's own action for the button,
     * or the body's action for the image.
     */
    private static final int CLICK_TYPE_BUTTON = 2;
    private static final int CLICK_TYPE_IMAGE = 1;

    private RobotConsultationContract.Presenter mPresenter;
    private ViewPager mViewPager;
    private TextView mClickButtonText;

    /**
     * The fragment carries no arguments. All of its data comes through the attach methods, so a
     * fragment rebuilt by the system starts without a protocol, presenter or pager.
     */
    public static TopBannerFragment newInstance() {
        return new TopBannerFragment();
    }

    public TopBannerFragment attachPresenter(
            RobotConsultationContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
        return this;
    }

    public TopBannerFragment attachItemData(RobotProtocol protocol) {
        this.mRobotProtocol = protocol;
        return this;
    }

    public TopBannerFragment attachViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_banner_fragment, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filling happens here, after initViews in onCreateView has found every view.
        initData();
    }

    private void initViews(View view) {
        mItemImage = ViewUtil.findView(view, R.id.item_image);
        mItemImage.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getActivity())
                * IMAGE_HEIGHT_RATE);
        // mViewPager must be attached before the image reports a change, because this listener
        // posts onto it.
        mItemImage.setOnViewChangerListener(
                new TopBannerImageView.OnViewChangerListener() {
                    @Override
                    public void onViewChange() {
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 100);
                    }
                });
        mContentView = ViewUtil.findView(view, R.id.item_desc);
        mClickButtonText = ViewUtil.findView(view, R.id.item_btn_text);
        mClickButton = ViewUtil.findView(view, R.id.item_click_btn);
        mClickButton.setOnClickListener(this);
        mMaskLayer = ViewUtil.findView(view, R.id.view_mask_layer);
        // The mask layer covering the image is the tap target for image clicks.
        mMaskLayer.setOnClickListener(this);
    }

    private void initData() {
        // Without a protocol or a banner body, the views keep their layout defaults and nothing is
        // loaded.
        if (mRobotProtocol != null) {
            TopBannerBody body = getTopBannerBody();
            if (body != null) {
                displayImage(body);
                setContextText(body);
                checkButtonInfo(body);
            }
        }
    }

    private void displayImage(TopBannerBody body) {
        if (!TextUtils.isEmpty(body.tfsKey)) {
            String imageUrl;
            // tfsKey may already be a full tfs path or a bare key that needs the prefix. An empty
            // key loads nothing, and the view keeps its current image.
            if (PathUtil.isTfsPath(body.tfsKey)) {
                imageUrl = body.tfsKey;
            } else {
                imageUrl = PathUtil.addTfsPath(body.tfsKey);
            }
            ConnPlug.get().getImageLoaderService().loadIMImage(getContext(), imageUrl, VIEW_SCALE,
                    mItemImage, R.mipmap.im_defalut_img, false);
        }
    }

    private void setContextText(TopBannerBody body) {
        if (!TextUtils.isEmpty(body.content)) {
            mContentView.setText(body.content);
            // With text, the mask is black at alpha 0x7f behind it. Without text, the mask is
            // fully transparent.
            mMaskLayer.setBackgroundColor(Color.parseColor("#7f000000"));
        } else {
            mMaskLayer.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private void checkButtonInfo(TopBannerBody body) {
        TopBannerBody.ButtonInfo info = body.getButtonInfo();
        if (info != null && !TextUtils.isEmpty(info.btnText)) {
            mClickButtonText.setText(info.btnText);
            mClickButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button's space stays in the layout.
            mClickButton.setVisibility(View.INVISIBLE);
        }
    }

    private TopBannerBody getTopBannerBody() {
        TopBannerBody body = null;
        if (mRobotProtocol != null && mRobotProtocol.getContent() != null) {
            // The cast assumes the content body is a TopBannerBody. Any other body type throws
            // ClassCastException.
            body = (TopBannerBody) mRobotProtocol.getContent().getContentBody();
        }
        return body;
    }

    @Override
    public void onClick(View v) {
        if (v == mClickButton) {
            // Navigation fires before the tracking event, and both use the same click type.
            fireTopBannerClick(CLICK_TYPE_BUTTON);
            preformEvent("pajk_machine_imchat_detail_click", CLICK_TYPE_BUTTON);
        } else if (v == mMaskLayer) {
            fireTopBannerClick(CLICK_TYPE_IMAGE);
            preformEvent("pajk_machine_imchat_picture_click", CLICK_TYPE_IMAGE);
        }
    }

    private String getBizType(RobotProtocol protocol) {
        if (protocol.header == null) {
            // A null result here later turns into the text "null" in the tracking event.
            return null;
        } else {
            return protocol.header.getValueByKey("bizType");
        }
    }

    private String getBizId(RobotProtocol protocol) {
        if (protocol.header == null) {
            return null;
        } else {
            return protocol.header.getValueByKey("bizId");
        }
    }

    /**
     * Resolves the action the same way fireTopBannerClick does. Button clicks use btnAction when
     * button info exists and otherwise body.action. Without a body, the result is null.
     */
    private String getAction(RobotProtocol protocol, int clickType) {
        if (mRobotProtocol != null) {
            TopBannerBody body = getTopBannerBody();
            if (body != null) {
                String action = body.action;
                if (clickType == CLICK_TYPE_BUTTON) {
                    TopBannerBody.ButtonInfo info = body.getButtonInfo();
                    if (info != null) {
                        action = info.btnAction;
                    }
                } else if (clickType == CLICK_TYPE_IMAGE) {
                    action = body.action;
                }
                return action;
            }
        }
        return null;
    }

    public void preformEvent(String eventName, int clickType) {
        TopBannerBody topBannerBody = getTopBannerBody();
        if (topBannerBody != null) {
            // The event is sent only when the header carries a non-empty templateId. Without one,
            // the click is not logged.
            String id = mRobotProtocol.header != null ? mRobotProtocol.header.getStringVal("templateId") : null;
            if (mRobotProtocol.header != null && !TextUtils.isEmpty(id)) {
                // Each "" + value turns a null into the text "null", so a missing bizType, bizId
                // or action is logged as "null".
                EventHelperUtils.onEvent(getContext(),
                        eventName, "",
                        new Pair<String, Object>("name", topBannerBody == null ? "" : topBannerBody.tfsKey),
                        new Pair<String, Object>("template", id == null ? "" : id),
                        new Pair<String, Object>("doctor", "" + mRobotProtocol.consultantId),
                        new Pair<String, Object>("bizType", "" + getBizType(mRobotProtocol)),
                        new Pair<String, Object>("bizid", "" + getBizId(mRobotProtocol)),
                        new Pair<String, Object>("action", "" + getAction(mRobotProtocol, clickType))
                );
            }
        }
    }

    public void fireTopBannerClick(int clickType) {
        if (mRobotProtocol != null) {
            TopBannerBody body = getTopBannerBody();
            if (body != null) {
                String action = body.action;
                // For example, a button click whose button info has a btnAction uses that action.
                // With no button info, it falls back to body.action.
                if (clickType == CLICK_TYPE_BUTTON) {
                    TopBannerBody.ButtonInfo info = body.getButtonInfo();
                    if (info != null) {
                        action = info.btnAction;
                    }
                } else if (clickType == CLICK_TYPE_IMAGE) {
                    action = body.action;
                }
                // An empty action makes the tap do nothing, though onClick still logs the event.
                if (!TextUtils.isEmpty(action)) {
                    UrlScheme urlScheme = UrlScheme.create(getActivity(), action);
                    ConnPlug.get().processScheme(urlScheme);
                }
            }
        }
    }
}
