/*
 * Creates the looping player lazily on the first start and reuses it until release. A fade-out is
 * five steps posted 100 ms apart on one Handler. Every call first cancels pending steps, so a
 * start during a fade restores full volume and keeps playing.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.ralrenex.lorvinex.R;

/**
 * Loops the search sound while the induce animation runs.
 */
public class PlayingSoundController implements SoundController {

    private static final int FADE_STEPS = 5;
    private static final int FADE_DELAY = 100;

    private Context context;
    private MediaPlayer player;
    private Handler handler = new Handler();

    public PlayingSoundController(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.immusic);
            // MediaPlayer.create returns null when creation fails, and start then does nothing.
            if (player == null) {
                return;
            }
            player.setLooping(true);
        }
        handler.removeCallbacksAndMessages(null);
        player.setVolume(1f, 1f);
        if (!player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void stop(boolean fade) {
        handler.removeCallbacksAndMessages(null);
        if (player == null || !player.isPlaying()) {
            return;
        }
        if (!fade) {
            player.pause();
            return;
        }
        for (int i = 1; i <= FADE_STEPS; i++) {
            final int step = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player == null) {
                        return;
                    }
                    if (step == FADE_STEPS) {
                        player.pause();
                    } else {
                        // Steps 1 to 4 set the volume to 0.8, 0.6, 0.4 and 0.2; step 5, at 500 ms,
                        // pauses instead.
                        float volume = 1f - (float) step / FADE_STEPS;
                        player.setVolume(volume, volume);
                    }
                }
            }, step * FADE_DELAY);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Set to null so a later start builds a new player.
            player = null;
        }
    }
}
