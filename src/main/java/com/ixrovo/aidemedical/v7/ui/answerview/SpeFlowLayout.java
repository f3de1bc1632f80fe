/*
 * Shows a list of server-supplied answer options as tappable text views and arranges them in rows.
 * setData inflates one TextView per option and wires its click either to an EventBus event (the
 * "Others" tag) or to the RobotAnswerClickListener. onMeasure packs the measured children into
 * Line rows kept in mLines, and onLayout then asks each Line to place its views, stacking rows
 * with vertical spacing. mLines, mLine and mUsedWidth are rebuilt on every measure, so layout
 * always uses the latest measure pass. The nested SpeFlowLayoutInner builds a configured instance
 * for single-choice option answers.
 */
package com.ixrovo.aidemedical.v7.ui.answerview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.ebmodel.RobotOthersTagClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerOptionBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ProtocolType;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;
import com.ixrovo.aidemedical.v7.model.RobotModelUtil;
import com.ixrovo.aidemedical.v7.ui.pop.RobotOtherTagDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the other-tag dialog callback; only the single-choice confirmation does anything here.
 */
public class SpeFlowLayout extends LinearLayout implements RobotOtherTagDialog.OtherTagClickCallback {
	private static final String TAG = SpeFlowLayout.class.getSimpleName();
	public static final int DEFAULT_SPACING = 20;
	private int mHorizontalSpacing = DEFAULT_SPACING; // 水平间隔
	private int mVerticalSpacing = DEFAULT_SPACING; // 竖直间隔
	/**
	 * Makes onLayout skip its first call when changed is false; after that first call, every
	 * layout proceeds.
	 */
	boolean mNeedLayout = true;
	/**
	 * Running width of the row being filled, including the spacing after each placed child;
	 * restoreLine and newLine reset it to 0.
	 */
	private int mUsedWidth = 0;

	/**
	 * Finished rows from the last measure pass, top to bottom.
	 */
	private final List<Line> mLines = new ArrayList<Line>();
	private Line mLine = null;
	/**
	 * Once mLines reaches this count, newLine returns false and measuring stops, so later children
	 * get no row.
	 */
	private int mMaxLinesCount = Integer.MAX_VALUE;
	/**
	 * Recomputed by setData; it turns false as soon as any option text is longer than four
	 * characters.
	 */
	private boolean isHorizontal = true;
	private boolean isMutipartAnswer = false;
	private List<Options> answerOptions = new ArrayList<>(); //多选的候选词
	private List<Options> options;
	private AnswerOptionBody answerOptionBody;
	private RobotAnswerClickListener mRobotAnswerClickListener;
	private Context mContext;
	private boolean mIsSpeFlowLayout;
	private RobotProtocol mRobotProtocol;


	public SpeFlowLayout(Context context) {
		this(context, null);
	}

