/*
 * Drives the scan screen. It opens the camera once the preview surface exists, then pulls preview
 * frames one at a time through the one-shot callback. Each frame is decoded on a background
 * AsyncTask, and the result is handled on the main thread. A miss asks for the next frame, which
 * keeps the loop going. A hit stops the scan line and either routes a URL or shows the text.
 */
package com.ralrenex.lorvinex.QRCode;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.QRCode.QRCode.camera.CameraManager;
import com.ralrenex.lorvinex.QRCode.QRCode.decoding.DecodeFormatManager;
import com.ralrenex.lorvinex.QRCode.QRCode.decoding.Decoder;
import com.ralrenex.lorvinex.QRCode.QRCode.view.ViewfinderView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.until.InvokeLorviNexControler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * 扫一扫：相机预览，逐帧解码二维码，扫到网址时交给 InvokeLorviNexControler 打开，其它内容直接提示。
 */
public class MipcaCaptureActivity extends LorvinexBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mPreviewView;
    private ViewfinderView mViewfinderView;
    private Decoder mDecoder;
    /**
     * Tracks whether the SurfaceView's surface currently exists. The camera can only be opened
     * once it does.
     */
    private boolean hasSurface;
    /**
     * Set while a frame is being decoded. Frames that arrive during that time are dropped, so at
     * most one decode runs at once.
     */
    private boolean isDecoding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initialize() {
        // init only builds the shared CameraManager on the first call. Later screens reuse it, so
        // CameraManager.get() is non-null from here on.
        CameraManager.init(getApplication());
        ArrayList<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // Limits the decoder to the 1D, QR and Data Matrix groups in DecodeFormatManager.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        mDecoder = new Decoder(hints);
    }

    @Override
    protected void initView() {
        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mPreviewView.getHolder();
        // After a pause, the surface may still exist, so the camera is restarted directly.
        // Otherwise, surfaceCreated starts it once the surface appears.
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping before closing clears any pending one-shot frame request. closeDriver then
        // releases the camera so other apps can use it while this page is paused.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    private void startCamera(SurfaceHolder holder) {
        // Order matters: the driver must be open before preview starts, and requestPreviewFrame
        // does nothing unless preview is running. Any failure, such as no camera or a refused
        // permission, only shows a message.
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(this);
        } catch (Exception e) {
            showMsg("无法打开相机，请检查相机权限");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a second start if the callback fires while the camera was already started
        // from onResume.
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = CameraManager.get().getPreviewSize();
        // previewSize is null until openDriver has run. The decoder needs the frame's width and
        // height, so the frame is skipped without them.
        if (isDecoding || size == null) {
            return;
        }
        isDecoding = true;
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                // The frame buffer and size are captured as finals, so the background thread
                // decodes exactly the frame that triggered this call.
                return mDecoder.decode(data, size.width, size.height);
            }

            @Override
            protected void onPostExecute(Result result) {
                // Cleared on the main thread before anything else, so the next requested frame can
                // start a new decode.
                isDecoding = false;
                if (result == null || TextUtils.isEmpty(result.getText())) {
                    // 没扫到，继续取下一帧
                    CameraManager.get().requestPreviewFrame(MipcaCaptureActivity.this);
                    return;
                }
                // Only a miss requests another frame, so the one-shot chain ends here once text is
                // found.
                mViewfinderView.drawScanLine(false);
                handleDecode(result.getText());
            }
        }.execute();
    }

    /**
     * 处理扫描结果：网址交给应用内跳转，打不开时用系统浏览器；其它文字直接显示。
     */
    private void handleDecode(String text) {
        // Pattern.matches requires the whole text to match. It must start with http, https, ftp or
        // file followed by ://, contain only the listed characters, and end on a non-punctuation
        // character such as a letter, digit or slash.
        final String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        if (Pattern.matches(regex, text)) {
            Uri uri = Uri.parse(text);
            try {
                // The in-app router is tried first. If it throws, the same Uri goes to any app
                // that handles ACTION_VIEW.
                InvokeLorviNexControler.InvokeLorviNex(this, uri, false);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
            // The scan page closes only for URLs. Plain text is shown, and the page stays open.
            finish();
        } else {
            showMsg(text);
        }
    }
}
