/*
 * Immutable holder for a recorded voice clip waiting to be sent. Its duration in seconds, file
 * path, MIME type and size are all fixed at construction.
 */
package com.ralrenex.lorvinex.IM.bean;

/**
 * 待发送的语音消息：时长（秒）、文件路径、类型和大小。
 */
public class AudioInfo {

    private int duration;
    private String filePath;
    private String mimeType;
    private int size;

    public AudioInfo(int duration, String filePath, String mimeType, int size) {
        this.duration = duration;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSize() {
        return size;
    }
}
