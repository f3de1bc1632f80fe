/*
 * Shows a single-choice wheel picker for a robot question and sends the chosen value back as an
 * answer. setData reads the answer body and fills the wheel with either every whole number in a
 * range or the text of each option. It preselects a default entry or the middle one. answerOptions
 * holds the current choice: it is set when the wheel is filled and replaced by the wheel's
 * selection callback, and the confirm button sends it as a one-element answer. The unsure button
 * sends a separately built option instead.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.graphics.Color;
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
import com.ixrovo.aidemedical.v7.ui.widget.CycleWheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选的选择器
 */
public class SingleItemPickerView extends LinearLayout {

    private Context mContext;
    private CycleWheelView cycleWheelView;

    private TextView tv_title;

    private TextView tv_confirm;

    private TextView mTvUnClear;

    /**
     * Holds the option the confirm button will send; it stays null until setData fills the wheel.
     */
    private Options answerOptions;

    private RobotAnswerClickListener mRobotAnswerClickListener;

    private RobotProtocol robotProtocol;


    public SingleItemPickerView(Context context) {
        this(context, null);
    }

    public SingleItemPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleItemPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with this view as parent, so the layout's children attach here directly.
        View view = View.inflate(mContext, R.layout.layout_singleitempickerview, this);

        TextView tv_cacel = (TextView) view.findViewById(R.id.tv_cacel);
        tv_cacel.setVisibility(View.INVISIBLE);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        cycleWheelView = (CycleWheelView) view.findViewById(R.id.cycleWheelView);
        // mTvUnClear is looked up by the same id as tv_cacel, so both names refer to one view;
        // setData later replaces the invisibility set above according to wheelNullEnable.
        mTvUnClear = (TextView) view.findViewById(R.id.tv_cacel);

