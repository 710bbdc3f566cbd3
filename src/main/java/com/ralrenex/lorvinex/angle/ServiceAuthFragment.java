/*
 * Form for applying for a service authorisation with a name, a chosen service tag and a
 * certificate photo. The photo is picked through SelectPicMenu, checked (no GIF, at most 5 MB) and
 * previewed; the tag is chosen in SelectAuthCateActivity; both come back through onActivityResult.
 * Submit checks the fields, uploads a local image to get a URL, then calls angleAuth. On success
 * the host activity finishes with AngelAuthActivity.RESULT_CODE. imagePath holds the local path
 * after picking and the uploaded URL after upload.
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
import android.widget.TextView;

import com.ralrenex.entity.AngleCate;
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

public class ServiceAuthFragment extends BaseFragment{

	EditText nameEditText;
	TextView tagEditText;
	Button uploadBtn, comfinBtn;
	ImageView authImage;
	SelectPicMenu selectPicMenu;
	String imagePath;
	int width;
	AngleCate.ChildCate childCate;
	
	/**
	 * Must be called before initView to prefill the tag text; otherwise the tag is still used when
	 * submitting.
	 */
	public void setChildCate(AngleCate.ChildCate childCate) {
		this.childCate = childCate;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_service_auth;
	}

	@Override
	protected void initialize() {
		selectPicMenu = new SelectPicMenu(baseActivity);
		selectPicMenu.create();
		
		DisplayMetrics metric = new DisplayMetrics();  
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);  
		// The screen width in pixels becomes the target width for decoding the preview.
		width = metric.widthPixels;
	}

	@Override
	protected void initView() {
		nameEditText = (EditText) id(R.id.nameEditText);
		tagEditText = (TextView) id(R.id.tagEditText);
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
				// Fields are checked in order (name, then tag, then image), and only the first
				// missing one is reported.
				if(TextUtils.isEmpty(nameEditText.getText().toString().trim())){
					baseActivity.showMsg("请输入您的名字");
				}else if(childCate == null){
					baseActivity.showMsg("请选择您要认证的服务");
				}else if(TextUtils.isEmpty(imagePath)){
					baseActivity.showMsg("请选择您的资格证书照片");
				}else{
					uploadImage();
				}
			}
		});
		
		tagEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseActivity, SelectAuthCateActivity.class);
				if(childCate != null){
					intent.putExtra(SelectServiceTagActivity.EXTRA_TAG, childCate);
				}
				// onActivityResult ignores the request code and tells results apart only by result
				// code.
				startActivityForResult(intent, 1);
			}
		});
		
		if(childCate != null){
	        tagEditText.setText(childCate.getName());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The gallery returns a path extra; RESULT_OK is treated as a camera result and reads the
		// file name SelectPicMenu prepared; the tag picker result replaces childCate.
		if(resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null){
			debugInfo("相册选择" + data.getStringExtra("path"));
			setImagePath(data.getStringExtra("path"));
		}else if(resultCode == Activity.RESULT_OK){
			debugInfo("拍照之后" + selectPicMenu.getFileImageName());
			setImagePath(selectPicMenu.getFileImageName());
		}else if(resultCode == SelectAuthCateActivity.RESULT_CODE && data != null){
			childCate = (AngleCate.ChildCate) data.getSerializableExtra(SelectServiceTagActivity.EXTRA_TAG);
			tagEditText.setText(childCate.getName());
		}
	}
	
	public void setImagePath(String fileName){
		if(!TextUtils.isEmpty(fileName)){
			// Any name containing ".gif" is rejected, wherever that text appears.
			if(fileName.indexOf(".gif") != -1){
				baseActivity.showMsg("暂不支持GIF动态");
			}else{
				File file = new File(fileName);
				debugInfo("fileName = " + file.length());
				// The limit is 5 × 1024 × 1024 = 5,242,880 bytes; File.length gives 0 for a file
				// that does not exist, so such a path passes this check.
				if(file.length() > 1024 * 1024 * 5){
					baseActivity.showMsg("图片大小超过5M");
				}else{
					// imagePath is stored before the preview loads; the preview is decoded to the
					// screen width and a height of 150 dp.
					imagePath = fileName;
					LocalImageThread loadImage = new LocalImageThread(fileName, width, (int)BitmapCondense.DIPtoPX(baseActivity, 150));
					loadImage.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
						@Override
						public void UIUpdate(String imagePath, Bitmap bmp, ImageView imageView) {
							authImage.setImageBitmap(bmp);
						}
					});
					loadImage.start();
				}
			}
		}
	}
	
	public void uploadImage(){
		// After a successful upload imagePath is already a URL, so a retry after a failed
		// angleAuth skips the upload and only resends the request.
		if(LorviNexUrl.isHttp(imagePath)){
			sendAuth();
		}else{
			baseActivity.progressDialog.DialogCreate().show();
			
			XyUploadFile xyUploadFile = new XyUploadFile(imagePath);
			xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
				
				@Override
				public void onUploadFailed() {
					baseActivity.showMsg("图片上传失败");
					baseActivity.progressDialog.dismiss();
				}
				
				@Override
				public void onUploadComplete(String url) {
					// The uploaded URL replaces the local path, and sendAuth sends it as the
					// certificate image.
					imagePath = url;
					debugInfo("imagePath = " + imagePath);
					sendAuth();
				}
			});
			xyUploadFile.excute(1);
		}
	}
	
	public void sendAuth(){
		// Every callback except a successful one dismisses the progress dialog and keeps the form;
		// status 1 means the request was accepted.
		AngelHttpManage.getInstance().angleAuth(nameEditText.getText().toString(), childCate.getTagid(), imagePath, new OnHttpResponseListener() {
			@Override
			public void onNetDisconnect() {
				baseActivity.progressDialog.dismiss();
			}

			@Override
			public void onSucces(Object response, boolean isCache) {
				baseActivity.progressDialog.dismiss();
				BaseEntity baseEntity = (BaseEntity) response;
				if(baseEntity.getS() != 1){
					baseActivity.showMsg(baseEntity.getErr_str());
				}else{
					baseActivity.showMsg("提交成功，请耐心等待客服审核");
					// The result carries no intent, only the result code.
					baseActivity.setResult(AngelAuthActivity.RESULT_CODE);
					baseActivity.finish();
				}
			}

			@Override
			public void onError(String error) {
				baseActivity.progressDialog.dismiss();
			}
		});
	}
}
