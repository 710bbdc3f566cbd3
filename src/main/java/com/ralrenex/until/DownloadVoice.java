/*
 * Plays speech clips fetched from URLs and drives their on-screen play indicators. One shared
 * instance downloads each clip into the speech folder, names the file by the MD5 of its URL, and
 * reuses that file on later requests. It then hands the path to a SpeexPlayer, which is reset and
 * started for every play. For list rows, start and checkVoice mark one Voice as playing. A Timer
 * ticking every 10 ms counts the shared curDuration down and posts messages to the handler, which
 * redraws the ring, or restores the icon and stops the timer once the count goes below zero.
 */
package com.ralrenex.until;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.ralrenex.file.RootFile;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.lorvinex.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class DownloadVoice {
    /**
     * Icon of the row currently shown as playing by play(url, typeIcon), or null when none; it is
     * compared by reference to tell a second tap on the same row from a tap on another.
     */
    ImageView tempTypeIcon;
    /**
     * Remaining ticks of the countdown, starting at duration*100 and decreased by one each tick;
     * it is kept here rather than in a Voice so checkVoice can hand it to a recycled row.
     */
    int curDuration;

    public interface OnPrepareFinishListener {
        public void onPrepare(String filePath);
    }

    public interface OnPlayStopListener {
        public void onStop();
    }

    private OnPlayStopListener finishListener;
    public static DownloadVoice downloadVoice;
    RequestCall mRequestCall;
    SpeexPlayer speexPlayer;

    private DownloadVoice() {
        speexPlayer = SpeexPlayer.GetSpeexPlayer();
    }

    /**
     * Lazily creates the one shared instance on the first call, with no locking.
     */
    public static DownloadVoice getInstance() {
        if (downloadVoice == null) {
            downloadVoice = new DownloadVoice();
        }
        return downloadVoice;
    }

    /**
     * Calls the listener with a local file path. If the file named by the URL's MD5 already
     * exists, this happens at once on the calling thread; otherwise it happens after an
     * asynchronous download into the same path. If the download fails, the listener is not called.
     */
    public void prepare(final String url, final OnPrepareFinishListener listener) {
        File file = new File(RootFile.getSpeechPath() + RootFile.md5(url));
        if (file.exists()) {
            if (listener != null) {
                listener.onPrepare(RootFile.getSpeechPath() + RootFile.md5(url));
            }
            return;
        }
        // Kept in a field so cancel() can abort it; it is cleared again once the file has arrived.
        mRequestCall = OkHttpUtils.get().url(url).build();
        mRequestCall.execute(new FileCallBack(RootFile.getSpeechPath(), RootFile.md5(url)) {

            @Override
            public void inProgress(float progress, long total) {
            }

            @Override
            public void onError(Call call, Exception e) {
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

    public void cancel() {
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }

    /**
     * Stops the current clip before the new one is prepared, so the earlier clip does not keep
     * playing under it through the shared player.
     */
    public void play(final String url) {
        stop();
        prepare(url, new OnPrepareFinishListener() {
            @Override
            public void onPrepare(final String filePath) {
                speexPlayer.setPlayoutListener(new SpeexDecoder.PlayStopListener() {
                    @Override
                    public void stop() {

                    }
                });
                speexPlayer.Reset(filePath);
                speexPlayer.startPlay();

            }
        });
    }

    /**
     * Toggles playback for a row icon. A tap on the icon already marked as playing stops the clip
     * and restores that icon. A tap on another icon first restores the old one, then marks the new
     * one as playing and starts its clip.
     */
    public void play(final String url, final ImageView typeIcon) {
        if (tempTypeIcon != null && tempTypeIcon != typeIcon) {
            tempTypeIcon.setImageResource(R.drawable.recording_icon);
        } else if (tempTypeIcon != null && tempTypeIcon == typeIcon) {
            stop();
            typeIcon.setImageResource(R.drawable.recording_icon);
            tempTypeIcon = null;
            return;
        }
        setOnPlayStopListener(new OnPlayStopListener() {
            @Override
            public void onStop() {
                typeIcon.setImageResource(R.drawable.recording_icon);
                tempTypeIcon = null;
            }
        });
        typeIcon.setImageResource(R.drawable.record_playing_icon);
        tempTypeIcon = typeIcon;
        play(url);
    }

    Timer timer;

    public void setOnPlayStopListener(OnPlayStopListener listener) {
        finishListener = listener;

    }

    /**
     * Recreates the player if the field is null, so stop also works before any play.
     */
    public void stop() {
        if (speexPlayer == null) {
            speexPlayer = SpeexPlayer.GetSpeexPlayer();
        }
        speexPlayer.stopPlay();
    }

    private Voice playingVoice;
    /**
     * Created on the thread that first calls getInstance, so UI updates from the timer run on that
     * thread's looper. What 2 shows the playing voice's ring with the remaining ticks, what 3
     * restores the icon and stops the timer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    try {
                        Voice v = (Voice) msg.obj;
                        if (v != null && v == playingVoice) {
                            v.getTypeIcon().setVisibility(View.GONE);
                            v.getRoundProgressBar().setVisibility(View.VISIBLE);
                            v.getRoundProgressBar().setProgress(v.getPlayDuration());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Voice v1 = (Voice) msg.obj;
                    if (v1 == null) {
                        v1 = playingVoice;
                        if (v1 == null) {
                            return;
                        }
                    }
                    v1.getTypeIcon().setVisibility(View.VISIBLE);
                    v1.getRoundProgressBar().setVisibility(View.GONE);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    playingVoice = null;
                    break;
            }
        }
    };


    /**
     * Called when a list row is bound to a Voice. When nothing plays, or the row is for another
     * URL, the row is reset to show the icon; the row matching the playing URL takes over the
     * countdown at the current curDuration.
     */
    public void checkVoice(Voice v) {
        if (playingVoice == null) {
            v.getTypeIcon().setVisibility(View.VISIBLE);
            v.getRoundProgressBar().setVisibility(View.GONE);
            return;
        }
        if (!playingVoice.getUrl().equals(v.getUrl())) {
            v.getTypeIcon().setVisibility(View.VISIBLE);
            v.getRoundProgressBar().setVisibility(View.GONE);
            return;
        }
        // The recycled row becomes the target of the updates, and a running timer is restarted
        // for it.
        playingVoice = v;
        Message msg = new Message();
        msg.what = 2;
        msg.obj = v;
        handler.sendMessage(msg);
        // Max and progress share a scale of duration*100 ticks; a 3-unit clip gives max 300, and
        // the ring counts down from the current tick value.
        v.getRoundProgressBar().setMax(v.getDuration() * 100);
        v.setPlayDuration(curDuration);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // startTimer only creates a timer when none exists, so the running one is cancelled first;
        // otherwise the old task would keep updating the previous Voice.
        startTimer(v);
    }

    /**
     * Toggles the countdown and playback for a Voice, matched by URL. A different URL restores the
     * previously playing row, resets curDuration to the full length, and starts playback and a
     * fresh timer. The same URL stops playback, restores the row and clears the playing state.
     */
    public void start(final Voice v) {
        if (playingVoice == null || !playingVoice.getUrl().equals(v.getUrl())) {
            if (playingVoice != null) {
                playingVoice.getTypeIcon().setVisibility(View.VISIBLE);
                playingVoice.getRoundProgressBar().setVisibility(View.GONE);
            }
            playingVoice = v;
            // For duration 5 this is 500 ticks; at one tick per 10 ms, the ring empties after
            // about 5 seconds.
            curDuration = v.getDuration()*100;
            Message msg = new Message();
            msg.what = 2;
            msg.obj = v;
            handler.sendMessage(msg);
            v.getRoundProgressBar().setMax(v.getDuration() * 100);
            v.setPlayDuration(v.getDuration() * 100);
            play(v.getUrl());
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            startTimer(v);
        } else {
            stop();
            v.getTypeIcon().setVisibility(View.VISIBLE);
            v.getRoundProgressBar().setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
                timer=null;
            }
            playingVoice = null;

        }


    }

    /**
     * Ticks run on the Timer's own thread, so each tick only changes counters and posts a message,
     * and the views are touched in the handler. With 0 delay and a 10 ms period, the tick that
     * takes curDuration from 0 to -1 sends what 3, which cancels the timer.
     */
    public void startTimer(final Voice v) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {
                    curDuration--;

                    v.setPlayDuration(curDuration);
                    Message msg = new Message();

                    if (curDuration < 0) {
                        msg.what = 3;
                    } else {
                        msg.what = 2;
                    }
                    msg.obj = v;
                    handler.sendMessage(msg);
                }
            }, 0, 10);
        }
    }

    /**
     * Binds one clip's URL and length to the views of the row showing it; playDuration is the tick
     * count the ring displays.
     */
    public static class Voice {
        int duration, playDuration;
        RoundProgressBar roundProgressBar;
        ImageView typeIcon;
        String url;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPlayDuration() {
            return playDuration;
        }

        public void setPlayDuration(int playDuration) {
            this.playDuration = playDuration;
        }

        public RoundProgressBar getRoundProgressBar() {
            return roundProgressBar;
        }

        public void setRoundProgressBar(RoundProgressBar roundProgressBar) {
            this.roundProgressBar = roundProgressBar;
        }

        public ImageView getTypeIcon() {
            return typeIcon;
        }

        public void setTypeIcon(ImageView typeIcon) {
            this.typeIcon = typeIcon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "Voice{" +
                    "duration=" + duration +
                    ", playDuration=" + playDuration +
                    ", roundProgressBar=" + roundProgressBar +
                    ", typeIcon=" + typeIcon +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
