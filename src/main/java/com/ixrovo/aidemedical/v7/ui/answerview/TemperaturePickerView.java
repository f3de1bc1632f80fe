/*
 * Shows a two-wheel picker for a decimal answer, such as a temperature, and sends the chosen value
 * back as a chat reply. The nested handler accepts only ROLL answers marked decimal, then builds
 * the view and calls initViews. initViews reads the AnswerBody and fills the whole-number wheel
 * first, then the one-digit fraction wheel; the fraction step relies on the default and flag the
 * first step leaves in fields. Scrolling the whole-number wheel to its first or last value narrows
 * the fraction wheel to minDecimal or maxDecimal. Confirm joins both wheels into one string, and
 * the "unclear" button sends a fixed reply.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;
import com.ixrovo.aidemedical.v7.ui.timepicker.WheelView;
import com.ixrovo.aidemedical.v7.ui.timepicker.adapter.WheelAdapter;
import com.ixrovo.aidemedical.v7.ui.timepicker.base.BaseLayout;
import com.ixrovo.aidemedical.v7.ui.timepicker.scroll.ScrollableView;
import com.ixrovo.aidemedical.v7.utils.DigitalUtil;

/**
 * The range bounds, defaults and adapters are stored as fields so the scroll listener and
 * getRollDefaultWheelInfo can rebuild the fraction wheel after setup.
 */
public class TemperaturePickerView extends BaseLayout implements View.OnClickListener {
    private TextView mTvTitle;
    private WheelView mIntWheelView;
    private WheelView mFloatWheelView;

    private TextView mTvUnClear;
    private TextView mTvConfirm;


    private IntAdapter mIntAdapter;
    private FloatAdapter mFloatAdapter;

    private RobotAnswerClickListener mRobotAnswerClickListener;
    private RobotProtocol mRobotProtocol;
    private Context mContext;

    /**
     * Whole-number bounds parsed from minRange and maxRange; both ends can be picked.
     */
    private int mIntMinValue;
    private int mIntMaxValue;

    /**
     * Fraction bounds parsed from minDecimal and maxDecimal; they only limit the fraction wheel
     * when the whole-number wheel sits on its first or last value.
     */
    private int mFloatMinValue;
    private int mFloatMaxValue;
    /**
     * Set by initIntWheelView when the computed default falls back to the minimum, so
     * initFloatWheelView starts the fraction wheel at minDecimal instead of 0.
     */
    private boolean isUserMinDec = false;
    private int mDefaultInt;
    private int mDefalutFloat;

    private static final String TAG = "TemperaturePickerView";


    /**
     * Picks this view for an answer only when the answer is a ROLL type with isDecimal set; other
     * ROLL answers return false here.
     */
    public static class TemperaturePickerViewInner implements IChatBottomViewHandle {

        @Override
        public boolean handleType(AnswerBody answerBody) {
            if (answerBody == null) {
                return false;
            }
            if (AnswerBody.ShowType.ROLL != answerBody.showType) {
                return false;
            }
            return answerBody.isDecimal;
        }

