/*
 * Press-and-hold voice recording button: touch down starts an AmrRecordManager take and shows a
 * pop-up. Moving the finger vertically away from the button marks the take for discard, and
 * release stops it. The manager reports back through a Handler whose message codes draw the level
 * or garbage icon, end the take, or raise toasts for negative codes. On the end message, the
 * measured duration decides whether the file is deleted, reported as too short, or passed to the
 * listener with whole seconds. A 60-second Runnable stops a take automatically, and interrupt()
 * stops it from outside.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.ui.audio.AmrRecordManager;
import com.ixrovo.aidemedical.v7.ui.audio.IOperateListener;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.io.File;

/**
 * 录音按钮控件
 */
public class RecordButton extends Button implements View.OnTouchListener {

    /**
     * Used for the pop-up, the manager and toasts, and checked as an Activity so that messages
     * arriving after finish are dropped.
     */
    private Context mContext;

    AudioPopView audioPopView;

    AmrRecordManager amrRecordManager;

    IOperateListener operateListener;

    /**
     * Set on ACTION_DOWN before the start is requested; time is measured from here.
     */
    protected long startTime;

    private long endTime;

    /**
     * Seconds from startTime to the stop; message 3 reads it to decide what happens to the file.
     */
    private float time;

    /**
     * Seconds from pressTime to the stop, which leaves out the delay before the manager reported
     * the start.
     */
    private float realtime;

    /**
     * Set only when message 0 arrives, so until then it can hold a value from an earlier take.
     */
    private long pressTime;

    /**
     * Anchor view for the pop-ups; it stays null until setOperateListener is called.
     */
    View window;

    /**
     * Posts the 60-second limit and the one-second re-enable after release.
     */
    private Handler timeHandler = new Handler();

    public RecordButton(Context context) {
        super(context);
        this.mContext = context;
        audioPopView = new AudioPopView(mContext);
        initAmrRecord();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        audioPopView = new AudioPopView(mContext);
        initAmrRecord();
    }

    /**
     * Touches are handled only after this call, because it installs the touch listener that also
     * supplies the anchor and the send callback.
     */
    public void setOperateListener(View window, IOperateListener listener) {
        this.operateListener = listener;
        this.window = window;
        this.setOnTouchListener(this);
    }

