/*
 * Second authentication step: takes a camera photo, crops it, uploads it, and submits it together
 * with the cover photo URL from the photo step. initialize reads that URL from EXTRA_SHOW_PIC and
 * finishes at once if it is absent. pursue opens the camera. onActivityResult sends album or
 * camera results to cropping and uploads a non-empty crop result. The upload URL and the cover URL
 * then go to setPhotoAuth. Its reply lands in the OnHttpResponseListener methods of this activity,
 * which either open AuthStatusActivity or show an error.
 */
package com.ralrenex.lorvinex.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class VideoAuthActivity extends LorvinexBaseActivity implements OnHttpResponseListener {

    /**
     * Key for the cover photo URL that PhotoAuthActivity sends after its upload. A missing value
     * makes initialize finish the activity.
     */
    public static final String EXTRA_SHOW_PIC = "extra_show_pic";
    
    private SelectPicMenu mSelPicMenu;
    // 封面照片地址
    public String zExtraShowPic;
    

    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_video;
    }


    @Override
    protected void initialize() {
        zExtraShowPic = getIntent().getStringExtra(EXTRA_SHOW_PIC);
        if(zExtraShowPic == null){
            finish();
        }
    }

    @Override
    protected void initView() {
        // initialize may already have called finish when the extra was missing. In that case the
        // picture menu is never created.
        if(!isFinishing()){
            mSelPicMenu = new SelectPicMenu(this);
            mSelPicMenu.create();
        }
    }


    /**
     * Has the signature of a layout onClick handler. It goes straight to the camera through the
     * menu, without offering the album.
     */
    public void pursue(View view){
        mSelPicMenu.takePhoto();
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Same resultCode-only routing as the photo step. An album or camera result is cropped,
        // and a crop result with a non-empty path is uploaded.
        if(resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null){ //我的相册
            toCropImageActivity(data.getStringExtra("path"));
        }else if (resultCode == Activity.RESULT_OK) { //从照相机取图片
            toCropImageActivity(mSelPicMenu.getFileImageName());
        }else if(resultCode == CropImageActivity.RESULT_UPLOADED && data != null){ // 剪切图片完成
            String imgPath = data.getStringExtra("path");
            if(!TextUtils.isEmpty(imgPath)){
                setPhotoPath(imgPath);
            }
        }
        
    }

    private void toCropImageActivity(String path) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("IsUpload", false);
        intent.putExtra("maintainAspectRatio", true);
        startActivityForResult(intent, 4);
    }

    private void setPhotoPath(String imgPath) {
        
        XyUploadFile xyUploadFile = new XyUploadFile(imgPath);
        xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
            @Override
            public void onUploadFailed() {
                progressDialog.DialogCreate();
            }
            @Override
            public void onUploadComplete(String url) {
                progressDialog.DialogCreate();
                onPhotoUpload(url);
            }
        });
        xyUploadFile.excute(6);
    }

    private void onPhotoUpload(String url) {
        // Sends the new upload URL along with the cover URL kept from the photo step. This
        // activity is the listener, so the reply arrives in onSucces, onError or onNetDisconnect
        // below.
        UserHttpManage.getInstance().setPhotoAuth(url, zExtraShowPic, this);
    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        progressDialog.dismiss();
        BaseEntity data = (BaseEntity) response;
        // Only s == 1 moves on to AuthStatusActivity and closes this screen. Any other value shows
        // the server's err_str and leaves the user here to try again.
        if(data.getS() == 1){
            Intent intent = new Intent(this, AuthStatusActivity.class);
            startActivity(intent);
            finish();
        }else{
            showMsg(data.getErr_str());
        }
    }

    @Override
    public void onError(String error) {
        // Both failure callbacks dismiss the dialog and show a message, keeping the screen open.
        progressDialog.dismiss();
        showMsg(error);
    }

    @Override
    public void onNetDisconnect() {
        progressDialog.dismiss();
        showMsg(getString(R.string.response_disconnect));
    }

}
