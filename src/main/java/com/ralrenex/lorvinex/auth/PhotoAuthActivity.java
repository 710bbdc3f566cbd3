/*
 * Takes the user's profile photo for the authentication flow and uploads it before the video step.
 * The upload button opens the picture menu. An album pick or a camera shot is then sent to
 * CropImageActivity, and the crop result's path is uploaded behind a progress dialog. On success,
 * the returned URL goes to VideoAuthActivity and this screen finishes. onActivityResult is the
 * only place these steps join. It relies on mSelPicMenu, which initialize creates.
 */
package com.ralrenex.lorvinex.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class PhotoAuthActivity extends LorvinexBaseActivity implements View.OnClickListener {

    /**
     * Created in initialize. The camera branch of onActivityResult reads the captured image's file
     * name back from it, so it must exist before any result arrives.
     */
    private SelectPicMenu mSelPicMenu;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_photo;
    }



    @Override
    protected void initialize() {
        mSelPicMenu = new SelectPicMenu(this);
        mSelPicMenu.create();
    }



    @Override
    protected void initView() {
        findViewById(R.id.authpho_introduce).setOnClickListener(this);
        findViewById(R.id.authpho_upload_image).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authpho_introduce:
                goTargetActivity(AuthIntroduceActivity.class);
                break;

            case R.id.authpho_upload_image:
                
                // The chosen picture does not come back here; it arrives later through
                // onActivityResult.
                mSelPicMenu.show();
                break;
                
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing looks only at resultCode, never at requestCode. An album result
        // (RESCODE_BITMAPPATHS plus data) or a camera result (RESULT_OK) goes to cropping. A crop
        // result (RESULT_UPLOADED) with a non-empty "path" starts the upload.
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
        // IsUpload=false is passed to the crop screen. The cropped path it returns is uploaded by
        // setPhotoPath in this activity.
        intent.putExtra("IsUpload", false);
        intent.putExtra("maintainAspectRatio", true);
        startActivityForResult(intent, 4);
    }

    private void setPhotoPath(String imgPath) {
        try {
            // The dialog shown here is dismissed only by one of the two upload callbacks below.
            progressDialog.DialogCreate().show();
            XyUploadFile xyUploadFile = new XyUploadFile(imgPath);
            xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
                @Override
                public void onUploadFailed() {
                    progressDialog.dismiss();
                    showMsg("图片上传失败");
                }
                @Override
                public void onUploadComplete(String url) {
                    progressDialog.dismiss();
                    onPhotoUpload(url);
                }
            });
            xyUploadFile.excute(6);
        }catch (Exception e) {

        }
    }
    
    /**
     * Passes the uploaded URL on as EXTRA_SHOW_PIC. Finishing means Back from the video step does
     * not return to this screen.
     */
    private void onPhotoUpload(String picurl) {
        Intent intent = new Intent(this, VideoAuthActivity.class);
        intent.putExtra(VideoAuthActivity.EXTRA_SHOW_PIC, picurl);
        startActivity(intent);
        finish();
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

}
