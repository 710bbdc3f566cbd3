/*
 * Holds one process-wide camera for scanning, created by init and fetched with get. A caller opens
 * the driver on a preview surface, starts preview, and then asks for single frames. It also
 * computes the on-screen scan square and maps it into frame coordinates, so the decoder reads only
 * that part. openDriver, startPreview and requestPreviewFrame must run in that order, and
 * stopPreview then closeDriver undo them.
 */
package com.ralrenex.lorvinex.QRCode.QRCode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、取一帧，以及扫描框的位置。竖屏使用，预览帧旋转90度后解码。
 */
public final class CameraManager {

    /**
     * Shared singleton: stays null until init is called, and is never replaced afterwards.
     */
    private static CameraManager cameraManager;

    private final int screenWidth;
    /**
     * Screen size is read once, when the singleton is built.
     */
    private final int screenHeight;
    private Camera camera;
    private Camera.Size previewSize;
    private Rect framingRect;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    /** 未调用 init 时返回 null */
    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // That case becomes an IOException, which callers catch.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates the on-screen preview 90 degrees for portrait use. The frame bytes delivered
            // to callbacks are not rotated by this call.
            camera.setDisplayOrientation(90);
            // Read once per open. It stays available after closeDriver until the camera is opened
            // again.
            previewSize = camera.getParameters().getPreviewSize();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset together with the camera, so after a reopen startPreview is not skipped by a
            // stale true.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is removed first, so no frame arrives after preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** 请求一帧预览数据，交给 callback */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        // A no-op unless preview is running. One frame is then delivered to callback, and the
        // caller must ask again for more.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 扫描框：屏幕宽度5/8的正方形，水平居中，位于标题栏下方剩余区域的中间。
     * @param topOffset 标题栏高度
     */
    public Rect getFramingRect(int topOffset) {
        // Computed on the first call and cached. Later calls ignore topOffset and return the same
        // Rect.
        if (framingRect == null) {
            int size = screenWidth * 5 / 8;
            int left = (screenWidth - size) / 2;
            // Example: a 1080 by 1920 screen with topOffset 150 gives size 675, left 202, top 150
            // + 1095 / 2 = 697, so the Rect is (202, 697, 877, 1372).
            int top = topOffset + (screenHeight - topOffset - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 由旋转后的预览帧（width x height）建立亮度源，只取扫描框对应的区域。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = framingRect;
        // Before getFramingRect has run there is no square to crop to, so the whole frame is used.
        if (rect == null) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        // Scales screen pixels to frame pixels with integer division. With the square above and a
        // 720 by 1280 frame, left becomes 134, top 464, right 584 and bottom 914, a 450 by 450
        // crop.
        int left = rect.left * width / screenWidth;
        int top = rect.top * height / screenHeight;
        // The right and bottom edges are clamped so the crop never runs past the frame.
        int right = Math.min(width, rect.right * width / screenWidth);
        int bottom = Math.min(height, rect.bottom * height / screenHeight);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }
}
