/*
 * Lets a logged-in user change a group's name, description and icon. The group arrives as a
 * serialized extra and is shown in the form; on confirm, only the fields that differ from it are
 * sent to the server. An icon change runs through a chain of activity results: the picture menu
 * returns a path, the crop screen returns a cropped path, and the upload stores the resulting URL
 * for the next confirm. On success the updated group goes back to the caller with RESULT_OK, while
 * back and goBack both ask before discarding edits.
 */
package com.ralrenex.lorvinex.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

/**
 * 功能描述：编辑群资料
 */
public class EditGroupActivity extends LorvinexBaseActivity implements View.OnClickListener {
    /**
     * Request code for the crop screen; onActivityResult passes the path it returns to
     * uploadImage.
     */
    public static final int REQUEST_CODE_CROP_IMAGE=12;
    /**
     * Extra key used both to receive the group and to return the updated group to the caller.
     */
    public static final String EXTRA_GROUP_INFO = "EXTRA_GROUP_INFO";
    @Bind(R.id.confimBtn) TextView mConfimBtn;
    @Bind(R.id.iv_image) ImageView mImage;
    @Bind(R.id.et_name) EditText mName;
    @Bind(R.id.et_explane) EditText mExplane;
    private GroupInfo mGroupInfo;
    private SelectPicMenu mSelectPicMenu;
    /**
     * Stays null until an upload completes, so a confirm without an upload sends no icon.
     */
    private String mNewImageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group;
    }
    @Override
    protected void initialize() {
        // If the extra is missing this stays null, and onCreate then attaches no click listeners,
        // so nothing can be submitted.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra(EXTRA_GROUP_INFO);
    }

    @Override
    protected void initView() {
        // Binding has to come first, because mImage, mName and mExplane are null until it runs.
        ButterKnife.bind(this);
        mSelectPicMenu = new SelectPicMenu(this);
        // The menu is built once here and only shown later from onClickImage.
        mSelectPicMenu.create();
        if(mGroupInfo!=null){//显示当前群资料
            ImageLoader.getInstance().displayImage(mGroupInfo.getIcon(), mImage);
            mName.setText(mGroupInfo.getName());
            mExplane.setText(mGroupInfo.getDescription());
        }
    }

    /**
     * A logged-out user gets finish() after the base setup, and the listeners are not attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserHelper.isLogin(this)) {
            finish();
        } else {
            if(mGroupInfo!=null)
                initListener();
        }
    }

    private void initListener() {
        mConfimBtn.setOnClickListener(this);
        mImage.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // Back opens the confirmation dialog instead of closing the screen at once.
        showExitDialog();
    }

    /**
     * 检测修改是否合法
     */
    private boolean checkEdit() {
        boolean result=false;
        // Trimmed, so a name of only spaces counts as empty.
        String name=mName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            showMsg("群名称不能为空");
            return result;
        }
        if(name.indexOf("相约")!=-1){
            showMsg("群名称不能带有相约");
            return result;
        }
        String explaneContent= mExplane.getText().toString().trim();
        // && binds tighter than ||, so the test is (non-empty and shorter than 10) or longer than
        // 300. An empty description passes, 5 characters fail, 10 pass and 301 fail.
        if(!TextUtils.isEmpty(explaneContent)&&explaneContent.length()<10||explaneContent.length()>300){
            showMsg("群介绍必须10到300个字符之间");
            return result;
        }
        return true;
    }

    private void onClickImage(){
        mSelectPicMenu.show();
    }

    private void onClickConfirm(){
        if(checkEdit()){
            //检测那些字段修改了
            boolean hasClick=false;
            HashMap<String, String>params = new HashMap<>();
            String name=mName.getText().toString().trim();
            // Unchanged fields are left out of params. If only the description was edited, params
            // holds just "description".
            if(!TextUtils.isEmpty(name)&&!name.equals(mGroupInfo.getName())){
                hasClick=true;
                params.put("name",name);
            }
            String explaneContent= mExplane.getText().toString().trim();
            // An emptied description is never put into params, so clearing the text leaves the
            // stored value as it was.
            if(!TextUtils.isEmpty(explaneContent)&&!explaneContent.equals(mGroupInfo.getDescription())){
                hasClick=true;
                params.put("description",explaneContent);
            }

            // An icon is sent only after a completed upload whose URL differs from the current
            // icon.
            if(!TextUtils.isEmpty(mNewImageUrl)&&!mNewImageUrl.equals(mGroupInfo.getIcon())){
                hasClick=true;
                params.put("icon",mNewImageUrl);
            }
            // With nothing changed the screen finishes without a request and without setting a
            // result.
            if(hasClick)
                updateGroupBasic(params);
            else
                finish();
        }
    }

    /**
     * 修改群基本资料
     */
    private void updateGroupBasic(final HashMap<String, String>params) {
        progressDialog.DialogCreate();
        GroupHttpManage.getInstance().updateGroupData(mGroupInfo.getId(), params, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity baseEntity = (BaseEntity)response;
                // A status of zero or below shows the server's error text and keeps the screen
                // open for another try.
                if(baseEntity.getS()<=0){
                    showMsg(baseEntity.getErr_str());
                }else{
                    showMsg("修改成功");
                    // Only the keys that were sent are copied into mGroupInfo, so the returned
                    // group matches what the server accepted.
                    for (String key:params.keySet()){
                        if(key.equals("name"))
                            mGroupInfo.setName(params.get(key));
                        if(key.equals("description"))
                            mGroupInfo.setDescription(params.get(key));
                        if(key.equals("icon"))
                            mGroupInfo.setIcon(params.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_GROUP_INFO,mGroupInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            @Override
            public void onNetDisconnect() {
                // Network failures only dismiss the progress dialog; no result is set and the form
                // stays editable.
                progressDialog.dismiss();
                return;
            }
            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                return;
            }
        });
    }

    private void showExitDialog(){
        LorvinexTextDialog textDialog = new LorvinexTextDialog.Builder(this)
                .setTitle("提示").setMessage("你要放弃编辑吗？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding finishes without setResult, so the caller gets no updated
                        // group.
                        finish();
                    }
                }).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).create();
        textDialog.show();
    }

    /**
     * An empty path does nothing. A completed upload replaces mNewImageUrl and previews the new
     * image, while a failure leaves the previous URL untouched.
     */
    public void uploadImage(String path){
        if(!TextUtils.isEmpty(path)){
            progressDialog.DialogCreate().show();
            XyUploadFile xyUploadFile = new XyUploadFile(path);
            xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
                @Override
                public void onUploadComplete(String res) {
                    progressDialog.dismiss();
                    mNewImageUrl=res;
                    ImageLoader.getInstance().displayImage(res, mImage);
                }

                @Override
                public void onUploadFailed() {
                    progressDialog.dismiss();
                    showMsg("图片上传错误,请重试");
                }
            });
            xyUploadFile.excute(2);
        }
    }

    @Override
    public void goBack(View v){
        showExitDialog();
    }

    @Override
    public void finish() {
        hideInputMethod();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This result carries the chosen image in its "path" extra, which is sent on to
            // cropping.
            case 10:
                if(data!=null){
                    String path=data.getStringExtra("path");
                    startCropImage(path);
                }
                break;
            // The cropped file's path comes back in "path" and is uploaded.
            case REQUEST_CODE_CROP_IMAGE:
                if(data!=null){
                    String path=data.getStringExtra("path");
                    uploadImage(path);
                }
                break;
            case 20:
                // This result brings no path in its data, so the file name kept by the picture
                // menu is used instead.
                String path=mSelectPicMenu.getFileImageName();
                startCropImage(path);
                break;
        }
    }

    private void startCropImage(String path){
        // A null path starts no crop screen.
        if(path==null)
            return;
        Intent cropIntent=new Intent(this, CropImageActivity.class);
        cropIntent.putExtra("path", path);
        startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener, so the dispatch is by view id.
        switch(v.getId()){
            case R.id.confimBtn:
                onClickConfirm();
                break;
            case R.id.iv_image:
                onClickImage();
                break;
        }
    }
}
