/*
 * Runs a full-screen dialog offering a replacement doctor, filling in the name, price, description
 * lines and tags once data arrives through onDoctorDataLoad. Callers chain the setters and then
 * call showWindow. onViewCreated asks the linked ChooseChargeDepartmentActivity to fetch data, and
 * the action button reports the loaded ConsultConfigDTO to OnActionClickListener. The back key is
 * swallowed, so inside the dialog the close button, which also notifies onDismiss, is the way out.
 * needShowDialog lets callers check the SHOW_START_TIME to SHOW_END_TIME window before building
 * it.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.DoctorInfoDTO;
import com.ixrovo.aidemedical.v7.presenter.fee.ChooseChargeDoctorPresenter;
import com.ixrovo.aidemedical.v7.ui.activity.ChooseChargeDepartmentActivity;
import com.ixrovo.aidemedical.v7.ui.widget.fee.ConsultMoneyTextViewWrapper;
import com.ixrovo.aidemedical.v7.ui.widget.taggroup.TagContainerLayout;
import com.ixrovo.aidemedical.v7.utils.TimeUtils;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

public class DoctorOffLineAndChangeDocDialog extends DialogFragment implements View.OnClickListener {
    public static final int SHOW_START_TIME = 0;
    public static final int SHOW_END_TIME = 7;
    private OnActionClickListener mListener;
    private TextView mDialogTitle;
    private TextView mDoctorName;
    private TextView mConsultingPrice;
    private ConsultMoneyTextViewWrapper mMoneyTextView;
    private TextView mDoctorDesc1;
    private TextView mDoctorDesc2;
    private TagContainerLayout mDoctorTag;
    private View mCloseButton;
    private View mActionView;
    private ChatParams mChatParams;
    private ChooseChargeDoctorPresenter mPresenter;
    private ChooseChargeDepartmentActivity mChooseChargeDepartmentActivity;
    private ConsultConfigDTO mConsultConfigDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is built, so it is called ahead of super.onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For a shown dialog, getDialog() already exists when onCreateView runs, and the no-title
        // request has to come before content is set.
        initDialogSettings();
        return inflater.inflate(R.layout.pop_doctor_offine_and_change_doc, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up before the data request, so even a synchronous reply through
        // onDoctorDataLoad finds them ready.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
        // Without a linked activity no data is requested, and the action button keeps showing the
        // loading toast.
        if (mChooseChargeDepartmentActivity != null) {
            mChooseChargeDepartmentActivity.getFreeDoctorInfo();
        }
    }

    private void initViews(View root) {
        mCloseButton = ViewUtil.findView(root, R.id.close_button);
        mDialogTitle = (TextView) ViewUtil.findView(root, R.id.dialog_title);
        mDoctorName = (TextView) ViewUtil.findView(root, R.id.doctor_name);
        mConsultingPrice = (TextView) ViewUtil.findView(root, R.id.doctor_consulting_price);
        mMoneyTextView = new ConsultMoneyTextViewWrapper(mConsultingPrice);
        mDoctorDesc1 = (TextView) ViewUtil.findView(root, R.id.doctor_desc_1);
        mDoctorDesc2 = (TextView) ViewUtil.findView(root, R.id.doctor_desc_2);
        mDoctorTag = (TagContainerLayout) ViewUtil.findView(root, R.id.doctor_tags);
        mActionView = ViewUtil.findView(root, R.id.action_button);
        mCloseButton.setOnClickListener(this);
        mActionView.setOnClickListener(this);
    }

    private void initDialogSettings() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // #80000000 is half-transparent black in ARGB, dimming the screen behind the card.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // Returning true consumes the back key on both press and release, so back never closes the
        // dialog while other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回按键
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

    public DoctorOffLineAndChangeDocDialog setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * This must be set before the dialog's view is created, or the fetch in onViewCreated is
     * skipped.
     */
    public DoctorOffLineAndChangeDocDialog setChooseChargeDepartmentActivity(ChooseChargeDepartmentActivity activity) {
        mChooseChargeDepartmentActivity = activity;
        return this;
    }

    public DoctorOffLineAndChangeDocDialog attachChatParams(ChatParams mChatParams) {
        this.mChatParams = mChatParams;
        return this;
    }

    public DoctorOffLineAndChangeDocDialog showWindow(FragmentActivity activity) {
        // show commits a fragment transaction, so the views exist only after it runs and
        // onDoctorDataLoad must not come straight after this call.
        show(activity.getSupportFragmentManager(), "DocDialog");
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_button) {
            // Until config data has loaded, the action button only shows a toast and the listener
            // is not called.
            if (mConsultConfigDTO != null) {
                if (mListener != null) {
                    mListener.onClick(mConsultConfigDTO);
                }
            } else {
                ToastUtil.show(getActivity(), "\u52a0\u8f7d\u6570\u636e\u4e2d...");
            }
        } else if (id == R.id.close_button) {
            // onDismiss fires before dismiss(), while the dialog is still attached.
            if (mListener != null) {
                mListener.onDismiss();
            }
            dismiss();
        }
    }

    public interface OnActionClickListener {
        void onClick(ConsultConfigDTO configDTO);
        void onDismiss();
    }

    /**
     * Writes to views found in initViews, so it must run after onViewCreated; a null argument
     * clears the stored config, leaves the views as they are and makes the action button toast
     * again.
     */
    public void onDoctorDataLoad(ConsultConfigDTO dataBean) {
        mConsultConfigDTO = dataBean;
        notifyViewChange();

    }

    private void notifyViewChange() {
        // Nothing is drawn unless the config carries doctorInfo, yet with doctorInfo null the
        // action button still reports the stored config.
        if(mConsultConfigDTO !=null && mConsultConfigDTO.doctorInfo!=null){
            DoctorInfoDTO doctorInfoDTO= mConsultConfigDTO.doctorInfo;
            updateViews(mConsultConfigDTO, doctorInfoDTO);
        }
    }

    private void updateViews(ConsultConfigDTO consultConfigDTO, DoctorInfoDTO doctorInfoDTO) {
        ConsultConfigDTO.ContentValue contentValue = consultConfigDTO.mContentValue;
        if (contentValue != null) {
            mDoctorName.setText(contentValue.name);
            mMoneyTextView.setMoneyAndTime(contentValue.getPrice(), contentValue.period).update();
            mDoctorDesc1.setText(contentValue.line1);
            mDoctorDesc2.setText(contentValue.line2);
            // A null or empty tag list leaves whatever tags the container already shows.
            if (contentValue.tag != null && !contentValue.tag.isEmpty()) {
                mDoctorTag.setTags(contentValue.tag);
            }
        }
    }

    /**
     * Static, so callers can check the window before building the dialog.
     */
    public static boolean needShowDialog() {
        return TimeUtils.isBetweenTime(SHOW_START_TIME, SHOW_END_TIME);
    }
}
