// Stand-in for the Gauss Speex library's SpeexRecorder: run on its own thread, it asks the
// recorder listener whether to start, then records the microphone (8 kHz mono 16-bit) into a
// SpeexEncoder until setRecording(false) or the time limit, telling the volume listener the mean
// amplitude of each frame.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.gauss.speex.encode.SpeexEncoder;

public class SpeexRecorder implements Runnable {
    public interface RecorderListener {
        /** Called on the recording thread; false means do not record. */
        boolean start();

        void stop(long d_mseconds, String filePath);
    }

    public interface VolumeListener {
        void getvolume(long tmpsmpl);
    }

    public interface TimeLimitListener {
        void GoTimeLimit(long tmpms, String filePath);
    }

    private static final int FRAME = 160;
    private final String fileName;
    private volatile boolean recording;
    private volatile long startTime;
    private RecorderListener recorderListener;
    private VolumeListener volumeListener;
    private long timeLimit;
    private TimeLimitListener timeLimitListener;

    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    public void setRecorderListener(RecorderListener listener) {
        recorderListener = listener;
    }

    public void setVolumeListener(VolumeListener listener) {
        volumeListener = listener;
    }

    /** timeLimit in milliseconds; 0 or less is no limit. */
    public void setTimeLimit(long timeLimit, TimeLimitListener listener) {
        this.timeLimit = timeLimit;
        this.timeLimitListener = listener;
    }

    /** Returns the milliseconds recorded so far (0 before recording began). */
    public long setRecording(boolean recording) {
        this.recording = recording;
        return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    @Override
    public void run() {
        if (recorderListener != null && !recorderListener.start()) {
            return;
        }
        SpeexEncoder encoder = new SpeexEncoder(fileName);
        encoder.setRecording(true);
        new Thread(encoder).start();
        int bufferSize = Math.max(FRAME * 2, AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] buf = new short[FRAME];
        startTime = System.currentTimeMillis();
        record.startRecording();
        while (recording) {
            int n = record.read(buf, 0, FRAME);
            if (n > 0) {
                encoder.putData(buf, n);
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += Math.abs(buf[i]);
                }
                if (volumeListener != null) {
                    volumeListener.getvolume(sum / n);
                }
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (timeLimit > 0 && elapsed >= timeLimit) {
                recording = false;
                if (timeLimitListener != null) {
                    timeLimitListener.GoTimeLimit(elapsed, fileName);
                }
            }
        }
        record.stop();
        record.release();
        encoder.setRecording(false);
        if (recorderListener != null) {
            recorderListener.stop(System.currentTimeMillis() - startTime, fileName);
        }
    }
}
