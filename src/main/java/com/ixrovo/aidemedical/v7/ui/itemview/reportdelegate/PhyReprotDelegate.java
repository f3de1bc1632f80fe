/*
 * Binds one physical-exam report row in a report list. onCreateItemViewHolder inflates the card,
 * and its holder caches the sub-views; onBindItemViewHolder then fills them from the item's
 * phyReport. The check date is formatted by getReportTime. A row click goes through
 * getPHYNativeAction, which builds a page scheme from a configured base address and the report's
 * check number. Tapping the choose button posts a ReportItemChooseModel tagged "PHY" on the
 * default EventBus, so whoever picks a report learns of the choice without holding this delegate.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.reportdelegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.ReportItemChooseModel;
import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemViewDelegate;
import com.ixrovo.aidemedical.v7.entities.recycler.report.PhyReportItemInfo;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PhyReprotDelegate
        implements ICurrencyItemViewDelegate<PhyReportItemInfo, PhyReprotDelegate.PhyReprotDelegateViewHolder> {
    private static final String TAG = PhyReprotDelegate.class.getSimpleName();
    private Context mCtx;
    private LayoutInflater layoutInflater;


    /**
     * Keeps the context for string lookups, analytics events and scheme creation, and builds the
     * inflater once so every row reuses it.
     */
    public PhyReprotDelegate(Context context) {
        mCtx = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PhyReprotDelegateViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.report_phy_check_item, null);
        PhyReprotDelegateViewHolder holder = new PhyReprotDelegateViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(PhyReprotDelegateViewHolder phyReprotDelegateViewHolder, List<PhyReportItemInfo> list, int position) {
        // ListUtil.findByIndex is used instead of list.get, so a missing entry yields null; the
        // row is then left as it was and only an error is logged.
        PhyReportItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            Log.e(TAG, TAG + " -----------> onBindItemViewHolder() ------> itemInfo is null, please check");
            return;
        }

        DignosisInfoModel.Api_HEALTHRECORD_CommonReport reportData = itemInfo.phyReport;
        if (reportData == null) {
            Log.e(TAG, TAG + " -----------> onBindItemViewHolder() ------> reportData is null, please check");
            return;
        }

        // The header shows the exam's check number, or is cleared when phyExamReport is absent.
        phyReprotDelegateViewHolder.mTvReportId.setText(reportData.phyExamReport != null ? reportData.phyExamReport.checkNO : null);
        phyReprotDelegateViewHolder.mTvPatientNameDesc.setText(mCtx.getText(R.string.client_diagnosis));
        phyReprotDelegateViewHolder.mTvPatientName.setText(reportData.personName);
        phyReprotDelegateViewHolder.mTvPatientName.setMaxLines(1);
        phyReprotDelegateViewHolder.mTvTimeDesc.setText(mCtx.getText(R.string.check_date));
        phyReprotDelegateViewHolder.mTvTime.setText(getReportTime(reportData) + "");
        phyReprotDelegateViewHolder.mTvTime.setMaxLines(1);

        // Both branches set visibility because holders are recycled: a row hidden for one report
        // must be shown again for the next report that has an institution name.
        if (reportData.phyExamReport == null || TextUtils.isEmpty(reportData.phyExamReport.checkName)) {
            phyReprotDelegateViewHolder.mHospital.setVisibility(View.GONE);
        } else {
            phyReprotDelegateViewHolder.mHospital.setVisibility(View.VISIBLE);
            phyReprotDelegateViewHolder.mTvHostipalNameDesc.setText(mCtx.getText(R.string.institute_name));
            phyReprotDelegateViewHolder.mTvHostipalName.setText(reportData.phyExamReport.checkName);
        }

        // Same recycling rule for the project row, keyed on reportName instead of the institution
        // name.
        if (TextUtils.isEmpty(reportData.reportName)) {
            phyReprotDelegateViewHolder.mProject.setVisibility(View.GONE);
        } else {
            phyReprotDelegateViewHolder.mProject.setVisibility(View.VISIBLE);
            phyReprotDelegateViewHolder.mTvProjectNameDesc.setText(mCtx.getText(R.string.project_name));
            phyReprotDelegateViewHolder.mTvProjectName.setText(reportData.reportName);
        }

        // The listener captures this bind's reportData and is replaced on every bind, so a
        // recycled holder never posts a previous report.
        phyReprotDelegateViewHolder.mBtnRtChoose.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                EventHelperUtils.onEvent(mCtx, "pajk_report_asynch_cho_click");
                // The "PHY" tag lets subscribers tell this choice apart from the "USER_REPORT"
                // choice posted by UserUploadReportDelegate.
                EventBus.getDefault().post(new ReportItemChooseModel("PHY", reportData));
            }
        });

        phyReprotDelegateViewHolder.mRlPHYItem.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                // The target is rebuilt on each click, so it always reads the currently configured
                // base address.
                UrlScheme urlScheme = UrlScheme.create(mCtx, getPHYNativeAction(reportData));
                ConnPlug.get().processScheme(urlScheme);
            }
        });
    }

    /**
     * Caches the card's views once per holder. The patient, time, institution and project rows
     * each include the same two-text layout. Their tv_desc and tv_content lookups are therefore
     * scoped to the row view rather than itemView; otherwise all four would resolve to the first
     * match.
     */
    static class PhyReprotDelegateViewHolder extends BaseViewHolder {
        TextView mTvReportId;
        Button mBtnRtChoose;

        View mPatientName;
        TextView mTvPatientNameDesc;
        TextView mTvPatientName;

        View mReportTime;
        TextView mTvTimeDesc;
        TextView mTvTime;

        View mHospital;
        TextView mTvHostipalNameDesc;
        TextView mTvHostipalName;

        View mProject;
        TextView mTvProjectNameDesc;
        TextView mTvProjectName;
        RelativeLayout mRlPHYItem;

        public PhyReprotDelegateViewHolder(View itemView) {
            super(itemView);
            mTvReportId = (TextView) itemView.findViewById(R.id.phy_report_id);
            mBtnRtChoose = (Button) itemView.findViewById(R.id.btn_tv_choose);
            mPatientName = itemView.findViewById(R.id.phy_rp_paitent_name);
            mReportTime = itemView.findViewById(R.id.phy_rp_time);
            mHospital = itemView.findViewById(R.id.phy_rp_hospital_name);
            mProject = itemView.findViewById(R.id.phy_rp_project_name);

            mTvPatientNameDesc = (TextView) mPatientName.findViewById(R.id.tv_desc);
            mTvPatientName = (TextView) mPatientName.findViewById(R.id.tv_content);

            mTvTimeDesc = (TextView) mReportTime.findViewById(R.id.tv_desc);
            mTvTime = (TextView) mReportTime. findViewById(R.id.tv_content);

            mTvHostipalNameDesc = (TextView) mHospital.findViewById(R.id.tv_desc);
            mTvHostipalName = (TextView) mHospital.findViewById(R.id.tv_content);

            mTvProjectNameDesc = (TextView) mProject.findViewById(R.id.tv_desc);
            mTvProjectName = (TextView) mProject.findViewById(R.id.tv_content);

            mRlPHYItem = itemView.findViewById(R.id.report_phy_item);
        }
    }

    /**
     * Uses the exam's checkDate when it is present and non-empty, otherwise the record's
     * gmtCreate, and formats it as yyyy.MM.dd. Returns null when the chosen value is empty.
     */
    private String getReportTime(DignosisInfoModel.Api_HEALTHRECORD_CommonReport itemInfo) {
        String time = null;
        if (itemInfo.phyExamReport != null && !TextUtils.isEmpty(itemInfo.phyExamReport.checkDate)) {
            time = itemInfo.phyExamReport.checkDate;
        } else {
            time = itemInfo.gmtCreate;
        }

        if (TextUtils.isEmpty(time)) {
            return null;
        }

        // the timestamp is given in seconds
        long l = Long.parseLong(time) * 1000;
        // The value must be a decimal count of seconds, because Long.parseLong throws on anything
        // else. For example, "1600000000" becomes 1600000000000 ms before formatting.
        String tt = DateUtil.long2String(l, "yyyy.MM.dd");

        return tt;
    }

    /**
     * Reads the base address stored under the config key "ImCardReportURL" and appends the check
     * number plus fixed query values. For example, base B with checkNO "A1" gives
     * B?orderId=A1&source=IM&gid=1&pid=1, which the scheme service wraps as an H5 scheme.
     */
    private String getPHYNativeAction(DignosisInfoModel.Api_HEALTHRECORD_CommonReport reportItem) {
        try {
            String imCardReportURL = ConnPlug.get().getGlobalConfigService().getConfigContentByKey(
                    "ImCardReportURL");
            StringBuilder sb = new StringBuilder(imCardReportURL).append("?orderId=")
                    .append(reportItem.phyExamReport.checkNO).append("&source=IM&gid=1&pid=1");

            return ConnPlug.get().getSchemeService().buildH5Scheme(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
