/*
 * Records microphone audio into a given file as AMR-NB at 8000 Hz while a full-screen popup shows
 * a level icon refreshed every SPACE milliseconds. startRecording creates the file, starts
 * MediaRecorder, shows the popup, schedules mMaxTimeLimitTask and begins polling. stopRecording,
 * called by the caller or by that task, measures the length in whole seconds, deletes the file
 * when it is under mMinTimeLimit and reports path and length to the listener. cancle stops
 * recording too, but it always deletes the file and reports nothing. Polling and the time limit
 * both run on mHandler, and each stop path removes both first.
 */
package com.ralrenex.lorvinex.IM;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.until.record.RecordAudioUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * @类名 RecordAudioController
 * @描述 录音控制界面
 */
public class RecordAudioController {
    private static final String TAG = "RecordAudioController";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the controller, so
     * the poll and time-limit runnables run there.
     */
    private Handler mHandler = new Handler();

    private MediaRecorder mRecorder;
    private int mDuration;
    private String mFilePath;
    private PopupWindow mSpeexHintPopupWindow;
    @Bind(R.id.iv_speex_icon)
    ImageView mRecordingIcon;
    @Bind(R.id.tv_speex_text)
    TextView mRecordingText;

    /**
     * Anchor for the popup; when it is null the popup is never shown.
     */
    private View mParent;
    private long mStartTime;
    private RecorderAudioListener mRecorderVideoListener;
    private int mMaxTimeLimit; // 最大录音时间
    private LorvinexBaseActivity mActivity;
    private int mMinTimeLimit;
    /**
     * This flag is read on every poll, so a change appears within one SPACE interval.
     */
    private boolean isUpCancle; // 判断手指是否已经移出范围

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    private Runnable mMaxTimeLimitTask = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    /**
     * Poll interval in milliseconds; 100 gives about ten icon updates per second.
     */
    private int SPACE = 100;

    /**
     * 录音回调接口
     */
    public interface RecorderAudioListener {
        /**
         * Still called when the recording was shorter than the minimum, in which case the file at
         * filePath has already been deleted.
         */
        void onRecordFinish(String filePath, int duration);
    }

