/*
 * Lists the evaluations held in its arguments. When the total count exceeds the number of
 * evaluations given, it appends a view-all row, and that row opens the full list page with the
 * same data. With no evaluations it asks the host to hide the tab and sets no adapter. Arguments
 * are read afresh on every call, so rewritten arguments take effect on the next findViews or
 * lookAllEvaluateList.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor.achievement;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.ui.activity.EvaluateListActivity;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.BaseViewPagerFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.EvaluaAdapter;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PluginActivityUtil;
import com.ryg.dynamicload.internal.DLIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生页的"评价"页签：医生主页带回的评价，评价总数多于这些时末尾是"查看全部评价"，
 * 点击打开 {@link EvaluateListActivity}。没有评价时请页面收起页签和 ViewPager。
 * 参数："extra_json" 评价列表（json），"doctor_evaluate_count" 评价总数，"doctor_id" 医生 id。
 */
public class EvaluateListFragment extends BaseViewPagerFragment implements EvaluaAdapter.LookAllEvaluateListListener {

    public static final String TAG = EvaluateListFragment.class.getSimpleName();

    private ListView mListView;

    public static EvaluateListFragment newInstance(List<EvaluateInfo> evaluateInfos, long count, long doctorId) {
        EvaluateListFragment fragment = new EvaluateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_json", JsonUtil.obj2Json(evaluateInfos));
        bundle.putLong("doctor_evaluate_count", count);
        bundle.putLong("doctor_id", doctorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_evaluate_list;
    }

    @Override
    protected void findViews(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.lv_doctor_evaluate);
        List<EvaluateInfo> evaluateInfos = getEvaluateInfos();
        // An empty result covers missing json, empty json and the literal text null alike.
        if (evaluateInfos.isEmpty()) {
            hideTitleTab(getDoctorId());
            return;
        }
        // The host's scroll UI is reset only when there are rows to show.
        if (mResetScrollHeightListener != null) {
            mResetScrollHeightListener.resetMaxScrollUi(true);
        }

        List<EvaluateInfo> rows = new ArrayList<>(evaluateInfos);
        // With 3 evaluations and a count of 10, a fourth row is added: an empty EvaluateInfo with
        // dateType 1. With a count of 3, the last evaluation gets divider 1 instead.
        if (getEvaluateCount() > evaluateInfos.size()) {
            EvaluateInfo lookAll = new EvaluateInfo();
            lookAll.dateType = 1;
            rows.add(lookAll);
        } else {
            // The empty case returned above, so rows.size() - 1 is a valid index here.
            rows.get(rows.size() - 1).divider = 1;
        }
        EvaluaAdapter adapter = new EvaluaAdapter(getActivity(), rows);
        adapter.setClickListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public CharSequence getTitle(Resources resources, int position) {
        // The tab title shows the total count, not the number of rows displayed.
        return resources.getString(R.string.doctor_evaluate_tab_title, getEvaluateCount());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until findViews has set the list.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    /**
     * "查看全部评价"：全部评价页先显示这里的评价，再分页加载全部。
     */
    @Override
    public void lookAllEvaluateList() {
        DLIntent intent = new DLIntent();
        intent.setPluginClass(EvaluateListActivity.class);
        // The id, count and list are read from the arguments at click time, so a rewritten
        // "extra_json" is what gets passed on.
        intent.putExtra("doctor_id", getDoctorId());
        intent.putExtra("doctor_evaluate_count", getEvaluateCount());
        intent.putExtra("doctor_evaluate_list", JsonUtil.obj2Json(getEvaluateInfos()));
        PluginActivityUtil.pluginPage2Activity(getActivity(), intent);
    }

    private long getEvaluateCount() {
        // Returns 0 when the key is absent, which means no view-all row is added.
        return getArguments().getLong("doctor_evaluate_count");
    }

    /** 参数中的评价；页面刷新时参数 "extra_json" 会被改写。 */
    private List<EvaluateInfo> getEvaluateInfos() {
        String json = getArguments().getString("extra_json");
        // Both an empty string and the literal text null yield a new empty list instead of being
        // parsed.
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return new ArrayList<>();
        }
        return JsonUtil.json2List(json, EvaluateInfo.class);
    }
}
