/*
 * Builds the doctor header page inside a shared base layout and fills its views from a
 * SimpleDoctorInfo. onCreateView inflates ac_base and appends the header layout into its
 * ll_content. onActivityCreated then calls updateDoctorViews, which here only logs, and afterwards
 * setActionBarHeight. bindDoctorViews is protected and is not called from this class, so the views
 * stay unfilled unless a subclass calls it. An optional IResetScrollHeightListener receives the
 * header height once it is laid out, and a reset each time the introduction is expanded or folded.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.listener.IResetScrollHeightListener;
import com.ixrovo.aidemedical.v7.ui.widget.tiny.DoctorTextView;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.math.BigDecimal;

public class BaseDocTopFragment extends BaseFragment {

	public static final String TAG = BaseDocTopFragment.class.getSimpleName();
	/**
	 * Root of the inflated ac_base layout; every bind method finds its views through it, so
	 * calling any of them before onCreateView throws NullPointerException.
	 */
	protected View mRootView;

	private TextView tvDoctorName;

	/**
	 * May stay null; every use is null-checked, so without a listener the height reports and
	 * scroll resets are simply dropped.
	 */
	protected IResetScrollHeightListener mResetScrollHeightListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes on ac_base's root element are not
		// applied.
		mRootView = inflater.inflate(R.layout.ac_base, null);
		if (mRootView != null) {
			LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.ll_content);
			// attachToRoot is true, so the header views become children of ll_content and are
			// reachable through mRootView.
			inflater.inflate(R.layout.view_doctor_head_page, layout, true);
		}
		
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateDoctorViews();
		setActionBarHeight();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The global layout callback reads this field when it fires, so a listener set any time before
	 * the first layout pass still receives the header height.
	 */
	public void setResetScrollHeigthListener(IResetScrollHeightListener resetScrollHeightListener) {
		this.mResetScrollHeightListener = resetScrollHeightListener;
	}

	/**
	 * Hook run from onActivityCreated; this base version only logs and binds nothing.
	 */
	public void updateDoctorViews() {
		Logger.d(TAG, "updateDoctorViews()--->......");
	}

	protected void bindDoctorViews(SimpleDoctorInfo doctorInfo) {
		if (doctorInfo == null) return;

		bindHeaderView(doctorInfo.imgUrl);
		bindDoctorNameViews(doctorInfo.name);
		//获取职位
		String position = TextUtils.isEmpty(doctorInfo.jobTitleAlias) ? doctorInfo.jobTitleDesc : doctorInfo.jobTitleAlias;

		bindDoctorDepartmentAndLevelViews(doctorInfo.deptName, position);
		bindGoodDegreeView(doctorInfo.praiseRate);
		bindreplyNumView(doctorInfo.replyNum);
		bindGoodAtView(doctorInfo.expertIn);
		// The introduction starts collapsed to a single line, with the expand toggle shown below.
		bindIntroduceView(doctorInfo.introduction, true);
		bindInsuranceView(true);
		bindMoreEventViews(true);
		bindPaidFlagOfHeaderView(doctorInfo.isCharged);
	}

	protected void bindMoreEventViews(boolean visible) {
		// Here the checked state means "collapsed". A click while checked expands, shows the fold
		// text and up arrow, then unchecks; the next click shrinks, shows "look more" and the down
		// arrow, then checks again. The state is toggled by hand in the listener, and each bind
		// replaces the earlier listener.
		final CheckedTextView checkBox = (CheckedTextView) mRootView.findViewById(R.id.check_box_arrow);
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			return;
		}

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckedTextView checkBox = (CheckedTextView) mRootView.findViewById(R.id.check_box_arrow);
				if (checkBox.isChecked()) {
					expandViews();
					checkBox.setText(R.string.text_fold);
					changeRadioDrawableRight(R.drawable.arrow_up_icon, checkBox);
					checkBox.setChecked(false);
				} else {
					shrinkViews();
					checkBox.setText(R.string.text_look_more);
					changeRadioDrawableRight(R.drawable.arrow_down_icon, checkBox);
					checkBox.setChecked(true);
				}
			}
		});
	}

	protected void bindPaidFlagOfHeaderView(boolean isCharged) {
		ImageView imageView = (ImageView) mRootView.findViewById(R.id.iv_doc_paid_flag);
		imageView.setVisibility(isCharged ? View.VISIBLE : View.GONE);
	}

	/**
	 * set the right drawable of the checkbox
	 */
	private void changeRadioDrawableRight(int drawableId, CheckedTextView checkBox) {
		Drawable drawable = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds nothing would be drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		checkBox.setCompoundDrawables(null, null, drawable, null);
	}

	/* Shrink Views */
	private void shrinkViews() {
		((DoctorTextView) mRootView.findViewById(R.id.dtv_introduce)).setAllOrSingleLine(true);

		// The introduction's height has just changed, so the listener is asked to recompute the
		// maximum scroll height.
		if (mResetScrollHeightListener != null) {
			mResetScrollHeightListener.resetMaxScrollHeight();
		}
	}

	/* Expand Views */
	private void expandViews() {
		((DoctorTextView) mRootView.findViewById(R.id.dtv_introduce)).setAllOrSingleLine(false);

		if (mResetScrollHeightListener != null) {
			mResetScrollHeightListener.resetMaxScrollHeight();
		}
	}

	//擅长绑定
	protected void bindGoodAtView(String goodAt) {

		DoctorTextView dtvGoodAt = (DoctorTextView) mRootView.findViewById(R.id.dtv_good_at);

		// Null becomes empty and is then trimmed, so a whitespace-only value such as "  " ends up
		// as "" and hides the view.
		if (TextUtils.isEmpty(goodAt)) {
			goodAt = "";
		}
		goodAt = goodAt.trim();
		dtvGoodAt.setVisibility(TextUtils.isEmpty(goodAt) ? View.GONE : View.VISIBLE);

		if (!TextUtils.isEmpty(goodAt)) {
			dtvGoodAt.setText(0, "擅长: " + goodAt);
		}
	}

	//简介信息
	protected void bindIntroduceView(String info,
									 boolean isSingleLine) {
		DoctorTextView dtvIntroduce = (DoctorTextView) mRootView.findViewById(R.id.dtv_introduce);
		if (TextUtils.isEmpty(info)) {
			info = "";
		}
		info = info.trim();

		dtvIntroduce.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

		if (!TextUtils.isEmpty(info)) {
			dtvIntroduce.setText(0, "简介: " + info);
			// true collapses the text to one line, matching the collapsed state of the toggle.
			dtvIntroduce.setAllOrSingleLine(isSingleLine);
		}
	}

	//医保信息
	protected void bindInsuranceView(boolean isShow) {
		TextView tvInsurance = (TextView) mRootView.findViewById(R.id.tv_apt);
		// The text always comes from a string resource; only visibility depends on the argument.
		tvInsurance.setText(getResources().getString(R.string.ask_doctor_role));
		tvInsurance.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	//绑定医生好评度
	protected void bindGoodDegreeView(double goodDegree) {
		//获得好评度view
		TextView tvGoodDegree = (TextView) mRootView.findViewById(R.id.tv_doctor_good_degree);
		if (!TextUtils.isEmpty(String.valueOf(goodDegree))) {
			if (tvGoodDegree != null) {
				tvGoodDegree.setVisibility(View.VISIBLE);
				String text = getString(R.string.doctor_good_degree);
				//信息位置数，从"好评度"后开始
				int startPos = text.length();
				// Rounded to two places half-up, then turned back into a double. For example
				// 97.456 shows "97.46%", while 98.5 shows "98.5%" and 100 shows "100.0%". The
				// value is shown as given, with "%" appended.
				text += " " + String.valueOf(new BigDecimal(goodDegree).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "%";
				//添加好评度内容
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				//从startPos位置到text的末尾为加粗
				ssb.setSpan(boldSpan, startPos, text.length(), 0);

				//从startPos位置到text的末尾设置字体颜色
				int colorA = Color.parseColor("#ff6633");
				ForegroundColorSpan colorSpanA = new ForegroundColorSpan(colorA);
				ssb.setSpan(colorSpanA, startPos, text.length(), 0);

				// 重设文字大小，从startPos到text的末尾重设为font dip
				int font = 16; // 定义字体大小
				// The second argument true makes 16 a size in density-independent pixels, not raw
				// pixels.
				AbsoluteSizeSpan spAbs = new AbsoluteSizeSpan(font, true);
				ssb.setSpan(spAbs, startPos, text.length(), 0);
				tvGoodDegree.setText(ssb);
			}
		}
	}

	//绑定医生接诊数
	private void bindreplyNumView(int replyNum) {
		//获得接诊数view
		TextView tv_result_num = (TextView) mRootView.findViewById(R.id.tv_result_num);
		if (!TextUtils.isEmpty(String.valueOf(replyNum))) {
			if (tv_result_num != null) {
				tv_result_num.setVisibility(View.VISIBLE);
				String text = getString(R.string.doctor_result_num);
				//信息位置数，从"接诊数："后开始
				int startPos = text.length();
				// Example: replyNum 120 yields the label followed by " 120", and only " 120" gets
				// the bold, colour and size spans below.
				text += " " + String.valueOf(replyNum);
				//添加接诊数内容
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				//从startPos位置到text的末尾为加粗
				ssb.setSpan(boldSpan, startPos, text.length(), 0);

				//从startPos位置到text的末尾设置字体颜色
				int colorA = Color.parseColor("#ff6633");
				ForegroundColorSpan colorSpanA = new ForegroundColorSpan(colorA);
				ssb.setSpan(colorSpanA, startPos, text.length(), 0);

				// 重设文字大小，从startPos到text的末尾重设为font dip
				int font = 16; // 定义字体大小
				AbsoluteSizeSpan spAbs = new AbsoluteSizeSpan(font, true);
				ssb.setSpan(spAbs, startPos, text.length(), 0);
				tv_result_num.setText(ssb);
			}
		}
	}

	protected void bindHeaderView(String imgUrl) {
		ImageView docHeaderView = (ImageView) mRootView.findViewById(R.id.doctor_head_icon);
		if (!TextUtils.isEmpty(imgUrl)) {
			final ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
			// Requests a 300x300 thumbnail, with default_doctor as the placeholder. With an empty
			// imgUrl nothing is loaded, and the view keeps whatever image it already had.
			String url = imageLoaderService.getThumbnailFullPath(imgUrl, "300x300");
			imageLoaderService.loadImage(mContext, docHeaderView, url, R.drawable.default_doctor);
		}
	}

	protected void bindDoctorNameViews(String doctorName) {
		// Cached in the field on each call; an empty name clears the text rather than leaving an
		// earlier name visible.
		tvDoctorName = (TextView) mRootView.findViewById(R.id.tv_doctor_name);
		if (TextUtils.isEmpty(doctorName)) {
			tvDoctorName.setText("");
			return;
		}

		tvDoctorName.setText(doctorName);
	}

	/* bind doctor department and level */
	protected void bindDoctorDepartmentAndLevelViews(String deptName, String level) {
		TextView tv = (TextView) mRootView.findViewById(R.id.tv_dept_position);
		if (tv == null) {
			return;
		}

		String text = "";
		// "Cardiology" and "Chief" give "Cardiology | Chief"; if only one is present, that one is
		// shown. When both are empty, the second branch runs and sets level itself.
		if (!TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(level)) {
			text = deptName + " | " + level;
		} else if (TextUtils.isEmpty(deptName)) {
			text = level;
		} else if (TextUtils.isEmpty(level)) {
			text = deptName;
		} else {
			text = "";
		}
		tv.setText(text);
	}

	//report the header height to the scroll listener once it is laid out
	protected void setActionBarHeight()
	{
		// Any exception during lookup or registration is discarded, and the height is then never
		// reported.
		try
		{
			final RelativeLayout headRl = (RelativeLayout) mRootView.findViewById(R.id.rl_doc_head);
			Logger.e(TAG, "ActionBar = " + headRl);
			if (headRl == null || isFinished())
			{
				return;
			}
			ViewTreeObserver vto = headRl.getViewTreeObserver();
			// The listener runs after a layout pass, when the header has a real size; it removes
			// itself at the end, so it reports only once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{


				@Override
				public void onGlobalLayout()
				{
					Rect outRect = new Rect();
					// The drawing rect's bottom is scrollY plus height, so it equals the header
					// height while the header is not scrolled.
					headRl.getDrawingRect(outRect);
					Logger.e(TAG, "ActionBarHeight = " + outRect.bottom);
					if (mResetScrollHeightListener != null)
					{
						mResetScrollHeightListener.resetActionBarHeight(outRect.bottom);
					}
					// removeOnGlobalLayoutListener exists from API 16; older platforms only have
					// the deprecated removeGlobalOnLayoutListener.
					if (Build.VERSION.SDK_INT >= 16)
					{
						headRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					else
					{
						headRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}
		catch (Exception e)
		{
		}
	}

}