    private void initAmrRecord() {
        amrRecordManager = new AmrRecordManager(mContext);
        // The handler is created when the button is constructed and receives every status code
        // from the manager.
        amrRecordManager.setHandler(new Handler() {
            public void handleMessage(Message msg) {
                // Drops messages once the hosting Activity is finishing, so no pop-up or toast is
                // shown on a dying screen.
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return ;
                }

                // 负值为错误码
                if (msg.what < 0 && audioPopView.isShowing()) {
                    dismissPopView();
                }

                switch (msg.what) {
                    case 0: // 开始录音
                        audioPopView.showStartRecPop(window);
                        // Marks the moment recording really began, which realtime is later
                        // measured from.
                        pressTime = System.currentTimeMillis();
                        break;
                    case 3: // 录音结束
                        dismissPopView();
                        Log.d("AmrRecordManager", "handler--stop--time = " + time + ",realtime = " + realtime);
                        // The shorter realtime is used when it is valid; for example, down at 0 s,
                        // start reported at 0.3 s and up at 2.0 s give time 2.0 and realtime 1.7,
                        // so 1.7 is kept, while a realtime taken from an older pressTime comes out
                        // larger and is ignored.
                        if (realtime > 0.0f && realtime < time) {
                            time = realtime;
                        }
                        // Takes under 0.2 s, or released outside the area, are deleted silently,
                        // and takes from 0.2 s up to 1 s are deleted with a too-short notice.
                        if (time < 0.2f || outOfArea) {
                            amrRecordManager.deleteShortFile();
                        } else if (time < 1.0f) {
                            amrRecordManager.deleteShortFile();
                            audioPopView.showRecToShort(window);
                        } else {
                            String filePath = amrRecordManager.getAudioFilename();
                            File repairedFile = new File(filePath);
                            if (repairedFile.exists()) {
                                // A file under 800 bytes is treated as broken: a toast is shown
                                // and nothing is sent.
                                if (repairedFile.length() < 800) {
                                    ToastUtil.show(mContext, R.string.rec_error_file_broken);
                                    return;
                                }

                                Log.d("AmrRecordManager", "------send audio message!!!!!!-----------");
                                //发送语音消息
                                operateListener.onOperate(filePath, (int) (time + 0.5f));
                            }
                        }
                        break;
                    //上滑取消
                    case 2:
                        // msg.obj is cast to Integer as the level; over the pop-up the open
                        // garbage icon is shown, elsewhere outside the area the closed one,
                        // otherwise the level image.
                        if (amrRecordManager.isRecording()) {
                            int db = (Integer) msg.obj;
                            if (outOfArea) {
                                if (inDeleteArea) {
                                    audioPopView.showGarbageOpen();
                                } else {
                                    audioPopView.showGarbage();
                                }
                            } else {
                                audioPopView.updateImgByDb(db);
                            }
                        } else {
                            dismissPopView();
                        }
                        break;
                    case -1:
                        ToastUtil.show(mContext, R.string.rec_device_not_support);
                        break;
                    case -5:
                        ToastUtil.show(mContext, R.string.rec_error_write_file);
                        break;
                    case -3:
                        ToastUtil.show(mContext, R.string.rec_error_started);
                        break;
                    case -9:
                        // ACTION_DOWN resets the counter to 0, so the toast appears only on the
                        // third such message of a touch and never after it.
                        if (isToasted == 2){
                            ToastUtil.show(mContext, R.string.rec_error_in_process_permission);
                        }
                        isToasted ++;
                        break;
                    case -2:
                        ToastUtil.show(mContext, R.string.rec_error_create_file);
                        break;
                    case -8:
                        ToastUtil.show(mContext, R.string.rec_audio_permission_denied);
                        break;
                    case -4:
                        ToastUtil.show(mContext, R.string.rec_error_in_process);
                        break;
                    case -7:
                        ToastUtil.show(mContext, R.string.rec_sdcard_not_find);
                        break;
                    case -11:
                        ToastUtil.show(mContext, R.string.rec_audio_context_null);
                        break;
                }
            }
        });
    }

    /**
     * These flags are written by touch handling and read later by the message handler when the
     * take ends.
     */
    boolean outOfArea = false;
    boolean inDeleteArea = false;
    int isToasted = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the video consultation view is shown, touches are ignored and left to the default
        // handling.
        if (ConnPlug.get().getVideoConsultService().isShown()) {
            return false;
        }

        // startY is the button's top edge, compared below with the event's raw Y.
        int[] location = new int[2];
        getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int startY = location[1];
        // location_pop[1] is kept in startX_pop and used as the pop-up's top Y in the delete-area
        // test.
        int[] location_pop = audioPopView.getRecordPopLocation(); //获取中间图标位置
        int startX = location_pop[0];
        int startX_pop = location_pop[1];

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("AmrRecordManager", "ACTION_DOWN--->");
                isToasted = 0;
                outOfArea = false;
                // A DOWN during an ongoing take does not restart it.
                if (!amrRecordManager.isRecording()) {
                    time = 0;
                    realtime = 0;
                    startTime = System.currentTimeMillis();
                    updateRecordViewSelector(true);
                    amrRecordManager.startRecording();
                    // Caps the take at 60 seconds through timeRunable.
                    timeHandler.postDelayed(timeRunable, 60 * 1000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(amrRecordManager.isRecording()){
                    updateRecordViewSelector(true);
                    // The area reaches 80 px beyond the button on each side; for example, a top of
                    // 1000 and a height of 120 allow raw Y from 920 to 1200.
                    if (event.getRawY() < startY - 80 || event.getRawY() > startY + getHeight() + 80) {
                        outOfArea = true;
                        // The delete area is the rectangle of the pop-up, so releasing over it is
                        // what the open garbage icon marks.
                        if (event.getRawY() >= startX_pop && event.getRawY() <= startX_pop + audioPopView.getRecordPop().getHeight() && event.getRawX() >= startX && event.getRawX() <= startX + audioPopView.getRecordPop().getWidth()) {
                            inDeleteArea = true;
                        } else {
                            inDeleteArea = false;
                        }
                    } else {
                        outOfArea = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the take like a release, and the file is dropped.
                outOfArea = true;
            case MotionEvent.ACTION_UP:
                updateRecordViewSelector(false);
                // The button stays disabled for one second after release, which blocks an
                // immediate new press.
                setEnabled(false);
                Log.d("AmrRecordManager", "ACTION_UP--->record_view.isEnabled = " + isEnabled());
                timeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setEnabled(true);
                        Log.d("AmrRecordManager", "ACTION_UP--->record_view.isEnabled = " + isEnabled());
                    }
                }, 1 * 1000);

                endTime = System.currentTimeMillis();
                // Both durations are set before stopRecording so the end message can read them.
                realtime = (endTime - pressTime) / 1000.0f;
                time = (endTime - startTime) / 1000.0f;

                amrRecordManager.stopRecording();
                Log.d("AmrRecordManager", "ACTION_UP--->gone");
                dismissPopView();
                timeHandler.removeCallbacks(timeRunable);
                break;
        }
        // Returning false lets the Button's own touch handling run as well.
        return false;
    }

    private void updateRecordViewSelector(boolean isPressed) {
        if (isPressed) {
            setText(R.string.txt_record_btn_pressed);
            setTextColor(getResources().getColor(R.color.chat_voice_btn));
            setBackgroundResource(R.drawable.bg_record_click);
        } else {
            setText(R.string.txt_record_btn_normal);
            setTextColor(getResources().getColor(R.color.chat_voice_btn));
            setBackgroundResource(R.drawable.bg_record_normal);
        }
    }

    /**
     * Fires 60 s after ACTION_DOWN; it stores the durations and stops recording, and the end
     * message then handles the file as after a release.
     */
    Runnable timeRunable = new Runnable() {

        @Override
        public void run() {
            if (amrRecordManager.isRecording()) {
                Log.d("AmrRecordManager", "timeRunnable,it is time now!");
                endTime = System.currentTimeMillis();
                time = (endTime - startTime) / 1000.0f;
                realtime = (endTime - pressTime) / 1000.0f;

                amrRecordManager.stopRecording();

                updateRecordViewSelector(false);
            }
        }
    };

    /**
     * Does nothing unless a take is running; otherwise it stops it like a release, using the same
     * duration fields.
     */
    public void interrupt() {
        Log.d("AmrRecordManager", "interrupt because of exception,isRecording = " + (amrRecordManager == null ? false : amrRecordManager.isRecording()));
        if (amrRecordManager == null || !amrRecordManager.isRecording()) {
            return;
        }

        Log.d("AmrRecordManager", "stop()--->gone");
        updateRecordViewSelector(false);
        endTime = System.currentTimeMillis();
        realtime = (endTime - pressTime) / 1000.0f;
        time = (endTime - startTime) / 1000.0f;

        amrRecordManager.stopRecording();
        audioPopView.dismiss();
        timeHandler.removeCallbacks(timeRunable);
    }

    /**
     * Dismisses the pop-up and releases its image view.
     */
    private void dismissPopView() {
        if (null != audioPopView) {
            audioPopView.dismiss();
            audioPopView.releaseImageView();
        }
    }
}
