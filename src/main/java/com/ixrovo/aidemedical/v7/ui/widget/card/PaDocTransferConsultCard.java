/*
 * Shows a doctor's avatar, name, title, department and skilled field from a PushCardInfo, and on
 * click posts a TransferingEvent that carries that same PushCardInfo on the default EventBus. The
 * constructors inflate the layout once and keep the three child views. setData then fills them and
 * installs the click listener, so it has to run after construction. Calling it again rebinds the
 * card and replaces the listener.
 */
package com.ixrovo.aidemedical.v7.ui.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.TransferingEvent;
import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import de.greenrobot.event.EventBus;

public class PaDocTransferConsultCard extends LinearLayout
{
    /**
     * Kept for setData, which needs it for image loading and for string resources.
     */
    private Context mCtx;

    private ImageView mIvHead;
    private TextView mTvMainContent;
    private TextView mTvSecondContent;

    public PaDocTransferConsultCard(Context context)
    {
        this(context, null);
    }

    public PaDocTransferConsultCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mCtx = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated with no parent and then added as a child, so this LinearLayout
        // wraps the layout's root view.
        View view = layoutInflater.inflate(R.layout.widget_padoc_transfer_consult_card, null);
        mIvHead = (ImageView) view.findViewById(R.id.transfer_img_left1_circle);
        mTvMainContent = (TextView) view.findViewById(R.id.transfer_card_secondary_title);
        mTvSecondContent = (TextView) view.findViewById(R.id.transfer_card_content);
        addView(view);
    }

    public void setData(final PushCardInfo pushCardInfo)
    {
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // Stays empty when imgUrl is empty; otherwise the image loader builds a 160x160 thumbnail
        // path. Either way loadImage gets im_defalut_img as its fallback resource.
        String url = "";
        if (!TextUtils.isEmpty(pushCardInfo.doctorProfile.imgUrl))
            url = imageLoaderService.getThumbnailFullPath(pushCardInfo.doctorProfile.imgUrl, "160x160");
        imageLoaderService.loadImage(mCtx, mIvHead, url, R.mipmap.im_defalut_img);
        mTvMainContent.setText(TextUtils.isEmpty(pushCardInfo.doctorProfile.name) ? "" : pushCardInfo.doctorProfile.name);
        StringBuffer buffer = new StringBuffer();
        // Builds two lines. The first is the position, or default_doctor_level when it is empty,
        // then four spaces and the department. The second is goodField formatted into
        // transfer_doctor_skilled. For example, position "Chief" and department "Cardiology" give
        // "Chief    Cardiology" on the first line.
        buffer.append(TextUtils.isEmpty(pushCardInfo.doctorProfile.position) ? mCtx.getString(R.string.default_doctor_level) : pushCardInfo.doctorProfile.position)
                .append("    ")
                .append(TextUtils.isEmpty(pushCardInfo.doctorProfile.deptName) ? "" : pushCardInfo.doctorProfile.deptName)
                .append("\n")
                .append(mCtx.getString(R.string.transfer_doctor_skilled, pushCardInfo.doctorProfile.goodField));
        mTvSecondContent.setText(buffer.toString());
        // Each call installs a new listener in place of the old one. The captured pushCardInfo is
        // what the posted event carries.
        setOnClickListener(new NoDoubleClickListener(1000)
        {
            @Override
            public void onViewClick(View v)
            {
                EventBus.getDefault().post(new TransferingEvent(pushCardInfo));
            }
        });
    }
}
