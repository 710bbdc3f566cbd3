/*
 * Records voice through CSpeexRecorder in push-to-talk segments: holding the start button starts
 * or resumes capture, and releasing it pauses. Volume callbacks move the wave view and the timer,
 * and each segment is marked on the wave. Cancel removes the last segment, and confirm ends
 * recording; the recorder then reports encoding progress and finally the file path and duration.
 * These are returned to the caller under RESULT_CODE before the activity finishes.
 */
package com.ralrenex.lorvinex.voice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.ralrenex.until.record.CSpeexRecorder;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordVoiceActivity extends LorvinexBaseActivity implements View.OnTouchListener,
 CSpeexRecorder.VolumeListener, CSpeexRecorder.RecordTaskListener {
    public static final String EXTRA_PATH = "record_file_path";
    public static final String RESULT_PATH = "result_file_path";
    public static final String RESULT_DURATION = "result_audio_duration";
    /**
     * Callers must compare the result code against this value rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 29825;
    private VoiceWaveView cVoiceWaveView;
    private TextView cRecordTime;
    private ImageView cRecordStartBtn;
    private View cRecordCancelBtn;
    private View cRecordConfirmBtn;
    /**
     * True from the first press until stopRecord, so a later press resumes instead of starting the
     * recorder again.
     */
    private boolean cIsRecoding;
    private String cAudioPath;
    private CSpeexRecorder cRecorder;
    private ProgressDialog cEncodePD;
    private boolean cIsComplete;

    /**
     * Passed to the recorder as its limit in milliseconds, which is 60 seconds.
     */
    private final int SPEEX_TIME_LIMIT_MAX = 60000;
    private final int SPEEX_TIME_LIMIT_MIN = 5000;
    private final int SPEEX_PREPARE_TIME = 200;
    private final String record_files_folder = "record_voice";  // 音频文件存储的文件夹名称

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_voice;
    }

    @Override
    protected void initialize() {
        String filePath = getIntent().getStringExtra(EXTRA_PATH);
        // When no path is supplied, the file goes under the app's internal record_voice folder and
        // is named by month, day, hour, minute and second.
        if(filePath == null){   // 没有设置音频文件, 将使用默认配置
            File folder = new File(getFilesDir(), record_files_folder);
            if(!folder.exists()){
                folder.mkdir();
            }
            SimpleDateFormat mFormat = new SimpleDateFormat("MM_dd_HH_mm_ss", Locale.CHINA);
            File voiceFile = new File(folder, mFormat.format(new Date(System.currentTimeMillis())));
            filePath = voiceFile.getPath();
        }
        // Both listeners are registered before any start, so no callback is missed.
        cRecorder = new CSpeexRecorder(filePath);
        cRecorder.setRecordTaskListener(this);
        cRecorder.setVolumeListener(this);
        cRecorder.setTimeLimit(SPEEX_TIME_LIMIT_MAX);
    }

    @Override
    protected void initView() {
        cRecordTime = (TextView)findViewById(R.id.record_voice_time);
        cVoiceWaveView = (VoiceWaveView)findViewById(R.id.record_voice_wave);
        cRecordStartBtn = (ImageView)findViewById(R.id.record_voice_start);
        cRecordStartBtn.setOnTouchListener(this);
        cRecordCancelBtn = findViewById(R.id.record_voice_cancel);
        cRecordCancelBtn.setVisibility(View.GONE);
        cRecordConfirmBtn = findViewById(R.id.record_voice_confirm);
        cRecordConfirmBtn.setVisibility(View.GONE);
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.record_voice_close:
                finish();
                break;
            case R.id.record_voice_start:
                if(cIsRecoding){
                    stopRecord();
                }else if(cIsComplete){
                    playRecorded();
                }else {
                    startRecord();
                }
                break;
            case R.id.record_voice_cancel:  // 撤销上一段录音
                // backspace's result is passed to the wave view, and the timer is then re-read
                // from the recorder so it shows the remaining total.
                boolean before = cRecorder.backspace();
                cVoiceWaveView.stampLast(before);
                long time = cRecorder.getRecorderTimeCount();
                setRecordTime(time);
                break;
            case R.id.record_voice_confirm: // 确定
                // This only clears the recording flag; the finished file arrives later through
                // onRTStop.
                stopRecord();
                break;
        }
    }

    private void cancelAndReset(){
        cVoiceWaveView.reset();
        cRecordTime.setText(getString(R.string.record_voice_time_format, 0, 0, 0));
        cIsRecoding = false;
    }

    /**
     * 启动系统自带的录音器
     */
    private void startSystemSoundRecord() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leave stops capture while the screen is hidden.
        cRecorder.pauseRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cRecorder.release();
    }

    /**
     * 显示取消和确定两个按钮
     */
    private void showChoiceBtns(){
        cRecordCancelBtn.setVisibility(View.VISIBLE);
        cRecordConfirmBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏取消和确定两个按钮
     */
    private void hideChoiceBtns(){
        cRecordCancelBtn.setVisibility(View.GONE);
        cRecordConfirmBtn.setVisibility(View.GONE);
    }

    private void startRecord(){
        if(cIsComplete){
            cVoiceWaveView.reset();
        }
        // start is called only on the first press; later presses resume only if the recorder is
        // paused.
        if(cIsRecoding){
            if(cRecorder.isPause()){
                cRecorder.resumeRecord();
            }
        }else {
            cRecorder.setRecording(true);
            cRecorder.start();
        }
        cIsRecoding = true;
    }

    private void stopRecord(){
        cIsRecoding = false;
        cRecorder.setRecording(false);
    }

    private void playRecorded(){
        if(cAudioPath != null){
            SpeexPlayer player = SpeexPlayer.GetSpeexPlayer();
            player.Reset(cAudioPath);
            player.setPlayoutListener(new SpeexDecoder.PlayStopListener() {
                @Override
                public void stop() {

                }
            });
            player.startPlay();
            cVoiceWaveView.carryOn();
        }
    }

    /**
     * 设置显示的音频时长
     * @param time 毫秒
     */
    private void setRecordTime(long time){
        // For 75230 ms: minute 1, second 15, milliseconds 230, which becomes 23 and is shown as
        // two digits; values of 99 or less are kept as they are.
        long minute = time / 60000;
        long second = time % 60000 / 1000;
        long millisecond = time % 1000;
        if(millisecond > 99){
            millisecond = millisecond/10;
        }
        cRecordTime.setText(getString(R.string.record_voice_time_format, minute, second, millisecond));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the press, so this view keeps receiving the matching release.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                cRecordStartBtn.setImageResource(R.drawable.record_voice_start_pressed);
                if(cIsRecoding){
                    cRecorder.resumeRecord();
                }else {
                    startRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
                cRecordStartBtn.setImageResource(R.drawable.record_voice_start_unpress);
                cRecorder.pauseRecord();
                break;
        }
        return true;
    }

    private void applyRecordVoice(String audioPath, long duration){
        Intent intent = new Intent();
        intent.putExtra(RESULT_PATH, audioPath);
        intent.putExtra(RESULT_DURATION, duration);
        // The result code and the path and duration extras are what the caller reads back.
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void getVolume(long rawVolume, long time) {
        // A raw value of 5000 gives 0.5, and 10000 or more is clamped to 1.
        float volume = rawVolume*1.0f/10000; // 转化为 0-1之间的数
        if(volume > 1){
            volume = 1;
        }
        cVoiceWaveView.carryOn(volume);
        setRecordTime(time);
    }

    @Override
    public void onRTStart(int what) {
        // START_RECORD reveals cancel and confirm; START_ENCODE opens the dialog that onRTProcess
        // and onRTStop later use.
        switch (what){
            case START_RECORD:
                showChoiceBtns();
                break;
            case START_ENCODE:
                cEncodePD = new ProgressDialog(this);
                cEncodePD.setMessage("开始生成...");
                cEncodePD.show();
                break;
        }
    }

    @Override
    public void onRTStamp() {
        cVoiceWaveView.stamp();
    }

    @Override
    public void onRTProcess(int part, int count) {
        // For part 2 of 5 the text ends in 2/5.
        cEncodePD.setMessage(String.format("正在处理%1$d/%2$d", part, count));
    }

    @Override
    public void onRTStop(int what, String audioPath, long duration) {
        // The dialog is dismissed only after encoding, but the result is returned for any stop
        // reason.
        switch (what){
            case START_ENCODE:
                cEncodePD.dismiss();
                break;
        }
        applyRecordVoice(audioPath, duration);
    }
}
