/*
 * Guide-doctor screen that hosts ConsultingGuideFragmentV2, with ConsultingGuidePresenterV2 bound
 * to it and fragment arguments built from the intent by SceneParser.convertIntent. It closes
 * itself when the ACTION_FINISH_MYSELF_FROM_CQ broadcast arrives, which ChooseChargeDoctorActivity
 * sends after opening the robot chat. Activity results, back presses and image-pick events with
 * source 0 are forwarded to the fragment. The receiver and EventBus are registered in onCreate and
 * unregistered in onDestroy. The fragment reference is saved and restored under the key
 * "DL_fragment".
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.PlugContextWrapper;
import com.ixrovo.aidemedical.v7.presenter.guide.v2.ConsultingGuideContractV2;
import com.ixrovo.aidemedical.v7.presenter.guide.v2.ConsultingGuidePresenterV2;
import com.ixrovo.aidemedical.v7.ui.fragment.guide.ConsultingGuideFragmentV2;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.utils.ActivityUtils;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.consultation.connectionplug.callback.PluginChooseLocalImageBus;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class ConsultingGuideActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Action string used both by the receiver's filter and by other screens that broadcast it to
     * close this one.
     */
    public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";

    private SceneParser mSceneParser;
    private ConsultingGuideFragmentV2 mConsultingGuideFragment;
    private ConsultingGuideContractV2.Presenter mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context, so onDestroy must also unregister through the
        // application context.
        getApplicationContext().registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_FINISH_MYSELF_FROM_CQ));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.pm_activity_consulting_guide_layout);
        initActionBar();
        // createCurrentFragment also sets mConsultingGuideFragment and mPresenter as a side
        // effect.
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), createCurrentFragment(),
                R.id.root_view);
    }

    public void initActionBar() {
        setTitle("导诊医生");
        TextView titleBarLeftBtn = findViewById(R.id.cm_title_bar_left);
        if (titleBarLeftBtn != null) {
            titleBarLeftBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        mSceneParser = SceneParser.newInstance().parser(getIntent());
        EventHelperUtils.onEventKV(that,
                "pajk_jsb_guidedoctor_onload",
                "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : ""
        );
    }

    private ConsultingGuideFragmentV2 createCurrentFragment() {
        mConsultingGuideFragment = newInstance(getIntent());
        mPresenter = new ConsultingGuidePresenterV2(mConsultingGuideFragment);
        return mConsultingGuideFragment;
    }

    public PlugContextWrapper getPlugContextWrapper() {
        return mContextWrapper;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cm_title_bar_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to the fragment, so mConsultingGuideFragment must already be set when one
        // arrives.
        mConsultingGuideFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers any posted object here; only a PluginChooseLocalImageBus with source 0 is
     * acted on.
     */
    public void onEvent(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof PluginChooseLocalImageBus) {
            PluginChooseLocalImageBus imageBus = (PluginChooseLocalImageBus) object;
            if (imageBus.source == 0) {
                // Only the first local url is passed, wrapped as a one-element list.
                mConsultingGuideFragment.imgInputDone(Arrays.asList(imageBus.localUrls.get(0)));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mConsultingGuideFragment != null) {
                // The fragment gets the back key first; when it returns true the key is consumed
                // and the screen stays open.
                if (mConsultingGuideFragment.onBackPressed()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so any exception here is ignored.
            getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // DO NOTHING
        }
        EventBus.getDefault().unregister(this);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH_MYSELF_FROM_CQ.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment reference so onRestoreInstanceState can point the field back at the
        // restored instance.
        getSupportFragmentManager().putFragment(outState, "DL_fragment", mConsultingGuideFragment);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mConsultingGuideFragment = (ConsultingGuideFragmentV2) getSupportFragmentManager().getFragment(savedInstanceState, "DL_fragment");
    }


    private ConsultingGuideFragmentV2 newInstance(Intent intent) {
        ConsultingGuideFragmentV2 fragment = new ConsultingGuideFragmentV2();
        // The arguments come from the whole launch intent, converted by SceneParser.
        fragment.setArguments(SceneParser.convertIntent(intent));
        return fragment;
    }
}
