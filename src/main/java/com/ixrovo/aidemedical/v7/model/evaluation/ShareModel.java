package com.ixrovo.aidemedical.v7.model.evaluation;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.evaluation.CommentParam;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateCardResult;
import com.ixrovo.aidemedical.v7.entities.evaluation.Share;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareData;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareDestination;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareItem;
import com.ixrovo.aidemedical.v7.entities.evaluation.ShareReason;
import com.ixrovo.aidemedical.v7.interf.evaluation.BaseEvaluationPresenterIf;
import com.ixrovo.aidemedical.v7.interf.evaluation.SharePresenterIf;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 分享数据处理
 */

public class ShareModel extends BaseEvaluationModel {
    // 默认选中的分享原因
    private static final int DEFAULT_ITEM = 0;

    // 分享类型，微信好友
    public static final int SHARE_TYPE_WE_CHAT = 1;
    // 分享类型，微信朋友圈
    public static final int SHARE_TYPE_CIRCLE = 2;
    // 分享类型，微博
    public static final int SHARE_TYPE_WEI_BO = 3;

    /**
     * Every ShareItem built by share uses this content type.
     */
    public static final int SHARE_CONTENT_TYPE_HYPERLINK = 4;

    // 分享行为，直接分享
    public static final int SHARE_ACTION_DIRECT = 2;

    // 分享数据
    private Share mShareData;
    // 分享原因列表，供用户选择
    private List<ShareReason> mShareReasonList = new ArrayList<>();
    // 分享目的地列表
    private List<ShareDestination> mShareDestinationList = new ArrayList<>();

    private Context mContext;
    // 主接口，负责包含主要的展现内容
    private SharePresenterIf mPresenter;

    /**
     * Destinations are built here so their order is fixed before any view asks for them.
     */
    public ShareModel(Context context, SharePresenterIf sharePresenter) {
        mContext = context;
        mPresenter = sharePresenter;

        // 默认显示所有下面的分享目的地
        createShareDestinationList();
    }

