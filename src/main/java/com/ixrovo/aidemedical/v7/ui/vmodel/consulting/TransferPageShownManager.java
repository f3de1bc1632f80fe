/*
 * Shows a doctor-transfer panel during a consultation, fills it with doctor details, counts
 * waiting seconds and closes the panel on the user's confirmation or automatically. The
 * constructor finds the views under rootView, shows or hides the panel depending on isShown, and
 * starts the wait timer only when shown. One Handler runs two one-second loops. The wait loop
 * updates the time label and, on its third tick, closes the panel unless the status is 2. Once
 * updateStatus reports 3 while the panel is visible, the connect loop replaces the wait loop and
 * closes the panel after two ticks. Doctor text comes from DoctorInfoWrapper, preferring the
 * home-page doctor info over the consultant info. CloseCallBack tells the owner whether a close
 * was automatic or confirmed by the user.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel.consulting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.ui.pop.PADoctorPopDialog;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.aidemedical.v7.utils.TimeUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.text.DecimalFormat;

/**
 * 描述：医生动态信息展示
 *
 */

public class TransferPageShownManager {
    /**
     * Message codes for the two timer loops; each loop reposts only its own code.
     */
    private static final int STATUS_WAIT_COUNTER = 1;
    private static final int STATUS_CONNECT_COUNTER = 2;

    private View mRootView;
    private Context mContext;
    private RelativeLayout robot_transfer_layout;
    private LinearLayout transfer_doc_close;
    private CircleImageView transfer_doc_real_header;
    private TextView transfer_status_desc;
    private TextView transfer_status_time;
    private TextView transfer_doc_name;
    private TextView transfer_doc_appraise;
    private TextView transfer_doc_dept;
    private TextView transfer_doc_desc_info;

    private boolean mIsShown;
    private DoctorInfoWrapper mDoctorInfoWrapper;
    /**
     * Counts elapsed wait seconds; close does not reset it.
     */
    private long mWaitCounter;
    private long mConnectCounter;
    /**
     * 用户显示关闭状态回调接口
     */
    private CloseCallBack mCloseCallBack;

    /**
     * Stays 0 until updateStatus is called, so with no status update before the third wait tick
     * the panel closes automatically.
     */
    private int mConsultStatus;

    public TransferPageShownManager(Context context, View rootView, boolean isShown) {
        mContext = context;
        mRootView = rootView;
        mIsShown = isShown;
        // initView must run first because updateDoctorView and every timer tick write to the views
        // it looks up. The handler field is initialized before this constructor body, so
        // initHandle can already post to it.
        initView();
        initHandle();
    }

