/*
 * Fills the doctor card on the consultation screen from a DoctorInfoWrapper and switches its parts
 * on and off. Each field getter reads the simple doctor info first, then the consultant info in
 * the simple context, and otherwise returns a fixed default, so updateDoctorView still writes text
 * before any wrapper is set. updateDoctorInfo stores the wrapper and then refreshes name, icon,
 * department, rating and description in one pass. Message-card refreshes go to a
 * CardMessageDelegate built at construction. The timer, visibility and connection-state methods
 * write straight to views held by the shared ViewHolder.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.vm;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.padoc.ViewHolder;
import com.ixrovo.aidemedical.v7.ui.padoc.message.CardListData;
import com.ixrovo.aidemedical.v7.utils.TimeUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.text.DecimalFormat;

public class PADoctorViewDelegate {

    private FragmentActivity mActivity;
    private ViewHolder mViewHolder;
    /**
     * Null until updateDoctorInfo is called, and every getter below checks it before reading.
     */
    private DoctorInfoWrapper mDoctorInfoWrapper;

    private CardMessageDelegate mCardMessageDelegate;

    public PADoctorViewDelegate(FragmentActivity activity, ViewHolder viewHolder, CardListData cardListData) {
        this.mViewHolder = viewHolder;
        // mActivity is still null when the holder receives this delegate. It is assigned before
        // initViews, which needs it to build the card delegate.
        this.mViewHolder.accept(this);
        this.mActivity = activity;
        initViews(cardListData);
    }

    private void initViews(CardListData cardListData) {
        mCardMessageDelegate = new CardMessageDelegate(mActivity, mViewHolder, cardListData);
    }

    public void show(boolean bShow) {
        mViewHolder.realDoctorLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void updateTimeCounter(long seconds) {
        // Turns elapsed seconds into display text through TimeUtils. The String overload below
        // writes already formatted text unchanged.
        mViewHolder.consulting_status_time.setText(TimeUtils.getTimeCounter(seconds));
    }

    public void updateTimeCounter(String time) {
        mViewHolder.consulting_status_time.setText(time);
    }

    public void notifyDataSetChanged() {
        mCardMessageDelegate.notifyDataSetChanged();
    }

    public void updateDoctorInfo(DoctorInfoWrapper doctorInfoWrapper) {
        mDoctorInfoWrapper = doctorInfoWrapper;
        updateDoctorView();
    }

    /**
     * Works with no wrapper set: each getter then returns its default, and the icon is requested
     * for ID 0.
     */
    public void updateDoctorView() {
        updateDoctorName();
        updateDoctorHeaderIcon();
        updateDoctorDept();
        updateDoctorAppraise();
        updateDoctorDesc();
    }

    /**
     * Returns null when no wrapper is set. The getters use this and getConsultantInfo only to
     * decide which source to read.
     */
    private SimpleDoctorInfo getSimpleDoctorInfo() {
        if (null != mDoctorInfoWrapper) {
            return mDoctorInfoWrapper.getSimpleDoctorInfo();
        }
        return null;
    }

    private SimpleContext getSimpleContext() {
        if (null != mDoctorInfoWrapper) {
            return mDoctorInfoWrapper.simpleContext;
        }
        return null;
    }

    private ConsultantInfo getConsultantInfo() {
        if (null != mDoctorInfoWrapper) {
            return mDoctorInfoWrapper.getConsultantInfo();
        }
        return null;
    }

    private String getDocName() {
        if (null != getSimpleDoctorInfo()) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.name;
        } else if (null != getConsultantInfo()) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantName;
        }
        return "";
    }

    /**
     * Doctor info gives the department and job title joined by a bar, such as "Dept|Title".
     * Consultant info gives only its doctor title.
     */
    private String getDocDept() {
        if (null != getSimpleDoctorInfo()) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.deptName + "|" + mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.jobTitleDesc;
        } else if (null != getConsultantInfo()) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.doctorTitle;
        }
        return "";
    }

    private String getDocHeaderUrl() {
        if (null != getSimpleDoctorInfo()) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.imgUrl;
        } else if (null != getConsultantInfo()) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantAvatar;
        }
        return "";
    }

    /**
     * Formats praiseRate with at least one integer digit and exactly one decimal, then adds a
     * percent sign, so 98.76 becomes "98.8%" and 5 becomes "5.0%". Without simple doctor info,
     * even when consultant info exists, the fixed "99.9%" is returned.
     */
    private String getDocAppraise() {
        if (null != getSimpleDoctorInfo()) {
            return new DecimalFormat("######0.0").format(mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.praiseRate) + "%";
        } else if (null != getConsultantInfo()) {
        }
        return "99.9%";
    }


    private String getDocDesc() {
        // With doctor info, builds two labelled lines, expertise then introduction, each ending in
        // CRLF. The buffer is empty only when that branch was skipped, so the fallback writes the
        // two labels with nothing after them, separated by a bare newline.
        StringBuffer descBuff = new StringBuffer();
        if (null != getSimpleDoctorInfo()) {
            descBuff.append("擅长：");
            descBuff.append(mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.expertIn);
            descBuff.append("\r\n");
            descBuff.append("简介：");
            descBuff.append(mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.introduction);
            descBuff.append("\r\n");
        }
        if (descBuff.length() == 0) {
            descBuff.append("擅长：");
            descBuff.append("\n");
            descBuff.append("简介：");
        }
        return descBuff.toString();
    }


    private void updateDoctorName() {
        mViewHolder.pa_doc_name.setText(getDocName());
    }

    private void updateDoctorDept() {
        mViewHolder.pa_doc_dept.setText(getDocDept());
    }

    private void updateDoctorAppraise() {
        mViewHolder.pa_doc_appraise.setText(getDocAppraise());
    }

    private void updateDoctorDesc() {
        mViewHolder.pa_doc_desc_info.setText(getDocDesc());
    }

    /**
     * Returns the doctor ID, else the consultant ID, else 0. The icon loader below is keyed on
     * this value.
     */
    private long getDoctorID() {
        if (null != getSimpleDoctorInfo()) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.doctorId;
        } else if (null != getConsultantInfo()) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantId;
        }
        return 0;
    }

    private void updateDoctorHeaderIcon() {
        // The loader gets the target view's context, the view, the ID from getDoctorID and the
        // default doctor mipmap.
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mViewHolder.consulting_doc_real_header.getContext(),
                mViewHolder.consulting_doc_real_header, getDoctorID(), R.mipmap.ic_doctor_default);
    }

    /**
     * Connecting shows the description block and hides the card list. The other branch hides the
     * description and leaves the card list's visibility unchanged.
     */
    public void updateDoctorState(boolean isConnecting) {
        if (isConnecting) {
            mViewHolder.consulting_status_desc.setText("正在连线医生...");
            mViewHolder.pa_doc_desc_layout.setVisibility(View.VISIBLE);
            mViewHolder.card_list_layout.setVisibility(View.GONE);
        } else {
            mViewHolder.pa_doc_desc_layout.setVisibility(View.GONE);
            mViewHolder.consulting_status_desc.setText("医生正在与您沟通中");
        }
    }
}
