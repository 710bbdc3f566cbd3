/*
 * Records Speex audio to a given path on a new thread and reports start, volume and finish to a
 * RecordAudioListener through a Handler. start builds the recorder, wires in its listeners and
 * launches the thread. The recorder's start callback waits mPrepareTime, and it posts START only
 * if isCanStart is still true. Finish is posted either by stop, which rounds the elapsed time to
 * seconds, or by the time-limit callback. cancle stops recording and deletes the file without
 * notifying the listener.
 */
package com.ralrenex.until.record;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gauss.recorder.SpeexRecorder;
import com.ralrenex.file.RootFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制声音
 */
public class RecordAudioUtil {

    private static final String TAG = "RecordAudioUtil";
    /**
     * Produces 17-digit timestamp names down to milliseconds, used as voice file names with no
     * extension.
     */
    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS",
            Locale.CHINA);
    private boolean isCanStart;//主要用于在button up时，还没有开始录音，防止出现录音正在启动过程中的START消息，然后取消了录音的问题。
    private int mTimeLimit;//录音限制时间
    private int mPrepareTime;//准备录音前的时间：毫秒
    private RecordAudioListener mRecordAudioListener;
    private static final int WHAT_START = 1;//录音启动
    private static final int WHAT_STOP = 2;//录音完成
    private static final int WHAT_PUBLISH_VOLUME = 3;//发布获取到的音量
    private SpeexRecorder mSpeexRecorder;
    private String mPath;


    public interface RecordAudioListener {

        void onRecordStart();

        void onRecordFinish(int duration, String path);

        void onPublishVolume(long volumn);
    }

    public RecordAudioUtil(int timeLimit, int prepareTime) {
        this.mTimeLimit = timeLimit;
        this.mPrepareTime = prepareTime;
    }

    /**
     * 静音
     */
    public static boolean muteAudioFocus(Context context, boolean bMute) {

        // true requests transient focus on the music stream and false abandons it; the result is
        // whether the request was granted, and a null context gives false.
        boolean bool = false;
        if (null == context) {
            return bool;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (true == bMute) {
            int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = audioManager.abandonAudioFocus(null);
            bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return bool;
    }

    public void start(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "录音文件路径为空");
            return;
        }
        mPath = path;
        mSpeexRecorder = new SpeexRecorder(path);
        mSpeexRecorder.setRecorderListener(mrRecorderListener);
        mSpeexRecorder.setVolumeListener(mVolumeListener);
        mSpeexRecorder.setTimeLimit(mTimeLimit, mTimeLimitListener);
        mSpeexRecorder.setRecording(true);
        // Must be true before the thread starts; calling setCanStart(false) during the prepare
        // wait suppresses the START message.
        setCanStart(true);
        Thread recordThread = new Thread(mSpeexRecorder);
        recordThread.start();
    }

    public void stop() {
        // setRecording(false) returns the elapsed recording time in milliseconds.
        int d_mseconds = (int) (mSpeexRecorder.setRecording(false));
        // 毫秒四舍五入为秒，至少1秒
        int int_seconds_format = (int) (d_mseconds / 1000.0f + 0.5f);
        // For example, 300 ms rounds to 0 and is raised to 1, 1499 ms gives 1 and 1500 ms gives 2.
        if (int_seconds_format == 0) {
            int_seconds_format = 1;
        }
        // The seconds travel in arg1; the handler pairs them with mPath.
        Message msg = mHandler.obtainMessage(WHAT_STOP, int_seconds_format, 0);
        mHandler.sendMessage(msg);
        mSpeexRecorder = null;
    }

    public void cancle() {
        // Unlike stop, no WHAT_STOP is posted, so onRecordFinish is not called for a cancelled
        // recording.
        mSpeexRecorder.setRecording(false);
        File file = new File(mPath);
        if (file.exists()) {
            file.delete();
        }
        mSpeexRecorder = null;
    }

    public void setCanStart(boolean isCan) {
        this.isCanStart = isCan;
    }

    public void setRecordAudioListener(RecordAudioListener recordAudioListener) {
        this.mRecordAudioListener = recordAudioListener;
    }

    /**
     * Delivers every recorder event on the thread that created this object, in the order the
     * events were posted.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_START:
                    if (null != mRecordAudioListener) {
                        mRecordAudioListener.onRecordStart();
                    }
                    break;
                case WHAT_STOP:
                    if (null != mRecordAudioListener) {
                        // The path comes from mPath rather than msg.obj, so both stop paths report
                        // the same file.
                        mRecordAudioListener.onRecordFinish(msg.arg1, mPath);
                    }
                    break;
                case WHAT_PUBLISH_VOLUME:
                    if (null != mRecordAudioListener) {
                        // The volume listener puts the value in obj as a boxed Long.
                        long volume = (Long) (msg.obj);
                        mRecordAudioListener.onPublishVolume(volume);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private SpeexRecorder.RecorderListener mrRecorderListener = new SpeexRecorder.RecorderListener() {

        // Left empty because finish is reported by stop() and by the time-limit callback instead.
        @Override
        public void stop(long d_mseconds, String filePath) {
        }

        @Override
        public boolean start() {
            boolean isReturn = false;
            try {
                // Waits out the prepare time before checking isCanStart. START is posted, and true
                // returned, only if starting is still allowed after the wait.
                Thread.sleep(mPrepareTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (isCanStart) {
                Message msg = mHandler.obtainMessage(WHAT_START);
                mHandler.sendMessage(msg);
                isReturn = true;
            }

            return isReturn;
        }
    };
    private SpeexRecorder.VolumeListener mVolumeListener = new SpeexRecorder.VolumeListener() {

        @Override
        public void getvolume(long tmpsmpl) {
            Message msg = mHandler.obtainMessage(WHAT_PUBLISH_VOLUME, tmpsmpl);
            mHandler.sendMessage(msg);
        }
    };
    private SpeexRecorder.TimeLimitListener mTimeLimitListener = new SpeexRecorder.TimeLimitListener() {

        @Override
        public void GoTimeLimit(long tmpms, String filePath) {
            // The time-limit path puts the file path in obj and the elapsed time, rounded to
            // seconds, in arg1.
            int seconds = (int) (tmpms / 1000.0f + 0.5f);
            // Unlike stop(), there is no minimum of 1 here; 60000 ms gives 60, and 400 ms gives 0.
            Message msg = mHandler.obtainMessage(WHAT_STOP, seconds, 0, filePath);
            mHandler.sendMessage(msg);
        }
    };

    public int getPrepareTime() {
        return mPrepareTime;
    }

    public static String getVoiceFilePath() {
        RootFile.getFileObj();
        // The result is the speech directory followed by a timestamp name from getVoiceFileName.
        return RootFile.getSpeechPath() + getVoiceFileName();
    }

    public static String getVoiceFileName() {
        long timeCurrentTimeMillis = System.currentTimeMillis();
        return mFormat.format(new Date(timeCurrentTimeMillis));
    }

}
