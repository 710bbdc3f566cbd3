/*
 * Mutable holder for an image waiting to be sent: the full file path, a separate preview path,
 * size, pixel width and height, and MIME type. It can be filled all at once through the full
 * constructor or field by field through the setters.
 */
package com.ralrenex.lorvinex.IM.bean;

/**
 * 待发送的图片消息：原图路径、预览图路径、大小、宽高和类型。
 */
public class ImageInfo {

    private String filePath;
    /**
     * Path of the preview image, kept apart from filePath.
     */
    private String preFilePath;
    private int size;
    private int width;
    private int height;
    private String mimeType;

    /**
     * Leaves paths and MIME type null and the numbers zero until the setters run, so readers
     * cannot assume any field is set.
     */
    public ImageInfo() {
    }

    public ImageInfo(String filePath, String preFilePath, int size, int width, int height, String mimeType) {
        this.filePath = filePath;
        this.preFilePath = preFilePath;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPreFilePath() {
        return preFilePath;
    }

    public void setPreFilePath(String preFilePath) {
        this.preFilePath = preFilePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
