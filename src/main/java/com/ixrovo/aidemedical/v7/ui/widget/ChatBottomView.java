/*
 * Builds the chat input bar from a layout and switches it between a text field and a record
 * button, and between a send button and a plus button that opens or closes a more panel. The panel
 * itself is not drawn here: showMoreView and hideMoreView only move focus and the soft keyboard
 * and report the panel state through onMore on the listener. The int buttonState, 1 while the
 * panel counts as open and 0 otherwise, links the text watcher, the focus and click handlers and
 * the panel methods. onPause saves that state and the voice flag to preferences, and onResume
 * reads them back and reapplies them.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.audio.IOperateListener;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.InputMethodUtils;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;

/**
 * 聊天窗口底部输入view
 */
public class ChatBottomView extends LinearLayout {

    private EditText mEtInput;
    private RecordButton mBtnRecord;
    private View mSendButton;
    private View mAddButton;
    private CheckBox mCbVoice;
    private Context mCtx;

    private static final String TAG = ChatBottomView.class.getSimpleName();
    private IOnChatBottomWithMoreViewLisenter mChatBottomViewLisenter;
    private static final String CHAT  = "im_chat";
    private static final String CHAT_BOTTOM_STATUS = "chat_bottom_status";
    private static final String CHAT_INPUT_TYPE = "chat_input_type";
    /**
     * True while the record button replaces the text field; it is flipped by the type button and
     * saved in onPause.
     */
    private boolean inputTypeIsVoice = false;

    /**
     * Starts at 1, so before any edit or panel change the bar counts as panel open:
     * isCbMoreChecked returns true and the first focus on the input runs hideMoreView(true).
     */
    private int buttonState = 1;//0:初始化  1：点击了加号
    private View window;
    View inputTypeBtn;

    /**
     * Posted on mEtInput by showMoreView(true) and removed from the same view by hideMoreView, so
     * a close within the 500 ms delay cancels the pending onMore(true).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mChatBottomViewLisenter != null) {
                mChatBottomViewLisenter.onMore(true);
            }
        }
    };

    public void setHintText(boolean isLeaveChat){
        if (mEtInput != null){
            mEtInput.setHint(isLeaveChat?R.string.leave_input_hint:R.string.chat_input_hint);
        }
    }
    public ChatBottomView(Context context,View window) {
        super(context);
        this.window = window;
        addViews(context);
    }

    /**
     * Only this constructor sets a listener that receives onMore; with the other one the listener
     * stays null until setChatBottomViewLisenter, and until then the plus button does nothing.
     */
    public ChatBottomView(Context context,View window, IOnChatBottomWithMoreViewLisenter lisenter) {
        super(context);
        this.window = window;
        mChatBottomViewLisenter = lisenter;
        addViews(context);
    }

