/*
 * Shows a full-screen list of ages and reports the one tapped. Each instance builds the list once:
 * 11 entries for 1 to 11 months, followed by 150 entries for 1 to 150 years, each paired with its
 * age in months. A tap hands the pair to the registered IAgeSetListener, records it as the current
 * pair and closes the window. Tapping the outside view or the cancel text only closes it. After
 * the list's first layout, the current pair is set to 288 months with the default age text.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄滚轮选择
 */
public class AgePop extends PopupWindow {
	private static AgePop mInstance;
	private static String TAG = AgePop.class.getSimpleName();

	private TextView tv_hall_cancle;
	private ListView lv_hall_department;
	private View view_out;
	MyAgeAdapter ageAdapter;
	/**
	 * Age entries in list order, shared with the adapter. The Integer is the age in months, e.g.
	 * index 0 is 1 month and index 34 is 24 years (288).
	 */
	List<Pair<Integer, String>> data;
	private Context mContext;
	/**
	 * Last age tapped, or the 288-month default set after the first layout.
	 */
	private Pair<Integer, String> mPair;


	public AgePop(Context context) {
		super(context);
		mContext = context;
		initAgePop(context);
	}

	public AgePop(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAgePop(context);
	}

	/**
	 * Returns one shared instance. It is rebuilt when a call passes a different context, so the
	 * list always uses the caller's context.
	 */
	public static AgePop getInstance(Context context) {
		// The context is compared by reference, so a different Context object for the same screen
		// also causes a rebuild.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new AgePop(context);
		}
		return mInstance;
	}

	private void initAgePop(final Context context) {

		final LayoutInflater la = LayoutInflater.from(context);
		View view = la.inflate(R.layout.ac_view_hall_pop, null);

		tv_hall_cancle = view.findViewById(R.id.tv_hall_cancle);
		lv_hall_department = view.findViewById(R.id.lv_hall_department);
		data = new ArrayList<Pair<Integer, String>>();
		for (int i = 1; i <= 11; i++) {
			Pair<Integer, String> pair = new Pair<Integer, String>(i, String.format(context.getResources().getString(R.string.question_age_month), i));
			data.add(pair);
		}
		for (int i = 1; i <= 150; i++) {
			// Year entries store i * 12, e.g. 3 years becomes 36 months, so the Integer is in
			// months for every entry.
			Pair<Integer, String> pair = new Pair<Integer, String>(i * 12, String.format(context.getResources().getString(R.string.question_age_text), i));
			data.add(pair);
		}
		ageAdapter = new MyAgeAdapter(data, context);
		lv_hall_department.setAdapter(ageAdapter);

		// The listener removes itself on its first call, so the default below is set only once,
		// after the list has first been laid out.
		lv_hall_department.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Before API 16 only the older removeGlobalOnLayoutListener name exists.
				if (Build.VERSION.SDK_INT < 16) {
					lv_hall_department.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					lv_hall_department.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				lv_hall_department.getChildCount();
				String defaultAge = context.getResources().getString(R.string.question_default_age);
				// 默认年龄为288个月（24岁）
				mPair = new Pair<Integer, String>(288, defaultAge);
			}
		});
		view_out = view.findViewById(R.id.view_out);
		view_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_hall_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		lv_hall_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
				Pair<Integer, String> pair = ageAdapter.getItem(position);
				// The listener must be set before a tap. The pair is passed on before the window
				// closes.
				ageSetListener.setAge(pair);
				mPair = ageAdapter.getItem(position);
				dismiss();

			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();

	}

	private IAgeSetListener ageSetListener;

	public interface IAgeSetListener {
		void setAge(Pair<Integer, String> age);
	}

	public void setAgeSetListener(IAgeSetListener listener) {
		ageSetListener = listener;
	}

	/**
	 * The index is a list position, not a number of months: setCurrentSelection(34) scrolls to 24
	 * years.
	 */
	public void setCurrentSelection(int index){
		lv_hall_department.setSelection(index);

	}

	private void ageListDefault(Pair<Integer, String> item, int height){
		int position = data.indexOf(item) + 1 - height / 2;
		setCurrentSelection(position);
	}

	class MyAgeAdapter extends BaseAdapter {

		private List<Pair<Integer, String>> data;

		private Context mContext;

		public MyAgeAdapter(List<Pair<Integer, String>> data, Context context) {

			this.data = data;
			mContext = context;
		}

		/*
		 * 集合元素的个数。
		 */
		public int getCount() {
			// getCount gives 0 when there is no list; getItem throws for a position outside the
			// list.
			return data == null ? 0 : data.size();
		}

		// 此类每一个item的元素对象。
		public Pair<Integer, String> getItem(int position) {
			return data == null ? null : data.get(position);
		}

		/*
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/*
		 * 得到每一个条目的值。
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Viewhodler viewhodler;
			// Rows are recycled. A new row is inflated, and its holder stored in the tag, only
			// when no old row is passed in; recycled rows reuse the holder and only their text is
			// replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wg_list_item_age, null);

				viewhodler = new Viewhodler();
				viewhodler.tv_age = convertView.findViewById(R.id.tv_age);

				convertView.setTag(viewhodler);
			} else {
				viewhodler = (Viewhodler) convertView.getTag();
			}

			viewhodler.tv_age.setText(data.get(position).second);
			return convertView;
		}

		/*
		 * 每一个条目的控件的值.
		 */
		class Viewhodler {

			TextView tv_age;
		}

	}

}
