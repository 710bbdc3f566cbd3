/*
 * Guides the user from taking a photo to starting the search: PhotoFragment is shown first, and
 * its onPhotoTaken callback either uploads right away when EditFragment has exactly one category
 * or shows EditFragment so the user picks one. Both paths end in uploadPhoto, which sends the file
 * with ImageUploadTask. On a successful upload the category, photo path, returned picture URL and
 * text go to InducingActivity, and this activity finishes.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralrenex.entity.TalkConfig;
import com.ralrenex.until.ImageUploadTask;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.api.ErrorMessages;

import java.io.File;
import java.io.IOException;

public class PhotoEditActivity extends BaseActivity2 implements
        PhotoFragment.PhotoListener, EditFragment.EditListener {

    private PhotoFragment photoFragment;
    private EditFragment editFragment;
    private FragmentManager fragmentManager;
    private String photoPath;
    private String editText;
    private int cateId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_induce_container;
    }

    @Override
    protected void initialize() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        // After a recreation the fragment manager still holds PhotoFragment, so it is added only
        // when missing.
        Fragment fragment = fragmentManager.findFragmentById(R.id.take_photo_container);
        photoFragment = (PhotoFragment) fragment;
        if (photoFragment == null) {
            photoFragment = new PhotoFragment();
            FragmentTransaction transction = fragmentManager.beginTransaction();
            transction.add(R.id.take_photo_container, photoFragment);
            transction.commit();
        }
    }

    // PhotoFragment的回调
    @Override
    public void onPhotoTaken(String photoPath, String editText) {
        this.photoPath = photoPath;
        this.editText = editText;
        // 开启EditFragment或获取EditFragment中的分类
        Fragment fragment = fragmentManager.findFragmentById(R.id.edit_label_container);
        // An existing EditFragment is reused; a new one gets the text and photo path as arguments.
        editFragment = (EditFragment) fragment;
        if (editFragment == null) {
            // 创建
            Bundle bundle = new Bundle();
            bundle.putString("user_edit_text", editText);
            bundle.putString("user_photo_path", photoPath);
            editFragment = new EditFragment();
            editFragment.setArguments(bundle);
        }
        editFragment.setEditText(editText);
        // With exactly one category it is taken without showing the picker; otherwise the picker
        // is shown.
        if (editFragment.getCateCount() == 1) {// 有分类 直接进行下一步(上传图片)
            cateId = editFragment.getCateId();
            uploadPhoto();
        } else {// 没有分类 开启editFragment
            FragmentTransaction transction = fragmentManager.beginTransaction();
            transction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            transction.add(R.id.edit_label_container, editFragment);
            // On the back stack, so Back removes the picker and returns to the photo step.
            transction.addToBackStack(null);
            transction.commit();
        }

    }

    // EditFragment的回调/设置
    @Override
    public void onCateSelected(TalkConfig.HunchCates cates) {
        // The chosen category replaces any earlier one before the upload.
        cateId = cates.getId();
        uploadPhoto();
    }

    private void uploadPhoto() {
        // Nothing is uploaded when the path is null or the file is missing; an IOException from
        // creating the task is only logged.
        if (photoPath != null) {
            File file = new File(photoPath);
            if (file.exists()) {
                String url = ApiUrls.buildUrl(9, "index", "hunch");
                String path = file.getAbsolutePath();
                try {
                    ImageUploadTask task = new ImageUploadTask(url, path, null, ".jpg");
                    task.setUploadType(ImageUploadTask.UploadType.Head);
                    task.setListener(new ImageUploadTask.Listener() {
                        // Forwards the task's events to this activity's methods.
                        public void onStart() {
                            onUploadStart();
                        }

                        public void onUploadFinish(int status, String msg, ImageUploadTask.UploadResult result) {
                            PhotoEditActivity.this.onUploadFinish(status, msg, result);
                        }
                    });
                    task.execute();
                } catch (IOException e) {
                    debugError(e.getMessage());
                }
            }
        }
    }

    // 图片上传监听器
    public void onUploadStart() {
        progressDialog.showLoading().updateText("正在上传");
    }

    public void onUploadProgress(double percent) {

    }

    /**
     * Closes the progress dialog; status 1 is success, any other status shows an error message.
     */
    public void onUploadFinish(int status, String msg, ImageUploadTask.UploadResult result) {
        // Status 3 with no message and no result is the generic upload failure; the progress
        // dialog is closed in every branch.
        if (status == 3 && msg == null && result == null) {
            progressDialog.dismiss();
            showMsg("上传失败");
        } else if (status != 1) {
            progressDialog.dismiss();
            showMsg(ErrorMessages.getCommonErrors().get(status));
        } else {
            progressDialog.dismiss();
            // The uploaded picture URL becomes EXTRA_PIC_URL for the search.
            String picUrl = result.url;
            Intent intent = new Intent();
            intent.putExtra(InducingActivity.EXTRA_CATE_ID, cateId);
            intent.putExtra(InducingActivity.EXTRA_PHOTO_PATH, photoPath);
            intent.putExtra(InducingActivity.EXTRA_PIC_URL, picUrl);
            intent.putExtra(InducingActivity.EXTRA_EDIT_TEXT, editText);
            // The local photo file is also attached as the intent's data URI.
            intent.setData(Uri.fromFile(new File(photoPath)));
            launchInducing(intent);
        }
    }

    private void launchInducing(Intent intent) {
        // Copies all extras and data, then sets the target; finishing keeps this screen out of the
        // back path.
        Intent launchIntent = new Intent(intent);
        launchIntent.setClass(this, InducingActivity.class);
        startActivity(launchIntent);
        finish();
    }
}
