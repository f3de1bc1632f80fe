/*
 * Lets the user collect up to nine local images in a three-column grid, remove them, and upload
 * them in one batch. The urls list is handed to the adapter and grows through choosePhotoResult,
 * which is called from the photo pop callback or from a PluginChooseLocalImageBus event with
 * source 2. Upload goes through the presenter, which answers with uploadSuccess or uploadFail. A
 * valid result posts UploadImgSuccessBus with the remote urls and closes the screen. Both the back
 * key and the left title button ask for confirmation before leaving. onCreate builds views, pops
 * and presenter first, then reads intent urls, then creates the adapter from all of them.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.RobotNodeUploadImgInfo;
import com.ixrovo.aidemedical.v7.entities.photonode.UploadImgSuccessBus;
import com.ixrovo.aidemedical.v7.presenter.ChooseRobotPhotoNodePresenter;
import com.ixrovo.aidemedical.v7.presenter.ChooseRobotPhtotNodePresenterImpl;
import com.ixrovo.aidemedical.v7.ui.adapter.UploadLocalReportImgsAdapter;
import com.ixrovo.aidemedical.v7.ui.pop.ChoosePhotoPop;
import com.ixrovo.aidemedical.v7.ui.pop.DeletePhototPop;
import com.ixrovo.aidemedical.v7.ui.widget.loading.DialogUtil;
import com.ixrovo.aidemedical.v7.ui.widget.loading.LoadingDialog;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.SpaceItemDecoration;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.callback.PluginChooseLocalImageBus;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseRobotPhototNodeActivity extends DLBasePluginFragmentActivity implements View.OnClickListener,
        ChoosePhotoPop.CameraPopCallback, ChooseRobotPhtotNodePresenterImpl.ChooseRobotNodePresenterCallback, DeletePhototPop.DeletePhotoCallback {
    /**
     * Intent extra key holding the initial local image urls as a string array list.
     */
    public static final String INTENT_URLS = "intent_urls";
    /**
     * Upper bound that getMaxChooseCount counts down from.
     */
    private static final int MAX_UPLOAD_IMG_COUNT = 9;
    private static final int SPAN_COUNT = 3;
    /**
     * The same list instance is passed to the adapter in initData, so additions here appear in the
     * grid after a notify.
     */
    private List<String> urls = new ArrayList<String>();
    private TextView mTvBack;
    private RecyclerView mRecyclerView;
    private Button mBtnUpload;
    private UploadLocalReportImgsAdapter adapter;
    private ChoosePhotoPop choosePhotoPop;
    private ChooseRobotPhotoNodePresenter presenter;
    private LoadingDialog loadingDialog;
    private DeletePhototPop deletePhototPop;
    private TextView mTvTitle;
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choose_robot_photo_node);
        initView();
        // This must run before initData, so the adapter is built with the urls already present.
        getIntentData();
        initData();
    }

    protected void initView() {
        mTvBack = (TextView) findViewById(R.id.robot_photot_node_bar_left);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_local_choose_imgs);
        mBtnUpload = (Button) findViewById(R.id.upload_button);
        mTvTitle = (TextView) findViewById(R.id.robot_photot_node_title);
        mTvBack.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        choosePhotoPop = new ChoosePhotoPop(that);
        deletePhototPop = new DeletePhototPop(that);
        choosePhotoPop.setCameraPopCallback(this);
        deletePhototPop.setCallback(this);
        // Passes this activity as the callback that receives uploadSuccess and uploadFail.
        presenter = new ChooseRobotPhtotNodePresenterImpl(that, this);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            urls.addAll(intent.getStringArrayListExtra(INTENT_URLS));
        }
    }

    private void initData() {
        // The title is the string resource followed by the build version for the plugin package.
        mTvTitle.setText(getResources().getString(R.string.robot_photot_node_title) + PackageUtil.getBuildVersion(that, mPluginPackage));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        // Gives 5dp gaps both ways, converted to pixels, and uses the same span count as the grid.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(that, 5), DensityUtil.dip2px(that, 5), SPAN_COUNT);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new UploadLocalReportImgsAdapter(urls, that, choosePhotoPop, deletePhototPop);
        mRecyclerView.setAdapter(adapter);
        // Registration here pairs with the unregister in onDestroy and lets onEvent receive picked
        // images.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.robot_photot_node_bar_left:
                showExitPop();
                break;
            case R.id.upload_button:
                // The loading dialog is shown before the upload starts; both uploadSuccess and
                // uploadFail hide it.
                showLoadingDialog(getResources().getString(R.string.robot_node_upload_img));
                presenter.uploadImg2Tfs(urls);
                break;
        }
    }

    private void showExitPop() {
        // Built once and reused, and the isShowing check keeps repeated back presses from stacking
        // it.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(that,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.robot_photo_node_exit_tip)
                    .setPositiveButton(R.string.exit,exitPopPositiveClickListener)
                    .setNegativeButton(R.string.cancel, exitPopNegativeClickListener)
                    .setCancelable(true).create();
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private DialogInterface.OnClickListener exitPopPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Leaves without uploading and without posting any event.
            finish();
        }
    };

    private DialogInterface.OnClickListener exitPopNegativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            alertDialog.dismiss();
        }
    };

    @Override
    public void uploadSuccess(RobotNodeUploadImgInfo robotNodeUploadImgInfo) {
        hideLoadingDialog();
        // Counts as success only when both lists are non-empty and the same size. For example, 3
        // remote and 3 local urls pass, while 3 against 2 take the failure path and show a toast.
        if (robotNodeUploadImgInfo.tfsUrls != null &&
                robotNodeUploadImgInfo.tfsUrls.size() > 0 &&
                robotNodeUploadImgInfo.localUrls != null &&
                robotNodeUploadImgInfo.localUrls.size() > 0 &&
                robotNodeUploadImgInfo.tfsUrls.size() == robotNodeUploadImgInfo.localUrls.size()) {
            hideLoadingDialog();
            // Subscribers get the remote urls before this screen closes.
            EventBus.getDefault().post(new UploadImgSuccessBus(robotNodeUploadImgInfo.tfsUrls));
            finish();
        } else {
            uploadFail();
        }
    }

    @Override
    public void uploadFail() {
        hideLoadingDialog();
        ToastUtil.show(that, "上传失败");
    }

    @Override
    public int getMaxChooseCount() {
        // Remaining slots. With 4 images, 9 - 4 gives 5; with 9 or more, the result is clamped to
        // 0.
        int tempCount = MAX_UPLOAD_IMG_COUNT - urls.size();
        return tempCount <= 0 ? 0 : tempCount;
    }

    @Override
    public void choosePhotoResult(List<String> picList) {
        // Appends the picked paths, redraws the grid and updates the button colours.
        urls.addAll(picList);
        adapter.notifyDataSetChanged();
        setUploadBtnColor();

    }

    public void onEvent(PluginChooseLocalImageBus imageBus) {
        // Only source 2 is handled here; other sources are ignored, and ConsultingGuideActivity
        // handles source 0.
        if (imageBus.source == 2) {
            choosePhotoResult(imageBus.localUrls);
        }
    }

    /**
     * Only the colours change: the normal background with white text when any image is present,
     * and grey with black text when none is. The click listener stays active.
     */
    private void setUploadBtnColor() {
        if (urls.size() > 0) {
            mBtnUpload.setBackgroundColor(getResources().getColor(R.color.bg_choose_photo_node_sure_normal));
            mBtnUpload.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnUpload.setBackgroundColor(getResources().getColor(R.color.bg_choose_photo_node_sure_grey));
            mBtnUpload.setTextColor(getResources().getColor(R.color.black));
        }

    }

    @Override
    public void deletePhotoPosition(int position) {
        adapter.removeData(position);
        setUploadBtnColor();
    }

    protected void showLoadingDialog(String mLoadingText) {
        // hideLoadingDialog clears the field, so the next call creates a fresh dialog with the
        // text given then.
        if (loadingDialog == null) {
            loadingDialog = null;
            loadingDialog = DialogUtil.showLoadingDialog(that, mLoadingText, false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the plugin camera picker service first, before the base class
        // handles it.
        ConnPlug.get().getCameraPickerService().onReportResultCallback(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the exit confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitPop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
