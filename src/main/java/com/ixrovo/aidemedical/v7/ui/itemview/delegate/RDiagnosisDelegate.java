/*
 * Binds a doctor's diagnosis and prescription card in the chat. onBindItemViewHolder requires a
 * RobotProtocol and loads the sender's avatar through ConnPlug's image loader, with a default
 * doctor icon. It also makes the avatar open ConsultationDoctorHeaderClickListener for that
 * sender. A tap on the card opens an H5 page whose URL is the configured PrescriptionOrder base
 * joined with a prescription id read from the card's extParams JSON. The title and description
 * fall back to string resources when empty.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;
import com.ixrovo.aidemedical.v7.entities.item.RDiagnosisItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RDiagnosisDelegate implements IItemViewDelegate<RDiagnosisItemInfo, RDiagnosisDelegate.RDiagnosisViewHolder> {

    private static final String TAG = RCardDelegate.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;

    public RDiagnosisDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RDiagnosisViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_diagnosis_view, parent, false);
        // The holder looks up its views, including the time divider, inside the view this wrapping
        // returns.
        return new RDiagnosisViewHolder(ViewUtil.addTimeDivider(view));
    }

    @Override
    public void onBindItemViewHolder(RDiagnosisViewHolder holder, List<RDiagnosisItemInfo> dataSource, int position) {
        final RDiagnosisItemInfo itemInfo = ListUtil.findByIndex(dataSource, position);

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // The cast supplies the sender id used for both the avatar image and its click listener.
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        DiagnosisPrescriptionCard diagnosisPrescriptionCard = itemInfo.mDiagnosisPrescriptionCard;

        //设置医生的头像
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holder.ivHead, robotProtocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(robotProtocol.mMessageIm.fromId, mContext));

        //医生诊断结果卡片
        String h5Url = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("PrescriptionOrder");
        // Plain concatenation: with extParams {"prescribeId":123} the base gets "123" appended.
        // With no id, or extParams that fail to parse, it gets "0".
        String completeUrl = h5Url + getPrescribeIDfromJson(diagnosisPrescriptionCard.extParams);
        holder.rlDiagnosed.setOnClickListener(new H5ActivityClickListener(1000, mContext, completeUrl));
        // A null or empty title falls back to the diagnosis_and_prescription string; the
        // description below does the same with its own string.
        String titleContent = !TextUtils.isEmpty(diagnosisPrescriptionCard.title) ?
                diagnosisPrescriptionCard.title : mContext.getString(R.string.diagnosis_and_prescription);
        holder.tvDiagnosisPrescriptionTitle.setText(titleContent);
        String valueContent = !TextUtils.isEmpty(diagnosisPrescriptionCard.desc) ?
                diagnosisPrescriptionCard.desc : mContext.getString(R.string.diagnosis_and_prescription_desc);
        holder.tvDiagnosisPrescriptionValue.setText(valueContent);

    }

    static class RDiagnosisViewHolder extends BaseViewHolder {
        RelativeLayout rlDiagnosed;
        ImageView ivHead;
        TextView tvDiagnosisPrescriptionTitle;
        TextView tvDiagnosisPrescriptionValue;
        TextView mTvTime;

        public RDiagnosisViewHolder(View root) {
            super(root);
            rlDiagnosed = findView(root, R.id.diagnosis_msg_layout);
            ivHead = findView(root, R.id.iv_head);
            tvDiagnosisPrescriptionTitle = findView(root, R.id.tv_diagnosis_and_prescription_title);
            tvDiagnosisPrescriptionValue = findView(root, R.id.tv_diagnosis_and_prescription_value);
            mTvTime = findView(root, R.id.tv_time_divider);
        }

    }

    /**
     * Returns 0 for null or empty input and for text that is not a JSON object, after printing the
     * stack trace. Through optInt it also returns 0 for a missing key or a non-numeric value,
     * while a numeric string such as "45" becomes 45.
     */
    private int getPrescribeIDfromJson(String extParams) {
        if (extParams == null || extParams.isEmpty()) {
            return 0;
        }
        int prescribeId = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extParams);
            prescribeId = jsonObject.optInt("prescribeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prescribeId;
    }
}
