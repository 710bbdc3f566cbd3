/*
 * Lets the user crop and rotate the image whose file path arrives in the "path" extra, then
 * returns the saved crop. initialize reads the screen size, decodes a down-sampled bitmap and
 * hands it to a CropHelper. The helper reports long work through CropCallback, which shows or
 * hides a centered progress bar laid over the layout. The "maintainAspectRatio" extra (default
 * true) and the "AspectRatio" extra (default 1) are copied onto the helper before it starts. A
 * missing or undecodable image shows a message and finishes the screen.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralrenex.myview.crop.CropHelper;
import com.ralrenex.myview.crop.CropImageView;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class CropImageActivity extends BaseActivity2 implements View.OnClickListener {
	
	public static final int REQUEST_PICK_IMAGE 	= 0x7D0;
	public static final int REQUEST_CROP_IMAGE 	= 0x7D1;
	
	public static final int RESULT_UPLOADED = 0x01;
	public static final int RESULT_RETRY = 0x02;
	
	Handler handler ;
	
	
	private String imagePath = "CropImageActivity";
	private CropImageView cropImageView;
	private Button uploadButton;
	private Button cancelButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;
	private Bitmap bitmap;
	public int screenWidth = 0;
	public int screenHeight = 0;
	private Handler cropCallback;

    private CropHelper cropHelper;

    boolean maintainAspectRatio ;
    private float aspectRatio ;
    ProgressBar progressBar ;
    
    String outputPath , tempPath ;
    
	@Override
	protected int getLayoutId() {
		return R.layout.gl_modify_avatar;
	}

	@Override
	protected void initialize() {
		initData() ;	
        
	}
	
	@Override
	protected void initView() {

	}
	
	@Override
	protected void onStop() {
		super.onStop() ;
		if( bitmap != null ){
			bitmap = null ;
		}
	}
	private void initData() {
		
		// cropCallback must exist before showBitmap, which passes it to the CropHelper.
		handler = new CropHandler(this) ;
		cropCallback = new CropCallback(this);
    	 
        readScreenSize();
        
        imagePath = getIntent().getStringExtra("path");
        maintainAspectRatio = getIntent().getBooleanExtra("maintainAspectRatio", true) ;
        aspectRatio = (float) getIntent().getDoubleExtra("AspectRatio", 1) ;
        cropImageView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);
        
        uploadButton = (Button) findViewById(R.id.gl_modify_avatar_upload);
        cancelButton = (Button) findViewById(R.id.gl_modify_avatar_cancel);
        rotateLeftButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
        rotateRightButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);
                
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        
        try {
            // A decode failure shows up either as a null result or as an exception, and both end
            // the screen the same way.
            bitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);
            if (null == bitmap) {
            	showMsg("没有找到图片!");
            	this.finish();
            } else {
            	showBitmap(bitmap);
            }
		} catch (Exception e) {
			showMsg("没有找到图片!");
			this.finish();
		}
        // This runs even after finish() above. CropCallback ignores messages until progressBar
        // exists.
        showProgressBar();
        
	}
	
	
    private void readScreenSize(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
    }
	private void showBitmap( Bitmap bitmap ){
		 cropImageView.reset();
	     cropImageView.setImageBitmap(bitmap);
	     cropImageView.setCropBitmap(bitmap, true);

	     // A new helper is built for each bitmap shown, and it carries the aspect settings read in
	     // initData.
	     cropHelper = new CropHelper(this, cropImageView, cropCallback);
	     cropHelper.maintainAspectRatio = maintainAspectRatio ;
	     cropHelper.aspectRatio = aspectRatio ;
	     cropHelper.start(bitmap);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed() ;
		finish() ;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			 // Left and right rotation pass 270 and 90, so one left press ends where three right
			 // presses would.
			 cropHelper.rotate(270.f);
			break;
		case R.id.gl_modify_avatar_cancel:
			finish() ;
			break;
		case R.id.gl_modify_avatar_upload:
			
			Intent intent = new Intent() ;
			// The saved path is returned under the same "path" key the screen was opened with,
			// alongside RESULT_UPLOADED.
			intent.putExtra("path", cropHelper.cropAndSave( cropHelper.getCropRect() )) ;
			setResult(RESULT_UPLOADED, intent) ;
			finish() ;
			
			break;
		case R.id.gl_modify_avatar_rotate_right:
			cropHelper.rotate(90.f);
			break;
		
		default:
			break;
		}
	}
	
	protected void showProgressBar(){
		
		progressBar = new ProgressBar(this) ;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)  ;
		lp.gravity = Gravity.CENTER ;
		
		this.addContentView(progressBar, lp ) ;
		progressBar.setVisibility(View.INVISIBLE) ;
		
	}
	
	
	
    /**
     * Returns the image at path decoded at reduced size, or null on any exception. The first
     * decode reads only the dimensions. If the image is smaller than width or height, inSampleSize
     * is 1 and the image loads at full size. Otherwise the longer image side divided by the
     * matching limit, plus one, becomes inSampleSize. For example, a 4000x3000 image with limits
     * 1080x1920 gives 4000/1080 = 3, so inSampleSize is 4. The outWidth and outHeight set before
     * the second decode do not size it, because decodeFile overwrites these output fields.
     */
    public Bitmap decodeSampledBitmap(String path, int width, int height) {
        Bitmap result = null;
        
        try {
            final BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            
            int outWidth = option.outWidth;
            int outHeight = option.outHeight;
            int scale = 0;
            
            if (outWidth < width || outHeight < height) {
            	scale = 0;
            	width = outWidth;
            	height = outHeight;
            } else {
                if (outWidth > outHeight) {
                    scale = outWidth / width; 
                    // This is the aspect-kept height, for example 3000 / (4000/1080.0) = 810. It
                    // only feeds the option fields below.
                    height = (int) (outHeight / (outWidth / (double) width));
                }
                else {
                    scale = outHeight / height; 
                    width = (int) (outWidth / (outHeight / (double) height));
                }
            }
            
            option.inSampleSize = scale + 1;
            option.inJustDecodeBounds = false;
            option.outHeight = height;
            option.outWidth = width;
            result = BitmapFactory.decodeFile(path, option);
        } catch (Exception e) {
        }
        
        return result;
    }


	/** 本界面的消息处理器，目前没有消息发给它 */
	private static class CropHandler extends Handler {
		CropHandler(CropImageActivity activity) {
		}
	}

	/**
	 * CropHelper 的回调：开始耗时的裁剪、旋转时发 SHOW_PROGRESS，完成时发 HIDE_PROGRESS，
	 * 这里据此显示或隐藏进度条。
	 */
	public static class CropCallback extends Handler {
		public static final int SHOW_PROGRESS = 1;
		public static final int HIDE_PROGRESS = 2;
		/**
		 * A weak reference lets a queued message outlive the activity without keeping the activity
		 * from being collected. handleMessage then returns early.
		 */
		private final WeakReference<CropImageActivity> activityRef;

		CropCallback(CropImageActivity activity) {
			activityRef = new WeakReference<CropImageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CropImageActivity activity = activityRef.get();
			if (activity == null || activity.progressBar == null) {
				return;
			}
			if (msg.what == SHOW_PROGRESS) {
				activity.progressBar.setVisibility(View.VISIBLE);
			} else if (msg.what == HIDE_PROGRESS) {
				activity.progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
