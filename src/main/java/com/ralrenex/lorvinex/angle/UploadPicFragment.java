/*
 * Collects a name, an ID number and three pictures, uploads the pictures and submits them all.
 * Each upload button records a slot in isWhatSelect and opens the host's picture menu; the host
 * then passes the chosen file to setImagePath. setImagePath checks the file, decodes a preview off
 * the UI thread and stores the path in that slot. Submitting runs a chain: the click handler, then
 * uploadImage, uploadWorkImage and sendEmit, one slot per step. A slot whose path is already an
 * http address is not uploaded again, and any failed upload ends the chain. On success the host
 * switches to its status fragment with a pending result.
 */
package com.ralrenex.lorvinex.angle;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenex.entity.AngleResult;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ImagePhotos;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.LocalImageThread;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.R;

import java.io.File;

public class UploadPicFragment extends BaseAngleFragment {
	
	/**当前选择的图片序号 0、1、2**/
	int isWhatSelect = 0;
	/**
	 * Slots 0 to 2. The path is the chosen file or address, and pic is the uploaded URL that
	 * sendEmit sends. The slots are null until initView fills them.
	 */
	ImagePhotos[] imagePaths = new ImagePhotos[3];
	
	ImageView imageView1,imageView2,imageView3;
	Button uploadBtn1,uploadBtn2,uploadBtn3;
	EditText nameEditText,idEditText;
	Button comfinBtn;
	Button gobackBtn;
	
