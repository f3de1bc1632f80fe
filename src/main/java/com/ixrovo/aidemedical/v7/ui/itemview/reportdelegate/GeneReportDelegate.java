/*
 * Renders one gene test report as a list card and handles its two actions. onBindItemViewHolder
 * reads the GeneReportItemInfo at the index, copies the report's id, person name, formatted
 * creation time and optional report name into label and value rows, and installs fresh click
 * handlers on every bind. The choose button posts a ReportItemChooseModel tagged "GENE" on the
 * default EventBus, and tapping the card splits the report's image list and opens an image viewer
 * through a scheme URL handed to ConnPlug. The layout inflater is created once in the constructor
 * and reused for every row.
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
import com.ixrovo.aidemedical.v7.entities.recycler.report.GeneReportItemInfo;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneReportDelegate implements ICurrencyItemViewDelegate<GeneReportItemInfo, GeneReportDelegate.GeneReportDelegateViewHolder> {

    private static final String TAG = GeneReportDelegate.class.getSimpleName();

    private Context context;
    /**
     * Created once from the constructor's context so that each new row skips another
     * LayoutInflater lookup.
     */
    private LayoutInflater layoutInflater;

    public GeneReportDelegate(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public GeneReportDelegateViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.report_gene_check_item, null);
        GeneReportDelegateViewHolder holder = new GeneReportDelegateViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final GeneReportDelegateViewHolder holder, List<GeneReportItemInfo> datas, int index) {
        // A null item or a null report ends binding after logging, without touching the views, so
        // a recycled holder keeps the previous card's text and handlers.
        final GeneReportItemInfo itemInfo = ListUtil.findByIndex(datas, index);
        if (itemInfo == null) {
            Log.e(TAG, TAG + "onBindItemViewHolder()--------->ItemInfo is null , please check!!!");
            return;
        }
        final DignosisInfoModel.Api_HEALTHRECORD_CommonReport report = itemInfo.geneReport;
        if (report == null) {
            Log.e(TAG, TAG + "onBindItemViewHolder()--------->report data is null , please check!!!");
            return;
        }
        holder.mTvRpId.setText(report.reportId);
        // Each of the three info rows reuses one sub-layout with a label and a value; the labels
        // come from string resources and the values from the report.
        holder.mTvPatientNameDesc.setText(context.getText(R.string.client_diagnosis));
        holder.mTvPatientName.setText(report.personName);
        holder.mTvTimeDesc.setText(context.getText(R.string.check_date));
        holder.mTvTime.setText(getReportTime(report.gmtCreate));

        // The project row is hidden when the report name is empty and shown otherwise; both
        // branches are needed because holders are reused across reports with and without a name.
        if (TextUtils.isEmpty(report.geneReport.reportName)) {
            holder.mViewOrigination.setVisibility(View.GONE);
        } else {
            holder.mViewOrigination.setVisibility(View.VISIBLE);
            holder.mTvOrganizationDesc.setText(context.getText(R.string.project_name));
            holder.mTvOrganization.setText(report.geneReport.reportName);
        }

        /**
         * 限制点击时间
         * */
        holder.mBtnChoose.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                // Handlers are replaced on each bind, so report here is the one for this position,
                // not one captured by an earlier bind of the same holder.
                EventHelperUtils.onEvent(context, "pajk_report_asynch_cho_click");
                // Any EventBus subscriber for ReportItemChooseModel receives the "GENE" tag
                // together with the full report object.
                EventBus.getDefault().post(new ReportItemChooseModel("GENE", report));
            }
        });

        /**
         * 限制点击时间
         * */
        holder.mRlGene.setOnClickListener(new NoDoubleClickListener(1000) {
            @Override
            public void onViewClick(View v) {
                // Opens the image viewer with this report's images, starting at the first.
                jumpToImageListActivity(itemInfo.geneReport);
            }
        });
    }

    /**
     * Turns a creation time given as a decimal string of seconds into a yyyy.MM.dd string, or
     * returns null for null or empty input.
     */
    private String getReportTime(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }

        // A non-numeric value makes Long.parseLong throw NumberFormatException out of the bind.
        long time = Long.parseLong(dateStr);
        // Seconds become milliseconds; for example, 1500000000 becomes 1500000000000 before
        // DateUtil formats it.
        return DateUtil.long2String(time * 1000l, "yyyy.MM.dd");
    }

    /**
     * 通过图片查看页面展示报告图片
     */
    private void jumpToImageListActivity(DignosisInfoModel.Api_HEALTHRECORD_CommonReport report) {
        // reportIMGs is a comma-separated list; each piece from split becomes one list element, in
        // order and untrimmed, so "a,b" yields ["a", "b"].
        String reportIMGs = report.reportIMGs;
        List<String> imageInfos = new ArrayList<>();
        String[] couns = reportIMGs.split(",");
        if (couns.length > 0) {
            String[] imgs = couns;
            List<String> stringslist = Arrays.asList(imgs);
            imageInfos=  stringslist;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("consultation://images_show?");
        sb.append("content=");
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys set the image list, open the viewer on index 0, hide the delete button and
            // ask for no result back.
            jsonObject.put("IMAGE_LIST_DATA", new JSONArray(imageInfos));
            jsonObject.put("SELECT_LIST_POSITION", 0);
            jsonObject.put("SHOW_DELETE_BTN", false);
            jsonObject.put("NEED_RESULT", false);
        } catch (Exception e) {
            // org.json's put can throw JSONException; it is caught and printed here, and whatever
            // keys were already set are still sent.
            e.printStackTrace();
        }
        sb.append(jsonObject.toString());

        // UrlScheme.create pairs the built string with the context, and ConnPlug.get() dispatches
        // it to open the viewer.
        final UrlScheme scheme = UrlScheme.create(context, sb.toString());
        ConnPlug.get().processScheme(scheme);
    }

    /**
     * Looks up every view once at creation, so binding only sets text, visibility and listeners.
     */
    static class GeneReportDelegateViewHolder extends BaseViewHolder {


        TextView mTvRpId;

        Button mBtnChoose;

        View mViewPatient;
        View mViewTime;

        View mViewOrigination;

        TextView mTvPatientNameDesc;
        TextView mTvPatientName;

        TextView mTvTimeDesc;
        TextView mTvTime;

        TextView mTvOrganizationDesc;
        TextView mTvOrganization;

        RelativeLayout mRlGene;

        public GeneReportDelegateViewHolder(View view) {
            super(view);

            mTvRpId = (TextView)view.findViewById(R.id.tv_rp_id);
            mBtnChoose = (Button)view.findViewById(R.id.btn_tv_choose);
            mViewPatient = view.findViewById(R.id.gene_rp_patient);
            mViewTime = view.findViewById(R.id.gene_rp_time);

            mViewOrigination = view.findViewById(R.id.gene_rp_organization);

            // The patient, time and project rows share the tv_desc and tv_content ids, so each
            // lookup is scoped to its own container to get the right pair.
            mTvPatientNameDesc = (TextView)mViewPatient.findViewById(R.id.tv_desc);
            mTvPatientName = (TextView)mViewPatient.findViewById(R.id.tv_content);
            mTvTimeDesc = (TextView)mViewTime.findViewById(R.id.tv_desc);
            mTvTime = (TextView)mViewTime.findViewById(R.id.tv_content);
            mTvOrganizationDesc = (TextView)mViewOrigination.findViewById(R.id.tv_desc);
            mTvOrganization = (TextView)mViewOrigination.findViewById(R.id.tv_content);

            // The whole card area: its click opens the images, while the button inside it handles
            // choosing.
            mRlGene = (RelativeLayout) view.findViewById(R.id.gene_item);

        }
    }

}