        @Override
        public View getBottomView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener listener) {
            // initViews runs before the listener is attached, so the listener is null during setup
            // and no reply can fire until it is set.
            TemperaturePickerView numberPickerView = new TemperaturePickerView(context);
            numberPickerView.initViews(robotProtocol);
            numberPickerView.setRobotAnswerClickListener(listener);
            return numberPickerView;
        }
    }

    public TemperaturePickerView(Context context) {
        super(context);
        mContext = context;
    }

    public TemperaturePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TemperaturePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.layout_picker_temperature;
    }

    @Override
    protected void onInit() {
        super.onInit();
        findViews();
    }


    private void findViews() {
        mIntWheelView = (WheelView) findViewById(R.id.wv_int);
        mTvTitle = (TextView) findViewById(R.id.tv_Selecting_content);
        mFloatWheelView = (WheelView) findViewById(R.id.wv_float);

        mTvUnClear = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvConfirm.setOnClickListener(this);
        mTvUnClear.setOnClickListener(this);

        // Only the whole-number wheel gets this listener, since moving it decides which fraction
        // digits are allowed.
        ScrollableView.ScrollListener scrollListener = createScrollListener();
        mIntWheelView.setScrollListener(scrollListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            unClear();
        } else if (id == R.id.tv_confirm) {
            commit();
        }
    }

    /**
     * Sends the "不清楚" (unclear) reply with the literal string "null" as its value; the button is
     * hidden unless the answer sets wheelNullEnable. Nothing is sent while no listener is set.
     */
    private void unClear() {
        if (mRobotAnswerClickListener != null) {
            Options options = Options.create();
            options.operateType = Options.OperateType.IM_REPLY;
            options.optionType = 0;
            options.value = "null";
            options.text = "不清楚";

            ResponseBody responseBody = ResponseBody.create().addAnswerOptionBody(options, 1, ResponseBody.createDefaultExtMapParams(mContext));

            AnswerClickModel answerClickModel = new AnswerClickModel(mRobotProtocol, responseBody);
            mRobotAnswerClickListener.onAnswerClick(answerClickModel);
        }
    }

    private void commit() {
        String selectIntValue = getSelectValue(mIntWheelView, mIntAdapter);
        String selectFloatValue = getSelectValue(mFloatWheelView, mFloatAdapter);
        // The fraction item already starts with a dot, so plain concatenation works: "38" and ".5"
        // give "38.5", used as both value and display text.
        String finalValue = new StringBuilder(selectIntValue)
                .append(selectFloatValue)
                .toString();
        if (mRobotAnswerClickListener != null) {
            Options options = Options.create();
            options.operateType = Options.OperateType.IM_REPLY;
            options.optionType = 0;
            options.value = finalValue;
            options.text = finalValue;

            ResponseBody responseBody = ResponseBody.create().addAnswerOptionBody(options, 1, ResponseBody.createDefaultExtMapParams(mContext));

            AnswerClickModel answerClickModel = new AnswerClickModel(mRobotProtocol, responseBody);
            mRobotAnswerClickListener.onAnswerClick(answerClickModel);
        }
    }

    /**
     * Reads the label at the wheel's current index from the adapter, so the result is the same
     * text the wheel shows.
     */
    private String getSelectValue(WheelView wheelView, WheelAdapter adapter) {
        if (wheelView == null || adapter == null) {
            return null;
        } else {
            return adapter.getItem(wheelView.getCurrentItemIndex());
        }
    }

    private void initIntWheelView(AnswerBody answerBody) {
        if (answerBody == null) {
            Log.e(TAG, "initIntWheelView: answerBody maybe not null!");
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        if (answerBody.wheelNullEnable) {
            mTvUnClear.setVisibility(View.VISIBLE);
        } else {
            mTvUnClear.setVisibility(View.INVISIBLE);
        }

        mIntMinValue = DigitalUtil.string2Int(answerBody.minRange);
        mIntMaxValue = DigitalUtil.string2Int(answerBody.maxRange);
        // With no defaultValue, the default is the midpoint of the two decimal bounds. For
        // example, 35.0 and 42.0 average to 38.5, which truncates to 38; 38 is not below 35.0, so
        // 38 is used.
        if (TextUtils.isEmpty(answerBody.defaultValue)) {
            double minBigDecimal = Double.parseDouble(new String(answerBody.minRange + "." + answerBody.minDecimal));
            double maxBigDecimal = Double.parseDouble(new String(answerBody.maxRange + "." + answerBody.maxDecimal));
            double averageDouble = (minBigDecimal + maxBigDecimal) / 2;
            int averageInt = (int) averageDouble;
            // Truncation can land below the lower bound. For example, 36.5 and 37.0 average to
            // 36.75, and 36 is less than 36.5, so the default becomes the minimum 36 and the flag
            // makes the fraction start at .5.
            if (averageInt < minBigDecimal) {
                isUserMinDec = true;
                mDefaultInt = mIntMinValue;
            } else {
                isUserMinDec = false;
                mDefaultInt = averageInt;
            }
        } else {
            mDefaultInt = DigitalUtil.string2Int(answerBody.defaultValue);
        }

        // maxNumber is given as max plus one, the same pattern used for every wheel here, so the
        // upper bound is exclusive and the maximum itself can be picked.
        BaseNumberAdapter.WheelInfo wheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                .minNumber(mIntMinValue)
                .maxNumber(mIntMaxValue + 1)
                .interval(1)
                .build();
        mIntAdapter = new IntAdapter(wheelInfo);
        mIntWheelView.setAdapter(mIntAdapter);
        // mDefaultInt must be set before initFloatWheelView runs, because that method reads it to
        // choose the starting fraction range.
        mIntWheelView.setCurrentValue(mDefaultInt);
    }

    private void initFloatWheelView(AnswerBody answerBody) {
        if (answerBody == null) {
            Log.e(TAG, "initFloatWheelView: answerBody maybe not null!");
            return;
        }

        // These bounds must be parsed before getRollDefaultWheelInfo is called below, since it
        // reads them.
        mFloatMinValue = DigitalUtil.string2Int(answerBody.minDecimal);
        mFloatMaxValue = DigitalUtil.string2Int(answerBody.maxDecimal);
        // Without a defaultDecimal, the fraction starts at minDecimal only when the whole-number
        // default was forced to the minimum; otherwise it starts at 0.
        if (TextUtils.isEmpty(answerBody.defaultDecimal)) {
            if (isUserMinDec) {
                mDefalutFloat = mFloatMinValue;
            } else {
                mDefalutFloat = 0;
            }
        } else {
            mDefalutFloat = DigitalUtil.string2Int(answerBody.defaultDecimal);
        }
        // The first fraction range depends on whether the default whole number is at an end,
        // following the same rules as the scroll listener.
        BaseNumberAdapter.WheelInfo wheelInfo = getRollDefaultWheelInfo(mDefaultInt);
        mFloatAdapter = new FloatAdapter(wheelInfo);
        mFloatWheelView.setAdapter(mFloatAdapter);
        mFloatWheelView.setCurrentValue(mDefalutFloat);
    }

    /**
     * The protocol is kept even if parsing fails, because replies send it back in the
     * AnswerClickModel.
     */
    private void initViews(RobotProtocol robotProtocol) {
        mRobotProtocol = robotProtocol;
        AnswerBody answerBody = parser2AnswerBody(robotProtocol);
        if (answerBody == null) {
            Log.e(TAG, "initViews: answerBody maybe not null!");
            return;
        }


        // The unit is added in brackets only when present, so the title reads "请选择" (please
        // select) alone otherwise.
        String unitTips = TextUtils.isEmpty(answerBody.unit) ? "" : "(" + answerBody.unit + ")";
        mTvTitle.setText(new StringBuilder()
                .append("请选择")
                .append(unitTips)
                .toString());

        // Order matters: the whole-number step sets mDefaultInt and isUserMinDec, and the fraction
        // step reads them.
        initIntWheelView(answerBody);
        initFloatWheelView(answerBody);
    }

    public void setRobotAnswerClickListener(RobotAnswerClickListener robotAnswerClickListener) {
        mRobotAnswerClickListener = robotAnswerClickListener;
    }

    /**
     * Returns null unless the protocol's content body is a QABody, which stops setup early.
     */
    private AnswerBody parser2AnswerBody(RobotProtocol robotProtocol) {
        if (robotProtocol == null) {
            return null;
        }

        Content content = robotProtocol.getContent();
        if (content == null) {
            return null;
        }
        ContentBody contentBody = content.getContentBody();
        if (!(contentBody instanceof QABody)) {
            return null;
        }
        QABody qaBody = (QABody) contentBody;
        return qaBody.answerBody;
    }

    /**
     * Labels are computed from the position, not stored: with min 35 and interval 1, position 3
     * shows "38".
     */
    static class IntAdapter extends BaseNumberAdapter {
        public IntAdapter(WheelInfo wheelInfo) {
            super(wheelInfo);
        }

        /**
         * Replacing the WheelInfo and calling notifyChanged lets the wheel show a new range
         * without a new adapter.
         */
        public void updateDatas(WheelInfo wheelInfo) {
            mWheelInfo = wheelInfo;
            notifyChanged();
        }

        @Override
        public String getItem(int position) {
            return String.valueOf(position * mWheelInfo.getInterval() + mWheelInfo.getMinNumber());
        }
    }

    static class FloatAdapter extends BaseNumberAdapter {
        private static final String CHAR_DOT = ".";

        public FloatAdapter(WheelInfo wheelInfo) {
            super(wheelInfo);
        }

        public void updateDatas(WheelInfo wheelInfo) {
            mWheelInfo = wheelInfo;
            notifyChanged();
        }

        @Override
        public String getItem(int position) {
            // Each label is a dot followed by one number, for example ".5" for position 5 from min
            // 0, ready to append to the whole part.
            StringBuilder sb = new StringBuilder(CHAR_DOT)
                    .append(String.valueOf(position * mWheelInfo.getInterval() + mWheelInfo.getMinNumber()));
            return sb.toString();
        }
    }

    public ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {

            @Override
            public void onScrollEnd(View v) {
                // Checking the view id keeps the listener tied to the whole-number wheel, even
                // though it only reads that wheel's value.
                if (mIntWheelView.getCurrentValue() == mIntAdapter.getStartValue() && v.getId() == R.id.wv_int) {
                    // When start equals end minus one, the wheel has a single whole number, so
                    // both fraction limits apply at once: minDecimal through maxDecimal.
                    if (mIntAdapter.getStartValue() == mIntAdapter.getEndValue() - 1) {
                        BaseNumberAdapter.WheelInfo floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                                .minNumber(mFloatMinValue)
                                .maxNumber(mFloatMaxValue + 1)
                                .interval(1)
                                .build();
                        mFloatAdapter.updateDatas(floatWheelInfo);
                    } else {
                        // At the lower end of a wider range, only the lower limit applies:
                        // minDecimal up to 9, using an exclusive bound of 10.
                        BaseNumberAdapter.WheelInfo floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                                .minNumber(mFloatMinValue)
                                .maxNumber(10)
                                .interval(1)
                                .build();
                        mFloatAdapter.updateDatas(floatWheelInfo);
                    }
                    // The selection is reset to the lowest allowed digit, so a digit picked before
                    // the scroll cannot fall outside the new range.
                    mFloatWheelView.setCurrentValue(mFloatMinValue);
                } else if (mIntWheelView.getCurrentValue() == mIntAdapter.getEndValue() - 1 && v.getId() == R.id.wv_int) {
                    if (mIntAdapter.getStartValue() == mIntAdapter.getEndValue() - 1) {
                        BaseNumberAdapter.WheelInfo floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                                .minNumber(mFloatMinValue)
                                .maxNumber(mFloatMaxValue + 1)
                                .interval(1)
                                .build();
                        mFloatAdapter.updateDatas(floatWheelInfo);
                    } else {
                        // At the upper end of a wider range, the fraction runs from 0 up to
                        // maxDecimal inclusive, so the value cannot pass the maximum.
                        BaseNumberAdapter.WheelInfo floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                                .minNumber(0)
                                .maxNumber(mFloatMaxValue + 1)
                                .interval(1)
                                .build();
                        mFloatAdapter.updateDatas(floatWheelInfo);
                    }
                    // This resets the fraction to 0; in the single-value branch 0 may be below
                    // minDecimal, and the wheel handles that case itself.
                    mFloatWheelView.setCurrentValue(0);
                } else {
                    // Between the two ends, every digit from 0 to 9 is valid, and the fraction
                    // resets to 0.
                    BaseNumberAdapter.WheelInfo floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                            .minNumber(0)
                            .maxNumber(10)
                            .interval(1)
                            .build();
                    mFloatAdapter.updateDatas(floatWheelInfo);
                    mFloatWheelView.setCurrentValue(0);
                }

            }
        };
    }

    /**
     * Chooses the first fraction range for a given whole number, using the same cases as the
     * scroll listener, so the starting wheel matches what scrolling would give.
     */
    public BaseNumberAdapter.WheelInfo getRollDefaultWheelInfo(int currentValueInt) {
        BaseNumberAdapter.WheelInfo floatWheelInfo;

        // For example, with a range of 36 to 37, minDecimal 5 and maxDecimal 0, a value of 36
        // gives digits 5 to 9 and a value of 37 gives only 0.
        if (currentValueInt == mIntMinValue) {
            if (mIntMaxValue == mIntMinValue) {
                floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                        .minNumber(mFloatMinValue)
                        .maxNumber(mFloatMaxValue + 1)
                        .interval(1)
                        .build();
            } else {
                floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                        .minNumber(mFloatMinValue)
                        .maxNumber(10)
                        .interval(1)
                        .build();
            }
        } else if (currentValueInt == mIntMaxValue) {
            if (mIntMaxValue == mIntMinValue) {
                floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                        .minNumber(mFloatMinValue)
                        .maxNumber(mFloatMaxValue + 1)
                        .interval(1)
                        .build();
            } else {
                floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                        .minNumber(0)
                        .maxNumber(mFloatMaxValue + 1)
                        .interval(1)
                        .build();

            }
        } else {
            floatWheelInfo = new BaseNumberAdapter.WheelInfo.Builder()
                    .minNumber(0)
                    .maxNumber(10)
                    .interval(1)
                    .build();
        }

        return floatWheelInfo;
    }
}
