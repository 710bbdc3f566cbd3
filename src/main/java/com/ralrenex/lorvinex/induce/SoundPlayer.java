/*
 * Wraps one MediaPlayer for a raw sound resource: the constructor creates and starts it, the
 * completion listener forwards to onPlayFinish, and release frees the player.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralrenex.lorvinex.R;

/**
 * Plays one sound once, starting when it is created; onPlayFinish is called when it ends.
 */
public abstract class SoundPlayer {

    public static final int RingTone = R.raw.immusic;

    private MediaPlayer player;

    public SoundPlayer(Context context, int soundId) {
        // MediaPlayer.create returns null when the resource cannot be prepared; then nothing plays
        // and onPlayFinish is never called.
        player = MediaPlayer.create(context, soundId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayFinish();
                }
            });
            // The listener is set before start, so even a very short sound reports its end.
            player.start();
        }
    }

    public abstract void onPlayFinish();

    public void release() {
        // Setting player to null after release makes any later call do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