	//屏幕分辨率
	int width,height;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_uploadpic;
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		DisplayMetrics metric = new DisplayMetrics(); 
		angleActivity.getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels;
		height= metric.heightPixels;
	}

	@Override
	protected void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		uploadBtn1 = (Button) findViewById(R.id.uploadBtn1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		
		uploadBtn2 = (Button) findViewById(R.id.uploadBtn2);
		uploadBtn3 = (Button) findViewById(R.id.uploadBtn3);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		
		comfinBtn = (Button) findViewById(R.id.comfinBtn);
		
		nameEditText = (EditText) findViewById(R.id.nameEditText);
		idEditText = (EditText) findViewById(R.id.idEditText);
		
		gobackBtn = (Button)findViewById(R.id.gobackBtn);
		
		// These must exist before any listener or check() runs, because check() reads every slot's
		// path.
		imagePaths[0] = new ImagePhotos();
		imagePaths[1] = new ImagePhotos();
		imagePaths[2] = new ImagePhotos();
		
		gobackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				angleActivity.hideInputMethod();
				angleActivity.finish();
			}
		});
		
		uploadBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWhatSelect = 0;
				angleActivity.selectPicMenu.show();
			}
		});
		
		uploadBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWhatSelect = 1;
				angleActivity.selectPicMenu.show();
			}
		});
		
		uploadBtn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWhatSelect = 2;
				angleActivity.selectPicMenu.show();
			}
		});
		//提交操作
		comfinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!baseActivity.checkNetState()){
					baseActivity.showMsg("网络连接断开,请重试");
					return;
				}
				
				if(!check()){
					return;
				}
				
				baseActivity.progressDialog.DialogCreate().show();
				
				// A path that is already an http address skips the upload and goes straight to
				// slot 1.
				if(LorviNexUrl.isHttp(imagePaths[0].getPath())){
					//上传下一张图片
					uploadImage();
				}else{
					
					//上传图片
					XyUploadFile uploadFile = new XyUploadFile(imagePaths[0].getPath());
					
					uploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

						@Override
						public void onUploadComplete(String url) {
							imagePaths[0].setPic(url);
							debugInfo("url 0 = "+url);
							//上传下一张图片
							uploadImage();
						}

						@Override
						public void onUploadFailed() {
							baseActivity.progressDialog.dismiss();
							baseActivity.showMsg("图片上传失败");
						}
					});
					
					uploadFile.excute(1);
				}
			}
		});
		
		nameEditText.addTextChangedListener(chechTextWatcher);
		idEditText.addTextChangedListener(chechTextWatcher);
	}
	
	/**
	 * Runs check() after every edit, so the confirm button's enabled state always follows the
	 * current input.
	 */
	TextWatcher chechTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			check();
	}
};
	
	/**上传第二张图片**/
	public void uploadImage(){
		
		// Runs only after slot 0 has finished. The progress dialog stays open until sendEmit's
		// reply or an upload failure dismisses it.
		if(LorviNexUrl.isHttp(imagePaths[1].getPath())){
			uploadWorkImage();		
		}else{
			//上传图片
			XyUploadFile uploadFile = new XyUploadFile(imagePaths[1].getPath());
			
			uploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

				@Override
				public void onUploadComplete(String url) {
					imagePaths[1].setPic(url);
					debugInfo("url 1 = "+url);
					//上传下一张图片
					uploadWorkImage();
				}

				@Override
				public void onUploadFailed() {
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg("图片上传失败");
				}
			});
			
			uploadFile.excute(1);
		}
		
	}
	
	/**
	 * Final upload step, for slot 2. Both of its paths end in sendEmit, which reads the pic value
	 * of all three slots.
	 */
	public void uploadWorkImage(){
		
		if(LorviNexUrl.isHttp(imagePaths[2].getPath())){
			sendEmit();			
		}else{
			//上传图片
			XyUploadFile uploadFile = new XyUploadFile(imagePaths[2].getPath());
			
			uploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

				@Override
				public void onUploadComplete(String url) {
					imagePaths[2].setPic(url);
					debugInfo("url 2 = "+url);
					//发送网络请求
					sendEmit();
				}

				@Override
				public void onUploadFailed() {
					baseActivity.progressDialog.dismiss();
					baseActivity.showMsg("图片上传失败");
				}
			});
			
			uploadFile.excute(1);
		}
	}
	
	/**输入检测**/
	public boolean check(){
		
		// This both computes validity and sets the button state, so the button is disabled first
		// and re-enabled only when every condition holds. For example, a 17-character ID keeps it
		// disabled and returns false.
		boolean result = false;
		
		comfinBtn.setEnabled(false);
		
		// An empty name falls through with result still false.
		if(nameEditText.getText().toString().trim().length() == 0){
			
		}else if(idEditText.getText().toString().trim().length()>=18){
			if(!TextUtils.isEmpty(imagePaths[0].getPath()) && 
				!TextUtils.isEmpty(imagePaths[1].getPath()) &&
				!TextUtils.isEmpty(imagePaths[2].getPath())){
				comfinBtn.setEnabled(true);
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Ignores a null or empty name. It rejects any name containing ".gif" and any file larger than
	 * 5 MB, in each case before a slot is changed.
	 */
	public void setImagePath(final String fileName){
		if(TextUtils.isEmpty(fileName) ||
				fileName == null){
		}else{
			if(fileName.indexOf(".gif") != -1){
				baseActivity.showMsg("暂不支持GIF动态");
			}else{
				
				File file = new File(fileName);
				
				debugInfo("fileName = "+file.length());
				//5M
				if(file.length() > 1024*1024*5){
					baseActivity.showMsg("图片大小超过5M");
					return;
				}
				
				// The preview is decoded to the screen width and a height of 150 dp converted to
				// pixels.
				LocalImageThread image = new LocalImageThread(fileName, width, (int)BitmapCondense.DIPtoPX(baseActivity, 150));
				
				image.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
					
					@Override
					public void UIUpdate(String currentFilename, Bitmap bitmap, ImageView imageView) {
						
						// The path is stored only after decoding succeeds. check() then runs, so
						// selecting the third picture can enable the button.
						if(isWhatSelect == 0){
							imagePaths[0].setId(0);
							imagePaths[0].setPath(fileName);
							imageView1.setImageBitmap(bitmap);
						}
						else if(isWhatSelect == 1){
							imagePaths[1].setId(0);
							imagePaths[1].setPath(fileName);
							imageView2.setImageBitmap(bitmap);
						}
						else if(isWhatSelect == 2){
							imagePaths[2].setId(0);
							imagePaths[2].setPath(fileName);
							imageView3.setImageBitmap(bitmap);
						}
						
						check();
					}
				});
				
				image.start();
			}
		}
	}
	
	/**发送网络请求**/
	public void sendEmit(){
		// Sends the trimmed name and ID with the three uploaded URLs. A reply whose s is not 1
		// shows the server's error text. A reply with s equal to 1 gives statusFragment a status-0
		// result, which it shows as pending, and then switches to fragment 3. A disconnect or
		// error only dismisses the dialog.
		AngelHttpManage.getInstance().recruitAngle(nameEditText.getText().toString().trim(), idEditText.getText().toString().trim(), imagePaths[0].getPic(), imagePaths[1].getPic(), imagePaths[2].getPic(), new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object object,boolean isCache) {
				baseActivity.progressDialog.dismiss();
				
				BaseEntity baseEntity = (BaseEntity)object;
				if(baseEntity.getS() != 1){
					baseActivity.showMsg(baseEntity.getErr_str());
				}else{
					AngleResult.AngleResultD angleResultD = new AngleResult.AngleResultD();
					angleResultD.setStatus(0);
					angleResultD.setNote("");
					
					angleActivity.statusFragment.setStatus(angleResultD);
					angleActivity.addFragment(3);
				}
			}
			
			@Override
			public void onNetDisconnect() {
				baseActivity.progressDialog.dismiss();
			}
			
			@Override
			public void onError(String errStr) {
				baseActivity.progressDialog.dismiss();
			}
		});
	}
}
