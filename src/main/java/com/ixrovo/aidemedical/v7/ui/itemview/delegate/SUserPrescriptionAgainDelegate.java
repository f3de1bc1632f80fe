/*
 * Renders a sent prescription card. Binding takes the SUserPrescirptionAgainItemInfo at the
 * position, requires a RobotProtocol parser, and reads the card's fields from its extParams JSON
 * string. Each field is read through getFieldfromJson, which parses the string again on every
 * call. The fields are assembled into a CommonImCard of icon, title and content for
 * CommonImCardBottomView. Tapping the card opens a page whose URL is the "PrescriptionOrder"
 * config value followed by the prescribeId from the same JSON.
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
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.doctor.DiagnosisPrescriptionCard;
import com.ixrovo.aidemedical.v7.entities.item.SUserPrescirptionAgainItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CommonImCardBottomView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SUserPrescriptionAgainDelegate implements IItemViewDelegate<SUserPrescirptionAgainItemInfo, SUserPrescriptionAgainDelegate.SUserPrescriptionAgainViewHolder> {
    private static final String TAG = SUserPrescriptionAgainDelegate.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;

    public SUserPrescriptionAgainDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SUserPrescriptionAgainViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the layout root's own layout params from XML are not
        // applied.
        View view = inflater.inflate(R.layout.list_item_common_im_card_send,null);
        return new SUserPrescriptionAgainViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(SUserPrescriptionAgainViewHolder holder, List<SUserPrescirptionAgainItemInfo> items, int position) {
        SUserPrescirptionAgainItemInfo itemInfo = ListUtil.findByIndex(items, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        DiagnosisPrescriptionCard card = itemInfo.diagnosisPrescriptionCard;

        // The avatar always shows the logged-in user, and its click listener uses the message's
        // fromId.
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(context, holder.ivHead, R.mipmap.ic_user_default);
        holder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(context,robotProtocol.getMessageIm().fromId));
        // The main title is always the fixed diagnose_paper string, whatever the card holds.
        holder.mTvTitle.setText(context.getResources().getString(R.string.diagnose_paper));

        CommonImCard bean = new CommonImCard();
        // A single image: the prescribeIcon value, which may be null or empty when the JSON is
        // missing or lacks that key.
        bean.imgs= new String[]{getFieldfromJson(card.extParams, "prescribeIcon")};

        StringBuilder sb = new StringBuilder();
        // The title is set only for a non-empty patient and has the form patient(label). For
        // example, patient "P" and label "L" give "P(L)"; otherwise bean.title keeps its default.
        String prescribePatient = getFieldfromJson(card.extParams, "prescribePatient");
        if(prescribePatient!=null && !TextUtils.isEmpty(prescribePatient)){
            String s = context.getResources().getString(R.string.prescription_patient_name);
            s="("+s+")";
            bean.title=prescribePatient+s;
        }

        // The content joins the time, a newline, the doctor and the department in parentheses,
        // skipping empty parts. For example, "T", "D" and "X" give "T\nD(X)"; with no time the
        // result is "D(X)".
        String prescribeTime = getFieldfromJson(card.extParams, "prescribeTime");
        if(prescribeTime!=null && !TextUtils.isEmpty(prescribeTime)){
            sb.append(prescribeTime);
            sb.append("\n");
        }
        String prescribeDoctor = getFieldfromJson(card.extParams, "prescribeDoctor");
        if(prescribeDoctor!=null && !TextUtils.isEmpty(prescribeDoctor)){
            sb.append(prescribeDoctor);
        }
        String prescribeDeptName = getFieldfromJson(card.extParams, "prescribeDeptName");
        if(prescribeDeptName!=null && !TextUtils.isEmpty(prescribeDeptName)){
            sb.append("(");
            sb.append(prescribeDeptName);
            sb.append(")");

        }


        bean.content=sb.toString();
        holder.bottomView.setData(bean);



       // The URL is the config value with the id appended directly. For example, prefix "U" and
       // prescribeId 57 give "U57"; an absent id appends 0.
       String url = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("PrescriptionOrder") + getPrescribeIDfromJson(card.extParams) ;

        // H5ActivityClickListener receives 1000, the URL and an event name for the click; its last
        // argument is null.
        holder.mLlcommonImCard.setOnClickListener(new H5ActivityClickListener(1000,context,url,"pajk_consult_myrecipe_card_click",null));
    }

    /**
     * Returns null for null, empty or unparsable input. A missing key yields an empty string
     * through optString, which is why callers check both null and empty.
     */
    private String getFieldfromJson(String str,String s){
        if(str==null || str.isEmpty()){
            return null;
        }
        try {
            JSONObject jsonObject=new JSONObject(str);
            return jsonObject.optString(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 for null, empty or unparsable input, and optInt also gives 0 when prescribeId is
     * missing or cannot be converted to a number.
     */
    private int getPrescribeIDfromJson(String str){
        if(str==null || str.isEmpty()){
            return 0;
        }
        try {
            JSONObject jsonObject=new JSONObject(str);
            return jsonObject.optInt("prescribeId");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Looks views up with findViewById directly; bind only uses ivHead, mTvTitle, bottomView and
     * mLlcommonImCard.
     */
    static class SUserPrescriptionAgainViewHolder extends BaseViewHolder {
        RelativeLayout rlDiagnosed;
        ImageView ivHead;
        TextView mTvTitle;
        TextView mTvDesc;
        CommonImCardBottomView bottomView;
        RelativeLayout mLlcommonImCard;


        public SUserPrescriptionAgainViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.common_im_card_main_title);
            mTvDesc = (TextView) itemView.findViewById(R.id.common_im_card_desc);
            bottomView = (CommonImCardBottomView) itemView.findViewById(R.id.common_im_card_bottom);
            mLlcommonImCard = (RelativeLayout) itemView.findViewById(R.id.common_im_card);
        }
    }


}
