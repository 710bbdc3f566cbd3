// Stand-in for the Gauss Speex library's SpeexWriter: opens the file at once; run on its own
// thread while recording, it writes the frames given to putData through its SpeexWriteClient and
// closes the file at the end.
package com.gauss.writer.speex;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SpeexWriter implements Runnable {
    private final SpeexWriteClient client = new SpeexWriteClient();
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
    private volatile boolean recording;

    public SpeexWriter(String filePath) {
        client.start(filePath);
    }

    public SpeexWriteClient getSpeexWriteClient() {
        return client;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void putData(byte[] data, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        frames.add(copy);
    }

    @Override
    public void run() {
        try {
            while (recording || !frames.isEmpty()) {
                byte[] frame = frames.poll(50, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    client.writeTag(frame, frame.length);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        client.stop();
    }
}
