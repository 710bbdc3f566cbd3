/*
 * Singleton that plays Speex voice clips by URL. listenerMap is keyed by URL, and an entry's
 * presence is what isPlaying reports. play cancels any pending download, stops the player,
 * registers the listener and then prepares the file from cache or by download before starting
 * SpeexPlayer. Both the decoder's stop callback and a download error post message 1 to the
 * handler, which calls onStop and removes that URL's entry.
 */
package com.ralrenex.until.record;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.ralrenex.file.RootFile;
import com.ralrenex.lorvinex.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PlayVoice {
    public static PlayVoice playVoice = null;

    /**
     * The Handler binds to the Looper of the thread that first creates the singleton; onStop runs
     * there, and a URL with no entry is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String msgUrl = (String) msg.obj;//播放完毕的url
                if (listenerMap.get(msgUrl) != null) {
                    listenerMap.get(msgUrl).onStop();
                    listenerMap.remove(msgUrl);
                    System.err.println("播放完毕---handleMessage》" + msgUrl);
                }
            }
        }
    };

    private PlayVoice() {
    }

    public static PlayVoice getInstance() {
        if (playVoice == null) {
            playVoice = new PlayVoice();
        }
        return playVoice;
    }

    SpeexPlayer speexPlayer = SpeexPlayer.GetSpeexPlayer();

    Map<String, OnPlayStopListener> listenerMap = new HashMap<>();

    public void prepare(final String url, final OnPrepareFinishListener listener) {
        // The cache name is the speech directory followed directly by the URL's MD5, matching the
        // directory and name the download writes to.
        File file = new File(RootFile.getSpeechPath() + RootFile.md5(url));
        if (file.exists()) {
            if (listener != null) {
                listener.onPrepare(RootFile.getSpeechPath() + RootFile.md5(url));
            }
        } else {
            mRequestCall = OkHttpUtils.get().url(url).build();
            mRequestCall.execute(new FileCallBack(RootFile.getSpeechPath(), RootFile.md5(url)) {
                @Override
                public void inProgress(float v, long l) {

                }

                @Override
                public void onError(Call call, Exception e) {
                    // A failed download is reported as a stop, so the caller's onStop still runs
                    // and the map entry is removed.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = url;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(File file) {
                    mRequestCall = null;
                    if (listener != null) {
                        listener.onPrepare(file.getAbsolutePath());
                    }
                }
            });
        }
    }

    /**
     * Only one download is tracked; each prepare that downloads replaces it.
     */
    RequestCall mRequestCall;//语音文件下载请求

    public void cancel() {
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }

    public boolean isPlaying(String url) {
        return listenerMap.get(url) != null;
    }

    public void removePlay(String url) {
        listenerMap.remove(url);
    }

    public void addPlay(String url, OnPlayStopListener listener) {
        listenerMap.put(url, listener);
    }

    public void play(final String url, final OnPlayStopListener listener) {
        // Cancelling and stopping first keeps a single clip active per singleton.
        cancel();
        stop();
        listenerMap.put(url, listener);
        prepare(url, new OnPrepareFinishListener() {
            @Override
            public void onPrepare(String filePath) {
                // The decoder's stop event is posted to the handler instead of calling the
                // listener directly, so onStop runs on the handler's thread.
                speexPlayer.setPlayoutListener(new SpeexDecoder.PlayStopListener() {
                    @Override
                    public void stop() {
                        System.err.println("播放完毕---》" + url);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = url;
                        handler.sendMessage(message);
                    }
                });
                speexPlayer.Reset(filePath);
                speexPlayer.startPlay();
                listener.onStart();
            }
        });
    }

    public void stop() {
        // Re-fetches the player if the field was cleared.
        if (speexPlayer == null) {
            speexPlayer = SpeexPlayer.GetSpeexPlayer();
        }
        speexPlayer.stopPlay();
    }

    /**
     * Swaps the given icon between the playing and idle images. Exceptions are caught and printed,
     * so a failing image update does not break playback.
     */
    public static class OnPlayListener implements OnPlayStopListener {
        ImageView typeIcon;

        public OnPlayListener(ImageView typeIcon) {
            this.typeIcon = typeIcon;
        }

        @Override
        public void onStart() {
            try {
                System.err.println("播放开始");
                typeIcon.setImageResource(R.drawable.record_playing_icon);
            } catch (Exception e) {
                System.err.println("播放开始异常");
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            try {
                System.err.println("播放结束");
                typeIcon.setImageResource(R.drawable.recording_icon);
            } catch (Exception e) {
                System.err.println("播放结束异常");
                e.printStackTrace();
            }
        }
    }

    public interface OnPlayStopListener {
        void onStart();

        void onStop();
    }

    public interface OnPrepareFinishListener {
        void onPrepare(String filePath);
    }
}
