/*
 * Shows the answer options of a robot question node as selectable text chips and keeps track of
 * which ones are chosen. setData builds one TextView per option, with a PosOptions entry in the
 * same order, and wires each click to toggle selection and report to the choose listener. A tag of
 * "Others" does not select on click; it posts an event, and onOthersTagMakeSureMulti completes the
 * selection later. onMeasure packs the children into Line rows, stored in mLines, capped at
 * mMaxLinesCount. onLayout then asks each Line to place its views, stacking the rows with
 * mVerticalSpacing between them.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.RobotOthersTagClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerOptionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.ui.pop.RobotOtherTagDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SpecFlowLayoutInMutiple extends LinearLayout implements RobotOtherTagDialog.OtherTagClickCallback {
    private static final String TAG = SpeFlowLayout.class.getSimpleName();

    public static final int DEFAULT_SPACING = 20;
    private int mHorizontalSpacing = DEFAULT_SPACING;

    private int mVerticalSpacing = DEFAULT_SPACING;

    /**
     * Stays true until the first onLayout pass that gets past the early return; after that, every
     * onLayout call places the lines.
     */
    boolean mNeedLayout = true;
    private int mUsedWidth = 0;
    private final List<Line> mLines = new ArrayList<Line>();
    private Line mLine = null;
    /**
     * Upper bound on the number of rows onMeasure builds; unlimited by default. Once it is
     * reached, newLine returns false and measuring stops adding children.
     */
    private int mMaxLinesCount = Integer.MAX_VALUE;
    private Context mContext;
    /**
     * Selects both the measuring branch in onMeasure and the placement style in Line.layoutView,
     * but only while options is non-null.
     */
    private boolean mIsSpeFlowLayout;
    private List<Options> options;
    private boolean isHorizontal = true;
    private AnswerOptionBody answerOptionBody;
    MutipleAnswerChooseListener chooseListener;

    private boolean isMutipartAnswer = false;
    private List<Options> answerOptions = new ArrayList<>();

    /**
     * Selection state parallel to options, one entry per option in the same order. It is rebuilt
     * on every setData call that reaches the option loop.
     */
    private List<PosOptions> posOptionses = new ArrayList<>();

    public SpecFlowLayoutInMutiple(Context context) {
        this(context, null);
    }

    public SpecFlowLayoutInMutiple(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Spacing is converted from dp here, so the DEFAULT_SPACING initial values are replaced as
        // soon as either constructor runs.
        mHorizontalSpacing = dp2px(14);
        mVerticalSpacing = dp2px(12);
    }

    /**
     * Returns early, leaving any existing children in place, when content is null, the protocol is
     * not ROBOT_NODE, or the body or options are null. A null answerBody also hides the view.
     * Children are cleared only in spe flow mode; otherwise the new chips are appended after the
     * existing ones.
     */
    public void setData(RobotProtocol robotProtocol, boolean isSpeFlowLayout, boolean isMutipartAnswer) {
        mIsSpeFlowLayout = isSpeFlowLayout;
        this.isMutipartAnswer = isMutipartAnswer;
        if (isSpeFlowLayout) {
            removeAllViews();
        }
        Content content = robotProtocol.getContent();
        if (null == content)
            return;
        if (ProtocolType.ROBOT_NODE != robotProtocol.protocolType)
            return;
        // For ROBOT_NODE protocols the content body is cast to QABody; any other body type would
        // fail this cast.
        QABody qaBody = (QABody) content.getContentBody();
        if (qaBody == null) {
            Log.e(TAG, "SpecFlowLayout---> QAbody is null");
            return;
        }
        AnswerBody answerBody = qaBody.answerBody;
        if (answerBody == null) {
            setVisibility(View.GONE);
            Log.e("SpecFlowLayout", "answerBody is null");
            return;
        }
        options = answerBody.options;
        if (options == null) {
            Log.e(TAG, "SpecFlowLayout -->  options is null");
            return;
        }
        // A single option longer than 4 characters turns off row packing for all options. It is
        // set back to true on each call before the check.
        isHorizontal = true;
        for (int i = 0; i < options.size(); i++) {
            String text = options.get(i).text;
            if (text.length() > 4) {
                isHorizontal = false;
                break;
            }
        }
        posOptionses.clear();
        for (int i = 0; i < options.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mutipart_answer, null);
            Options option = options.get(i);
            final PosOptions posOptions = new PosOptions(option, false);
            posOptionses.add(posOptions);
            textView.setText(option.text);
            final String text = option.text;
            final int j = i;
            textView.setOnClickListener(new NoDoubleClickListener(100) {
                @Override
                public void onViewClick(View v) {
                    // Deselecting never posts an event, even for the Others option; it just clears
                    // the flag and restores the normal colour.
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(getResources().getColor(R.color.robot_answer_normal_color));
                        posOptions.isSelect = false;
                    } else {
                        // For the Others option, the click only posts the event with the
                        // listener's PosOptions and TextView, then returns before selecting or
                        // notifying chooseListener. The chip stays unselected unless
                        // onOthersTagMakeSureMulti is called later.
                        if ("Others".equals(option.tag)){
                            EventBus.getDefault().post(new RobotOthersTagClickModel(SpecFlowLayoutInMutiple.this, "type_multi", RobotModelUtil.getNodeId(robotProtocol),
                                    option, text, textView, posOptions,j));
                            return;
                        }
                        posOptions.isSelect = true;
                        textView.setSelected(true);
                        textView.setTextColor(getResources().getColor(R.color.robot_answer_selector_color));
                    }
                    // After each toggle the listener learns whether anything is selected. It
                    // recomputes this through getMutipartAnswerOptions, so the shared result list
                    // is refilled as a side effect.
                    if (chooseListener != null) {
                        if (getMutipartAnswerOptions().size() == 0) {
                            chooseListener.isChooseTextEmpty(true);
                        } else chooseListener.isChooseTextEmpty(false);
                    }
                }
            });
            addView(textView);
        }
    }

    /**
     * Rebuilds the reused answerOptions list from the selected PosOptions entries, keeping option
     * order. Callers get the same list instance each time, so a later call overwrites what an
     * earlier caller holds.
     */
    public List<Options> getMutipartAnswerOptions() {
        answerOptions.clear();
        for (int i = 0; i < posOptionses.size(); i++) {
            PosOptions posOptions = posOptionses.get(i);
            if (posOptions.isSelect) {
                answerOptions.add(posOptions.options);
            }
        }
        return answerOptions;
    }



    /**
     * Pairs an option with its selection flag. Click listeners capture it, and it is passed
     * through the Others event so the confirm callback can mark the right entry.
     */
    public static class PosOptions {
        public Options options;
        public boolean isSelect = false;

        public PosOptions(Options options, boolean select) {
            this.options = options;
            isSelect = select;
        }
    }

    class Line {
        int mWidth = 0;
        int mHeight = 0;

        public List<View> views = new ArrayList<View>();

        /**
         * Accumulates the total measured width of the line's views, without spacing, and keeps the
         * tallest child height as the line height.
         */
        public void addView(View view) {
            views.add(view);
            mWidth += view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            mHeight = mHeight < viewHeight ? viewHeight : mHeight;
        }

        public int getViewCount() {
            return views.size();
        }

        /**
         * Places the line's views starting at x, y. The leftover width is the content width minus
         * the views' widths and the gaps between them. Example: width 1000, no padding, three
         * views totalling 600, spacing 40 gives 1000 - 600 - 80 = 320.
         */
        public void layoutView(int x, int y) {
            int viewCount = getViewCount();

            int remainWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mWidth - mHorizontalSpacing * (viewCount - 1);

            if (remainWidth >= 0) {
                int averageWidth;
                // Outside spe flow mode the leftover is shared out equally: 320 / 3 is integer
                // division, giving 106, so the added 0.5 changes nothing. In spe flow mode views
                // keep their width and half the leftover, 160 in the example, becomes the line's
                // starting offset.
                if (options != null && mIsSpeFlowLayout)
                    averageWidth = 0;
                else
                    averageWidth = (int) (remainWidth / viewCount + 0.5);

                if (options != null && mIsSpeFlowLayout) {
                    int firstItemWidth = remainWidth / 2;
                    firstItemWidth = (int) (firstItemWidth + 0.5);
                    averageWidth = firstItemWidth;

                }


                for (int i = 0; i < viewCount; ++i) {
                    View view = views.get(i);
                    int measureWidth = view.getMeasuredWidth();
                    int measureHeigth = view.getMeasuredHeight();

                    // Centres each view vertically in the line: a 40 px view in a 60 px line gets
                    // (20 / 2.0 + 0.5) = 10, truncated to 10 px from the top. The clamp keeps
                    // taller-than-line views at the top.
                    int heightSpace = mHeight - measureHeigth;
                    heightSpace = (int) (heightSpace / 2.0 + 0.5);
                    if (heightSpace < 0) {
                        heightSpace = 0;
                    }

                    if (!(options != null && mIsSpeFlowLayout)) {
                        measureWidth += averageWidth;
                        view.getLayoutParams().width = measureWidth;
                    }
                    // in the spe flow layout the remaining space is used to offset the whole line
                    if (options != null && mIsSpeFlowLayout && i == 0)
                        x += averageWidth;

                    // Views only need measuring again when they were widened or the line was
                    // offset. The new measure fixes the width and height at exact sizes, so the
                    // view's content fits the bounds it is laid out in.
                    if (averageWidth > 0) {
                        int widthSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
                        int heightSpec = MeasureSpec.makeMeasureSpec(measureHeigth, MeasureSpec.EXACTLY);
                        view.measure(widthSpec, heightSpec);
                    }
                    view.layout(x, y + heightSpace, x + measureWidth, y + heightSpace + measureHeigth);
                    x += measureWidth + mHorizontalSpacing;
                }
            } else if (viewCount == 1) {
                View view = views.get(0);
                view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            }
        }
    }

    /**
     * Each of the three setters calls requestLayoutInner only when the value actually changes.
     */
    public void setHorizontalSpacing(int mHorizontalSpacing) {
        if (this.mHorizontalSpacing != mHorizontalSpacing) {
            this.mHorizontalSpacing = mHorizontalSpacing;
            this.requestLayoutInner();
        }
    }

    public void setVerticalSpacing(int mVerticalSpacing) {
        if (this.mVerticalSpacing != mVerticalSpacing) {
            this.mVerticalSpacing = mVerticalSpacing;
            this.requestLayoutInner();
        }
    }

    public void setMaxLines(int maxLines) {
        if (mMaxLinesCount != maxLines) {
            mMaxLinesCount = maxLines;
            requestLayoutInner();
        }
    }

    /**
     * Calls requestLayout directly on the main thread; from any other thread it posts the same
     * runnable through the view's handler.
     */
    private void requestLayoutInner() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            runnable.run();
        else
            getHandler().post(runnable);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Content area size, with padding removed; it is the limit the packing loops compare
        // mUsedWidth against.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Starts from an empty line list on every measure, so rows are rebuilt from scratch each
        // pass.
        restoreLine();
        final int count = getChildCount();


        // Same as not being in spe flow mode with options set; this branch and the next one never
        // both run.
        if ((options != null && !mIsSpeFlowLayout) || options == null) {
            for (int i = 0; i < count; ++i) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // An exact parent size is relaxed to AT_MOST, so each child wraps its content
                    // but never exceeds the content width.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight);

                    child.measure(childWidthSpec, childHeightSpec);
                    if (mLine == null)
                        mLine = new Line();
                    int childWidth = child.getMeasuredWidth();
                    mUsedWidth += childWidth;
                    // mUsedWidth counts the child plus one spacing after each view. Example: width
                    // 300, spacing 20, children 100, 100, 120 give 120, then 240; the third makes
                    // 360 > 300, so it starts a new row and mUsedWidth becomes 140.
                    if (mUsedWidth <= sizeWidth) {
                        mLine.addView(child);
                        mUsedWidth += mHorizontalSpacing;
                        if (mUsedWidth >= sizeWidth) {
                            if (!newLine())
                                break;
                        }
                    } else // 新行
                    {
                        if (mLine.getViewCount() == 0) {
                            mLine.addView(child);  // 如果一行一个item太长，则放在同一行
                            if (!newLine())
                                break;
                        } else {
                            if (!newLine())
                                break;

                            mLine.addView(child);
                            mUsedWidth += childWidth + mHorizontalSpacing;
                        }
                    }
                }
            }
        }
        // Spe flow packing: a chip joins the current row only if it fits, its text has at most 4
        // characters, and isHorizontal is set. A row is closed after 3 chips. It indexes options
        // by child position, so there must be no more children than options.
        if (options != null  && mIsSpeFlowLayout) {
            for (int i = 0; i < count; ++i) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight);
                    child.measure(childWidthSpec, childHeightSpec);
                    if (mLine == null)
                        mLine = new Line();
                    int childWidth = child.getMeasuredWidth();
                    mUsedWidth += childWidth;
                    if (mUsedWidth <= sizeWidth && options.get(i).text.length() <= 4 && isHorizontal) {
                        mLine.addView(child);
                        mUsedWidth += mHorizontalSpacing;
                        if (mUsedWidth >= sizeWidth || (mLine.getViewCount() == 3)) {
                            if (!newLine())
                                break;
                        }
                    } else // 新行
                    {
                        if (mLine.getViewCount() == 0) {
                            mLine.addView(child);  // 如果一行一个item太长，则放在同一行
                            if (!newLine())
                                break;
                        } else {
                            if (!newLine())
                                break;

                            mLine.addView(child);
                            mUsedWidth += childWidth + mHorizontalSpacing;

                            // A long option that moved to a fresh row is closed off at once, so it
                            // sits alone on its row.
                            if (!(options.get(i).text.length() <= 4)) {
                                if (!newLine()) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The last open row is added only if it has views and is not already in mLines. When
        // newLine hit the limit, mLine is the row it already added.
        if (mLine != null && mLine.getViewCount() > 0 && !mLines.contains(mLine))
            mLines.add(mLine);

        // Width always takes the full spec size; only the height is computed from the rows.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int actualHeight = 0;
        int lineCount = mLines.size();
        for (int i = 0; i < lineCount; ++i) {
            actualHeight += mLines.get(i).mHeight;
        }
        // Height is the sum of row heights, plus mVerticalSpacing between rows, plus vertical
        // padding. Two 60 px rows with 12 px spacing and no padding give 132.
        actualHeight += mVerticalSpacing * (lineCount - 1) + getPaddingTop() + getPaddingBottom();

        // With no rows, a spec of 0 (UNSPECIFIED, size 0) makes resolveSize return the 0 height,
        // so the view collapses regardless of the parent's spec.
        if (mLines.size() == 0) {
            actualHeight = 0;
            heightMeasureSpec = 0;
        }
        setMeasuredDimension(widthSize, resolveSize(actualHeight, heightMeasureSpec));
        Log.e("wyg", "--speview--->>" + resolveSize(actualHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips layout only while mNeedLayout is still true and the bounds did not change; the
        // first pass that proceeds clears the flag.
        if (mNeedLayout && !changed)
            return;
        mNeedLayout = false;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int y = paddingTop;
        for (int i = 0, lineCount = mLines.size(); i < lineCount; ++i) {
            Line line = mLines.get(i);
            line.layoutView(paddingLeft, y);
            y += line.mHeight + mVerticalSpacing;
        }
    }

    private void restoreLine() {
        mLines.clear();
        mLine = new Line();
        mUsedWidth = 0;
    }

    /**
     * Commits the current row and opens a new one while the row count is below mMaxLinesCount. At
     * the limit it returns false, leaves mLine pointing at the committed row, and callers stop
     * measuring.
     */
    private boolean newLine() {
        mLines.add(mLine);
        if (mLines.size() < mMaxLinesCount) {
            mLine = new Line();
            mUsedWidth = 0;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5 + 0.5, truncated to 39.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 多选文案是否选中
     *
     * @param listener
     */
    public void setMutipartAnswerListener(MutipleAnswerChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Gets true when no option is selected, letting the host enable or disable its submit action.
     */
    public interface MutipleAnswerChooseListener {
        void isChooseTextEmpty(boolean isEmpty);
    }


    /**
     * 适用于单选，多选不使用该类
     */
    public static class SpeFlowLayoutInner implements IChatBottomViewHandle {
        @Override
        public boolean handleType(AnswerBody answerBody) {
            if (answerBody == null)
                return false;
            return (answerBody.showType == AnswerBody.ShowType.OPTION && !answerBody.multiple);
        }

        @Override
        public View getBottomView(RobotProtocol protocol, Context context, RobotAnswerClickListener answerClickListener) {
            SpeFlowLayout speFlowLayout = new SpeFlowLayout(context);
            speFlowLayout.setData(protocol, true, false);
            return speFlowLayout;
        }
    }

    /**
     * Single-choice confirmation and cancel have no effect here. After a cancel the Others chip
     * stays unselected, because the click handler returned before selecting it.
     */
    @Override
    public void onOthersTagMakeSureSingle(String original, String originValue, Options dataBean) {

    }

    @Override
    public void onOtherTagCancel() {

    }


    /**
     * Finishes the deferred Others selection. It marks the entry and chip as selected, stores
     * originValue on the shared Options object, and rewrites its text as text followed by
     * originValue in full-width parentheses. Anything holding that Options sees the new text. It
     * then notifies chooseListener, as a normal click does.
     */
    @Override
    public void onOthersTagMakeSureMulti(String originValue, String text, Options dataBean, final PosOptions posOptions, TextView textView) {
        posOptions.isSelect = true;
        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(R.color.robot_answer_selector_color));
        posOptions.options.originValue = originValue;
        posOptions.options.text = text + "（" + originValue + "）";
        if (chooseListener != null) {
            if (getMutipartAnswerOptions().size() == 0) {
                chooseListener.isChooseTextEmpty(true);
            } else chooseListener.isChooseTextEmpty(false);
        }
    }

}