    /**
     * 构造方法
     *
     * @param activity     上下文
     * @param maxTimeLimt  最大录音时间
     */
    public RecordAudioController(LorvinexBaseActivity activity, View parent, int mintimeLimit, int maxTimeLimt) {
        mParent = parent;
        mActivity = activity;
        mMaxTimeLimit = maxTimeLimt;
        mMinTimeLimit = mintimeLimit;

        // popup_window的view
        View speexHintView = LayoutInflater.from(mActivity).inflate(
                R.layout.view_speex_hint, null);
        // Fills mRecordingIcon and mRecordingText from the popup view; onPublishVolume depends on
        // both.
        ButterKnife.bind(this, speexHintView);
        mSpeexHintPopupWindow = new PopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSpeexHintPopupWindow.setContentView(speexHintView);
        mSpeexHintPopupWindow.setFocusable(true);
        mSpeexHintPopupWindow.setOutsideTouchable(false);
        mSpeexHintPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG, "录音popup_widow隐藏");
            }
        });
    }

    /**
     * 设置录音回调
     */
    public void setRecodListener(RecorderAudioListener listener) {
        mRecorderVideoListener = listener;
    }

    /**
     * 判断手指是否已经移出范围
     *
     * @param isUpCancle true 代表换背景
     */
    public void setIsUpCancle(boolean isUpCancle) {
        this.isUpCancle = isUpCancle;
    }

    /**
     * 取消录音
     */
    public void cancle() {
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        mHandler.removeCallbacks(mMaxTimeLimitTask);
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        hideSpeexHintWindow();
        deleteFile();
    }

    /**
     * start recording
     *
     * @param filePath save file path
     */
    public void startRecording(String filePath) {
        // An empty path, or a file that cannot be created, returns without recording or showing
        // anything.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        if (!checkFile(filePath)) {
            return;
        }

        mFilePath = filePath;

        try {
            mRecorder = new MediaRecorder();
            mRecorder.setOutputFile(filePath);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(67000);

            mRecorder.prepare();
            mRecorder.start();

            // uptimeMillis is a monotonic clock, so changes to wall-clock time do not affect the
            // measured length.
            mStartTime = SystemClock.uptimeMillis();
            showSpeexHintWindow();
            // The limit is in seconds; for 60 the stop task runs 60000 ms later.
            mHandler.postDelayed(mMaxTimeLimitTask, mMaxTimeLimit * 1000);
            updateMicStatus();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 计算声量
     */
    private void updateMicStatus() {
        if (mRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call, so each poll reflects the
            // last interval.
            int amplitude = mRecorder.getMaxAmplitude();
            onPublishVolume(amplitude);
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        if (mRecorder != null) {
            mHandler.removeCallbacks(mUpdateMicStatusTimer);
            mHandler.removeCallbacks(mMaxTimeLimitTask);

            try {
                mRecorder.stop();
                // Integer division rounds down: 2.9 s gives 2. With mMinTimeLimit 1, a 0.8 s take
                // gives 0 and the file is deleted, yet the listener still receives the path and 0.
                mDuration = (int) ((SystemClock.uptimeMillis() - mStartTime) / 1000);
                if (mDuration < mMinTimeLimit) {
                    deleteFile();
                }

                if (mRecorderVideoListener != null) {
                    mRecorderVideoListener.onRecordFinish(mFilePath, mDuration);
                }
                hideSpeexHintWindow();

                // The recorder is released and nulled here, so release() later does nothing
                // for it.
                mRecorder.release();
                mRecorder = null;
            } catch (RuntimeException e) {
                deleteFile();
                hideSpeexHintWindow();
            }
        }
    }

    /**
     * 释放内存
     */
    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 发布声音
     */
    private void onPublishVolume(int volume) {
        // The cancel look takes precedence over the level icon.
        if (isUpCancle) {
            mRecordingIcon.setImageResource(R.drawable.im_speech_cancel);
            mRecordingText.setText(mActivity.getResources().getString(
                    R.string.IM_SpeexButtom_text3));
            mRecordingText.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_red));
        } else {
            // Four bands of 10000 amplitude units; 15000, for example, picks speex1_tape2.
            if (volume <= 10000) {
                mRecordingIcon.setImageResource(R.drawable.speex1_tape1);
            } else if (volume > 10000 && volume <= 20000) {
                mRecordingIcon.setImageResource(R.drawable.speex1_tape2);
            } else if (volume > 20000 && volume <= 30000) {
                mRecordingIcon.setImageResource(R.drawable.speex1_tape3);
            } else if (volume > 30000) {
                mRecordingIcon.setImageResource(R.drawable.speex1_tape4);
            }

            mRecordingText.setText(mActivity.getResources().getString(
                    R.string.IM_SpeexButtom_text2));
            mRecordingText.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }

    }

    /**
     * 显示正在录音
     */
    private void showSpeexHintWindow() {
        if (mParent != null) {
            mSpeexHintPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
        }
    }

    private void hideSpeexHintWindow() {
        mSpeexHintPopupWindow.dismiss();
    }

    /**
     * check file
     */
    private boolean checkFile(String flePath) {
        // An existing file is accepted as is. Otherwise the parent directories are made and the
        // file is created, and a false return or an IOException rejects the path. The path must
        // have a parent directory, because getParentFile is used without a check.
        boolean fileOk = true;
        File outPutFile = new File(flePath);
        if (!outPutFile.exists()) {
            File parent = outPutFile.getParentFile();
            parent.mkdirs();
            try {
                fileOk = outPutFile.createNewFile();
            } catch (IOException e) {
                fileOk = false;
            }
        }
        return fileOk;
    }

    /**
     * delete file
     */
    private void deleteFile() {
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 停止手机本来的后台音乐
     */
    public void stopBackgroudMusic() {
        // This method and playBackgroudMusic both delegate to RecordAudioUtil.muteAudioFocus and
        // differ only in the flag.
        RecordAudioUtil.muteAudioFocus(mActivity, true);
    }

    /**
     * 让手机本来的后台音乐继续播放
     */
    public void playBackgroudMusic() {
        RecordAudioUtil.muteAudioFocus(mActivity, false);
    }
}
