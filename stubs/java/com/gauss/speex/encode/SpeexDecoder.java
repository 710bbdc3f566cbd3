// Stand-in for the Gauss Speex library's SpeexDecoder: decodes a file written by SpeexEncoder (see
// Speex) and plays it through an AudioTrack, 8 kHz mono 16-bit, until its end or until stopped.
package com.gauss.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpeexDecoder {
    public interface PlayStopListener {
        void stop();
    }

    private static final int RATE = 8000;
    private final File file;
    private final Speex speex = new Speex();
    private volatile boolean stopped;

    public SpeexDecoder(File file) {
        this.file = file;
    }

    public void stop() {
        stopped = true;
    }

    public void decode() throws IOException {
        int minBuf = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, 3200), AudioTrack.MODE_STREAM);
        InputStream in = new FileInputStream(file);
        try {
            track.play();
            byte[] buf = new byte[320];
            short[] pcm = new short[160];
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                int samples = speex.decode(buf, pcm, n);
                track.write(pcm, 0, samples);
            }
            track.stop();
        } finally {
            in.close();
            track.release();
        }
    }
}
