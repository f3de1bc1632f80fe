/*
 * Inflates the PA doctor layout into a given container and keeps direct references to its views
 * for the state delegates to read and change. init must run first: every field is null until then.
 * It also creates the speech-tip delegate and starts in the animated mode. The title-bar and
 * doctor-view delegates are not created here; they are handed in through the accept overloads. The
 * two modes are switched only by toggling visibility between the Lottie view and the real-doctor
 * layout. The current mode is read back from the Lottie view's visibility.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.padoc.vm.ActionTitleBarDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.vm.PADoctorViewDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.vm.SpeechTipDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.pagerindicator.CirclePageIndicator;

/**
 * PA医生视图的控件：放进问诊页的 pa_doc_view 中。大白（动画）和真人医生（头像、状态）两种样子二选一，
 * 各区域的代理登记在这里，供各状态使用。
 */
public class ViewHolder {

    public View srcView;
    public LottieAnimationView mLottieAnimationView;
    public View realDoctorLayout;
    public View header_wave;
    public View act_title_close;
    public View act_title_img_picker;
    public View act_title_audio_controller;
    public ImageView consulting_doc_real_header;
    public TextView consulting_status_desc;
    public TextView consulting_status_time;
    public View pa_doc_desc_layout;
    public TextView pa_doc_name;
    public TextView pa_doc_dept;
    public TextView pa_doc_appraise;
    public TextView pa_doc_desc_info;
    public View pa_doc_speck_tip_layout;
    public View pa_doc_speck_tip_act;
    public ViewGroup card_list_layout;
    public ViewPager card_view_pager;
    public CirclePageIndicator circle_page_indicator;

    public ActionTitleBarDelegate mTitleBarDelegate;
    public PADoctorViewDelegate mPADoctorViewDelegate;
    public SpeechTipDelegate mSpeechTipDelegate;

    /**
     * @param parent 问诊页的 pa_doc_view（ViewGroup）
     */
    public void init(View parent) {
        // The cast requires parent to be a ViewGroup; any other View throws ClassCastException
        // here.
        ViewGroup container = (ViewGroup) parent;
        // Inflated with attachToRoot false and added on the next line, so srcView is the inflated
        // root itself rather than the container.
        srcView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pa_doctor_view, container, false);
        // Each call to init adds another copy of the layout to the container.
        container.addView(srcView);
        mLottieAnimationView = (LottieAnimationView) srcView.findViewById(R.id.pa_doc_lottie);
        realDoctorLayout = srcView.findViewById(R.id.pa_doc_real_doctor_layout);
        header_wave = srcView.findViewById(R.id.pa_doc_header_wave);
        act_title_close = srcView.findViewById(R.id.act_title_close);
        act_title_img_picker = srcView.findViewById(R.id.act_title_img_picker);
        act_title_audio_controller = srcView.findViewById(R.id.act_title_audio_controller);
        consulting_doc_real_header = (ImageView) srcView.findViewById(R.id.consulting_doc_real_header);
        consulting_status_desc = (TextView) srcView.findViewById(R.id.consulting_status_desc);
        consulting_status_time = (TextView) srcView.findViewById(R.id.consulting_status_time);
        pa_doc_desc_layout = srcView.findViewById(R.id.pa_doc_desc_layout);
        pa_doc_name = (TextView) srcView.findViewById(R.id.pa_doc_name);
        pa_doc_dept = (TextView) srcView.findViewById(R.id.pa_doc_dept);
        pa_doc_appraise = (TextView) srcView.findViewById(R.id.pa_doc_appraise);
        pa_doc_desc_info = (TextView) srcView.findViewById(R.id.pa_doc_desc_info);
        pa_doc_speck_tip_layout = srcView.findViewById(R.id.pa_doc_speck_tip_layout);
        pa_doc_speck_tip_act = srcView.findViewById(R.id.pa_doc_speck_tip_act);
        card_list_layout = (ViewGroup) srcView.findViewById(R.id.card_list_layout);
        card_view_pager = (ViewPager) srcView.findViewById(R.id.card_view_pager);
        circle_page_indicator = (CirclePageIndicator) srcView.findViewById(R.id.circle_page_indicator);
        // SpeechTipDelegate receives this holder, so it is created only after every view field is
        // set.
        mSpeechTipDelegate = new SpeechTipDelegate(this);
        // Starting state: the animated doctor is shown and the real-doctor layout is hidden.
        changToBaiDoctor();
    }

    /**
     * Overloads are picked by argument type; each just stores its delegate, replacing any earlier
     * one.
     */
    public void accept(ActionTitleBarDelegate titleBarDelegate) {
        mTitleBarDelegate = titleBarDelegate;
    }

    public void accept(PADoctorViewDelegate paDoctorViewDelegate) {
        mPADoctorViewDelegate = paDoctorViewDelegate;
    }

    /**
     * 真人医生头像下的声波（医生在说话）。
     */
    public void showHeaderWave(boolean show) {
        header_wave.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Mode is inferred from visibility, not stored, so it stays correct only while the two views
     * are switched through the two methods below.
     */
    public boolean isBaiDoctorShow() {
        return mLottieAnimationView.getVisibility() == View.VISIBLE;
    }

    /**
     * After either switch method, exactly one of the two layouts is visible.
     */
    public void changToRealDoctor() {
        mLottieAnimationView.setVisibility(View.GONE);
        realDoctorLayout.setVisibility(View.VISIBLE);
    }

    public void changToBaiDoctor() {
        realDoctorLayout.setVisibility(View.GONE);
        mLottieAnimationView.setVisibility(View.VISIBLE);
    }
}
