/*
 * Binds a received robot text message. The row shows the text, the sender's avatar, which opens
 * the sender's details through ConsultationDoctorHeaderClickListener, and an optional time
 * divider. Rows are created wrapped by ViewUtil.addTimeDivider so the holder can find the divider.
 * Binding requires a RobotProtocol parser and throws IllegalArgumentException otherwise.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class RTextDelegate implements IItemViewDelegate<RTextItemInfo, RTextDelegate.TextReceivedViewHolder> {

    private static final String TAG = "RTextDelegate";

    private LayoutInflater mInflater;
    private Context mContext;

    public RTextDelegate(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public TextReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false keeps the parent's layout params and leaves attaching
        // the view to the list.
        View view = mInflater.inflate(R.layout.robot_item_text, parent, false);
        // The holder must be built from this wrapper, not the inflated view, or the divider lookup
        // would not reach the divider.
        LinearLayout linearLayout = ViewUtil.addTimeDivider(view);
        return new TextReceivedViewHolder(linearLayout);
    }

    @Override
    public void onBindItemViewHolder(TextReceivedViewHolder viewHolder, List<RTextItemInfo> list, int position) {
        // A null item raises an exception instead of leaving the row blank.
        RTextItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol parser = (RobotProtocol) itemInfo.mProtocolParser;

        viewHolder.mTvMsg.setText(itemInfo.text);

        ConnPlug connPlug = ConnPlug.get();
        ImageLoaderService imageLoaderService = connPlug.getImageLoaderService();
        // The avatar is loaded by the sender id, with the default doctor icon as the placeholder.
        // A fresh listener bound to the same id replaces the listener left by the holder's
        // previous item.
        imageLoaderService.loadFromUserIcon(mContext, viewHolder.mCHeadView, parser.getMessageIm().fromId, R.mipmap.ic_doctor_default);
        viewHolder.mCHeadView.setOnClickListener(new ConsultationDoctorHeaderClickListener(parser.getMessageIm().fromId, mContext));

        // The divider is hidden before the check so that a recycled holder does not keep a
        // timestamp from an earlier message. The list goes to the shared manager as a raw List.
        viewHolder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(parser, (List) list)) {
            viewHolder.mTvTime.setVisibility(View.VISIBLE);
            viewHolder.mTvTime.setText(DateUtil.getIntervalTime(parser.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * The avatar is a CircleImageView, so the cast in the constructor depends on the layout
     * declaring that type for this id.
     */
    static class TextReceivedViewHolder extends BaseViewHolder {

        protected TextView mTvMsg;
        private CircleImageView mCHeadView;
        private TextView mTvTime;

        public TextReceivedViewHolder(View view) {
            super(view);
            mTvMsg = (TextView) findView(view, R.id.tv_msg);
            mCHeadView = (CircleImageView) findView(view, R.id.iv_head_left);
            mTvTime = (TextView) findView(view, R.id.tv_time_divider);
        }

        /**
         * Sets only the message text. The avatar and the divider are handled in
         * onBindItemViewHolder.
         */
        public void bindData(RTextItemInfo itemInfo) {
            mTvMsg.setText(itemInfo.text);
        }
    }

}
