/*
 * Shows service tip messages from the local database in a pull-to-refresh list, oldest pages
 * loaded on demand. initData fetches the first page at offset 0, and each pull calls loadMore with
 * rowsRead as the offset. Both callbacks advance rowsRead and append parsed messages to the shared
 * adapter. Opening the screen marks all tips read and cancels notification 21. Tapping a row runs
 * the message's action scheme, marks it clicked in both the database and memory, and records an
 * analytics event.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceContent;
import com.ixrovo.aidemedical.v7.entities.servicetip.MedicalServiceMessage;
import com.ixrovo.aidemedical.v7.listener.OnItemSingleClickListener;
import com.ixrovo.aidemedical.v7.ui.adapter.ServiceTipAdapter;
import com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal.PullToRefreshBase;
import com.ixrovo.aidemedical.v7.ui.widget.pulltorefresh.internal.PullToRefreshListView;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.DbService;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service tip messages are read from the local database in pages. Each pull from the start fetches
 * the next page, using the number of rows already read as the offset.
 */
public class ServiceTipActivity extends BaseFragmentActivity {
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTvTitle;
    private LinearLayout mLlTitleBack;
    private LinearLayout mLlErrorLayout;
    private ServiceTipAdapter adapter;
    private int pageSize = 10;
    /**
     * Counts raw rows returned by the database, including ones whose JSON fails to parse, so the
     * next offset moves past them as well.
     */
    private int rowsRead = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.service_tip_layout);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is the localized label followed by the plugin's build version string.
        mTvTitle.setText(getResources().getString(R.string.service_tip_title) + PackageUtil.getBuildVersion(that, mPluginPackage));
        mLlTitleBack = (LinearLayout) this.findViewById(R.id.title_bar_iv_left);
        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.lv_service_tip);
        mLlErrorLayout = (LinearLayout) this.findViewById(R.id.error_layout);

        String label = DateUtils.formatDateTime(that.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.health_pull_label));
        mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.health_release_label));
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.health_refreshing_label));

        mPullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Only pulling from the start is enabled; both load completions set this mode again.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Posting with a 0 delay runs loadMore on the view's message queue after the
                // refresh callback has returned.
                mPullToRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore(refreshView);
                    }
                }, 0);
            }
        });

        mLlTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter starts without data, so getDatas can be null or empty until the first page
        // arrives; the click handler checks for that.
        adapter = new ServiceTipAdapter(that, null);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(new OnItemSingleClickListener() {
            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<MedicalServiceMessage> datas = adapter.getDatas();
                if (datas == null || datas.size() == 0) {
                    return;
                }
                // List positions are one ahead of the adapter data, so position 1 is the first
                // message.
                final MedicalServiceMessage message = datas.get(position - 1);
                MedicalServiceContent medicalServiceContent = JsonUtil.convert2JsonObjectTryCatch(message.content, MedicalServiceContent.class);
                if (medicalServiceContent == null) {
                    return;
                }
                // The content's action string becomes a UrlScheme handed to the plug's scheme
                // processor.
                UrlScheme scheme = UrlScheme.create(that, medicalServiceContent.action);
                ConnPlug.get().processScheme(scheme);
                // 本地修改阅读状态
                ConnPlug.get().getDbService().updateServiceTipMsgClick(that, message.messageID);
                message.isClick = 1;
                adapter.notifyDataSetChanged();

                clickEvent(medicalServiceContent);
            }
        });

        //清除角标
        ConnPlug.get().getDbService().updateServiceTipMsgRead(that);
        ConnPlug.get().getNotificationService().cancelNotifications(that, 21);
    }

    /**
     * Builds analytics values: "name" is the message title, and "title" is the card title when
     * content is present. "money" takes one of two fixed strings, depending on whether the icon is
     * empty.
     */
    private void clickEvent(MedicalServiceContent medicalServiceContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", medicalServiceContent.title); //消息标题
        if (medicalServiceContent != null && medicalServiceContent.content != null) {
            map.put("title", medicalServiceContent.content.title);//卡片标题
        }
        if (TextUtils.isEmpty(medicalServiceContent.icon)) {
            map.put("money", "\u65e0");//是否展示钱
        } else {
            map.put("money", "\u6709");//是否展示钱
        }
        EventHelperUtils.onEventKV(that, "pajk_med_home_msg_notify_list_card_click", map);
    }

    @Override
    protected void initData() {
        EventHelperUtils.onEvent(that, "pajk_med_home_msg_notify_list_onload");

        // First page, offset 0. A non-empty result advances rowsRead, drops entries that fail to
        // parse and appends the rest. An empty result only ends the refresh state.
        ConnPlug.get().getDbService().getServiceTipMsg(that, 0, pageSize, new DbService.ILoadListListener<String>() {
            @Override
            public void onCompleted(List<String> data) {
                if (data != null && data.size() != 0) {
                    rowsRead += data.size();
                    List<MedicalServiceMessage> list = new ArrayList<>();
                    for (String json : data) {
                        MedicalServiceMessage msg = JsonUtil.json2Object(json, MedicalServiceMessage.class);
                        if (msg == null) {
                            continue;
                        }
                        list.add(msg);
                    }
                    adapter.addDatas(list);
                    // Selects the last appended row. For example, 10 parsed messages select index
                    // 9.
                    mPullToRefreshListView.getRefreshableView().setSelection(list.size() - 1);
                } else {
                    loadAllFinish();
                }
            }
        });
    }

    private void loadMore(final PullToRefreshBase<ListView> refreshView) {

        String label = DateUtils.formatDateTime(that.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The offset is the rows already read from the database. With 10 read and pageSize 10,
        // rows 10 to 19 are requested.
        ConnPlug.get().getDbService().getServiceTipMsg(that, rowsRead, pageSize, new DbService.ILoadListListener<String>() {
            @Override
            public void onCompleted(List<String> data) {
                if (data != null && data.size() != 0) {
                    List<MedicalServiceMessage> list = new ArrayList<>();
                    rowsRead += data.size();
                    for (String json : data) {
                        MedicalServiceMessage msg = JsonUtil.json2Object(json, MedicalServiceMessage.class);
                        if (msg == null) {
                            continue;
                        }
                        list.add(msg);
                    }
                    loadOnceComplete(list, false);
                } else {
                    loadAllFinish();
                }
            }
        });
    }

    /**
     * Appends the page, then selects index list.size() + 1, which is 11 for 10 messages. Refresh
     * completion is posted so it runs after the selection is applied.
     */
    private void loadOnceComplete(List<MedicalServiceMessage> list, boolean isForHidden) {
        adapter.getCount();

        adapter.addDatas(list);
        mPullToRefreshListView.getRefreshableView().setSelection(list.size() + 1);
        mPullToRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
    }

    /**
     * An empty page ends the spinner right away; rowsRead is unchanged, so the next pull queries
     * the same offset again.
     */
    private void loadAllFinish() {
        mPullToRefreshListView.onRefreshComplete();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void setViewProperties() {
    }
}