	public SpeFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must be set before the dp2px calls below, which read resources through mContext.
		mContext = context;
		setPadding(0,0,0,dp2px(13));
		mHorizontalSpacing = dp2px(14);
		mVerticalSpacing = dp2px(12);
	}

	/**
	 * Old children are removed only when isSpeFlowLayout is true; otherwise new option views are
	 * appended after existing ones. robotProtocol must be non-null. A missing content, a
	 * non-ROBOT_NODE protocol, a null QA body or null options each return early; a null answer
	 * body also hides the view.
	 */
	public void setData(RobotProtocol robotProtocol, boolean isSpeFlowLayout, boolean isMutipartAnswer) {
		mIsSpeFlowLayout = isSpeFlowLayout;
		this.isMutipartAnswer = isMutipartAnswer;
		mRobotProtocol = robotProtocol;
		if (isSpeFlowLayout) {
			removeAllViews();
		}

		Content content = robotProtocol.getContent();
		if (content == null) {
			return;
		}
		if (ProtocolType.ROBOT_NODE != robotProtocol.protocolType) {
			return;
		}

		// The cast assumes ROBOT_NODE content carries a QABody; any other body type throws
		// ClassCastException.
		QABody qaBody = (QABody) content.getContentBody();
		if (qaBody == null) {
			Log.e(TAG, "SpecFlowLayout--->" + " QAbody is null");
			return;
		}

		AnswerBody answerBody = qaBody.answerBody;
		if (answerBody == null) {
			setVisibility(GONE);
			Log.e("SpecFlowLayout", "answerBody is null");
			return;
		}

		options = answerBody.options;

		if (options == null) {
			Log.e(TAG, "SpecFlowLayout -->  options is null");
			return;
		}
		// Example: options "Yes", "No", "Sometimes": "Sometimes" has 9 characters, so isHorizontal
		// becomes false and onMeasure gives every option its own row. Every option text must be
		// non-null.
		isHorizontal=true;
		for(int i=0; i<options.size();i++){
			if( options.get(i).text.length()>4){
				isHorizontal=false;
				break;
			}
		}

		for (int i = 0; i < options.size(); i++) {
			final TextView tv = (TextView)View.inflate(mContext, R.layout.item_speflowlayout, null);
			final Options option = options.get(i);
			tv.setText(option.text);
			final String text = option.text;
			tv.setOnClickListener(new NoDoubleClickListener(1500) {
				@Override
				public void onViewClick(View v) {

					// "Others" does not answer directly: it posts an event carrying this layout,
					// the node id, the option and the tapped view. Any other option builds a
					// ResponseBody and answers at once, but only if a listener is set.
					if ("Others".equals(option.tag)) {
						EventBus.getDefault().post(new RobotOthersTagClickModel(SpeFlowLayout.this, "type_single", RobotModelUtil.getNodeId(robotProtocol), option, text, tv, null));
					} else {
						ResponseBody responseBody = ResponseBody.create().addAnswerOptionBody(option, 1, ResponseBody.createDefaultExtMapParams(mContext));
						if (mRobotAnswerClickListener != null) {
							mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(robotProtocol,responseBody));
						}
					}
				}
			});
			addView(tv);
		}
	}

	public List<Options> getMutipartAnswerOptions() {
		return answerOptions;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		if (mHorizontalSpacing != horizontalSpacing) {
			mHorizontalSpacing = horizontalSpacing;
			requestLayoutInner();
		}
	}

	public void setVerticalSpacing(int verticalSpacing) {
		if (mVerticalSpacing != verticalSpacing) {
			mVerticalSpacing = verticalSpacing;
			requestLayoutInner();
		}
	}

	public void setMaxLines(int maxLines) {
		if (mMaxLinesCount != maxLines) {
			mMaxLinesCount = maxLines;
			requestLayoutInner();
		}
	}

	/**
	 * On the main thread, layout is requested immediately. Other threads post to the view's
	 * handler, which is null until the view is attached.
	 */
	private void requestLayoutInner() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			getHandler().post(runnable);
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 在这里调用需要进行刷新的组件
			requestLayout();
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Available sizes exclude padding. Children are measured AT_MOST in place of EXACTLY, so
		// each can wrap its content up to the full row width.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		restoreLine();

		final int count = getChildCount();

		// Generic packing. Example: sizeWidth 300, spacing 28, three children of 100. The first
		// two fit, leaving used at 256. The third pushes used to 356, so the row closes and the
		// third starts a new row with used at 128.
		if (options == null || !mIsSpeFlowLayout) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue; // 不计算子View gone的子View
				}

				child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
						MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));
				if (mLine == null) {
					mLine = new Line();
				}
				int childw = child.getMeasuredWidth();
				mUsedWidth += childw;
				if (mUsedWidth <= sizeWidth) {
					mLine.addView(child);
					mUsedWidth += mHorizontalSpacing;
					// The row also closes when the trailing spacing reaches the full width.
					if (mUsedWidth < sizeWidth) {
						// 不换行(视child的宽度和LayoutParams来决定)
					} else {
						// 末尾正好已经换行
						if (!newLine()) {
							break;
						}
					}
				} else {
					// 这个childView换行后是首个，肯定放得下
					if (mLine.getViewCount() == 0) {
						mLine.addView(child);

						// 此行Line放不下了，应该定下来
						if (!newLine()) {
							break;
						}
					}
					// 下面这个流程，是要换一个child(child放视图的概念)来放
					else {
						if (!newLine()) {
							break;
						}

						mLine.addView(child);
						mUsedWidth = childw + mHorizontalSpacing;
					}
				}
			}
		}

		// Option mode reads options.get(i) by child index, so children must match options one to
		// one and in order. setData clears old views in this mode to keep it so.
		if (options!=null && mIsSpeFlowLayout) {
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue; // 不计算子View gone的子View
				}

				child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
						MeasureSpec.makeMeasureSpec(sizeHeight, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));
				if (mLine == null) {
					mLine = new Line();
				}
				int childw = child.getMeasuredWidth();
				mUsedWidth += childw;


				// A child joins the current row only if it fits, its text has at most four
				// characters and no option is long. Otherwise the else branch gives every child
				// its own row.
				if (mUsedWidth <= sizeWidth&&options.get(i).text.length()<=4&&isHorizontal) {
					mLine.addView(child);
					mUsedWidth += mHorizontalSpacing;
					// Rows close at three views even when width remains.
					if (mUsedWidth < sizeWidth&&mLine.getViewCount()<3) {
						// 不换行(视child的宽度和LayoutParams来决定)
					} else {
						// 末尾正好已经换行
						if (!newLine()) {
							break;
						}
					}
				}

				else {
					// 这个childView换行后是首个，肯定放得下
					if (mLine.getViewCount() == 0) {
						mLine.addView(child);

						// 此行Line放不下了，应该定下来
						if (!newLine()) {
							break;
						}
					}
					// 下面这个流程，是要换一个child(child放视图的概念)来放
					else {
						if (!newLine()) {
							break;
						}

						mLine.addView(child);
						mUsedWidth = childw + mHorizontalSpacing;
						if(options.get(i).text.length()>4){
							if(!newLine())
								break;
						}
					}
				}
			}
		}

		// When newLine stops at mMaxLinesCount, mLine is already in mLines; the contains check
		// keeps it from being added twice.
		if (mLine != null && mLine.getViewCount() > 0 && !mLines.contains(mLine)) {
			mLines.add(mLine);
		}

		// 宽度
		int resolveWidth = MeasureSpec.getSize(widthMeasureSpec);

		// 高度
		int resolveHeight = heightMeasureSpec;
		int totalHeight = 0;

		final int linesCount = mLines.size();
		for (int i = 0; i < linesCount; i++) {
			final Line line = mLines.get(i);
			int heightStep = line.mHeight;

			totalHeight += heightStep;
		}
		// Example: two rows of 40 px, spacing 24, padding 26 gives 40+40+24+26=130.
		totalHeight += mVerticalSpacing * (linesCount - 1) + (getPaddingTop() + getPaddingBottom());

		// With no rows, resolveSize(0, 0) yields a height of 0.
		if (mLines.size() == 0) {
			totalHeight = 0;
			resolveHeight = 0;
		}

		setMeasuredDimension(resolveWidth, resolveSize(totalHeight, resolveHeight));
		Log.e("wyg","--speview--->>"+ resolveSize(totalHeight, resolveHeight));
	}

	/**
	 * One row: its views, their summed measured widths, and the height of its tallest child.
	 */
	class Line {
		int mWidth = 0;
		int mHeight = 0;

		public List<View> views = new ArrayList<View>();

		public void addView(View child) {
			views.add(child);

			mWidth += child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			mHeight = mHeight < height ? height : mHeight;
		}

		public int getViewCount() {
			return views.size();
		}

		/**
		 * 排版单行所有的视图
		 */
		public void layoutView(int l, int t) {
			final int count = getViewCount();

			boolean isAverage = false;
			int allRight = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(); // 平均可添加的间隔
			allRight -= mWidth; // 剩余的
			allRight -= mHorizontalSpacing * (count - 1);

			if (allRight >= 0) { // 全部放得下
				int averageWidth;

				if (options==null||!mIsSpeFlowLayout) {
					averageWidth = (int) (allRight / (count) + 0.5);
					isAverage = true; // 平均宽度
				}
				else {
					averageWidth=0;
					isAverage=false;
				}

				if (options!=null&&mIsSpeFlowLayout) {
					averageWidth = (int) (allRight/2 + 0.5);
					isAverage=false;
				}
				for (int i = 0; i < count; i++) {
					View child = views.get(i);

					int childw = child.getMeasuredWidth();
					int childh = child.getMeasuredHeight();

					// Vertically centres shorter children within the row's height.
					int topOffset = (int) ((mHeight - childh) / 2.0 + 0.5); // 顶部的垂直间隔
					if (topOffset < 0) {
						topOffset = 0;
					}

					if (options==null||!mIsSpeFlowLayout) {
						childw += (isAverage ? averageWidth : 0); // 需要平均间隔时修改视图宽度

						// Generic mode also writes the widened width into the LayoutParams.
						ViewGroup.LayoutParams lp = child.getLayoutParams();
						lp.width = childw;
					}
					if (options!=null&&mIsSpeFlowLayout&&i == 0) {
						l+=averageWidth;
					}

					if (averageWidth > 0) {
						child.measure(MeasureSpec.makeMeasureSpec(childw, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(childh, MeasureSpec.EXACTLY));
					}

					child.layout(l, t + topOffset, l + childw, t + topOffset + childh); // 绘制
					l += spaceWithDirections(childw);
				}
			} else {
				if (count == 1) { // 只有一个且放不下，就顶到顶了
					View child = views.get(0);
					child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight()); // 绘制
				}
			}
		}
	}

	// 单行间的子View间隔
	private int spaceInLine() {
		return mHorizontalSpacing;
	}

	// 行间隔
	private int spaceBetweenLines() {
		return mVerticalSpacing;
	}

	/**
	 * Advance for the next child's left edge: this child's width plus the horizontal gap.
	 */
	private int spaceWithDirections(int targetWidth) {
		return targetWidth + spaceInLine();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mNeedLayout && !changed) {
			return;
		}
		mNeedLayout = false;

		final int lineCount = mLines.size();

		int curl = getPaddingLeft();
		int curt = getPaddingTop();

		for (int i = 0; i < lineCount; i++) {
			final Line line = mLines.get(i);
			line.layoutView(curl, curt);
			// Each next row starts below the previous row's tallest child plus the vertical
			// spacing.
			curt += line.mHeight + spaceBetweenLines(); // 每行的谁低决定了下一次的开始top
		}
	}

	private void restoreLine() {
		mLines.clear();
		mLine = new Line();
		mUsedWidth = 0;
	}

	/**
	 * Commits the current row. Example with max 2: the first call leaves one row and returns true;
	 * the second leaves two rows and returns false, with mLine still pointing at the committed
	 * row.
	 */
	private boolean newLine() {
		mLines.add(mLine);

		if (mLines.size() < mMaxLinesCount) {
			mLine = new Line();
			mUsedWidth = 0;
			return true;
		}

		return false;
	}

	/**
	 * Handles only OPTION answers that are not multiple choice, using option mode with multipart
	 * off.
	 */
	public static class SpeFlowLayoutInner implements IChatBottomViewHandle {

		@Override
		public boolean handleType(AnswerBody answerBody) {
			if (answerBody == null) {
				return false;
			}
			return answerBody.showType == AnswerBody.ShowType.OPTION && !answerBody.multiple;
		}

		@Override
		public View getBottomView(RobotProtocol robotProtocol, Context context,RobotAnswerClickListener mRobotAnswerClickListener) {
			SpeFlowLayout speFlowLayout = new SpeFlowLayout(context);
			speFlowLayout.setData(robotProtocol, true, false);
			speFlowLayout.setRobotAnswerClickListener(mRobotAnswerClickListener);
			return speFlowLayout;
		}
	}

	public void setRobotAnswerClickListener(RobotAnswerClickListener robotAnswerClickListener) {
		mRobotAnswerClickListener = robotAnswerClickListener;
	}

	/**
	 * Rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5+0.5, which is 20.
	 */
	private int dp2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int)(dpValue * scale + 0.5f);
	}

	@Override
	public void onOthersTagMakeSureSingle(String tag, String title, Options mOptions) {
		mOptions.originValue = tag;
		mOptions.text = title + "（" + tag + "）";
		ResponseBody responseBody = ResponseBody.create().addAnswerOptionBody(mOptions, 1, ResponseBody.createDefaultExtMapParams(mContext));
		if (mRobotAnswerClickListener != null) {
			mRobotAnswerClickListener.onAnswerClick(new AnswerClickModel(mRobotProtocol ,responseBody));
		}
	}

	@Override
	public void onOthersTagMakeSureMulti(String tag, String title, Options mOptions, SpecFlowLayoutInMutiple.PosOptions posOptions, TextView textView) {

	}

	@Override
	public void onOtherTagCancel() {

	}
}