        mTvUnClear.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            public void onViewClick(View v) {
                unClear();
            }
        });

        tv_confirm.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            //确定按钮点击触发
            public void onViewClick(View v) {
                // Wraps the current answerOptions in a one-element list, since the response
                // builder takes a list of chosen options.
                List<Options> chooseOptionsList = new ArrayList<>();
                chooseOptionsList.add(answerOptions);
                //获得响应体
                ResponseBody responseBody = ResponseBody.create().addAnswerOptionBodys(chooseOptionsList,
                        1, ResponseBody.createDefaultExtMapParams(mContext));
                //点击触发事件
                if (mRobotAnswerClickListener != null) {
                    mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol,
                            responseBody));
                }

            }
        });
    }

    /**
     * 不清楚 点击事件 处理逻辑
     */
    private void unClear(){
        // Builds an option on the spot with text 不清楚 and the four-letter string "null" as its
        // value (not a null reference), then sends it for the same protocol; with no listener set,
        // nothing happens.
        if (mRobotAnswerClickListener != null) {
            Options option = Options.create();
            option.operateType = Options.OperateType.IM_REPLY;
            option.optionType = 0;
            option.value = "null";
            option.text = "不清楚";
            ResponseBody responseBody = ResponseBody.create().addAnswerOptionBody(option,
                    1, ResponseBody.createDefaultExtMapParams(mContext));
            mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol,
                    responseBody));

        }
    }

    /**
     * Maps each text label to its option, so the wheel callback, which reports only a label, can
     * find it. Only text wheels fill this map, and with duplicate texts the later option replaces
     * the earlier one.
     */
    private Map<String, Options> optionMap;

    /**
     * 初始化数据
     */
    public void setData(RobotProtocol protocol) {
        //为了取出答案体
        Content content = protocol.getContent();
        // protocol must be non-null; with no content the method returns before storing the
        // protocol, so robotProtocol keeps its old value.
        if (content == null) {
            return;
        }
        this.robotProtocol = protocol;

        //协议类型必须是机器人协议
        if (ProtocolType.ROBOT_NODE != robotProtocol.protocolType) {
            // Only robot node protocols fill the wheel; other types return here.
            return;
        }

        //从机器人协议中拿到 答案体
        AnswerBody answerBody = ((QABody) content.getContentBody()).answerBody;
        // The content body is cast to QABody without a check, so callers must pass a question
        // protocol; a missing answer body hides the whole view.
        if (answerBody == null) {
            //为null则隐藏该视图
            this.setVisibility(View.GONE);
            Log.e("SingleItemPickerView", "answerBody is null");
            return;
        }

        //获取是否有不清楚选项
        if (answerBody.wheelNullEnable) {
            //不清楚按钮可见
            mTvUnClear.setVisibility(View.VISIBLE);
        } else {
            //不可见
            mTvUnClear.setVisibility(View.INVISIBLE);
        }
        //数字类型
        if (AnswerBody.DateType.of(2).getId() == answerBody.dataType) {
            // Data type 2 builds a numeric range wheel; every other type is treated as text
            // options.
            doNumberInput(answerBody);
        } else {
            //否则就是文本的类型
            doTextRoll(answerBody);
        }
        /**
         * 展示程度数字或文字转轮控件
         * 设计图5个数量，所以数量最好设置为奇数
         */
        cycleWheelView.setCycleEnable(false);
        cycleWheelView.setAlphaGradual(0.6f);
        cycleWheelView.setSolid(0xffffffff, 0xffffffff);
        cycleWheelView.setLabelColor(Color.GRAY);
        cycleWheelView.setLabelSelectColor(0xff000000);
        cycleWheelView.setDivider(Color.parseColor("#FFEFEBEB"), dp2px(1));
        // Five visible labels, the selected one plus two above and two below; a rejected size is
        // only printed, and setData still returns normally.
        try {
            /**
             * 设置候选的个数,也就是包括两边各几个item加上中间选中的,比如设置WheelSize为3，即上下各一个label + 当前选择的label，总共3个label
             */
            cycleWheelView.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
    }

    private void doNumberInput(AnswerBody answerBody) {
        long min = 0;
        long max = 0;
        // defaultValue stays -1 when none is given; the later check only asks whether it lies in
        // the range, so a range such as -5 to 5 preselects -1 even without a default.
        long defaultValue = -1;
        //最小值
        String minRange = answerBody.minRange;
        //最大值
        String maxRange = answerBody.maxRange;
        //默认值
        String defaultValue1 = answerBody.defaultValue;
        // Long.parseLong throws NumberFormatException on non-numeric text, so a malformed bound or
        // default ends setData with that exception.
        if (minRange != null && !TextUtils.isEmpty(minRange)) {
            min = Long.parseLong(answerBody.minRange);
        }
        if (maxRange != null && !TextUtils.isEmpty(maxRange)) {
            max = Long.parseLong(answerBody.maxRange);
        }
        if (defaultValue1 != null && !TextUtils.isEmpty(defaultValue1)) {
            defaultValue = Long.parseLong(answerBody.defaultValue);
        }
        List<String> labels = new ArrayList<>();
        String unit = answerBody.unit;
        unit = TextUtils.isEmpty(unit) ? "" : "(" + unit + ")";
        tv_title.setText("请选择" + unit);
        // One label per whole number from min to max inclusive: min 3 and max 7 give 3, 4, 5, 6,
        // 7. With both bounds absent the only label is 0, and min above max leaves the list empty.
        for (long i = min; i <= max; i++) {
            labels.add(String.valueOf(i));
        }
        if (labels.isEmpty()) {
            //无可选数字则隐藏该视图
            this.setVisibility(View.GONE);
            Log.e("SingleItemPickerView", "number range is empty");
            return;
        }
        //获取开始 中间位置
        int selection = (int) (labels.size() / 2 + 0.5);
        // labels.size() / 2 is integer division and the cast drops the added 0.5, so 5 labels
        // select index 2 and 4 labels also select index 2. A default inside the range moves the
        // selection to default minus min, so default 5 with min 3 gives index 2.
        if (defaultValue >= min && defaultValue <= max) {
            for (int i = 0; i <= max - min; i++) {
                if (i + min == defaultValue) {
                    selection = i;
                    break;
                }
            }
        }

        // Preloads the option so that confirming without moving the wheel sends the preselected
        // number, with the label as both value and text.
        answerOptions = Options.create();
        answerOptions.value = labels.get(selection);
        answerOptions.text = labels.get(selection);
        answerOptions.optionType = 0;
        answerOptions.operateType = Options.OperateType.IM_REPLY;

        cycleWheelView.setSelection(selection);
        cycleWheelView.setLabels(labels);
        cycleWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                answerOptions = Options.create();
                answerOptions.value = label;
                answerOptions.text = label;
                answerOptions.optionType = 0;
                answerOptions.operateType = Options.OperateType.IM_REPLY;
            }
        });
    }

    private void doTextRoll(AnswerBody answerBody) {
        tv_title.setText("请选择");
        //文本选项值的集合
        List<Options> options = answerBody.options;
        // With no options the title is still set, but the wheel gets no labels and answerOptions
        // keeps its old value.
        if (options == null || options.size() == 0) {
            return;
        }
        //显示文本的集合
        List<String> labels = new ArrayList<>(options.size());
        //默认选中的值
        String defaultValue = answerBody.defaultValue;
        optionMap = new HashMap<>(labels.size());
        for (Options op : options) {
            labels.add(op.text);
            optionMap.put(op.text, op);
        }

        // Defaults to the middle index, as in the numeric case; a default is matched against
        // option text ignoring case, and the first match wins.
        int selection = (int) (labels.size() / 2 + 0.5);
        //设置中间选中的值
        if (defaultValue != null && !TextUtils.isEmpty(defaultValue)) {
            for (int i = 0; i < options.size(); i++) {
                if (defaultValue.equalsIgnoreCase(options.get(i).text)) {
                    selection = i;
                    break;
                }
            }
        }
        answerOptions = options.get(selection);
        cycleWheelView.setSelection(selection);
        cycleWheelView.setLabels(labels);
        cycleWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // Looks the option up by its label, so with duplicate texts the later option is
                // sent even when the earlier entry was chosen.
                answerOptions = optionMap.get(label);
            }
        });
    }

    public void setmRobotAnswerClickListener(RobotAnswerClickListener robotAnswerClickListener) {
        this.mRobotAnswerClickListener = robotAnswerClickListener;
    }

    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    public static class SingleItemPickViewInner implements IChatBottomViewHandle {

        @Override
        public boolean handleType(AnswerBody answerBody) {
            if (answerBody == null) return false;
            // Accepts roll answers of data type 1 or 2 that are not decimal; setData then builds a
            // number wheel for type 2 and a text wheel for type 1.
            return (answerBody.showType == AnswerBody.ShowType.ROLL &&
                    (AnswerBody.DateType.of(1).getId() == answerBody.dataType ||
                            AnswerBody.DateType.of(2).getId() == answerBody.dataType) && !answerBody.isDecimal);
        }

        @Override
        public View getBottomView(RobotProtocol robotProtocol, Context context, RobotAnswerClickListener robotAnswerClickListener) {
            SingleItemPickerView singleItemPickerViewInner = new SingleItemPickerView(context);
            // setData runs before the listener is set; both click handlers read the listener field
            // at click time, so clicks still reach it.
            singleItemPickerViewInner.setData(robotProtocol);
            singleItemPickerViewInner.setmRobotAnswerClickListener(robotAnswerClickListener);
            return singleItemPickerViewInner;
        }
    }
}
