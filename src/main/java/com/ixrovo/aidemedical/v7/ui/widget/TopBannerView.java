/*
 * Closable banner that inflates view_top_banner into itself, keeps its own height and its image's
 * height at a fixed fraction of its width, and shows an image taken from the last RobotProtocol
 * given to updateView. updateView stores that protocol in mRobotProtocol, which onClick hands to
 * the listener and preformEvent reads for the reported image key. Clicking the image forwards to
 * OnBannerClickListener, while the close button hides the banner before notifying it.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class TopBannerView extends FrameLayout implements View.OnClickListener {

    private static final float IMAGE_HEIGHT_RATE = 0.34666666F;// 高度与宽度之比
    private static final String VIEW_SCALE       = "1.5";

    private ImageView           mImageSource;
    private ImageView           mCloseButton;
    private RobotProtocol       mRobotProtocol;
    private OnBannerClickListener mOnBannerClickListener;

    public TopBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBannerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from every constructor; the inflated layout must contain iv_top_banner and
     * iv_top_banner_close, and clicks on both are routed to onClick.
     */
    public void initView(){
        inflate(getContext(), R.layout.view_top_banner, this);

        mImageSource = findView(this, R.id.iv_top_banner);
        mCloseButton = findView(this, R.id.iv_top_banner_close);

        mImageSource.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateViewHeight();
    }
    /**
     * Uses getWidth(), the size from the last layout, so during the first measure it is 0 and
     * nothing is resized. Example: width 750 gives 750 * 0.34666666 = 259.99..., truncated to 259
     * and applied to both the image and this view; setLayoutParams then requests another layout.
     */
    private void updateViewHeight() {
        int viewWidth = getWidth();
        if (0 < viewWidth) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            int height = (int) (viewWidth * IMAGE_HEIGHT_RATE);
            ViewGroup.LayoutParams imageParams = mImageSource.getLayoutParams();
            imageParams.height = height;
            mImageSource.setLayoutParams(imageParams);
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * A null protocol is ignored and the previous one kept; a protocol without a banner body is
     * stored but loads nothing and leaves visibility as it was.
     */
    public void updateView(RobotProtocol robotProtocol){
        if(robotProtocol!=null){
            this.mRobotProtocol = robotProtocol;

            TopBannerBody topBannerBody = getTopBannerBody();
            if(topBannerBody!=null){
                boolean isHaveTfs = PathUtil.isTfsPath(topBannerBody.tfsKey);
                String key = topBannerBody.tfsKey;
                // The key goes through PathUtil.addTfsPath only when PathUtil.isTfsPath rejects
                // it, so a key that already passes is left as is.
                if(!isHaveTfs){
                    key = PathUtil.addTfsPath(topBannerBody.tfsKey);
                }

                ConnPlug.get().getImageLoaderService().loadIMImage(getContext(), key, VIEW_SCALE, mImageSource, R.mipmap.im_defalut_img, false);

                showView(true);
            }
        }
    }

    public void showView(boolean isShow){
        setVisibility(isShow ? VISIBLE : GONE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View view, int id) {
        try {
            return (T) view.findViewById(id);
        } catch (Exception e) {
            throw new NullPointerException("Not find the view by id:" + id);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.mOnBannerClickListener = listener;
    }

    @Override
    public void onClick(View v){
        if(v == mImageSource){
            if(mOnBannerClickListener!=null){
                // The protocol is null here if updateView has not yet stored one.
                mOnBannerClickListener.onClick(v, mRobotProtocol);
            }
        }else if(v == mCloseButton){
            // Hides first, so onClose runs with the banner already gone.
            showView(false);
            if(mOnBannerClickListener!=null){
                mOnBannerClickListener.onClose();
            }
        }
    }

    private TopBannerBody getTopBannerBody(){
        TopBannerBody topBannerBody = null;
        if(mRobotProtocol!=null && mRobotProtocol.getContent()!=null){
            // Assumes the content body is a TopBannerBody; any other type fails the cast with
            // ClassCastException.
            topBannerBody = (TopBannerBody) mRobotProtocol.getContent().getContentBody();
        }
        return topBannerBody;
    }

    /**
     * 上报事件
     */
    public void preformEvent(final String eventName, final long doctorId,
                             final String txFrom) {
        TopBannerBody topBannerBody = getTopBannerBody();
        // With no banner body the event is still sent, with an empty name, and doctorId goes out
        // as a decimal string.
        String tfsKey = topBannerBody== null ? "" : topBannerBody.tfsKey;

        EventHelperUtils.onEvent(getContext(), eventName, "",
                new Pair<String, Object>("name", tfsKey),
                new Pair<String, Object>("template", txFrom),
                new Pair<String, Object>("doctor", doctorId + ""));


    }

    public interface OnBannerClickListener{
        /**
         * 点击横幅
         */
        void onClick(View view, RobotProtocol robotProtocol);

        /***
         * 点击关闭横幅
         */
        void onClose();
    }

}
