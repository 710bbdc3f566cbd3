/*
 * Decodes a local image at a requested size off the UI thread and can store it in a shared
 * LruCache keyed by path. The bitmap comes back through a callback that the handler runs. The
 * handler belongs to the thread that constructs this object, so constructing it on the UI thread
 * makes the callback run there.
 */
package com.ralrenex.until;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;

public class LocalImageThread extends Thread {
    String path;
    int width, height;
    LruCache<String, Bitmap> lruCache;
    Bitmap bt;
    ILocalImageAsyncTask ilocalImageAsyncTask;
    ImageView imageView;

    public interface ILocalImageAsyncTask {
        public void UIUpdate(String path, Bitmap bt, ImageView imageView);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (ilocalImageAsyncTask != null && bt != null) {
                        ilocalImageAsyncTask.UIUpdate(path, bt,imageView);
                    }
                    break;

                default:
                    System.out.println("加载图片错误");
                    break;
            }
        }
    };


    public LocalImageThread(String path) {


        this.path = path;
    }

    public LocalImageThread(String path, int width, int height) {

        this.path = path;
        this.width = width;
        this.height = height;
    }

    public LocalImageThread(String path, int width, int height, ImageView imageView) {

        this.path = path;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }
    public void setLruCache(
            LruCache<String, Bitmap> lruCache) {
        this.lruCache = lruCache;

    }

    /**
     * Runs run() on a pool thread; the object is used as a Runnable and is not started as its own
     * thread here.
     */
    public void ExecutorStart(ExecutorService executorService) {
        executorService.execute(this);
    }

    @Override
    public void run() {
        bt = BitmapCondense.Condense(width, height, path);
        if (lruCache != null&&bt!=null) {
            lruCache.put(path, bt);
        }

        // Posted even when decoding gave null; the handler then skips the callback because bt is
        // null.
        handler.sendEmptyMessage(1);
    }

    public void setIlocalImageAsyncTask(ILocalImageAsyncTask ilocalImageAsyncTask) {
        this.ilocalImageAsyncTask=ilocalImageAsyncTask;
    }

}
