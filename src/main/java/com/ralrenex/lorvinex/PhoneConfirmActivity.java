/*
 * Shows a preview of the image named in the "path" extra and lets the user crop it or send it.
 * Either way, the image is recompressed on a background thread before the flow moves on.
 * ImageCompressThread writes the result into the external image cache directory and reports
 * through messageHandler. The handler closes the progress dialog and either opens
 * PersonInfoConfirmActivity with the new path or shows a read error. The "bodyPath" extra this
 * activity received is forwarded unchanged to the next screen.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.g.a.b.d_2;
import com.ralrenex.config.AppCacheDir;
import com.ralrenex.util.DensityUtils;
import com.ralrenex.util.ImageDownloadTask;
import com.ralrenex.util.Md5Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class PhoneConfirmActivity extends BaseActivity2 {

	/**
	 * 图片裁剪
	 */
	static final public int REQUEST_CROP_IMAGE=4;
	
	static final public int MSG_COMPRESS_DONE=1;
	
	static final public int MSG_COMPRESS_FAILED=2;
	
	static final public int MSG_READY=1;
	
	
	d_2 imageLoader;
	
	
	ImageView imageView;
	
	String imagePath;
	
	ImageDownloadTask.OnLoadListener compressListener= new ImageDownloadTask.OnLoadListener(){

		@Override
		public void onDownloadDone(String path, int width, int height,
				ImageView container, Bitmap thumbnail) {
			
		}

		@Override
		public void onDownloadFailed() {
			
		}

	};
	
	
	/**
	 * Created as a field while the activity is constructed, so it binds to the UI thread's looper;
	 * the worker thread can post here, and the dialog and activity calls below run on the UI
	 * thread.
	 */
	Handler messageHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_COMPRESS_DONE:{
				// 渲染下一个界面
				progressDialog.dismiss();
				Intent intent = new Intent(PhoneConfirmActivity.this,PersonInfoConfirmActivity.class);
				// msg.obj is the compressed file path, or the original path for a GIF; this
				// activity finishes so Back from the next screen does not return here.
				intent.putExtra("phonePath",(String)msg.obj);
				intent.putExtra("bodyPath",getIntent().getStringExtra("bodyPath"));
				startActivity(intent);
				finish();
				break;
			}
			
			
			case MSG_COMPRESS_FAILED:{
				progressDialog.dismiss();
				showMsg("系统读取图片时出错！");
				
				break;
			}
			
			}
			
			
			
		}

	};	

	
	
	
	
	
	class ImageCompressThread extends Thread{
		
		String sourcePath;
		
		String cacheDir;
		
		public ImageCompressThread(String sourcePath,String targetDir){
			this.cacheDir = targetDir;
			this.sourcePath = sourcePath;
		}

		/**
		 * Runs off the UI thread and reports only through messageHandler. A missing source file
		 * returns without any message, so the progress dialog stays open.
		 */
		@Override
		public void run() {
			super.run();		
			File file = new File(sourcePath);
			if( !file.exists()){
				return ;
			}
			File cache = new File(cacheDir);
			if(!cache.exists()){
				cache.mkdirs();		
			}
			// 生成一个名字
			String nameSource =System.currentTimeMillis()+"";
			try {
			String newName = Md5Util.md5(nameSource);
			// Only the last three characters are compared, case-sensitively: a.gif is passed
			// through untouched, while a.GIF is recompressed as JPEG.
			String suffix = sourcePath.substring(sourcePath.length() - 3);
			// gif 图片不做压缩
			if( suffix.equals("gif")){
				messageHandler.obtainMessage(MSG_COMPRESS_DONE, sourcePath).sendToTarget();
				return ;
			}
			String targetPath = cacheDir+"/"+newName+".jpg";
			File targetFile = new File(targetPath);
			FileOutputStream stream = new FileOutputStream(targetFile);
			DensityUtils util = new DensityUtils();
			// The bitmap from decodeBitmap(400, 400, ...) goes through compressBitmap(..., 200),
			// is decoded back from those bytes and is then written to the target file as JPEG at
			// quality 100.
			Bitmap bitmap = util.decodeBitmap(400,400,sourcePath);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					util.compressBitmap(bitmap, 200).toByteArray());
			BitmapFactory.decodeStream(inputStream,null,null).
				compress(Bitmap.CompressFormat.JPEG, 100, stream);
			inputStream.close();
			stream.flush();
			stream.close();
			Message msg = messageHandler.obtainMessage();
			msg.what=MSG_COMPRESS_DONE;
			msg.obj=targetPath;
			messageHandler.sendMessage(msg);
			} 
			catch (FileNotFoundException e){
				messageHandler.sendEmptyMessage(MSG_COMPRESS_FAILED);
			}catch (IOException e){
				messageHandler.sendEmptyMessage(MSG_COMPRESS_FAILED);
			} catch (NoSuchAlgorithmException e) {
				messageHandler.sendEmptyMessage(MSG_COMPRESS_FAILED);
			}
		}
		
	}	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadIntentPath calls finish() when the path is absent, empty or not an existing file,
		// but finish() does not end onCreate, so loadPreview still runs afterwards.
		loadIntentPath();
		loadPreview();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_confirm;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		
	}
	
	private void loadPreview(){
		imageLoader= d_2.a();
		imageView = (ImageView) findViewById(R.id.ivphone);
		imageLoader.a("file://"+imagePath,imageView);
	}

	public void loadIntentPath() {
		Intent intent = getIntent();
		if (intent != null) {
			imagePath = intent.getStringExtra("path");
			if (imagePath == null || "".equals(imagePath)
					|| !new File(imagePath).exists()) {
				showMsg("系统读取图片时出错！");
				finish();
			}
		} else {
			showMsg("系统读取图片时出错！");
			finish();
		}
	}
	
	public void onAction(View v){
		
		switch(v.getId()){
			
				case R.id.ibIm_back:
				case R.id.ibIm_back2:
					finish();
					break;
				
				case R.id.btnPhonetrim:{
					// Cropping starts only if the file still exists; the cropped result comes back
					// through onActivityResult under REQUEST_CROP_IMAGE.
					if (imagePath != null && new File(imagePath).exists()) {
						Intent through = new Intent(PhoneConfirmActivity.this,CropImageActivity.class);
						through.putExtra("path", imagePath);
						through.putExtra("IsUpload", false);
						through.putExtra("maintainAspectRatio", false);
						startActivityForResult(through, REQUEST_CROP_IMAGE);
				}
				break;
				}
				case R.id.btnPhoneSend:{
					progressDialog.prepare().showMessage("正在处理");
					// 返回压缩后的图片
					String srcPath = imagePath;
					// The external storage root has AppCacheDir's image cache directory appended
					// directly, so that directory string must supply its own leading separator.
					String targetDir = Environment.getExternalStorageDirectory().getPath();
					targetDir=targetDir+AppCacheDir.getInstance().getImageCacheDir();
					new ImageCompressThread(srcPath,targetDir).start();
				}
			}
		}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CROP_IMAGE:{
			// resultCode is not checked; any return that carries an Intent starts compressing the
			// file named in its "path" extra.
			if(data != null){
				progressDialog.prepare().showMessage("正在处理");
				String srcPath = data.getStringExtra("path");
				// 返回压缩后的图片
				String targetDir = Environment.getExternalStorageDirectory().getPath();
				targetDir=targetDir+AppCacheDir.getInstance().getImageCacheDir();
				new ImageCompressThread(srcPath,targetDir).start();
			}
			break;
		}
		
		
		}
	}	
	
	
}
