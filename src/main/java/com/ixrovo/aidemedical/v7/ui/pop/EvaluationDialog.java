/*
 * A dialog fragment that hosts four evaluation tabs (share, gift, thanks, dissatisfaction) in a
 * FragmentTabHost and refreshes them with the evaluation card loaded by EvaluationPresenter. The
 * presenter keeps the tab state and the card result, and calls back through EvaluationDialogIf to
 * refresh the UI or toggle the loading view. Each child fragment announces that its view is ready
 * through a local broadcast. The receiver then initialises that fragment once and pushes the
 * current card into every fragment. init is meant to be called before showing, so the presenter's
 * default tab, listener and consult id are in place when onCreateView reads them.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.interf.evaluation.EvaluationDialogIf;
import com.ixrovo.aidemedical.v7.presenter.evaluation.EvaluationPresenter;
import com.ixrovo.aidemedical.v7.ui.fragment.evaluation.BaseEvaluationFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.evaluation.DissatisfactionFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.evaluation.GiveGiftFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.evaluation.ShareFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.evaluation.ThankDoctorFragment;

import java.util.List;

public class EvaluationDialog extends DialogFragment implements EvaluationDialogIf {
    /**
     * Holds the four evaluation fragments. Each tab's tag is its index as a string.
     */
    private FragmentTabHost mTabHost;

    private ImageView mCloseIv;
    private EvaluationPresenter mPresenter;
    private ViewGroup mLoadingVg;
    /**
     * Registered in onCreateView and unregistered in onDestroy. It receives the child fragments'
     * view-created broadcasts.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The no-title feature must be requested before the layout is inflated into the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View contentView = inflater.inflate(R.layout.dialog_evaluation, container);

        // init views
        mCloseIv = (ImageView) contentView.findViewById(R.id.close);
        mTabHost = (FragmentTabHost) contentView.findViewById(android.R.id.tabhost);
        mLoadingVg = (ViewGroup) contentView.findViewById(R.id.layout_loading);

        // The presenter gets this dialog as its view interface. Its updateUI and loading callbacks
        // come back to the overrides below.
        mPresenter = new EvaluationPresenter(getActivity(), EvaluationDialog.this);

        // init listeners
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // init fragment host
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.content);
        // Only indexes 0..3 map to a fragment class. If the presenter reports more tabs, their
        // specs are built but never added.
        for (int i = 0; i < mPresenter.getTabSize(); i++) {
            // getTabView also registers the tab's ViewHolder with the presenter, which updateTabUI
            // reads back by index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(getTabView(i));
            switch (i) {
                case 0:
                    mTabHost.addTab(tabSpec, ShareFragment.class, null);
                    break;
                case 1:
                    mTabHost.addTab(tabSpec, GiveGiftFragment.class, null);
                    break;
                case 2:
                    mTabHost.addTab(tabSpec, ThankDoctorFragment.class, null);
                    break;
                case 3:
                    mTabHost.addTab(tabSpec, DissatisfactionFragment.class, null);
                    break;
                default:
                    break;
            }
        }

        // The current tab is set before the change listener is attached, so this first selection
        // doesn't go through onTabChanged. The tab UI is refreshed explicitly instead.
        mTabHost.setCurrentTab(mPresenter.getDefaultItem());
        updateTabUI();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Converts the tag back into the tab index, which works only because tags were
                // created from String.valueOf(i).
                int newTab = Integer.valueOf(tabId);
                EvaluationDialog.this.mPresenter.setSelected(newTab);
                EvaluationDialog.this.updateTabUI();
            }
        });

        // Every child fragment is cast to BaseEvaluationFragment, so the child manager must hold
        // only those. init runs once per fragment, guarded by hasInit.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<Fragment> fragments = EvaluationDialog.this.getChildFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    BaseEvaluationFragment fragment = (BaseEvaluationFragment) fragments.get(i);
                    if (!fragment.hasInit()) {
                        fragment.init(EvaluationDialog.this);
                    }
                    // Runs once per fragment in the list. Each run pushes the card into all
                    // fragments, if a card has already been loaded.
                    EvaluationDialog.this.updateUIInner();
                }
            }
        };

        // The action string must match what the child fragments broadcast when their views are
        // created.
        IntentFilter filter = new IntentFilter("action_fragment_view_created");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);

        // Starts loading the card. The result arrives later through updateUI, and until then
        // updateUIInner returns early.
        mPresenter.acquireEvaluateCard();
        return contentView;
    }

    /**
     * Passes the settings to static setters on EvaluationPresenter rather than to mPresenter, so
     * this works before the view and presenter exist.
     */
    public void init(EvaluationPresenter.OnEvaluationListener listener, int defaultItem, long consultId) {
        EvaluationPresenter.setOnEvaluationListener(listener);
        EvaluationPresenter.setDefaultItem(defaultItem);
        EvaluationPresenter.setConsultOrderId(consultId);
    }

    /**
     * Builds one tab indicator, stores its views in a ViewHolder, sets the presenter's icon and
     * name for that position, and applies the current selection state.
     */
    private View getTabView(int pos) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        ViewHolder holder = new ViewHolder();
        holder.iconIv = (ImageView) view.findViewById(R.id.selected_image_layout);
        holder.nameTv = (TextView) view.findViewById(R.id.name);
        holder.arrowIv = (ImageView) view.findViewById(R.id.arrow);
        holder.lineView = view.findViewById(R.id.line);
        holder.iconIv.setImageResource(mPresenter.getIconResId(pos));
        holder.nameTv.setText(mPresenter.getName(pos));
        updateTab(holder, pos);
        mPresenter.setViewHolder(pos, holder);
        return view;
    }

    private void updateTabUI() {
        for (int i = 0; i < mPresenter.getTabSize(); i++) {
            updateTab(mPresenter.getViewHolder(i), i);
        }
    }

    private void updateTab(ViewHolder holder, int pos) {
        // Chosen by the presenter, not by the tab host's current tab: an arrow and the selected
        // look, or else a line and the unselected look.
        if (mPresenter.isShowIndicator(pos)) {
            // show arrow
            holder.arrowIv.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);
            setSelected(holder, true);
        } else {
            // show line
            holder.arrowIv.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            setSelected(holder, false);
        }

        // Only tabs 2 and 3 switch arrow images, depending on whether that tab's evaluation has
        // been committed.
        if (pos == 2 || pos == 3) {
            if (mPresenter.hasCommitted(pos)) {
                holder.arrowIv.setImageResource(R.drawable.icon_top_arrow_committed);
            } else {
                holder.arrowIv.setImageResource(R.drawable.icon_top_arrow_uncommitted);
            }
        }
    }

    private void setSelected(ViewHolder holder, boolean select) {
        holder.iconIv.setSelected(select);
        holder.nameTv.setSelected(select);
    }

    private void updateUIInner() {
        // Stays a no-op until the presenter holds a card result.
        if (!mPresenter.hasCardResult()) {
            return;
        }  // no card result yet

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            BaseEvaluationFragment fragment = (BaseEvaluationFragment) fragments.get(i);
            fragment.updateUI(mPresenter.getCardResult());
        }
        // update tab ui
        updateTabUI();
    }

    /**
     * Inner class, so each holder keeps a reference to this dialog. The presenter stores one
     * holder per tab.
     */
    public class ViewHolder {
        public ImageView iconIv;
        public TextView nameTv;
        public ImageView arrowIv;
        public View lineView;
    }

    @Override
    public void updateUI() {
        updateUIInner();
    }

    @Override
    public void showLoadingView() {
        mLoadingVg.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        mLoadingVg.setVisibility(View.GONE);
    }

    @Override
    public EvaluationPresenter.OnEvaluationListener getOnEvaluationListener() {
        return mPresenter.getOnEvaluationListener();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same LocalBroadcastManager instance used in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
