/*
 * Plays a Speex voice clip for a URL, downloading it once into a cache file named by RootFile.md5
 * of the URL and then playing that file. One lazily created instance holds the current URL,
 * duration and loading and playing flags; playOrStop changes them, and the player's stop callback
 * leads to finish. A Handler turns start and stop into listener callbacks and posts progress every
 * 42 ms while elapsed time is within the given duration in seconds. The listener is dropped after
 * onStop, so it must be set again for each playback.
 */
package com.ralrenex.until;

import android.os.Handler;
import android.os.Message;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.ralrenex.file.RootFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

public class DownloadPlayVoice {

    public static interface OnPlayingListener {
        void onStart();

        void onProcess(float process);

        void onStop();
    }

    private static DownloadPlayVoice downloadVoice;

    private SpeexPlayer speexPlayer;
    private String cVoiceUrl;
    private RequestCall mRequestCall;
    private OnPlayingListener cOnPlayingListener;
    private int cVoiceDuration;
    private boolean cIsLoading;
    private boolean cIsPlaying;

    private final int HANDLE_STOP_UPDATE = 3;
    private final int HANDLE_START_UPDATE = 4;
    private final int HANDLE_UPDATE_TIME = 1;
    private final int HANDLE_UPDATE_PROCESS = 2;
    private final int UPDATE_TIME_INTERVAL = 1000;
    private final int UPDATE_PROCESS_INTERVAL = 42;
    /**
     * Built with the no-argument constructor, this Handler is bound to the Looper of the thread
     * that first calls getInstance, so listener callbacks run there and that thread needs a
     * Looper.
     */
    private Handler cHandler = new Handler() {

        private long cStartTimeStamp;

        @Override
        public void handleMessage(Message msg) {
            long currentTime = System.currentTimeMillis();
            switch (msg.what) {
                case HANDLE_UPDATE_TIME:
                    if (currentTime - cStartTimeStamp <= cVoiceDuration * 1000) {
                        sendEmptyMessageDelayed(HANDLE_UPDATE_TIME, UPDATE_TIME_INTERVAL);
                    }
                    break;
                case HANDLE_UPDATE_PROCESS:
                    if (currentTime - cStartTimeStamp <= cVoiceDuration * 1000) {
                        // Progress is elapsed wall time over the given duration, not the player's
                        // position: 2,500 ms into a 5 s clip reports 0.5.
                        onProcess((currentTime - cStartTimeStamp) * 1.0f / (cVoiceDuration * 1000));
                        sendEmptyMessageDelayed(HANDLE_UPDATE_PROCESS, UPDATE_PROCESS_INTERVAL);
                    }
                    break;
                case HANDLE_STOP_UPDATE:
                    removeMessages(HANDLE_UPDATE_TIME);
                    removeMessages(HANDLE_UPDATE_PROCESS);
                    // Removing both pending ticks before onStop keeps progress from arriving after
                    // the stop callback.
                    cStartTimeStamp = 0;
                    onStop();
                    break;
                case HANDLE_START_UPDATE:
                    cStartTimeStamp = currentTime;
                    sendEmptyMessage(HANDLE_UPDATE_TIME);
                    sendEmptyMessage(HANDLE_UPDATE_PROCESS);
                    onStart();
                    break;
            }
        }
    };

    private DownloadPlayVoice() {
        speexPlayer = SpeexPlayer.GetSpeexPlayer();
    }

    public static DownloadPlayVoice getInstance() {
        if (downloadVoice == null) {
            downloadVoice = new DownloadPlayVoice();
        }
        return downloadVoice;
    }

    private void onStart() {
        if (cOnPlayingListener != null) {
            cOnPlayingListener.onStart();
        }
    }

    private void onProcess(float process) {
        if (cOnPlayingListener != null) {
            cOnPlayingListener.onProcess(process);
        }
    }

