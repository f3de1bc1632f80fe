/*
 * Builds and drives the bottom input bar of a consultation chat: a text field with a send button,
 * plus album, camera and report icons. User actions flow from the view listeners through checks in
 * this class to the injected InputManagerCallback, which receives finished text or image paths.
 * The IImInputPresenter opens the album, camera and report flows and receives activity results
 * through handleResult. Enable flags are shared between the setters, the lifecycle hooks and the
 * click listeners. They decide whether an icon click proceeds, shows a disabled toast or is
 * dropped. Each send or image pick also logs analytics events tagged with the callback's input
 * source.
 */
package com.ixrovo.aidemedical.v7.ui.viewmanager;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ImInputParams;
import com.ixrovo.aidemedical.v7.entities.consulting.ChatInfo;
import com.ixrovo.aidemedical.v7.presenter.input.IImInputPresenter;
import com.ixrovo.aidemedical.v7.presenter.input.ImInputPresenterImpl;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.InputMethodUtils;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultBottomInputManager {

    private static final String TAG = ConsultBottomInputManager.class.getSimpleName();
    private static final int MAX_INPUT_LENGTH = 500;
    private View view;
    private EditText mEtInput;
    private ImageView mIvReprot;
    private ImageView mIvAlbum;
    private ImageView mIvCamera;
    private Button mBtnSend;
    private LinearLayout mLlBottomMenu;
    private IImInputPresenter presenter;
    private OnFilterInputTextListener mOnFilterInputTextListener;
    private OnInputTextHandler mOnInputTextHandler;

    private View mSpLine2, mSpLine3;

    private InputManagerCallback callback;
    /**
     * Album clicks are gated by this flag. onPause clears it and onResume sets it back to true, so
     * a false from setAlbumEnable lasts only until the next resume.
     */
    private boolean isAlbumEnable = true;
    private boolean isCameraEnable = true;
    private boolean isReportEnable = true;
    private boolean isVoiceEnable = true;
    /**
     * Set by onPause and onResume, and read together with isSpeechVoiceClose in handleSpeech.
     */
    private boolean isActivityPause = false;
    private boolean isSpeechVoiceClose = true;

    private StringBuilder beforeVoiceInput = new StringBuilder();
    private Context mCtx;

    /**
     * Passed unchanged to the presenter on each camera click, and null until
     * setOpenCameraExtraJson is called.
     */
    private String openCameraExtraJson = null;

    /**
     * initView must run before initListener because the listeners attach to views that initView
     * inflates. The bar starts hidden until setVisible shows it.
     */
    public ConsultBottomInputManager(Context ctx, ViewGroup rootView, InputManagerCallback callback) {
        this.mCtx = ctx;
        this.callback = callback;
        initView(rootView);
        initListener();
        setVisible(View.GONE);
    }


    private void initView(ViewGroup rootView) {
        // With attachToRoot true, inflate adds the layout to rootView and returns rootView itself.
        // So view is the container, and setVisible changes the container's visibility.
        view = LayoutInflater.from(mCtx).inflate(R.layout.consult_bottom_input, rootView, true);

        mEtInput = (EditText) view.findViewById(R.id.consult_input);
        mLlBottomMenu = (LinearLayout) view.findViewById(R.id.im_bottom_menu);
        mIvAlbum = (ImageView) view.findViewById(R.id.im_bottom_menu_album);
        mIvCamera = (ImageView) view.findViewById(R.id.im_bottom_menu_camera);
        mIvReprot = (ImageView) view.findViewById(R.id.im_bottom_menu_report);

        mBtnSend = (Button) view.findViewById(R.id.input_send);

        mSpLine2 = ViewUtil.findView(view, R.id.pm_input_menu_sp_2);
        mSpLine3 = ViewUtil.findView(view, R.id.pm_input_menu_sp_3);

        presenter = new ImInputPresenterImpl(mCtx);
        // Without a callback the layout's own hint stays. With a callback but no config, the hint
        // is cleared to an empty string.
        if (null != callback) {
            ImInputParams imInputcallback = this.callback.getInputConfig();
            String hint = imInputcallback == null ? "" : imInputcallback.mHint;
            mEtInput.setHint(hint);
        }
        mEtInput.setOnTouchListener(onTouchListener);

    }


    private void initListener() {
        mIvCamera.setOnClickListener(cameraIconClickListener);
        mIvAlbum.setOnClickListener(albumIconClickListener);
        mIvReprot.setOnClickListener(reportIconClickListener);
        mEtInput.addTextChangedListener(inputWatchListener);
        mBtnSend.setOnClickListener(sendMsgClickListener);
        mEtInput.setOnClickListener(mEditTextClickListener);
    }


    public void onResume() {
        isAlbumEnable = true;
        isActivityPause = false;
    }


    public void onPause() {
        isAlbumEnable = false;
        isActivityPause = true;
    }

    public void onDestroy() {
    }


    /**
     * Returns early only when voice is open and the activity is resumed. Otherwise it just logs
     * the flag, and status and result are not used.
     */
    public void handleSpeech(int status, String result) {
        if (!isSpeechVoiceClose && !isActivityPause) {
            return;
        }
        Logger.d("speak status isSpeechMenuClose: " + isSpeechVoiceClose);
    }

    public void setAiSpeak(boolean isVoiceClose) {
        this.isSpeechVoiceClose = isVoiceClose;
    }

    public void updateHintText(String text) {
        mEtInput.setHint(text);
    }

    public void dismissInputMethod() {
        InputMethodUtils.autoDismiss(mEtInput);
    }


    public void setVisible(int visible) {
        view.setVisibility(visible);
    }

    public void setInputMenuVisible(int visible) {
        mLlBottomMenu.setVisibility(visible);
    }

    /**
     * enable picks the normal or greyed icon and sets the flag the album click checks through
     * clickInterceptor. visible false hides the icon and its separator and leaves the icon image
     * unchanged.
     */
    public void setAlbumEnable(boolean enable, boolean visible) {
        isAlbumEnable = enable;
        if (visible) { // 显示才需要更改UI
            mIvAlbum.setVisibility(View.VISIBLE);
            mSpLine2.setVisibility(View.VISIBLE);

            if (isAlbumEnable) {
                mIvAlbum.setImageResource(R.drawable.im_album_menu_icon);
            } else {
                mIvAlbum.setImageResource(R.drawable.im_menu_album_diable);
            }
        } else {
            mIvAlbum.setVisibility(View.GONE);
            mSpLine2.setVisibility(View.GONE);
        }

    }

    /**
     * Shares separator mSpLine3 with setReportEnable, so whichever of the two runs last decides
     * its visibility.
     */
    public void setCameraEnable(boolean enable, boolean visible) {
        isCameraEnable = enable;
        if (visible) {
            mIvCamera.setVisibility(View.VISIBLE);
            mSpLine3.setVisibility(View.VISIBLE);

            if (isCameraEnable) {
                mIvCamera.setImageResource(R.drawable.im_camera_menu_icon);
            } else {
                mIvCamera.setImageResource(R.drawable.im_menu_camera_disable);
            }
        } else {
            mIvCamera.setVisibility(View.GONE);
            mSpLine3.setVisibility(View.GONE);
        }

    }

    public void setReportEnable(boolean enable, boolean visible) {
        isReportEnable = enable;
        if (visible) {
            mIvReprot.setVisibility(View.VISIBLE);
            mSpLine3.setVisibility(View.VISIBLE);

            if (isReportEnable) {
                mIvReprot.setImageResource(R.drawable.im_report_menu_icon);
            } else {
                mIvReprot.setImageResource(R.drawable.im_menu_report_disbale);
            }
        } else {
            mIvReprot.setVisibility(View.GONE);
            mSpLine3.setVisibility(View.GONE);
        }

    }

    // The voice flags are accepted but not applied
    public void setAllMenuIconEnable(boolean albumEnable, boolean albumVisible,
                                     boolean cameraEnable, boolean cameraVisible,
                                     boolean reportEnable, boolean reportVisible,
                                     boolean voiceEnable, boolean voiceVisible) {
        // Order matters for the shared mSpLine3. With cameraVisible true and reportVisible false,
        // setCameraEnable shows it and setReportEnable then hides it, so it ends GONE.
        setAlbumEnable(albumEnable, albumVisible);
        setCameraEnable(cameraEnable, cameraVisible);
        setReportEnable(reportEnable, reportVisible);
    }


    View.OnClickListener reportIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled or masked clicks stop here, before any analytics event is sent.
            if (clickInterceptor(isReportEnable)) {
                return;
            }
            // With no callback or no chat info the click does nothing, not even the event.
            if (callback != null && callback.getChatInfo() != null) {
                clickEvent("pajk_doctor_guide_patient_consult_rpt_click");
                presenter.reportIconClick(callback.getChatInfo());
            }
        }
    };


    /**
     * Forwards the host's activity result unchanged to the presenter.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true when the click must be dropped. The disabled check comes first, so a disabled
     * icon shows its toast even while the video view is shown. An enabled icon under a shown video
     * consult view is dropped silently.
     */
    private boolean clickInterceptor(boolean isEanble) {
        if (!isEanble) {
            ToastUtil.show(mCtx, mCtx.getResources().getString(R.string.im_menu_disbale_toast));
            return true;
        }

        // 视频区域遮罩
        if (ConnPlug.get().getVideoConsultService().isShown()) {
            return true;
        }
        return false;
    }

    /**
     * The stage entry is added only when a callback exists, and the second argument to onEventMap
     * is null in both event helpers here.
     */
    private void clickEvent(String type) {
        Map<String, Object> hashMap = new HashMap<>();
        if (null != callback) {
            hashMap.put("stage", callback.getInputSource());
        }

        EventHelperUtils.onEventMap(mCtx, type, null, hashMap);
    }

    private void sendMsgEvent(String sendType) {
        Map<String, Object> hashMap = new HashMap<>();
        if (null != callback) {
            hashMap.put("stage", callback.getInputSource());
        }
        // Both analytics events below get the same map, holding stage from getInputSource and a
        // type of "text", "pickphoto" or "takephoto".
        hashMap.put("type", sendType);
        EventHelperUtils.onEventMap(mCtx, "pajk_doctor_guide_patient_send_msg", null, hashMap);
        EventHelperUtils.onEventMap(mCtx, "pajk_jsb_guidedoctor_msg_send_click", null, hashMap);
    }

    public void speechSpeak(String text) {
    }

    public LinearLayout getBottomView() {
        return mLlBottomMenu;
    }

    /**
     * Joins new content to the existing text with a comma, so "fever" then "cough" gives
     * "fever,cough", and then moves the cursor to the end. Replacing the text fires
     * inputWatchListener, which shows the send button.
     */
    public void appendTextContent(String content) {
        if (TextUtils.isEmpty(mEtInput.getText().toString())) {
            mEtInput.setText(content);
        } else {
            mEtInput.setText(mEtInput.getText().toString() + "," + content);
        }
        mEtInput.setSelection(mEtInput.getText().length());
    }

    public void setOnInputTextHandler(OnInputTextHandler listener) {
        this.mOnInputTextHandler = listener;
    }

    public void setOnFilterInputTextListener(OnFilterInputTextListener listener) {
        this.mOnFilterInputTextListener = listener;
    }

    public void showInputMethod(boolean show) {
        if (show) {
            InputMethodUtils.autoShow(mEtInput);
        } else {
            InputMethodUtils.autoDismiss(mEtInput);
        }
    }

    /**
     * Consulted only when the trimmed text is shorter than the configured minimum. Returning true
     * means the handler dealt with it, and the default toast is skipped; the send is aborted
     * either way.
     */
    public interface OnInputTextHandler {
        boolean onHandleTextLengthCheck(CharSequence text);
    }


    /**
     * Returning true drops the message, and the text stays in the field.
     */
    public interface OnFilterInputTextListener {
        boolean onFilter(CharSequence text);
    }

    /**
     * Supplies config and chat context to this bar and receives its results. This class calls only
     * getInputSource, getInputConfig, getChatInfo, textInputDone and imgInputDone.
     */
    public interface InputManagerCallback {
        int getInputSource();

        ImInputParams getInputConfig();

        boolean isVoiceClose();

        //  断网标记
        boolean isNetEnable();

        void openVoice(boolean openVoice);

        boolean isPADoctor();

        void textInputDone(String content);

        void imgInputDone(List<String> paths);

        ChatInfo getChatInfo();


    }

    public void setVoicePlayRoler(String voiceRole) {
    }

    public void closeVoiceInput() {
    }

    public void closeVoiceWithoutClearLocalData() {
    }


    EditText.OnClickListener mEditTextClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeVoiceWithoutClearLocalData();
        }
    };


    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger down it closes voice input, opens the keyboard and records that voice was
            // not last open. Returning false lets the EditText still handle the touch for focus
            // and cursor.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                closeVoiceWithoutClearLocalData();
                InputMethodUtils.autoShow(mEtInput);
                SharedPreferenceUtil.setLastOpenVoice(mCtx, false);
            }
            return false;
        }
    };


    View.OnClickListener sendMsgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback == null) return;
            // Trimmed only for the length check. With mMinInputLength 2, "  a " trims to length 1
            // and is rejected.
            String content = mEtInput.getText().toString().trim();
            final int textLength = content.length();

            ImInputParams inputParams = callback.getInputConfig();
            // A null config skips the minimum-length check, so even whitespace-only text passes on
            // to the filter and the callback.
            if (null != inputParams && textLength < inputParams.mMinInputLength) {

                if (mOnInputTextHandler == null || !mOnInputTextHandler.onHandleTextLengthCheck(content)) {
                    if (!TextUtils.isEmpty(inputParams.mToastText)) {
                        ToastUtil.show(mCtx, inputParams.mToastText);
                    }
                }
                return;
            }
            if (mOnFilterInputTextListener != null) {
                if (mOnFilterInputTextListener.onFilter(content)) return;
            }
            sendMsgEvent("text");
            // The callback gets the untrimmed field text, read before the field is cleared.
            // Clearing then hides the send button through inputWatchListener.
            callback.textInputDone(mEtInput.getText().toString());
            mEtInput.setText("");
        }
    };


    View.OnClickListener albumIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickInterceptor(isAlbumEnable)) {
                return;
            }

            clickEvent("pajk_doctor_guide_patient_album_click");

            // mPhotoPickerCallback receives the picked paths later and forwards them to the
            // callback.
            presenter.pickImageByAlbum(mPhotoPickerCallback);

        }
    };


    View.OnClickListener cameraIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickInterceptor(isCameraEnable)) {
                return;
            }
            clickEvent("pajk_doctor_guide_patient_take_photo_click");
            presenter.pickImageByCamera(mCameraCallback, openCameraExtraJson);
        }
    };

    public void setOpenCameraExtraJson(String json) {
        openCameraExtraJson = json;
    }

    private CameraPickerService.Callback mPhotoPickerCallback = new CameraPickerService.Callback() {
        @Override
        public void onImagePickerFinish(List<String> paths) {
            // A null or empty list sends nothing and logs no event.
            if (paths != null && paths.size() > 0) {
                if (null != callback) {
                    sendMsgEvent("pickphoto");
                    callback.imgInputDone(paths);
                }
            }
        }
    };


    private CameraPickerService.Callback mCameraCallback = new CameraPickerService.Callback() {
        @Override
        public void onImagePickerFinish(List<String> paths) {
            // Same handling as the album callback, but the event is tagged "takephoto".
            if (paths != null && paths.size() > 0) {
                if (null != callback) {
                    sendMsgEvent("takephoto");
                    callback.imgInputDone(paths);
                }
            }
        }
    };


    TextWatcher inputWatchListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // The button shows for any non-empty text, including spaces only, whose send may then
            // be rejected by the minimum-length check.
            mBtnSend.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        }
    };
}
