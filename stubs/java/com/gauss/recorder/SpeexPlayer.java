// Stand-in for the Gauss Speex library's SpeexPlayer: one player for the app, which plays the
// file given to Reset on its own thread (see SpeexDecoder) and, when the clip ends or is stopped,
// tells the listener set at that moment, from that thread.
package com.gauss.recorder;

import com.gauss.speex.encode.SpeexDecoder;

import java.io.File;

public class SpeexPlayer {
    private static SpeexPlayer sPlayer;

    private String filePath;
    private volatile SpeexDecoder.PlayStopListener listener;
    private SpeexDecoder decoder;
    private Thread thread;

    public static synchronized SpeexPlayer GetSpeexPlayer() {
        if (sPlayer == null) {
            sPlayer = new SpeexPlayer();
        }
        return sPlayer;
    }

    public void setPlayoutListener(SpeexDecoder.PlayStopListener listener) {
        this.listener = listener;
    }

    public void Reset(String filePath) {
        stopPlay();
        this.filePath = filePath;
    }

    public void startPlay() {
        stopPlay();
        if (filePath == null) {
            return;
        }
        final SpeexDecoder d = new SpeexDecoder(new File(filePath));
        decoder = d;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    d.decode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SpeexDecoder.PlayStopListener l = listener;
                if (l != null) {
                    l.stop();
                }
            }
        });
        thread.start();
    }

    /** Stops the clip playing, if any, and waits until its thread has ended. */
    public void stopPlay() {
        if (decoder == null) {
            return;
        }
        decoder.stop();
        if (thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        decoder = null;
        thread = null;
    }
}
