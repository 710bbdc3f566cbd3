/*
 * Lets the user submit an identity check made of a free-text company name and job title plus one
 * photo. The upload button opens SelectPicMenu, and the photo comes back through onActivityResult
 * into setImagePath. setImagePath rejects GIFs and files over 5 MB, keeps the path and decodes a
 * preview in the background. The confirm button checks both inputs, then calls uploadImage, which
 * uploads a local file first and always finishes in sendAuth. sendAuth posts the name and image
 * URL, and on success closes the host activity with IdAuthActivity.RESULT_CODE.
 */
package com.ralrenex.lorvinex.angle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.LocalImageThread;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;

import java.io.File;

/**
 * 身份认证
 */
public class IdAuthFragment extends BaseFragment {

    EditText nameEditText;
    ImageView authImage;
    Button uploadBtn, comfinBtn;
    SelectPicMenu selectPicMenu;
    /**
     * Holds the accepted local file path, and is overwritten with the returned URL after a
     * successful upload, so a later confirm goes through the isHttp branch of uploadImage with
     * that value.
     */
    String imagePath;
    /**
     * Screen width in pixels, used as the width bound when decoding the preview bitmap.
     */
    int width;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_id_auth;
    }

    @Override
    protected void initialize() {
        // The menu is built once here so that the upload button's show() has something to display.
        selectPicMenu = new SelectPicMenu(baseActivity);
        selectPicMenu.create();

        DisplayMetrics metric = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
    }

    @Override
    protected void initView() {
        nameEditText = (EditText) id(R.id.nameEditText);
        authImage = (ImageView) id(R.id.authImage);
        uploadBtn = (Button) id(R.id.uploadBtn);
        comfinBtn = (Button) id(R.id.comfinBtn);

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicMenu.show();
            }
        });

        comfinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name of only spaces counts as empty.
                if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
                    baseActivity.showMsg("请输入您的公司名字及职务");
                    return;
                }
                if (TextUtils.isEmpty(imagePath)) {
                    baseActivity.showMsg("请选择您的身份证明照片");
                    return;
                }
                uploadImage();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery path arrives in the "path" extra under the gallery's own result code, and
        // that code is checked first. A camera result carries no path, so its file name is read
        // back from the menu.
        if (resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null) {
            debugInfo("相册选择" + data.getStringExtra("path"));
            setImagePath(data.getStringExtra("path"));
        } else if (resultCode == Activity.RESULT_OK) {
            debugInfo("拍照之后" + selectPicMenu.getFileImageName());
            setImagePath(selectPicMenu.getFileImageName());
        }
    }

    public void setImagePath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // Any path containing ".gif" anywhere is refused; the match is case-sensitive, so
            // ".GIF" passes this check.
            if (fileName.indexOf(".gif") != -1) {
                baseActivity.showMsg("暂不支持GIF动态");
            } else {
                File file = new File(fileName);
                debugInfo("fileName = " + file.length());
                // The limit is 1024 * 1024 * 5 = 5,242,880 bytes. A missing file reports length 0
                // and so passes.
                if (file.length() > 1024 * 1024 * 5) {
                    baseActivity.showMsg("图片大小超过5M");
                } else {
                    imagePath = fileName;
                    // The preview is decoded within the screen width and a 150 dp height.
                    LocalImageThread loadImage = new LocalImageThread(fileName, width, (int) BitmapCondense.DIPtoPX(baseActivity, 150));
                    loadImage.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
                        @Override
                        public void UIUpdate(String fileName, Bitmap bitmap, ImageView imageview) {
                            // The callback's own imageview argument is ignored; the bitmap always
                            // goes to authImage.
                            authImage.setImageBitmap(bitmap);
                        }
                    });
                    loadImage.start();
                }
            }
        }
    }

    public void uploadImage() {
        if (LorviNexUrl.isHttp(imagePath)) {
            sendAuth();
        } else {
            // The dialog stays up through both the upload and the request, and is dismissed only
            // in onUploadFailed or in sendAuth's callbacks.
            baseActivity.progressDialog.DialogCreate().show();
            XyUploadFile xyUploadFile = new XyUploadFile(imagePath);
            xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
                @Override
                public void onUploadComplete(String httpUrl) {
                    // Swapping in the remote URL means sendAuth submits the URL, not the local
                    // file path.
                    imagePath = httpUrl;
                    debugInfo("imagePath = " + httpUrl);
                    sendAuth();
                }

                @Override
                public void onUploadFailed() {
                    baseActivity.showMsg("图片上传失败");
                    baseActivity.progressDialog.dismiss();
                }
            });
            xyUploadFile.excute(1);
        }
    }

    public void sendAuth() {
        AngelHttpManage.getInstance().idAuth(nameEditText.getText().toString(), imagePath, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                baseActivity.progressDialog.dismiss();

                BaseEntity baseEntity = (BaseEntity) object;
                // Any status other than 1 counts as a rejection and shows the server's error text.
                if (baseEntity.getS() != 1) {
                    baseActivity.showMsg(baseEntity.getErr_str());
                } else {
                    baseActivity.showMsg("提交成功，请耐心等待客服审核");
                    // The result code tells the launching screen that a submission went through.
                    baseActivity.setResult(IdAuthActivity.RESULT_CODE);
                    baseActivity.finish();
                }
            }

            @Override
            public void onError(String error) {
                baseActivity.progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                baseActivity.progressDialog.dismiss();
            }
        });
    }
}
