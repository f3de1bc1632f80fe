/*
 * Renders the user's sent consultation question: send time, text, avatar and any attached images.
 * onBindItemViewHolder takes the SUserConsultingItemInfo at the position, requires a RobotProtocol
 * parser, and fills the views from the item's mQuestionInfo. bindImageListView rebuilds the image
 * children on every bind, and bindDoctorIcon loads the avatar for both the row and each image.
 * Long-pressing the text opens a dialog of options from im_ask_ops; choosing the first one copies
 * the text to the clipboard.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.SUserConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationImageClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.MaskImage;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ImImageMsgUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class SUserConsultingDelegate implements IItemViewDelegate<SUserConsultingItemInfo, SUserConsultingDelegate.SUserConsultingViewHolder> {
    private static final String TAG = SUserConsultingDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public SUserConsultingDelegate(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public SUserConsultingViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_sended_consult, parent, false);
        return new SUserConsultingViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(SUserConsultingViewHolder holder, List<SUserConsultingItemInfo> items, int position) {
        // An out-of-range position or a null entry makes findByIndex return null, which aborts the
        // bind.
        SUserConsultingItemInfo itemInfo = ListUtil.findByIndex(items, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        MessageIm messageIm = robotProtocol.mMessageIm;
        // The time is shown as the item's preformatted sendDate string, with no formatting done
        // here.
        holder.tvTime.setText(itemInfo.sendDate);
        holder.tvMsg.setText(itemInfo.mQuestionInfo.messageText);
        // The long-click listener captures the text at bind time, so each rebind replaces it with
        // the current row's text.
        holder.tvMsg.setOnLongClickListener(new UserConsultLongClickLisenter(itemInfo.mQuestionInfo.messageText));
        // A missing MessageIm gives fromId 0, which is what the avatar click listeners then
        // receive.
        long fromId = (null == messageIm ? 0 : messageIm.fromId);
        bindDoctorIcon(holder.ivHead, fromId);
        bindImageListView(itemInfo.mQuestionInfo.imgUrls, holder.mImageListLayout, fromId);
    }


    /**
     * 绑定图片
     */
    private void bindImageListView(String[] imgUrls, LinearLayout imageListLayout, long fromId) {
        // A null array counts as zero images. The layout is hidden and left untouched, so a
        // recycled row keeps no visible images.
        int count = null == imgUrls ? 0 : imgUrls.length;
        if (count < 1) {
            imageListLayout.setVisibility(View.GONE);
            return;
        }
        imageListLayout.setVisibility(View.VISIBLE);
        if (null == imageListLayout) {
            return;
        }
        // Existing children are removed so a recycled holder does not stack images. For example,
        // binding a 3-image row into a holder that showed 2 images yields 3 children, not 5.
        if (imageListLayout.getChildCount() > 0) {
            imageListLayout.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            String pic = imgUrls[i];
            // Each URL gets its own inflated child containing the image and a user icon.
            View v = mInflater.inflate(R.layout.list_item_msg_sended_img, null);
            MaskImage mImage = (MaskImage) v.findViewById(R.id.riv_msg);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon_user);
            // An empty URL still adds a child, but with nothing loaded or clickable in it.
            if (!TextUtils.isEmpty(pic)) {
                // The load URL gets the TFS prefix unless it already has one, while the click
                // listener below receives the raw string.
                String picUrl = PathUtil.isTfsPath(pic) ? pic : PathUtil.addTfsPath(pic);
                bindDoctorIcon(ivIcon, fromId);
                //缩放
                ImImageMsgUtil.changView(mImage, 1.0f, mImage.getContext());
                mImage.setOnClickListener(new ConsultationImageClickListener(mContext, pic));
                ConnPlug.get().getImageLoaderService().loadIMImage(mContext,picUrl,"1",mImage,R.mipmap.im_defalut_img);
            }
            imageListLayout.addView(v);
        }
    }

    /**
     * Always loads the logged-in user's icon; fromId is only handed to the click listener.
     */
    private void bindDoctorIcon(ImageView imageView, long fromId) {
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext,imageView,R.mipmap.ic_user_default);
        imageView.setOnClickListener(new ConsultationUserHeaderClickListener(mContext,fromId));
    }

    /**
     * Holds the row views, including the LinearLayout that bindImageListView refills.
     */
    static class SUserConsultingViewHolder extends BaseViewHolder {
        TextView tvTime;
        TextView tvMsg;
        ImageView ivHead;
        LinearLayout mImageListLayout;

        public SUserConsultingViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) findView(itemView, R.id.iv_icon_user);
            tvMsg = (TextView) findView(itemView, R.id.tv_msg);
            tvTime = (TextView) findView(itemView, R.id.tv_time);
            mImageListLayout = (LinearLayout) findView(itemView, R.id.ll_img_list);
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the enclosing delegate.
     */
    private class UserConsultLongClickLisenter implements View.OnLongClickListener {
        private String mMsgText;

        public UserConsultLongClickLisenter(String msgText) {
            mMsgText = msgText;
        }

        @Override
        public boolean onLongClick(View v) {
            final Context ctx = v.getContext();
            Resources resources = ctx.getResources();
            // Dialog options come from the im_ask_ops array, and the tapped index is passed to
            // handlerClickMessage.
            String[] ops = resources.getStringArray(R.array.im_ask_ops);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setItems(ops, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handlerClickMessage(ctx, dialog, which);
                }
            }).show();
            // Returns false, so the long click is reported as not consumed.
            return false;
        }

        public void handlerClickMessage(Context context, DialogInterface dialog, int which) {
            // Only index 0 has an action. It copies the text through the android.text
            // ClipboardManager, and a null text is copied as an empty string.
            switch (which) {
                case 0:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (mMsgText == null) {
                        cm.setText("");
                    } else {
                        cm.setText(mMsgText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
