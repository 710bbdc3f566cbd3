/*
 * Plays one audio clip at a time through MediaPlayer, from either a local path or a URL. A URL is
 * mapped to a cache file in the speech directory, named by hashing the URL. If that file is
 * missing, it is downloaded first and played from the download callback; otherwise the cached copy
 * plays at once. The isPlaying flag gates new requests. It is set on start and cleared by
 * stopPlaying, by a failed download, or by the completion listener, which also releases the
 * player. The listener always receives the path or URL the caller passed in.
 */
package com.ralrenex.until.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * 播放声音
 */
public class PlayAudioUtil {

    private AudioManager mAudioManager;
    private MediaPlayer mPlayer;
    private boolean isPlaying;
    private Context mContext;
    private OnPlayFinishListener mOnPlayFinishListener;
    /**
     * Kept so stopPlaying can cancel a download that is still in flight.
     */
    private RequestCall mRequestCall;
    /**
     * The caller's original path or URL; listeners get this value rather than the cached local
     * path.
     */
    private String mFilePath;

    public PlayAudioUtil(Context context) {
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public interface OnPlayFinishListener {
        public void onStop(String filePath);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void startPlaying(String filePath, OnPlayFinishListener onPlayFinishListener) {
        // Calls made while a clip is playing or downloading are ignored, so stopPlaying or the end
        // of the current clip must come first.
        if (!TextUtils.isEmpty(filePath) && !isPlaying) {
            isPlaying = true;
            mFilePath = filePath;
            mOnPlayFinishListener = onPlayFinishListener;
            if (isUrl(filePath)) {
                // Hashing the URL gives a stable name, so the same URL reuses one downloaded file.
                String localPath = RootFile.getSpeechPath() + "/" + new Md5FileNameGenerator().generate(filePath);
                File file = new File(localPath);
                if (!file.exists()) {
                    mRequestCall = OkHttpUtils.get().url(filePath).build();
                    mRequestCall.execute(new DownloadFileCallBack(RootFile.getSpeechPath(), new Md5FileNameGenerator().generate(filePath)));
                } else {
                    start(localPath);
                }
            } else {
                start(mFilePath);
            }
        }
    }

    private void start(String filePath) {
        // With this config key set, output goes to the earpiece in in-call mode; stopPlaying and
        // completion switch back to the speaker.
        if (LorvinexConfig.getBooleanByKey("is_receiver")){
            setSpeakerphoneOn(false);
        }
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }
        // Reset returns a reused player to its idle state, so setDataSource is allowed again.
        mPlayer.reset();
        try {
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // A data source or prepare failure is reported to the listener as a stop.
            if (null != mOnPlayFinishListener) {
                mOnPlayFinishListener.onStop(mFilePath);
            }
        }
    }

    /**
     * 停止播放录音
     */
    public void stopPlaying() {
        if (isPlaying()) {
            setSpeakerphoneOn(true);
            isPlaying = false;
            if (mRequestCall != null) {
                mRequestCall.cancel();
            }
            // The listener is dropped, so a manual stop does not fire onStop.
            mOnPlayFinishListener = null;
            if (null != mPlayer) {
                mPlayer.release();
                mPlayer = null;
            }

        }
    }


    /**
     * true selects the speaker with normal mode; false turns the speaker off and uses in-call
     * mode.
     */
    public void setSpeakerphoneOn(boolean isSpeakerphoneOn) {
        mAudioManager.setSpeakerphoneOn(isSpeakerphoneOn);
        if (isSpeakerphoneOn) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }


    private class DownloadFileCallBack extends FileCallBack {

        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void inProgress(float progress, long total) {

        }

        @Override
        public void onError(Call call, Exception e) {
            // Clearing the flag lets a later startPlaying call go ahead after a failed download.
            isPlaying = false;
            if (null != mOnPlayFinishListener) {
                mOnPlayFinishListener.onStop(mFilePath);
            }
        }

        @Override
        public void onResponse(File response) {
            // The download lands at the same hashed path that startPlaying checks, so the next
            // request for this URL plays from the cache.
            start(response.getAbsolutePath());
        }
    }


    /**
     * 播放完成后释放播放器并通知监听者
     */
    private CompletionListener mCompletionListener = new CompletionListener();

    private class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlaying = false;
            setSpeakerphoneOn(true);
            if (null != mPlayer) {
                mPlayer.release();
                mPlayer = null;
            }
            if (null != mOnPlayFinishListener) {
                mOnPlayFinishListener.onStop(mFilePath);
            }
        }

    }

    private boolean isUrl(String file) {
        return file.startsWith("http") || file.startsWith("https'");
    }
}
