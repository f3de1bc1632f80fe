/*
 * Binds one chat-list row that shows a diagnosis and prescription card together with the logged-in
 * user's avatar. onCreateItemViewHolder inflates the card layout, and the holder looks up its
 * child views once. onBindItemViewHolder then fills those views for the item at the given
 * position. The title and description fall back to string resources when the card leaves them
 * empty. Tapping the card opens a web page whose address is a configured base string with the
 * prescribe ID from the card's JSON extra parameters appended.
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
import com.ixrovo.aidemedical.v7.entities.item.SDiagnosisReportItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs SDiagnosisReportItemInfo items with their holder type, so the list adapter can hand this
 * delegate only rows of that kind.
 */
public class SDiagnosisReportDelegate implements IItemViewDelegate<SDiagnosisReportItemInfo, SDiagnosisReportDelegate.SDiagnosisReportViewHolder> {
    private static final String TAG = SDiagnosisReportDelegate.class.getSimpleName();
    /**
     * Used for string lookups, image loading and click listeners, so it must stay valid for as
     * long as rows are bound.
     */
    private Context context;
    private LayoutInflater inflater;

    public SDiagnosisReportDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SDiagnosisReportDelegate.SDiagnosisReportViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_item_diagnosis_report_view,null);
        SDiagnosisReportViewHolder vh = new SDiagnosisReportViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(SDiagnosisReportViewHolder holder, List<SDiagnosisReportItemInfo> list, int position) {
        // A missing item is treated as a programming error and thrown, rather than leaving the row
        // half-bound.
        SDiagnosisReportItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        final IProtocolParser protocolParser = itemInfo.mProtocolParser;
        // The instanceof test also fails for a null parser, so both cases throw here.
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;

        DiagnosisPrescriptionCard diagnosisPrescriptionCard = itemInfo.diagnosisPrescriptionCard;
        // The avatar is always the login user's icon, whoever sent the card, with ic_user_default
        // passed as the default image.
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(context, holder.userHead, R.mipmap.ic_user_default);
        // The click listener gets the sender's fromId, so tapping the avatar acts on that id.
        holder.userHead.setOnClickListener(new ConsultationUserHeaderClickListener(context, robotProtocol.getMessageIm().fromId));
        // TextUtils.isEmpty is true for both null and "", so either case shows the default
        // diagnosis_and_prescription title.
        final String dTitle = TextUtils.isEmpty( diagnosisPrescriptionCard.title )?
                context.getString(R.string.diagnosis_and_prescription):
                diagnosisPrescriptionCard.title;
        holder.diagnosisReportTitle.setText( dTitle );
        final String dDesc = TextUtils.isEmpty( diagnosisPrescriptionCard.desc )?
                context.getString( R.string.diagnosis_and_prescription_desc):
                diagnosisPrescriptionCard.desc;
        holder.diagnosisReportDesc.setText(dDesc);

        // The base address is read from the global config under the key "PrescriptionOrder" on
        // every bind.
        String prescriptionOrderUrl= ConnPlug.get().getGlobalConfigService().
                getConfigContentByKey("PrescriptionOrder");
        // The ID is appended directly with no separator. For example, a base ending in "id=" with
        // extParams {"prescribeId":42} gives "...id=42", and a missing ID gives "...id=0".
        prescriptionOrderUrl += getPrescribeIDfromJson(diagnosisPrescriptionCard.extParams);
        holder.diagnosisReportLayout.setOnClickListener(
                new H5ActivityClickListener(1000, context, prescriptionOrderUrl));
    }

    /**
     * Returns 0 when extParams is null, empty or not valid JSON, or when it has no prescribeId.
     * optInt also yields 0 when the value cannot be read as a number. For example,
     * {"prescribeId":"17"} gives 17 and {"other":1} gives 0.
     */
    private int getPrescribeIDfromJson(String extParams) {
        int result=0;
        if( extParams!=null && !extParams.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject( extParams );
                result= jsonObject.optInt("prescribeId");
            }catch (JSONException e){
                // The parse error is only printed, and result keeps its initial 0, so binding
                // carries on with ID 0.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Caches the card's child views once per inflated row, so repeated binds do not search the
     * view tree again.
     */
    static class SDiagnosisReportViewHolder extends BaseViewHolder {
        ImageView doctorHead;
        ImageView userHead;
        RelativeLayout diagnosisReportLayout;
        ImageView diagnosisReportTypeImage;
        TextView diagnosisReportTitle;
        TextView diagnosisReportProp;
        TextView diagnosisReportDesc;

        public SDiagnosisReportViewHolder(View itemView) {
            super(itemView);
            doctorHead= (ImageView) itemView.findViewById(R.id.iv_doctor_head);
            userHead= (ImageView) itemView.findViewById(R.id.iv_user_head);
            diagnosisReportLayout= (RelativeLayout) itemView.findViewById(R.id.diagnosis_report_msg_layout);
            diagnosisReportTitle= (TextView) itemView.findViewById(R.id.diagnosis_report_title);
            diagnosisReportProp= (TextView) itemView.findViewById(R.id.diagnosis_report_prop);
            diagnosisReportTypeImage= (ImageView) itemView.findViewById(R.id.diagnosis_report_img);
            diagnosisReportDesc= (TextView) itemView.findViewById(R.id.diagnosis_report_desc);
        }
    }
}
