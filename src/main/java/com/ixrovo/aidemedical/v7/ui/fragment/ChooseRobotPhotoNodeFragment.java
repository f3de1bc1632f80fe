/*
 * Lets the user collect up to nine local image paths in a three-column grid, upload them, and hand
 * the resulting remote urls back to the host. Paths come from the fragment arguments, from the
 * choose-photo pop's callback and from EventBus events, and the delete pop removes them. Uploads
 * go through the presenter, which reports back through uploadSuccess or uploadFail. On success the
 * fragment posts an UploadImgSuccessBus and asks the host callback to close it. The host activity
 * and callback must be set, normally by newInstance, before the view is created.
 */
package com.ixrovo.aidemedical.v7.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.ChoosePhotoNodeCommWithActCallback;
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
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseRobotPhotoNodeFragment extends Fragment implements View.OnClickListener, ChoosePhotoPop.CameraPopCallback, DeletePhototPop.DeletePhotoCallback, ChooseRobotPhtotNodePresenterImpl.ChooseRobotNodePresenterCallback {
    /**
     * Key under which newInstance stores the initial path list and getIntentData reads it back.
     */
    public static final String INTENT_URLS = "intent_urls";

    private TextView mTvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private Button mBtnUpload;
    /**
     * Working selection of local paths. Every addition and the upload read this list, and its size
     * drives the button colors and the remaining pick count.
     */
    private List<String> urls = new ArrayList<>();
    private static final int SPAN_COUNT = 3;
    private UploadLocalReportImgsAdapter adapter;
    private ChooseRobotPhotoNodePresenter presenter;
    private ChoosePhotoPop choosePhotoPop;
    private DeletePhototPop deletePhototPop;
    private LoadingDialog loadingDialog;
    // 最大选择9张
    private static final int MAX_UPLOAD_IMG_COUNT = 9;
    /**
     * initData reads this host's package name to look up the plugin package, so it must be set
     * before onCreateView runs.
     */
    BaseFragmentActivity baseFragmentActivity;
    private ChoosePhotoNodeCommWithActCallback choosePhotoNodeCommWithActCallback;

    /**
     * The url list goes into the arguments Bundle, but the callback and host activity are only
     * kept in fields. A fragment rebuilt by the system through its empty constructor keeps the
     * urls but not these two.
     */
    public static ChooseRobotPhotoNodeFragment newInstance(ArrayList<String> urls, ChoosePhotoNodeCommWithActCallback callback, BaseFragmentActivity context) {
        ChooseRobotPhotoNodeFragment chooseRobotPhotoNodeFragment = new ChooseRobotPhotoNodeFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(INTENT_URLS, urls);
        chooseRobotPhotoNodeFragment.setArguments(bundle);
        chooseRobotPhotoNodeFragment.setCallback(callback);
        chooseRobotPhotoNodeFragment.setPluginActivity(context);
        return chooseRobotPhotoNodeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ac_choose_robot_photo_node, null);
        // Views are wired first, then getIntentData fills urls, and only then does initData build
        // the adapter over that list.
        initView(view);
        getIntentData();
        initData();
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    protected void initView(View view) {
        mTvBack = (TextView) view.findViewById(R.id.robot_photot_node_bar_left);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_local_choose_imgs);
        mBtnUpload = (Button) view.findViewById(R.id.upload_button);
        mTvTitle = (TextView) view.findViewById(R.id.robot_photot_node_title);
        mTvBack.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        choosePhotoPop = new ChoosePhotoPop(getActivity());
        deletePhototPop = new DeletePhototPop(getActivity());
        choosePhotoPop.setCameraPopCallback(this);
        deletePhototPop.setCallback(this);
        presenter = new ChooseRobotPhtotNodePresenterImpl(getActivity(), this);
        // initView runs on every onCreateView, but unregistering only happens in onDestroy. This
        // check keeps a rebuilt view from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void getIntentData() {
        Bundle data = this.getArguments();
        if (data != null) {
            // Clearing first means a view rebuild resets the list to the argument paths. Later
            // additions are dropped instead of being duplicated.
            urls.clear();
            urls.addAll(data.getStringArrayList(INTENT_URLS));
        }
    }

    private void initData() {

        DLPluginPackage pluginPackage = DLPluginManager.getInstance(getActivity()).
                getPackage(baseFragmentActivity.getPackageName());
        // The title is the fixed title string followed by the plugin package's build version.
        mTvTitle.setText(getResources().getString(R.string.robot_photot_node_title) + PackageUtil.getBuildVersion(getActivity(), pluginPackage));

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        // Uses 5dp spacing horizontally and vertically across the three columns.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5),
                DensityUtil.dip2px(getActivity(), 5), SPAN_COUNT);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new UploadLocalReportImgsAdapter(urls, getActivity(), choosePhotoPop,
                deletePhototPop);
        mRecyclerView.setAdapter(adapter);
    }

    public void setPluginActivity(BaseFragmentActivity context) {
        this.baseFragmentActivity = context;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.robot_photot_node_bar_left) {
            showExitPop();
        } else if (id == R.id.upload_button) {
            // With nothing selected, the tap does nothing and shows no message.
            if (urls.size() <= 0) {
                return;
            }
            //点击上传按钮 先检查网络
            if (!checkNetWorkEnable()) {
                ToastUtil.show(getActivity(), getResources().getString(R.string.net_unuseable));
                return;
            }
            // The dialog stays up until the presenter calls uploadSuccess or uploadFail, and both
            // of those hide it.
            showLoadingDialog(getResources().getString(R.string.robot_node_upload_img));
            presenter.uploadImg2Tfs(urls);
        }
    }

    private AlertDialog alertDialog;

    public void showExitPop() {
        // The dialog is built on the first back tap and then reused. Later calls only show it
        // again if it is not already showing.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog
                    .THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.robot_photo_node_exit_tip)
                    .setPositiveButton(R.string.exit, exitPopPositiveClickListener)
                    .setNegativeButton(R.string.cancel, exitPopNegativeClickListener)
                    .setCancelable(true).create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * 检测网络，出现异常时最多尝试3次
     */
    private boolean checkNetWorkEnable() {
        boolean checkResult = false;
        // The loop only repeats when querying the connectivity service throws. Any normal answer,
        // connected or not, ends it with break. No active network, or three exceptions in a row,
        // give false.
        for (int i = 0; i < 3; i++) {
            try {
                ConnectivityManager manager = (ConnectivityManager) getActivity().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    checkResult = info.isConnected();
                }
                break;
            } catch (Exception e) {
                continue;
            }
        }

        return checkResult;
    }

    @Override
    public void uploadSuccess(RobotNodeUploadImgInfo info) {
        hideLoadingDialog();
        //上传成功之后 发送通知，并关闭本fragment
        if (info.tfsUrls != null && info.tfsUrls.size() > 0 && info.localUrls != null &&
                info.localUrls.size() > 0 && info.tfsUrls.size() == info.localUrls.size()) {
            hideLoadingDialog();
            EventBus.getDefault().post(new UploadImgSuccessBus(info.tfsUrls));
            if (choosePhotoNodeCommWithActCallback != null) {
                choosePhotoNodeCommWithActCallback.finishChoosePhotoNodeFragment();
            }
        } else {
            uploadFail();
        }
    }

    @Override
    public void uploadFail() {
        //失败 toast报错
        hideLoadingDialog();
        // A failed upload shows the same network-unavailable text as the pre-upload check.
        ToastUtil.show(getActivity(), getResources().getString(R.string.net_unuseable));
    }

    @Override
    public int getMaxChooseCount() {
        // For example, 7 selected paths leave 2 more picks. A list already above nine is clamped
        // to 0 rather than giving a negative count.
        int count = MAX_UPLOAD_IMG_COUNT - urls.size();
        if (count <= 0) {
            count = 0;
        }
        return count;
    }

    @Override
    public void choosePhotoResult(List<String> urls) {
        // Appends the picked paths as given, then refreshes the grid and the button colors.
        this.urls.addAll(urls);
        adapter.notifyDataSetChanged();
        setUploadBtnColor();
    }

    /**
     * EventBus 2 delivers posted events to methods named onEvent. With an Object parameter this
     * method receives every posted type, including this fragment's own UploadImgSuccessBus, so the
     * instanceof test filters for the one type it handles.
     */
    public void onEvent(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof PluginChooseLocalImageBus) {
            PluginChooseLocalImageBus imageBus = (PluginChooseLocalImageBus) event;
            // Image events with any other source value are ignored.
            if (imageBus.source == 2) {
                // 从本地选择照片的结果
                urls.addAll(imageBus.localUrls);
                adapter.notifyDataSetChanged();
                setUploadBtnColor();
            }
        }
    }

    private void setUploadBtnColor() {
        // Only the colors change. The button stays clickable, and the empty-list check in onClick
        // is what actually stops an upload.
        if (urls.size() > 0) {
            mBtnUpload.setBackgroundColor(getResources().getColor(R.color.bg_choose_photo_node_sure_normal));
            mBtnUpload.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnUpload.setBackgroundColor(getResources().getColor(R.color.bg_choose_photo_node_sure_grey));
            mBtnUpload.setTextColor(getResources().getColor(R.color.txt_light_black));
        }
    }

    @Override
    public void deletePhotoPosition(int position) {
        // The adapter removes the entry at that grid position, then the colors are updated for the
        // new selection.
        adapter.removeData(position);
        setUploadBtnColor();
    }

    protected void showLoadingDialog(String message) {
        // A dialog is created only when none exists. Because hideLoadingDialog clears the field,
        // each upload normally gets a new dialog with the current message. A call made while a
        // dialog is still open keeps the old message.
        if (loadingDialog == null) {
            loadingDialog = null;
            loadingDialog = DialogUtil.showLoadingDialog(getActivity(), message, false);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the field after dismiss makes the next showLoadingDialog build a fresh
            // dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera picker service gets the result before the default fragment handling runs.
        ConnPlug.get().getCameraPickerService().onReportResultCallback(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    public void setCallback(ChoosePhotoNodeCommWithActCallback callback) {
        this.choosePhotoNodeCommWithActCallback = callback;
    }

    // 退出
    private DialogInterface.OnClickListener exitPopPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (choosePhotoNodeCommWithActCallback != null) {
                choosePhotoNodeCommWithActCallback.finishChoosePhotoNodeFragment();
            }
        }
    };

    // 取消
    private DialogInterface.OnClickListener exitPopNegativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            alertDialog.dismiss();
        }
    };
}
