/*
 * A variant of the bottom date picker that sends the picked date back as a reply, but takes its
 * range and default from fixed strings instead of the robot message. Confirm formats the picker's
 * time once as a yyyy-MM-dd value and once as display text, and sends the single-option
 * ResponseBody to the RobotAnswerClickListener. The unclear button is hidden. The nested
 * DatePickerViewInner wires this view up for the same questions that DatePickerView's handler
 * accepts.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;
import com.ixrovo.aidemedical.v7.ui.timepicker.PedoTimePicker;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerView2 extends LinearLayout {
    private Context mContext;
    private TextView tv_Selecting_content;
    private TextView tv_confirm;
    private PedoTimePicker pedotimepicker;
    /**
     * No code in this class assigns it, so AnswerClickModel receives whatever it holds, which is
     * null for a new view.
     */
    private RobotProtocol robotProtocol;
    // 点击事件监听接口,由持有该View的类实现
    private RobotAnswerClickListener mRobotAnswerClickListener;

    public DatePickerView2(Context context) {
        this(context, null);
    }

    public DatePickerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * init
     */
    private void init() {
        View view = inflate(mContext, R.layout.layout_datepickerview, this);
        TextView cancelTV = (TextView) view.findViewById(R.id.tv_cacel);
        // This variant offers no unclear reply. INVISIBLE keeps the button's slot, so the header
        // of the shared layout does not shift.
        cancelTV.setVisibility(INVISIBLE);
        tv_Selecting_content = (TextView) view.findViewById(R.id.tv_Selecting_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        pedotimepicker = (PedoTimePicker) view.findViewById(R.id.pedotimepicker);
        tv_confirm.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                // Both strings below come from this one timestamp, so the value and the text
                // always name the same day: 2017-02-15 gives value 2017-02-15 and text
                // 2017年02月15日.
                long millisLong = pedotimepicker.getDateTime().getTimeInMillis();
                Options option = Options.create();
                option.operateType = Options.OperateType.IM_REPLY;
                option.optionType = 0;
                option.value = DateUtil.long2String(millisLong, "yyyy-MM-dd");
                option.text = DateUtil.long2String(millisLong, "yyyy年MM月dd日");
                List<Options> optionList = new ArrayList<>();
                optionList.add(option);
                ResponseBody responseBody = ResponseBody.create()
                        .addAnswerOptionBodys(optionList, 1,
                                ResponseBody.createDefaultExtMapParams(mContext));
                if (mRobotAnswerClickListener != null) {
                    mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol, responseBody));
                }
            }
        });
    }

    /**
     * 设置数据
     *
     * @param robotProtocol 机器人协议类
     */
    public void setData(RobotProtocol robotProtocol) {

        // The argument is not read, and every call takes the range and the default from these
        // strings.
        String mStartDate = "2017-02-05";
        String mEndDate = "2018-2-5";
        String mDefaultDate = "2017-02-15";

        Date dateMin = DateUtil.String2Date(mStartDate, "yyyy-MM-dd");
        Date dateMax = DateUtil.String2Date(mEndDate, "yyyy-MM-dd");
        // An unparsable bound logs and returns, leaving the picker unconfigured.
        if (dateMin == null || dateMax == null) {
            Logger.e("date format error");
            return;
        }

        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(dateMin.getTime());

        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(dateMax.getTime());
        // A reversed range collapses to the single minimum date.
        if (maxDate.before(minDate)) {
            maxDate.setTimeInMillis(minDate.getTimeInMillis());
        }

        Calendar defaultDate = Calendar.getInstance();
        Date dateDefault = DateUtil.String2Date(mDefaultDate, "yyyy-MM-dd");
        if (dateDefault == null) {
            Logger.e("date format error");
            return;
        }
        defaultDate.setTimeInMillis(dateDefault.getTime());
        // With these strings the default 2017-02-15 is after the minimum 2017-02-05, so this clamp
        // leaves it as parsed. The maximum clamp below acts only if the default is later than the
        // parsed maximum.
        if (defaultDate.before(minDate)) {
            defaultDate.setTimeInMillis(minDate.getTimeInMillis());
        }
        // A late default is clamped to max.
        if (defaultDate.after(maxDate)) {
            defaultDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
        pedotimepicker.setDetailData(minDate, maxDate, defaultDate, true);
    }

    public void setmRobotAnswerClickListener(RobotAnswerClickListener mRobotAnswerClickListener) {
        this.mRobotAnswerClickListener = mRobotAnswerClickListener;
    }

    public static class DatePickerViewInner implements IChatBottomViewHandle {

        /**
         * Matches exactly the same answer bodies as DatePickerView.DatePickerViewInner, so which
         * of the two serves a roll-style date question depends on the order in which the handlers
         * are consulted.
         */
        @Override
        public boolean handleType(AnswerBody answerBody) {
            if (answerBody == null) {
                return false;
            }

            if (answerBody.showType == AnswerBody.ShowType.ROLL) {
                AnswerBody.DateType dateType = AnswerBody.DateType.of(3);
                if (dateType.getId() == answerBody.dataType) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public View getBottomView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener robotAnswerClickListener) {
            // This view ignores the protocol passed to setData, so only the caller's listener
            // affects how it behaves.
            DatePickerView2 datePickerView = new DatePickerView2(context);
            datePickerView.setData(robotProtocol);
            datePickerView.setmRobotAnswerClickListener(robotAnswerClickListener);
            return datePickerView;
        }
    }
}