    /**
     * The handlers wired here only run after construction, so fields assigned further down, such
     * as mSendButton, are set by the time they fire.
     */
    private void addViews(Context ctx){
        this.setOrientation(LinearLayout.VERTICAL);

        // 添加输入controller
        View bottomView = LayoutInflater.from(ctx).inflate(R.layout.ac_chat_bottom, this, true);
        if (bottomView == null) {
            Log.w(TAG, "addViews()---> bottom view is null");
            return;
        }
        //语音文字按钮键
        inputTypeBtn  = bottomView.findViewById(R.id.im_input_type);
        inputTypeBtn .setBackgroundResource(R.drawable.im_input_voice_bg);
        inputTypeBtn .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelperUtils.onEvent(getContext(), "pajk_mp_asynch_voice_click");
                inputTypeIsVoice = !inputTypeIsVoice;
                //输入语音切换按钮
                if(inputTypeIsVoice){
                    // Voice mode closes the panel and the keyboard; text mode below shows the
                    // input again and then focuses it with the keyboard.
                    hideMoreView(false);
                    inputTypeBtn.setBackgroundResource(R.drawable.im_input_text_bg);
                    mEtInput.setVisibility(GONE);
                    mBtnRecord.setVisibility(VISIBLE);
                }else{
                    inputTypeBtn.setBackgroundResource(R.drawable.im_input_voice_bg);
                    mEtInput.setVisibility(VISIBLE);
                    mBtnRecord.setVisibility(GONE);
                    hideMoreView(true);

                }
            }
        });
        // 输入框
        mEtInput = (EditText) bottomView.findViewById(R.id.et_input);
        // 根据输入内容切换发送/加号按钮
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit marks the panel closed, so the next plus tap opens it. Example: typing
                // one character shows send and hides plus; deleting it back to length 0 swaps them
                // again.
                buttonState = 0;

                if (s.length() > 0) {
                    mSendButton.setVisibility(VISIBLE);
                    mAddButton.setVisibility(GONE);
                } else {
                    mAddButton.setVisibility(VISIBLE);
                    mSendButton.setVisibility(GONE);
                }
            }
        });

        mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the input while the panel counts as open closes it and raises the
                // keyboard; with state 0 focus changes nothing here.
                if(hasFocus && buttonState==1){
                    hideMoreView(true);
                }
            }
        });

        mEtInput.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                EventHelperUtils.onEvent(getContext(), "pajk_mp_asynch_input_click");
                hideMoreView(true);
            }
        });

        // 录音按钮
        mBtnRecord = (RecordButton) bottomView.findViewById(R.id.btn);
        mBtnRecord.setOperateListener(window,new IOperateListener() {
            @Override
            public void onOperate(String path, int duration) {
                EventHelperUtils.onEvent(getContext(), "pajk_mp_asynch_voice_click");

                if (mChatBottomViewLisenter != null) {
                    mChatBottomViewLisenter.onAudio(path, duration);
                }
            }
        });

        //右侧发送按钮
        mSendButton = bottomView.findViewById(R.id.tv_send);
        //右侧加号按钮
        mAddButton = bottomView.findViewById(R.id.tv_add);

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatBottomViewLisenter != null) {
                    // Sends the text as it stands, without trimming; emptying the field is left to
                    // clearInputText.
                    mChatBottomViewLisenter.onSend(mEtInput.getText().toString());
                }
            }
        });

        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatBottomViewLisenter != null) {
                    // State 0 opens the panel and state 1 closes it with the keyboard shown.
                    // Because buttonState starts at 1, a tap before any edit takes the closing
                    // branch.
                    if(buttonState == 0){
                        EventHelperUtils.onEvent(getContext(), "pajk_mp_asynch_plus_click");
                        showMoreView(true);

                    }else{
                        EventHelperUtils.onEvent(getContext(), "pajk_mp_asynch_unfold_click");
                        hideMoreView(true);
                    }
                }
            }
        });
    }

    /**
     * With isClickAdd true, onMore(true) arrives 500 ms after the keyboard is dismissed; with
     * false, as initBottomStatus uses it, it is reported at once.
     */
    private void showMoreView(boolean isClickAdd){
        buttonState = 1;
        mEtInput.clearFocus();
        InputMethodUtils.autoDismiss(mEtInput);

        if (isClickAdd) {
            // 延迟通知显示更多面板
            mEtInput.postDelayed(runnable, 500L);
        } else {
            if (mChatBottomViewLisenter != null) {
                mChatBottomViewLisenter.onMore(true);
            }
        }
    }

    public void hideMoreView(boolean isAutoShowIM) {
        buttonState = 0;
        // Cancelling first keeps a delayed onMore(true) from arriving after the onMore(false)
        // below.
        mEtInput.removeCallbacks(runnable);

        if (mChatBottomViewLisenter != null) {
            mChatBottomViewLisenter.onMore(false);
        }
        if(isAutoShowIM){
            mEtInput.requestFocus();
            InputMethodUtils.autoShow(mEtInput);
        }else{
            mEtInput.clearFocus();
            InputMethodUtils.autoDismiss(mEtInput);
        }
    }

    /**
     * Both values go to the im_chat preferences under separate keys, and onResume reads them back
     * with the current fields passed as defaults.
     */
    public void onPause() {
        SharedPreferenceUtil.setValue(getContext(), CHAT, CHAT_BOTTOM_STATUS, buttonState);
        SharedPreferenceUtil.setValue(getContext(), CHAT,CHAT_INPUT_TYPE, inputTypeIsVoice);

    }

    public void onResume() {
        // The casts expect the Integer and Boolean written by onPause under these keys.
        buttonState = (Integer) SharedPreferenceUtil.getValue(getContext(), CHAT, CHAT_BOTTOM_STATUS, buttonState);
        inputTypeIsVoice = (Boolean) SharedPreferenceUtil.getValue(getContext(),CHAT,CHAT_INPUT_TYPE, inputTypeIsVoice);
        initBottomStatus();
    }

    private void initBottomStatus(){
        // Read before the branch below, because hideMoreView(false) in voice mode resets
        // buttonState to 0, and setText on a restored draft runs the text watcher, which also sets
        // it to 0.
        boolean moreShown = buttonState == 1;
        if(inputTypeIsVoice){
            inputTypeBtn.setBackgroundResource(R.drawable.im_input_text_bg);
            hideMoreView(false);
            mEtInput.setVisibility(GONE);
            mBtnRecord.setVisibility(VISIBLE);
        }else{
            inputTypeBtn.setBackgroundResource(R.drawable.im_input_voice_bg);
            mEtInput.setVisibility(VISIBLE);
            mBtnRecord.setVisibility(GONE);
            //恢复输入数据
            Object tag = mEtInput.getTag();
            // A String tag on the input is taken as draft text; setting it also swaps plus for
            // send when it is non-empty.
            if(tag instanceof String){
                mEtInput.setText((String)tag);
            }
        }

        // Reopens the panel only when it was open at pause, with onMore(true) sent at once. In
        // voice mode this comes right after the onMore(false) from hideMoreView.
        if (moreShown) {
            showMoreView(false);
        }

    }

    /**
     * Reflects buttonState, not whether a panel is visible; it is true from construction until the
     * first edit or hideMoreView.
     */
    public boolean isCbMoreChecked() {
        return buttonState == 1;
    }

    public void clearInputText() {
        if (mEtInput == null) {
            return;
        }
        // Setting empty text runs the watcher, so this also sets buttonState to 0 and shows the
        // plus button.
        mEtInput.setText("");
    }

    public static interface IOnChatBottomViewLisenter {
        void onSend(String text);

        void onImage(View child);

        void onAudio(String path, int duration);

    }

    public static interface IOnChatBottomWithMoreViewLisenter extends IOnChatBottomViewLisenter {
        void onMore(boolean isChecked);
    }

    /**
     * Replaces any listener given to the constructor with a wrapper that forwards send, image and
     * audio and drops onMore. The argument must be non-null, because the wrapper calls it without
     * a check.
     */
    public void setChatBottomViewLisenter(final IOnChatBottomViewLisenter chatBottomViewLisenter) {
        mChatBottomViewLisenter = new IOnChatBottomWithMoreViewLisenter() {
            @Override
            public void onSend(String text) {
                chatBottomViewLisenter.onSend(text);
            }

            @Override
            public void onImage(View child) {
                chatBottomViewLisenter.onImage(child);
            }

            @Override
            public void onAudio(String path, int duration) {
                chatBottomViewLisenter.onAudio(path, duration);
            }

            @Override
            public void onMore(boolean isChecked) {
                //不处理。
            }
        };
    }

    public void interruptRecord() {
        if (mBtnRecord == null) {
            return;
        }
        mBtnRecord.interrupt();
    }

    /**禁用图片和语音发送*/
    public void forbideImageAndAudio() {
        // Only the input type button becomes unclickable, so voice and text cannot be switched
        // until allowImageAndAudio runs.
        inputTypeBtn.setClickable(false);
    }

    /**
     * 允许图片和语音发送
     */
    public void allowImageAndAudio() {
        inputTypeBtn.setClickable(true);
    }


}