    private void onStop() {
        if (cOnPlayingListener != null) {
            cOnPlayingListener.onStop();
            cOnPlayingListener = null;
        }
    }

    public void playOrStop(String url, int duration) {
        // The same URL toggles: playing stops it, idle replays it, and a download in progress is
        // left alone.
        if (url == null || duration < 0) {
            return;
        } else if (url.equals(cVoiceUrl) && cIsPlaying) {
            stop();
        } else if (url.equals(cVoiceUrl)) {
            if (!cIsLoading) {
                play();
            }
        } else {
            cVoiceUrl = url;
            cVoiceDuration = duration;
            // Cancelling the previous download before clearing cIsLoading lets play start a fresh
            // download for the new URL.
            if (mRequestCall != null) {
                mRequestCall.cancel();
                mRequestCall = null;
            }
            cIsLoading = false;
            play();
        }
    }

    public boolean isPlaying(String url) {
        if (url == null || !url.equals(cVoiceUrl)) {
            return false;
        } else if (cIsLoading) {
            return true;
        } else {
            return cIsPlaying ? true : false;
        }
    }

    public boolean isPlaying() {
        return (cIsLoading || cIsPlaying) ? true : false;
    }

    public void setOnPlayingListener(OnPlayingListener onPlayingListener) {
        if (cOnPlayingListener != null) {
            // The outgoing listener gets onStop first, so whatever it shows can reset before the
            // new listener takes over.
            cOnPlayingListener.onStop();
        }
        cOnPlayingListener = onPlayingListener;
    }

    public OnPlayingListener getOnPlayingListener() {
        return cOnPlayingListener;
    }

    private void play() {
        // FileCallBack below writes to this same directory and name, so a finished download is
        // found here the next time.
        File file = new File(RootFile.getSpeechPath() + RootFile.md5(cVoiceUrl));
        if (file.exists()) {
            play(file.getPath());
        } else {
            cIsLoading = true;
            mRequestCall = OkHttpUtils.get().url(cVoiceUrl).build();
            mRequestCall.execute(new FileCallBack(RootFile.getSpeechPath(), RootFile.md5(cVoiceUrl)) {
                @Override
                public void inProgress(float progress, long total) {

                }

                @Override
                public void onError(Call call, Exception e) {
                    // After an error, cIsLoading is cleared, so a later playOrStop for this url
                    // downloads again. A call cancelled by a new url leaves that url's state alone.
                    if (call.isCanceled()) {
                        return;
                    }
                    cIsLoading = false;
                    mRequestCall = null;
                }

                @Override
                public void onResponse(File response) {
                    // cIsLoading stays true until play has set cIsPlaying, so isPlaying(url) does
                    // not report false between download and playback.
                    play(response.getAbsolutePath());
                    cIsLoading = false;
                    mRequestCall = null;
                }
            });
        }
    }

    private void play(String filePath) {
        // The stop listener is detached before Reset and attached again after startPlay, so a stop
        // the player may report while switching files does not run finish, which would clear
        // cVoiceUrl for the clip now starting.
        speexPlayer.setPlayoutListener(null);
        speexPlayer.Reset(filePath);
        speexPlayer.startPlay();
        speexPlayer.setPlayoutListener(new SpeexDecoder.PlayStopListener() {

            @Override
            public void stop() {
                DownloadPlayVoice.this.finish();
            }
        });
        cIsPlaying = true;
        cHandler.sendEmptyMessage(HANDLE_START_UPDATE);
    }

    private void stop() {
        speexPlayer.stopPlay();
        finish();
    }

    private void finish() {
        cIsPlaying = false;
        // Clearing cVoiceUrl makes the next playOrStop for this URL take the new-URL branch and
        // replay from the cache; posting the stop message runs listener work on the Handler's
        // thread.
        cVoiceUrl = null;
        cHandler.sendEmptyMessage(HANDLE_STOP_UPDATE);
    }
}
