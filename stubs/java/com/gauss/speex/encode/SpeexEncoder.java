// Stand-in for the Gauss Speex library's SpeexEncoder: run on its own thread while recording, it
// encodes the frames given to putData (see Speex) and hands them to a SpeexWriter thread that
// writes them to the file.
package com.gauss.speex.encode;

import com.gauss.writer.speex.SpeexWriter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SpeexEncoder implements Runnable {
    /** Size in bytes of the buffer one encoded frame needs. */
    public static final int encoder_packagesize = 1024;

    private final String filePath;
    private final Speex speex = new Speex();
    private final LinkedBlockingQueue<short[]> frames = new LinkedBlockingQueue<short[]>();
    private volatile boolean recording;

    public SpeexEncoder(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public Speex getSpeex() {
        return speex;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void putData(short[] data, int size) {
        short[] copy = new short[size];
        System.arraycopy(data, 0, copy, 0, size);
        frames.add(copy);
    }

    @Override
    public void run() {
        SpeexWriter writer = new SpeexWriter(filePath);
        writer.setRecording(true);
        Thread writerThread = new Thread(writer);
        writerThread.start();
        byte[] out = new byte[encoder_packagesize];
        try {
            while (recording || !frames.isEmpty()) {
                short[] frame = frames.poll(50, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    int size = speex.encode(frame, 0, out, frame.length);
                    writer.putData(out, size);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        writer.setRecording(false);
    }
}