    private void initHandle() {
        // With isShown false no timer starts, and a later updateStatus(3) is ignored because
        // isVisible is false.
        if (mIsShown) {
            // start up counter
            Message message = handler.obtainMessage(STATUS_WAIT_COUNTER);
            handler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        robot_transfer_layout = (RelativeLayout) ViewUtil.findView(mRootView, R.id.robot_transfer_layout);
        transfer_doc_close = (LinearLayout) ViewUtil.findView(mRootView, R.id.transfer_doc_close);
        transfer_doc_real_header = (CircleImageView) ViewUtil.findView(mRootView, R.id.transfer_doc_real_header);
        transfer_doc_name = (TextView) ViewUtil.findView(mRootView, R.id.transfer_doc_name);
        transfer_status_desc = (TextView) ViewUtil.findView(mRootView, R.id.transfer_status_desc);
        transfer_status_time = (TextView) ViewUtil.findView(mRootView, R.id.transfer_status_time);
        transfer_doc_appraise = (TextView) ViewUtil.findView(mRootView, R.id.transfer_doc_appraise);
        transfer_doc_dept = (TextView) ViewUtil.findView(mRootView, R.id.transfer_doc_dept);
        transfer_doc_desc_info = (TextView) ViewUtil.findView(mRootView, R.id.transfer_doc_desc_info);

        if (mIsShown) {
            robot_transfer_layout.setVisibility(View.VISIBLE);
            // At construction mDoctorInfoWrapper is still null, so the panel shows the fallbacks:
            // an empty name and department, "99.9%", the placeholder description and the avatar
            // for id 0.
            updateDoctorView();
        } else {
            robot_transfer_layout.setVisibility(View.GONE);
        }


        transfer_doc_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        robot_transfer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截页面下面其他控件的触发
            }
        });
    }

    /**
     * 结束咨询确认提醒
     */
    public void closeDialog() {
        // The confirmation dialog is shown over mRootView. Cancelling it does nothing, so the
        // panel stays open and its timer keeps running.
        PADoctorPopDialog.of(mContext).withContent("您是否确认结束咨询?")
                .withCancelContent("取消").withConfirmContent("确认")
                .setActionListener(new PADoctorPopDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // Passes false so autoClose is not fired; the owner hears about this close
                        // only through closeOrCancel.
                        close(false);
                        if (null != mCloseCallBack) {
                            mCloseCallBack.closeOrCancel();
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(mRootView);
    }

    /**
     * 检查当前咨询状态，非状态2时自动关闭
     */
    private void checkStatus() {
        // Called once, from the third wait tick. Any status other than 2, including the default 0,
        // closes the panel with autoClose. Status 2 lets the wait loop keep counting, and it is
        // never checked again.
        if (mConsultStatus != 2) {
            close(true);
        }
    }

    /**
     * 更新动画计数器
     *
     * @param counter
     */
    public void updateTimeCounter(long counter) {
        // Receives the wait counter, which goes up by one each second, so the value is a number of
        // seconds.
        transfer_status_time.setText(TimeUtils.getTimeCounter(counter));
    }

    /**
     * Shows caller-supplied text, but the next wait tick replaces it with the formatted counter.
     */
    public void updateTimeCounter(String text) {
        transfer_status_time.setText(text);
    }

    /**
     * 更新医生详情
     *
     * @param mDoctorInfoWrapper
     */
    public void updateDoctorInfo(DoctorInfoWrapper mDoctorInfoWrapper) {
        // Replaces the whole wrapper and redraws every field; passing null brings back the
        // fallbacks.
        this.mDoctorInfoWrapper = mDoctorInfoWrapper;
        updateDoctorView();
    }

    /**
     * 更新界面
     */
    public void updateDoctorView() {
        updateDoctorName();
        updateDoctorHeaderIcon();
        updateDoctorDept();
        updateDoctorAppraise();
        updateDoctorDesc();
    }

    /**
     * 更新咨询状态
     *
     * @param status
     */
    public void updateStatus(int status) {
        // The status is stored even when it is not 3, and it affects only the check on the third
        // wait tick.
        this.mConsultStatus = status;
        // 状态3：医生已连线
        if (status == 3 && isVisible()) {

            // remove wait message
            handler.removeMessages(STATUS_WAIT_COUNTER);
            setConnectedText();

            // start connected count message
            Message message = handler.obtainMessage(STATUS_CONNECT_COUNTER);
            handler.sendMessageDelayed(message, 1000);
        }
    }

    private void setConnectedText() {
        // Hides the status line that updateDoctorState writes to, so after connection only "连接成功"
        // remains in view.
        transfer_status_desc.setVisibility(View.INVISIBLE);
        transfer_status_time.setText("连接成功");
        transfer_status_time.setTextColor(Color.parseColor("#158DFF"));
        // TextView.setTextSize(float) uses sp units, so this is 16sp.
        transfer_status_time.setTextSize(16);
        transfer_status_time.getPaint().setFakeBoldText(true);// 文字加粗
    }

    /**
     * 获取医生基本信息
     *
     * @return
     */
    private SimpleDoctorInfo getSimpleDoctorInfo() {
        if (mDoctorInfoWrapper != null) {
            return mDoctorInfoWrapper.getSimpleDoctorInfo();
        }
        return null;
    }

    /**
     * 获取医生上下文
     *
     * @return
     */
    private SimpleContext getSimpleContext() {
        if (mDoctorInfoWrapper != null) {
            return mDoctorInfoWrapper.simpleContext;
        }
        return null;
    }

    /**
     * 获取咨询人信息
     *
     * @return
     */
    private ConsultantInfo getConsultantInfo() {
        if (mDoctorInfoWrapper != null) {
            return mDoctorInfoWrapper.getConsultantInfo();
        }
        return null;
    }

    /**
     * 获取医生名称
     *
     * @return
     */
    private String getDocName() {
        if (getSimpleDoctorInfo() != null) {
            // Doctor home-page info takes precedence; the consultant name is used only when it is
            // absent, and an empty string when both are absent.
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.name;
        } else if (getConsultantInfo() != null) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantName;
        }
        return "";
    }

    /**
     * 获取科室信息
     *
     * @return
     */
    private String getDocDept() {

        if (getSimpleDoctorInfo() != null) {
            // Joins department and job title with a bar; for example "Cardiology" and "Chief"
            // become "Cardiology|Chief". The consultant path uses doctorTitle alone.
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.deptName + "|" + mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.jobTitleDesc;
        } else if (getConsultantInfo() != null) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.doctorTitle;
        }
        return "";
    }

    /**
     * 获取医生头像
     *
     * @return
     */
    private String getDocHeaderUrl() {
        if (getSimpleDoctorInfo() != null) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.imgUrl;
        } else if (getConsultantInfo() != null) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantAvatar;
        }
        return "";
    }

    /**
     * 获取医生好评
     *
     * @return
     */
    private String getDocAppraise() {
        if (getSimpleDoctorInfo() != null) {
            // The pattern keeps at least one integer digit and exactly one decimal, and the rate
            // is printed as given with "%" appended, not multiplied by 100; for example 98.76
            // becomes "98.8%" and 0.5 becomes "0.5%".
            DecimalFormat df = new DecimalFormat("######0.0");
            double praiseRate = mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.praiseRate;
            return df.format(praiseRate) + "%";
        } else if (getConsultantInfo() != null) {
        }
        // Without home-page doctor info, including when only consultant info exists, this fixed
        // text is returned.
        return "99.9%";
    }

    /**
     * 获取医生动态详情（包含简介、擅长信息）
     *
     * @return
     */
    private String getDocDesc() {
        StringBuffer buffer = new StringBuffer();

        // Each section ends with "\r\n", so the text ends with a line break after the
        // introduction.
        if (getSimpleDoctorInfo() != null) {
            buffer.append("擅长：");
            buffer.append(mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.expertIn);
            buffer.append("\r\n");
            buffer.append("简介：");
            buffer.append(mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.introduction);
            buffer.append("\r\n");
        }

        // Only home-page doctor info fills the buffer, so with consultant info alone or no info
        // the labels are shown with empty values, separated by a plain "\n".
        if (buffer.length() == 0) {// 无医生信息
            buffer.append("擅长：");
            buffer.append("\n");
            buffer.append("简介：");
        }
        return buffer.toString();
    }

    /**
     * 更新医生名称
     */
    private void updateDoctorName() {
        transfer_doc_name.setText(getDocName());
    }

    /**
     * 更新医生科室信息
     */
    private void updateDoctorDept() {
        transfer_doc_dept.setText(getDocDept());
    }

    /**
     * 更新医生好评
     */
    private void updateDoctorAppraise() {
        transfer_doc_appraise.setText(getDocAppraise());
    }

    /**
     * 更新医生信息
     */
    private void updateDoctorDesc() {
        transfer_doc_desc_info.setText(getDocDesc());
    }

    /**
     * 获取医生ID
     * @return
     */
    private long getDoctorID() {
        // Uses the same precedence as the name and falls back to id 0 when there is no info.
        if (getSimpleDoctorInfo() != null) {
            return mDoctorInfoWrapper.doctorHomePageResult.simpleDoctorInfo.doctorId;
        } else if (getConsultantInfo() != null) {
            return mDoctorInfoWrapper.simpleContext.consultantInfo.consultantId;
        }
        return 0;
    }

    /**
     * 更新医生头像
     */
    private void updateDoctorHeaderIcon() {
        // Loads the avatar by the id from getDoctorID, with ic_doctor_default as the default
        // resource.
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, transfer_doc_real_header, getDoctorID(), R.mipmap.ic_doctor_default);
    }

    /**
     * 更新医生连接状态
     *
     * @param isConnecting
     */
    public void updateDoctorState(boolean isConnecting) {
        // Only changes the description text; once setConnectedText has hidden that view, later
        // calls are not visible.
        if (isConnecting) {
            transfer_status_desc.setText("正在连线医生...");
        } else {
            transfer_status_desc.setText("医生正在与您沟通中");
        }
    }

    /**
     * 外部调用当前页面是否显示
     * @return
     */
    public boolean isVisible() {
        // Reads the layout's current visibility, so it turns false as soon as close hides the
        // panel.
        return robot_transfer_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * 主动关闭当前显示页面并移除自动定时器
     * @param auto true 时回调 autoClose
     */
    public void close(boolean auto) {
        if (robot_transfer_layout != null) {
            robot_transfer_layout.setVisibility(View.GONE);
        }
        // Removing both codes stops whichever loop is running, because each tick reposts only its
        // own code. A tick that reposts and then calls close, as on the third wait tick, has that
        // repost cancelled here.
        handler.removeMessages(STATUS_WAIT_COUNTER);
        handler.removeMessages(STATUS_CONNECT_COUNTER);
        if (auto) {
            if (null != mCloseCallBack) {
                mCloseCallBack.autoClose();
            }
        }
    }

    /**
     * 设置页面关闭回调
     * @param callBack
     */
    public void setCloseCallBack(CloseCallBack callBack) {
        mCloseCallBack = callBack;
    }

    /**
     * Built with the no-argument constructor, the Handler binds to the looper of the thread that
     * creates this manager, so ticks and view updates run on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each wait tick reposts itself before checking, so the loop runs until close
                // removes it. On the third tick, about three seconds in, checkStatus decides
                // whether the panel closes.
                case STATUS_WAIT_COUNTER:// 1秒加计时计数
                    mWaitCounter++;
                    updateTimeCounter(mWaitCounter);
                    Message message = handler.obtainMessage(STATUS_WAIT_COUNTER);
                    handler.sendMessageDelayed(message, 1000);
                    if (mWaitCounter == 3) {// 计数到3时检查当前状态
                        checkStatus();
                    }
                    break;
                // The first connect tick, one second after status 3, raises the counter to 1 and
                // reposts. The second raises it to 2 and closes the panel with autoClose, about
                // two seconds after connecting.
                case STATUS_CONNECT_COUNTER:// 连线成功计算两秒后主动关闭
                    mConnectCounter++;
                    if (mConnectCounter >= 2) {
                        close(true);
                    } else {
                        Message connectMessage = handler.obtainMessage(STATUS_CONNECT_COUNTER);
                        handler.sendMessageDelayed(connectMessage, 1000);
                    }
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * autoClose follows close(true), which both timer paths use. closeOrCancel follows the user's
     * confirmation in closeDialog.
     */
    public interface CloseCallBack {
        /**
         * 自动关闭方法
         */
        void autoClose();

        /**
         * 取消/确认 停留状态
         */
        void closeOrCancel();
    }



}
