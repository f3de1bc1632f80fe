/*
 * Shows the full list of reviews for one doctor. The intent supplies the doctor id, a review count
 * for the title and an optional JSON array of reviews, which refreshListView draws at once.
 * initData creates the presenter and asks it for the first page. Scrolling to the end of the list
 * asks it for the next page. The presenter answers through the contract methods below: pages are
 * appended with addListView, the load-more footer is added, relabelled and removed, and the title
 * count is replaced. Removing the footer also detaches the scroll listener, which ends paging.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;
import com.ixrovo.aidemedical.v7.listener.AutoLoadLisenter;
import com.ixrovo.aidemedical.v7.presenter.DoctorEvaluateListContract;
import com.ixrovo.aidemedical.v7.presenter.DoctorEvaluateListPresenter;
import com.ixrovo.aidemedical.v7.ui.fragment.doctor.EvaluaAdapter;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;

import java.util.List;

public class EvaluateListActivity extends BaseFragmentActivity implements DoctorEvaluateListContract.View,
        View.OnClickListener {

    private ListView mListView;
    private long mDoctorId;
    private long mCount;
    private EvaluaAdapter mEvaluateListAdapter;
    private TextView mLeftTextView;
    private TextView mFooterView;
    private String mGoodEvaluate;

    private DoctorEvaluateListPresenter mPresenter;

    @Override
    protected void setViewProperties() {
        this.mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_doctor_evaluate_list);

        // A doctor id that is missing, zero or negative makes initIntentData return false, so the
        // screen shows a parameter-error toast and closes before any list view is bound.
        if (!initIntentData()) {
            ToastUtil.show(that, "参数错误");
            this.finish();
            return;
        }
        mListView = (ListView) findViewById(R.id.evaluate_all_list);
        // 监听上拉加载更多
        mListView.setOnScrollListener(new AutoLoadLisenter(
                new AutoLoadLisenter.ILoadCallBack() {
                    @Override
                    public void execute() {
                        // The null check skips loading more while no presenter has been created
                        // yet.
                        if (mPresenter != null) {
                            mPresenter.loadMoreEvaluateList(mDoctorId);
                        }
                    }
                }));

        // The title shows the count passed in the intent, e.g. 12 gives 全部评价（12）;
        // bindEvaluateCountView later replaces it with the count the presenter reports.
        setTitle("全部评价（" + mCount + "）");

        mLeftTextView = (TextView) findViewById(R.id.cm_title_bar_left);
        mLeftTextView.setOnClickListener(this);

        refreshListView();
    }

    private boolean initIntentData() {
        mDoctorId = this.getIntent().getLongExtra("doctor_id", 0L);
        mCount = this.getIntent().getLongExtra("doctor_evaluate_count", 0L);
        // 0 is also the default when the extra is absent, so a missing id and an id of 0 or below
        // are rejected alike; the review JSON is read only for a valid id.
        if(mDoctorId <=0) {
            return false;
        }
        mGoodEvaluate = this.getIntent().getStringExtra("doctor_evaluate_list");
        return true;
    }

    @Override
    protected void initData() {
        // The presenter gets this activity as its view and starts the first-page load; its results
        // come back through the contract methods below.
        mPresenter = new DoctorEvaluateListPresenter(that, this);
        mPresenter.loadAllEvaluateList(mDoctorId);
    }

    @Override
    public void setPresenter(DoctorEvaluateListContract.Presenter presenter) {
        
    }

    @Override
    public void showErrorView(int msgType, String msg) {
        this.showNetWorkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after a network error repeats the first-page load for the same doctor;
                // msgType and msg are not used.
                mPresenter.loadAllEvaluateList(mDoctorId);
            }
        });
    }

    @Override
    public void showLoading() {
        this.showProgressDialog("");
    }

    @Override
    public void hideLoading() {
        this.dismissDialog();
    }

    /**
     * 刷新列表
     */
    public void refreshListView() {
        // 对获取的字符串进行转换
        if (!TextUtils.isEmpty(mGoodEvaluate)) {
            // This runs only when the intent carried review JSON. Before display, the last parsed
            // entry gets divider 1 and a new entry with dateType 2 is appended, so three parsed
            // reviews become four rows with the third flagged.
            List<EvaluateInfo> evaluateInfoList = JsonUtil.json2List(mGoodEvaluate, EvaluateInfo.class);
            // A null parse result counts as size 0, so nothing is flagged or appended.
            int infoSize = evaluateInfoList == null ? 0 : evaluateInfoList.size();
            if (infoSize > 0) {
                EvaluateInfo evaluateInfoDivider = evaluateInfoList.get(infoSize - 1);
                if (evaluateInfoDivider != null) {
                    evaluateInfoDivider.divider = 1;
                }
                EvaluateInfo end = new EvaluateInfo();
                end.dateType = 2;
                evaluateInfoList.add(end);
            }
            // The first call creates and attaches the adapter; later calls replace its contents
            // with clear then add, and attach it only if the list has no adapter.
            if (mEvaluateListAdapter == null) {
                mEvaluateListAdapter = new EvaluaAdapter(that, evaluateInfoList);
                if (mListView != null) {
                    mListView.setAdapter(mEvaluateListAdapter);
                }
            } else {
                mEvaluateListAdapter.clear();
                mEvaluateListAdapter.add(evaluateInfoList);
                if (mListView != null && mListView.getAdapter() == null) {
                    mListView.setAdapter(mEvaluateListAdapter);
                }
            }
        }
    }

    @Override
    public void bindEvaluateCountView(long mCount) {
        // The title uses the count supplied by the presenter; the mCount field keeps the value
        // from the intent.
        setTitle("全部评价（" + mCount + "）");
    }

    @Override
    public void addListView(List<EvaluateInfo> infoList) {
        // An empty page returns at once, so it never creates an adapter; otherwise the page is
        // appended after the rows already shown.
        if (infoList.size() < 1) return;
        if(mEvaluateListAdapter == null) {
            mEvaluateListAdapter = new EvaluaAdapter(that, infoList);
            if (mListView != null) {
                mListView.setAdapter(mEvaluateListAdapter);
            }
        } else {
            mEvaluateListAdapter.add(infoList);
        }
    }

    @Override
    public void addFooterView() {
        if (mListView == null) return;
        // A single footer TextView is built once and reused, and the count check keeps it from
        // being added twice.
        if (mListView.getFooterViewsCount() > 0) return;
        if (mFooterView == null) {
            mFooterView = new TextView(that);
            mFooterView.setGravity(Gravity.CENTER);
            int padding = (int) getResources().getDimension(R.dimen.padding_5dp);
            mFooterView.setPadding(0, padding, 0, padding);
            mFooterView.setText(R.string.push_load_more);
        }
        mListView.addFooterView(mFooterView);
    }

    @Override
    public void removeFooterView() {
        if (mListView != null) {
            if (mListView.getFooterViewsCount() > 0) {
                try {
                    // Removal errors are ignored; the scroll listener is cleared either way, so
                    // scrolling no longer triggers loadMoreEvaluateList.
                    mListView.removeFooterView(mFooterView);
                } catch (Exception e) {
                    // ignore
                }
            }
            mListView.setOnScrollListener(null);
        }
    }

    @Override
    public void updateFooterView(int state) {
        if (mFooterView != null) {
            // State 10001 shows the loading text and 10002 restores the load-more prompt. Any
            // other value leaves the text as it is, and nothing happens before addFooterView has
            // created the footer.
            if (state == 10001) {
                mFooterView.setText(R.string.loading_waiting);
            } else if (state == 10002) {
                mFooterView.setText(R.string.push_load_more);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left button closes this screen.
            case R.id.cm_title_bar_left:
                this.finish();
                break;

            default:
                break;
        }
    }
    
}