    /**
     * 获取处于选中状态的分享原因位置
     *
     * @return 分享原因位置
     */
    private int getSelectedShareReasonPosition() {
        // Defaults to 0, so an empty list or a list with no flagged reason both give 0; with an
        // empty list, share then throws IndexOutOfBoundsException.
        int result = 0;

        for (int i = 0; i < mShareReasonList.size(); i++) {
            ShareReason shareReason = mShareReasonList.get(i);
            if (shareReason.isSelected) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * 分享
     *
     * @param destination 代表相应的处在选中状态的目的地
     */
    public void share(int destination) {
        // Destination positions must follow createShareDestinationList's order: 0 WeChat friend, 1
        // WeChat moments, 2 Weibo.
        int shareType = SHARE_TYPE_WE_CHAT;
        switch (destination) {
            case 0:
                // 微信好友方式分享
                shareType = SHARE_TYPE_WE_CHAT;
                // 点击微信好友分享
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_weixin_click");
                break;
            case 1:
                // 微信朋友圈方式分享
                shareType = SHARE_TYPE_CIRCLE;
                // 点击微信朋友圈分享
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_friendcycle_click");
                break;
            case 2:
                // 微博方式分享
                shareType = SHARE_TYPE_WEI_BO;
                // 点击微博分享
                ConnPlug.get().getSdoAnalyzeService().onEvent(getContext(), "pajk_consult_comment_weibo_click");
                break;
            default:
                // An unknown destination still shares, with shareType 0 and no analytics event.
                shareType = 0;
                break;
        }

        ShareItem shareItem = new ShareItem();
        // With no reason flagged this uses reason 0, while getCommentParam sends null for the same
        // state.
        ShareReason shareReason = mShareReasonList.get(getSelectedShareReasonPosition());
        shareItem.title = shareReason.shareTitle;
        shareItem.content = shareReason.shareSubTitle;
        shareItem.imageUrl = ConnPlug.get().getImageLoaderService().getResourceFullUrl(shareReason.shareIcon);
        shareItem.pageUrl = shareReason.shareUrl;
        shareItem.shareType = shareType;
        shareItem.contentType = SHARE_CONTENT_TYPE_HYPERLINK;

        ShareData data = new ShareData();
        data.content = shareItem;
        data.action = SHARE_ACTION_DIRECT;
        // The whole ShareData is serialized by JsonUtil and appended as the content value of the
        // scheme URL.
        String urlStr = "pajk://global_sns_share?content=" + JsonUtil.obj2Json(data);
        UrlScheme scheme = UrlScheme.create(mContext, urlStr);
        ConnPlug.get();
        ConnPlug.get().processScheme(scheme);
    }

    /* *********** 以下提供了基本数据的获取方法 ********/
    public boolean hasCardResult() {
        return mShareData != null;
    }

    public void setCardResult(EvaluateCardResult result) {
        // Requires result.evaluateCardInfo.shareData and its shareReasons to be non-null; the
        // model then works on that list directly.
        mShareData = result.evaluateCardInfo.shareData;
        mShareReasonList = mShareData.shareReasons;
        // 设定默认选中第一项
        setSelected(DEFAULT_ITEM);
    }

    public int getDestinationSize() {
        return mShareDestinationList.size();
    }

    /**
     * Positions index the three fixed destinations, so only 0 to 2 are valid.
     */
    public int getDestinationIconResId(int position) {
        return mShareDestinationList.get(position).iconResId;
    }

    public String getDestinationName(int position) {
        return mShareDestinationList.get(position).name;
    }

    private void createShareDestinationList() {
        ShareDestination firstShareDestination = new ShareDestination();
        firstShareDestination.iconResId = R.drawable.icon_we_chat;
        firstShareDestination.name = mContext.getString(R.string.we_chat_friend);
        mShareDestinationList.add(firstShareDestination);

        ShareDestination secondShareDestination = new ShareDestination();
        secondShareDestination.iconResId = R.drawable.icon_circle_we_chat;
        secondShareDestination.name = mContext.getString(R.string.we_chat_circle);
        mShareDestinationList.add(secondShareDestination);

        ShareDestination thirdShareDestination = new ShareDestination();
        thirdShareDestination.iconResId = R.drawable.icon_wei_bo;
        thirdShareDestination.name = mContext.getString(R.string.wei_bo);
        mShareDestinationList.add(thirdShareDestination);
    }

    /**
     * A position outside the list clears every flag; share then falls back to reason 0 and
     * getCommentParam gets null content.
     */
    public void setSelected(int position) {
        for (int i = 0; i < mShareReasonList.size(); i++) {
            ShareReason shareReason = mShareReasonList.get(i);
            if (i == position) {
                shareReason.isSelected = true;
            } else {
                shareReason.isSelected = false;
            }
        }
    }

    /**
     * Counts share reasons, which the view calls content items; destinations are counted
     * separately by getDestinationSize.
     */
    public int getContentSize() {
        return mShareReasonList.size();
    }

    public String getContent(int position) {
        return mShareReasonList.get(position).reasonText;
    }

    public boolean isSelected(int position) {
        return mShareReasonList.get(position).isSelected;
    }

    /**
     * 本地的创建数据
     */
    private void createContentList() {
        // Appends three local reasons with the first preselected, matching DEFAULT_ITEM; only
        // reasonText is set, so titles, icon and URL stay at their defaults.
        ShareReason firstShareReason = new ShareReason();
        firstShareReason.reasonText = mContext.getString(R.string.not_go_off);
        firstShareReason.isSelected = true;
        mShareReasonList.add(firstShareReason);

        ShareReason secondShareReason = new ShareReason();
        secondShareReason.reasonText = mContext.getString(R.string.tool_to_hospital);
        secondShareReason.isSelected = false;
        mShareReasonList.add(secondShareReason);

        ShareReason thirdShareReason = new ShareReason();
        thirdShareReason.reasonText = mContext.getString(R.string.my_ailment);
        thirdShareReason.isSelected = false;
        mShareReasonList.add(thirdShareReason);
    }

    /**
     * Returns the first flagged reason's text, or null for an empty list or when none is flagged;
     * unlike getSelectedShareReasonPosition it has no default.
     */
    private String getSelectedReasonText() {
        for (int i = 0; i < mShareReasonList.size(); i++) {
            ShareReason shareReason = mShareReasonList.get(i);
            if (shareReason.isSelected) {
                return shareReason.reasonText;
            }
        }
        return null;
    }

    /* ************ 以下体现了抽象方法的实现 ******************/
    @Override
    public BaseEvaluationPresenterIf getPresenter() {
        return mPresenter;
    }

    @Override
    public CommentParam getCommentParam() {
        CommentParam commentParam = new CommentParam();
        // Share comments use optionType 0 and carry only the reason text; the gift fields are left
        // unset.
        commentParam.optionType = 0;
        commentParam.content = getSelectedReasonText();

        return commentParam;
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
