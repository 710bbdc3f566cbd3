/*
 * Shows a local picture whose path arrives in the "path" extra and lets the user crop it first or
 * send it as is. Both routes start an ImageCompressionThread that writes a JPEG copy into the
 * cache directory from RootFile, passing GIF files through untouched, and posts the outcome to
 * handler. The handler closes the progress dialog, returns the final path to the caller under
 * "path" with result code RESCODE_PATH and finishes. RESCODE_PATH and HANDLERTRIM share the value
 * 1 but belong to separate spaces: one is an activity result code, the other a Message.what.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.file.RootFile;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.EncryptionMD5;
import com.ralrenex.until.LocalImageThread;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天确认发送图片界面
 */
public class PhoneConfirmActivity extends LorvinexBaseActivity {

    /**
     * 相册传回码
     */
    public static final int RESCODE_PATH = 0x01;

    /**
     * 裁剪图片请求码
     */
    public static final int REQCODE_CROPIMAGE = 0x04;

    /**
     * 裁剪
     */
    public static final int HANDLERTRIM = 0x01;

    /**
     * 压缩图片时出现错误
     */
    public static final int HANDLERERROR_COMPRESSION = 0x02;

    /**
     * 图片路径
     */
    String path;

    /**
     * imageloader对象
     */
    ImageLoader imageLoader;

    /**
     * 图片容器
     */
    ImageView imageView;

    /**
     * Puts the bitmap a LocalImageThread delivers into the ImageView that was handed to that
     * thread.
     */
    LocalImageThread.ILocalImageAsyncTask localImageAsyncTaskListener = new LocalImageThread.ILocalImageAsyncTask() {

        @Override
        public void UIUpdate(String path, Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(bitmap);
        }
    };

    /**
     * 回调
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity,
        // which is the main thread, so results posted from ImageCompressionThread are handled
        // where dialogs, setResult and finish may be used.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj is the path the thread produced: either the new JPEG in the cache
                // directory or the original GIF path.
                case HANDLERTRIM:// 成功
                    progressDialog.cancel();
                    Intent data = new Intent();
                    data.putExtra("path", (String) msg.obj);
                    setResult(RESCODE_PATH, data);
                    finish();
                    break;

                // This case finishes without setResult, so the caller receives no "path" extra.
                case HANDLERERROR_COMPRESSION:// 压缩图片时出错
                    showMsg("压缩图片时出现错误！");
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void initView() {
    }

    /**
     * initdata must run before init, because init builds the image URI from the path that initdata
     * reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata();
        init();
    }

    @Override
    protected void initialize() {
    }

    /**
     * imageloader加载图片
     */
    private void init() {
        imageLoader = ImageLoader.getInstance();
        imageView = (ImageView) findViewById(R.id.ivphone);
        imageLoader.displayImage("file://" + path, imageView,
                new DisplayImageOptions.Builder().considerExifParams(true)
                        .build());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_confirm;
    }

    /**
     * 动态出来上个界面传过来的参数
     */
    public void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            // Null, empty and missing-file paths are treated alike: a message is shown and the
            // screen closes.
            if (path == null || "".equals(path) || !new File(path).exists()) {
                showMsg("系统读取图片时出错！");
                finish();
            }
        } else {
            showMsg("系统读取图片时出错！");
            finish();
        }
    }

    public void onAction(View v) {

        switch (v.getId()) {
            case R.id.ibIm_back:
            case R.id.ibIm_back2:
                finish();
                break;
            case R.id.btnPhonetrim:// 截取图片
                //截取图片压缩
                if (path != null && new File(path).exists()) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    //不需要接图片
                    intent.putExtra("IsUpload", false);
                    intent.putExtra("maintainAspectRatio", false);
                    startActivityForResult(intent, REQCODE_CROPIMAGE);
                }
                break;
            case R.id.btnPhoneSend:// 发送
                // 压缩
                progressDialog.DialogCreate().setType("正在处理");
                new ImageCompressionThread(path, RootFile.getCacheFiles()
                        .getPath()).start();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQCODE_CROPIMAGE:
                // Null data means the crop screen returned nothing, so no compression runs and
                // this screen stays open for another choice.
                if (data != null) {
                    progressDialog.DialogCreate().setType("正在处理");
                    String TrimPath = data.getStringExtra("path");
                    //压缩
                    new ImageCompressionThread(TrimPath, RootFile.getCacheFiles()
                            .getPath()).start();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 压缩图片
     */
    class ImageCompressionThread extends Thread {
        String putPath;// 存储的地址
        String path;// 图片地址

        public ImageCompressionThread(String path, String putPath) {
            this.putPath = putPath;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            // If the source file is missing, the thread ends without sending any message, so the
            // handler is never called.
            if (new File(path).exists()) {
                File putPathFile = new File(putPath);
                if (!putPathFile.exists()) {
                    putPathFile.mkdirs();
                }

                // The file name is the current time in milliseconds passed through
                // EncryptionMD5.toMD5; a failure there lands in the catch below like any other.
                String imageName = String.valueOf(System.currentTimeMillis());
                try {
                    imageName = EncryptionMD5.toMD5(imageName);
                    // 压缩文件不是gif才执行
                    if (!path.endsWith(".gif")) {
                        String imagepath = putPath + "/" + imageName + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                new File(imagepath));
                        // The bitmap from BitmapCondense.Condense is what gets written to
                        // imagepath, as a JPEG at quality 100.
                        Bitmap bt = BitmapCondense.Condense(410, 410, path);
                        ByteArrayInputStream isBm = new ByteArrayInputStream(
                                BitmapCondense.SavePicIn(bt, 200)
                                        .toByteArray());
                        bt.compress(Bitmap.CompressFormat.JPEG, 100,
                                fileOutputStream);
                        isBm.close();

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        Message message = handler.obtainMessage();
                        message.what = HANDLERTRIM;
                        message.obj = imagepath;
                        handler.sendMessage(message);
                    } else {
                        handler.sendMessage(handler.obtainMessage(HANDLERTRIM, path));
                    }


                } catch (Exception e) {
                    // Any exception, such as a failure to open the output file, is reported as a
                    // compression error.
                    handler.sendEmptyMessage(HANDLERERROR_COMPRESSION);
                }
            }
        }

    }

}
