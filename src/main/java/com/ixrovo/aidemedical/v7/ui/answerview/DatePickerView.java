/*
 * Bottom-of-chat date picker for a robot question. setData reads the allowed range, the default
 * date, and whether an unclear reply is allowed from the question's AnswerBody, then configures
 * the PedoTimePicker. Confirm builds a single IM_REPLY option from the picked date, and the
 * unclear button builds a fixed option. Each is wrapped in a ResponseBody with the default
 * extension params and sent, with the stored RobotProtocol, to the RobotAnswerClickListener.
 * DatePickerViewInner is the IChatBottomViewHandle that picks this view for roll-style date
 * questions, while the no-argument setData spans 150 years either side of now.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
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

public class DatePickerView extends LinearLayout {
    private TextView mTvUnClear;
    private Context mContext;
    private TextView tv_Selecting_content;
    private TextView tv_confirm;
    private PedoTimePicker pedotimepicker;
    // 点击事件监听接口,由持有该View的类实现
    private RobotAnswerClickListener mRobotAnswerClickListener;
    /**
     * Set by setData(RobotProtocol) and attached to every reply. It stays null if setData was
     * never called or returned before storing it.
     */
    private RobotProtocol robotProtocol;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * init
     */
    private void init() {
        // inflate with this as the root attaches the layout to this LinearLayout, so the lookups
        // below search the inflated children.
        View view = inflate(mContext, R.layout.layout_datepickerview, this);
        mTvUnClear = (TextView) view.findViewById(R.id.tv_cacel);
        tv_Selecting_content = (TextView) view.findViewById(R.id.tv_Selecting_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        pedotimepicker = (PedoTimePicker) view.findViewById(R.id.pedotimepicker);
        // The click listener field is read only when confirm fires, so it may be attached after
        // setData.
        tv_confirm.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                pedotimepicker.getDateTime().getTimeInMillis();
                Options option = Options.create();
                option.operateType = Options.OperateType.IM_REPLY;
                option.optionType = 0;
                // The value and the text both come from the picker's own formatting:
                // getSelectedTime gives the value and getSelectedTimeChina gives the displayed
                // text.
                option.value = pedotimepicker.getSelectedTime();
                option.text = pedotimepicker.getSelectedTimeChina();
                List<Options> optionList = new ArrayList<>();
                optionList.add(option);
                // The one-element list and the count of 1 match the single option built for the
                // unclear reply.
                ResponseBody responseBody = ResponseBody.create()
                        .addAnswerOptionBodys(optionList, 1,
                                ResponseBody.createDefaultExtMapParams(mContext));
                if (mRobotAnswerClickListener != null) {
                    mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol, responseBody));
                }
            }
        });
        mTvUnClear.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                unClear();
            }
        });
    }

    /**
     * 点击不清楚
     */
    private void unClear() {
        // With no listener set, nothing is built or sent.
        if (mRobotAnswerClickListener != null) {
            Options option = Options.create();
            option.operateType = Options.OperateType.IM_REPLY;
            option.optionType = 0;
            // Sends the literal string "null", not a Java null, as the value, together with fixed
            // reply text.
            option.value = "null";
            option.text = "不清楚";
            ResponseBody responseBody = ResponseBody.create()
                    .addAnswerOptionBody(option, 1,
                            ResponseBody.createDefaultExtMapParams(mContext));
            mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol, responseBody));

        }
    }

    /**
     * 设置数据
     *
     * @param robotProtocol 机器人协议类
     */
    public void setData(RobotProtocol robotProtocol) {

        // robotProtocol must be non-null. A missing Content returns before anything is stored,
        // leaving the picker as inflated.
        Content robotContent = robotProtocol.getContent();
        if (robotContent == null) {
            return;
        }

        // Stored before the type check, so a protocol that is not ROBOT_NODE still travels with
        // the replies even though the picker stays unconfigured.
        this.robotProtocol = robotProtocol;

        if (ProtocolType.ROBOT_NODE != robotProtocol.protocolType) {
            return;
        }
        // For ROBOT_NODE the body must be a QABody, or this cast throws ClassCastException.
        AnswerBody answerBody = ((QABody) robotContent.getContentBody()).answerBody;

        if (answerBody == null) {
            // With no AnswerBody the whole view is hidden and the picker is left unconfigured.
            setVisibility(GONE);
            Log.e("SingleItemPickerView", "answerBody is null");
            return;
        }

        if (answerBody.wheelNullEnable) {
            mTvUnClear.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the header does
            // not shift.
            mTvUnClear.setVisibility(View.INVISIBLE);
        }

        String mStartDate = answerBody.minRange;
        String mEndDate = answerBody.maxRange;
        String mDefaultDate = null;
        // An empty defaultValue counts as absent and falls through to the midpoint branch.
        if (answerBody.defaultValue != null && !TextUtils.isEmpty(answerBody.defaultValue)) {
            mDefaultDate = answerBody.defaultValue;
        }

        Date dateMin = DateUtil.String2Date(mStartDate, "yyyy-MM-dd");
        Date dateMax = DateUtil.String2Date(mEndDate, "yyyy-MM-dd");
        // An unparsable bound stops here, and the picker is left without a range.
        if (dateMin == null || dateMax == null) {
            Logger.e("date format error");
            return;
        }

        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(dateMin.getTime());

        Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(dateMax.getTime());
        // A reversed range collapses to the single minimum date: min 2020-05-10 with max
        // 2020-05-01 makes both 2020-05-10.
        if (maxDate.before(minDate)) {
            maxDate.setTimeInMillis(minDate.getTimeInMillis());
        }

        Calendar defaultDate = Calendar.getInstance();
        if (mDefaultDate != null) {
            Date dateDefault = DateUtil.String2Date(mDefaultDate, "yyyy-MM-dd");
            if (dateDefault == null) {
                Logger.e("date format error");
                return;
            }
            defaultDate.setTimeInMillis(dateDefault.getTime());
            // A default outside the range is pulled to the nearer bound: 2019-12-31 with min
            // 2020-01-01 becomes 2020-01-01.
            if (defaultDate.before(minDate)) {
                defaultDate.setTimeInMillis(minDate.getTimeInMillis());
            }
            // A late default is clamped to max.
            if (defaultDate.after(maxDate)) {
                defaultDate.setTimeInMillis(maxDate.getTimeInMillis());
            }
        } else {
            // With no default, the start is dateMin moved by half of DateUtil.daysOfTwo(dateMin,
            // dateMax), using integer division, so a result of 11 gives an offset of 5. This uses
            // the parsed bounds, not the clamped maxDate.
            defaultDate.setTimeInMillis(DateUtil.addDate(dateMin, DateUtil.daysOfTwo(dateMin, dateMax) / 2));
        }
        pedotimepicker.setDetailData(minDate, maxDate, defaultDate, true);
    }
    /**
     * Works without a protocol: the range is 150 years before and after now, with the default at
     * the same midpoint offset. robotProtocol and the unclear button are left as they were.
     */
    public void setData() {

        Date dateMin = getDeaultStartTime();
        Date dateMax = getDefaultEndTime();

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(dateMin.getTime());

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(dateMax.getTime());
        if (maxCalendar.before(minCalendar)) {
            maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }

        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTimeInMillis(DateUtil.addDate(dateMin, DateUtil.daysOfTwo(dateMin, dateMax) / 2));

        pedotimepicker.setDetailData(minCalendar, maxCalendar, defaultCalendar, true);
    }
    public void setmRobotAnswerClickListener(RobotAnswerClickListener mRobotAnswerClickListener) {
        this.mRobotAnswerClickListener = mRobotAnswerClickListener;
    }

    private Date getDeaultStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add on YEAR keeps the month and day where it can, so the bound falls on today's
        // date 150 years back. getDefaultEndTime does the same forward.
        calendar.add(Calendar.YEAR, -150);
        return new Date(calendar.getTimeInMillis());
    }

    private Date getDefaultEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 150);
        return new Date(calendar.getTimeInMillis());
    }

    public static class DatePickerViewInner implements IChatBottomViewHandle {

        /**
         * Accepts only a non-null roll-style body whose dataType equals the id of DateType.of(3).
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
            // setData runs before the listener is attached, which works because the listener is
            // read only on a click.
            DatePickerView datePickerView = new DatePickerView(context);
            datePickerView.setData(robotProtocol);
            datePickerView.setmRobotAnswerClickListener(robotAnswerClickListener);
            return datePickerView;
        }
    }
}
