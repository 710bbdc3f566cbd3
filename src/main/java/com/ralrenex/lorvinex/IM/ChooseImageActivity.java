/*
 * Shows every image path found on the device in a three-column grid and lets the user pick images
 * from it. Thumbnails load lazily through an application-wide LRU cache and a five-thread pool. In
 * multi-select mode the user toggles images up to a limit, then previews, crops or sends them. In
 * single-select mode one tap returns that path at once. Sending passes the selected paths to
 * ImageCompressionThread, which writes re-encoded copies and optional thumbnails to the cache
 * directory, stores the pairs in ResPahts and signals handler, which packs the result and
 * finishes.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ralrenex.file.RootFile;
import com.ralrenex.myview.GifDecoder;
import com.ralrenex.myview.PhotoGridView;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.LocalImageThread;
import com.ralrenex.until.ObtainSystemImage;
import com.ralrenex.until.Pair;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseImageActivity extends LorvinexBaseActivity{

    private static final String TAG = "ChooseImageActivity";
	TextView tv_choose_trim;
	TextView tv_choose_imagestandard;
	Button btn_choose_preview;
	Button btn_choose_send;
	PhotoGridView gridView;
	ChooseImageAdapter adapter;
	List<String> paths;
	ArrayList<String> AllPath;
	WindowManager windowManager;
	int ScreenWeight;
	RelativeLayout BottomLayout;
	PopupWindow PopuImagestandardMenu;
	/**
	 * Taken from the application object in init rather than created here; LocalImageThread
	 * receives it through setLruCache and fills it, and getView reads from it before starting any
	 * load.
	 */
	LruCache<String, Bitmap> map; //缓存池。<路径,图片>。
	ExecutorService executorServic;//池
	RelativeLayout rlNoData;
	public static final int REQCODE_TRIM = 1; //裁剪图片请求码
	public static final int REQCODE_PHOTOALBUM = 2;//相册请求码
	public static final int REQCODE_PHOTOALBUM_CLOSE = 3;
	public static final int RESCODE_BITMAPBYTE=1;//裁剪图片返回码
	public static final int RESCODE_BITMAPPATHS=2;//返回所选图片路径的结果码
    public static final String EXTRA_LIMIT_SIZE = "LIMIT_SIZE";
	public static final String EXTRA_NEED_TH = "NEED_TH";
	public static final String INTENT_PARAMETER_ISOPERATE="isOperate";
	public static final String INTENT_PARAMETER_IMAGECOUNT="ImageCount";
	public static final String INTENT_PARAMETER_RETURNCLASS="ReturnClass";
	/**
	 * Set in initIntent from a byte count, for example 2097152 bytes becomes 2.0.
	 */
	private float mLimitSize = -1; // 单位是M,-1代表不限制
	private boolean isNeedTh = true;
	boolean isOperate;//标识是否是操作主界面的,还是选图后返回图片
	/**
	 * Key and value are both the image path, so the key set acts as the selection and the
	 * constructor of ImageCompressionThread reads the values.
	 */
	Map<String,String> Choosemap;//存储选择的图片
	int ImageCountMax;
	public static final int MESSAGE_WHAT_ERROR=-1; 
	public static final int MESSAGE_WHAT_SHENDIMAGE=1; 
	/**
	 * Each pair holds the thumbnail path first (null when thumbnails are not wanted) and the
	 * cached full image path second; filled by ImageCompressionThread before it signals handler.
	 */
	ArrayList<Pair<String, String>> ResPahts;//原图和略缩图路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because initIntent overwrites ImageCountMax and isOperate, which
		// init sets to defaults, and hides BottomLayout, which init looks up.
		init();
		initIntent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chooseimage;
	}

	@Override
	protected void initialize() {

	}
	@Override
	protected void initView() {
	}
	
	//初始化图片
	public void init(){
		gridView= (PhotoGridView)findViewById(R.id.imageGallery);
		tv_choose_trim=(TextView)findViewById(R.id.tv_choose_trim);
        tv_choose_imagestandard=(TextView)findViewById(R.id.tv_choose_imagestandard);
        btn_choose_preview=(Button)findViewById(R.id.btn_choose_preview);
        btn_choose_send=(Button)findViewById(R.id.btn_choose_send);
		BottomLayout=(RelativeLayout)findViewById(R.id.rlChooseimageBottom);
		rlNoData=(RelativeLayout)findViewById(R.id.rlNoData);
		//获取所有系统图片
		ObtainSystemImage getImage=new ObtainSystemImage();
		// AllPath keeps the full device list even after paths is replaced by an album subset,
		// because it is what gets handed to PhotoalbumActivity.
		AllPath= (ArrayList<String>) getImage.getimage(this);
		if (AllPath==null||AllPath.size()==0) {
			rlNoData.setVisibility(View.VISIBLE);
		}
		// Both fields start as the same list object; only an album result in onActivityResult
		// reassigns paths.
		paths=AllPath;
		adapter = new ChooseImageAdapter();
		gridView.setiLoadingImage(new LoadingImage());//滚动时只加载可见项的图片
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
       //初始化池
        executorServic=Executors.newFixedThreadPool(5);
        //每次最大选定图片张数
        ImageCountMax=5;
        isOperate=true;
        map = ((LorviNexApplication) getApplication()).map;
        Choosemap=new HashMap<String, String>();
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Pixel width of the screen; getView sizes each cell from a third of it and decodes
        // thumbnails at a seventh of it.
        ScreenWeight = windowManager.getDefaultDisplay().getWidth();
	}
	
	//接受参数
	public void initIntent(){
        Intent intent = getIntent();
        if(intent != null) {
           Bundle bundle = intent.getExtras();
            if(bundle != null){
               // The extra is in bytes and -1 means no limit; for example 524288 gives mLimitSize
               // 0.5.
               long limit = bundle.getLong(EXTRA_LIMIT_SIZE, -1);
               if(limit != -1){
                   mLimitSize = limit / 1024f / 1024f;
               }
                // With a bundle present but no count given, the default of 5 from init is kept,
                // the same as when there are no extras.
                ImageCountMax=bundle.getInt(INTENT_PARAMETER_IMAGECOUNT, ImageCountMax);
                // With false the bottom bar is hidden and a tap on an image returns that single
                // path instead of toggling a selection.
                isOperate=bundle.getBoolean(INTENT_PARAMETER_ISOPERATE,true);
                if (isOperate==false) {
                	BottomLayout.setVisibility(View.GONE);
				}
                // When a bundle is present the default here is false, while the field keeps true
                // if the activity was started without extras.
                isNeedTh = bundle.getBoolean(EXTRA_NEED_TH, false);
            }
        }
	}
	
	public void onAction(View view){
		switch(view.getId()){
		   case R.id.ibChoose_back:
		       // With images in the grid, back opens the album chooser with the full AllPath list
		       // instead of closing; with none it finishes.
		       if (paths!=null&&paths.size()!=0) {
               Intent Photoalbumintent = new Intent(this,PhotoalbumActivity.class);
               Bundle Photoalbumbundle = new Bundle();
               Photoalbumbundle.putStringArrayList("paths", AllPath);
               Photoalbumintent.putExtras(Photoalbumbundle);
               startActivityForResult(Photoalbumintent, REQCODE_PHOTOALBUM);
               break;
               }else {
                   finish();
                   break;
            }
		case R.id.actionChoose:
		    finish();
			break;
		case R.id.btn_choose_preview:
			// Preview opens GlanceImageActivity with the selected paths in HashMap order and
			// IsSave false.
			if (Choosemap.size()==0) {
				showMsg("请至少选择一张照片");
			}else if (Choosemap.size()>=1) {
				ArrayList<String> files=new ArrayList<String>();
				for (String key : Choosemap.keySet()) {
					files.add(key);	
				}
				Intent GlanceImageintent=new Intent(this,GlanceImageActivity.class);
				Bundle GlanceImagebundle=new Bundle();
				GlanceImagebundle.putStringArrayList("files",files);
				GlanceImagebundle.putBoolean("IsSave",false);
				GlanceImageintent.putExtras(GlanceImagebundle);
				startActivity(GlanceImageintent);
			}
			break;
		case R.id.btn_choose_send:
			// Compression runs on its own thread while the progress dialog shows; send is disabled
			// so a second tap cannot start another run, and handler re-enables it on error.
			progressDialog.DialogCreate().setType("正在处理");
			ImageCompressionThread ict=new ImageCompressionThread(Choosemap,RootFile.getCacheFiles().getAbsolutePath());
        	ict.start();
			btn_choose_send.setClickable(false);
			break;
		case R.id.tv_choose_trim:
			// Cropping is offered only for exactly one selection; the loop just fetches that
			// single key and breaks after launching the crop screen.
			if (Choosemap.size()==1) {
				 for (String key : Choosemap.keySet()) {
					      Intent intent = new Intent(this,CropImageActivity.class);
					      intent.putExtra("path",key);
					      intent.putExtra("IsUpload",false);
					      intent.putExtra("maintainAspectRatio",false);
					      startActivityForResult(intent, REQCODE_TRIM);
					      break;
				 }
			}
			break;
		case R.id.tv_choose_imagestandard:
			if (Choosemap.size()==0) {
            }
			
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After a crop the selection is replaced by the returned path alone and sent through the
		// same compression as the send button.
		case REQCODE_TRIM:
			if (resultCode==RESCODE_BITMAPBYTE) {
				progressDialog.DialogCreate().setType("正在处理");
				String path=data.getStringExtra("path");
				Choosemap=new HashMap<String, String>();
				Choosemap.put(path, path);
				ImageCompressionThread ict=new ImageCompressionThread(Choosemap,RootFile.getCacheFiles().getAbsolutePath());
	        	ict.start();
				btn_choose_send.setClickable(false);
			}
			break;
		case REQCODE_PHOTOALBUM:
			// An album result replaces the grid's list and invalidates the adapter so every cell
			// is rebuilt; any other result code from the album closes this screen too.
			if (resultCode==PhotoalbumActivity.RESCODE_STRING) {
				if (data!=null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						paths = bundle.getStringArrayList("paths");			
						adapter.notifyDataSetInvalidated();	
					}
				}
				break;
			}else {
				finish();
				break;
			}
		default:
			break;
		}
		
	}
	
	/**
	 * Greys out the bottom bar and disables send when nothing is selected; otherwise enables it,
	 * but still greys trim unless exactly one image is selected, the same rule onAction applies.
	 */
	public void updateBottomstyle(){
		if (Choosemap.size()==0) {
			tv_choose_imagestandard.setTextColor(getResources().getColor(R.color.dividing));
        	tv_choose_trim.setTextColor(getResources().getColor(R.color.dividing));
        	btn_choose_preview.setBackgroundResource(R.drawable.fast_help_imtext);
        	btn_choose_send.setBackgroundResource(R.drawable.fast_help_imtext);
        	btn_choose_preview.setTextColor(getResources().getColor(R.color.dividing));
        	btn_choose_send.setTextColor(getResources().getColor(R.color.dividing));
        	btn_choose_send.setClickable(false);	
		}else {
			tv_choose_imagestandard.setTextColor(getResources().getColor(R.color.green));
        	tv_choose_trim.setTextColor(getResources().getColor(R.color.green));
        	btn_choose_preview.setBackgroundResource(R.drawable.choose_btn_bg_selector1);
        	btn_choose_send.setBackgroundResource(R.drawable.choose_btn_bg_selector2);
        	btn_choose_send.setTextColor(getResources().getColorStateList(R.color.choose_btn_textcolor_selector2));
        	btn_choose_preview.setTextColor(getResources().getColorStateList(R.color.choose_btn_textcolor_selector1));
        	if (Choosemap.size()!=1) {
        		tv_choose_trim.setTextColor(getResources().getColor(R.color.dividing));
			}
        	btn_choose_send.setClickable(true);	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Mirrors the on-screen back button; super is skipped after the album is opened, so the
		   // key does not close this activity.
		   if (keyCode==KeyEvent.KEYCODE_BACK) {
			   if (paths!=null&&paths.size()!=0) {
	              Intent intent = new Intent(ChooseImageActivity.this,PhotoalbumActivity.class);
	    	      Bundle bundle = new Bundle();
	    	      bundle.putStringArrayList("paths", AllPath);
	    	      intent.putExtras(bundle);
	    	      startActivityForResult(intent, REQCODE_PHOTOALBUM);
	    	      return false;
			   }
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Reads the activity's paths field directly; firstVisibleItem and visibleItemCount are updated
     * by LoadingImage while scrolling and start at 0 and 18 so the first screen loads before any
     * scroll callback.
     */
    class ChooseImageAdapter extends BaseAdapter{
    	int firstVisibleItem=0;
    	int visibleItemCount=18;
		@Override
		public int getCount() {
			return paths==null?0:paths.size();
		}
		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(ChooseImageActivity.this).inflate(R.layout.item_chooseimage_imagegridview,null);
			}
			ImageView imageView=(ImageView)convertView.findViewById(R.id.Imagegridviewitem);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			// Square cells a third of the screen width minus 4dp, for example 1080 px at density 3
			// gives 360 minus 12, so 348 px.
			layoutParams.width = (int) (ScreenWeight / 3 - BitmapCondense.DIPtoPX(ChooseImageActivity.this, 4));
			layoutParams.height = (int) (ScreenWeight / 3 - BitmapCondense.DIPtoPX(ChooseImageActivity.this, 4));
			final ImageView ImagegridviewitemChoose=(ImageView)convertView.findViewById(R.id.ImagegridviewitemChoose);
			// Set on every call because convertView is recycled and may still show another item's
			// checkmark.
			if (Choosemap.get(paths.get(position))!=null) {
				ImagegridviewitemChoose.setVisibility(View.VISIBLE);
			}else {
				ImagegridviewitemChoose.setVisibility(View.GONE);
			}
			// The path tag lets the async callback check that the view still shows this path, and
			// the click listener reads the path from it.
			imageView.setTag(paths.get(position));
			if (map.get(paths.get(position))!=null&&map.get(paths.get(position))!=null) {
				//如果缓存池里面有。从缓存池获得图片。
				imageView.setImageBitmap(map.get(paths.get(position)));
			}else {
				//图片默认显示
				imageView.setImageResource(R.drawable.image_loading_bg);
				// Only positions in the visible window start a load; the upper bound is inclusive,
				// so one item past the window is included.
				if (position>=adapter.firstVisibleItem&&position<=adapter.firstVisibleItem+adapter.visibleItemCount) {
					// The decode size is a seventh of the screen width clamped to 100..200, for
					// example 1080 gives 154, 480 gives 68 raised to 100, and 1440 gives 205
					// lowered to 200.
					int screenWidth= ScreenWeight/7;//这个是屏幕宽度和缩略图有关系
					int screenHeight= ScreenWeight/7;
					
					if (screenWidth<100) {
						screenWidth=100;
					}
					if (screenHeight<100) {
						screenHeight=100;
					}
					if (screenWidth>=200) {
						screenWidth=200;
					}
					if (screenHeight>=200) {
						screenHeight=200;
					}
					//指定线程池，异步加载图片
					LocalImageThread imagethread=new LocalImageThread(paths.get(position), screenWidth, screenHeight,imageView);
					imagethread.setLruCache(map);
					imagethread.setIlocalImageAsyncTask(asyncTask);
					executorServic.execute(imagethread);
				}
			}
			View.OnClickListener onClickListener=new View.OnClickListener(){
				@Override
				public void onClick(View view) {
				     if (view.getTag()!=null) {
				    	 final String key=(String)view.getTag();	
							// Decoding at 10 by 10 is a cheap test that the file is an image; the
							// bitmap is recycled straight away.
							Bitmap bt=BitmapCondense.Condense(10, 10, key);
							if (bt==null) {
								showMsg("选择的必须是图片文件，请重新选择");
							}else {
								bt.recycle();
								// In multi-select mode a tap toggles the selection, then returns
								// early so the single-pick code below never runs.
								if (isOperate) {
									if (Choosemap.get(key)!=null) {
	    								ImagegridviewitemChoose.setVisibility(View.GONE);
	    								Choosemap.remove(key);
									}else {
										// Here only GIFs are checked against mLimitSize; other
										// images are not size-checked in multi-select mode.
										if(BitmapCondense.isGif(key)&&checkPictureLimit(key)){
											showMsg("动态图片大小不能超过" + mLimitSize + "M");
											return;
										}
										// With the default ImageCountMax of 5 and five selected, a
										// sixth tap is refused; deselecting is never limited
										// because it takes the other branch.
										if (ImageCountMax<=Choosemap.size()) {
											showMsg("最多可选择"+ImageCountMax+"张照片");
											return ;
										}
										ImagegridviewitemChoose.setVisibility(View.VISIBLE);
										Choosemap.put(key, key);
									}
									updateBottomstyle();
									return ;
								}  
								// In single-select mode any file over the limit is refused;
								// otherwise its path is returned with RESCODE_BITMAPPATHS.
								if(checkPictureLimit(key)){
									showMsg("图片大小超过限制，最多可选择" + mLimitSize + "M的图片");
									return;
								}
								Intent intent=new Intent();
								intent.putExtra("path", key);
								setResult(RESCODE_BITMAPPATHS, intent);
								finish();
							}
								
						}
					}
			};
			imageView.setOnClickListener(onClickListener);
			return convertView;
		}
    }
    
    /**
     * Returns true only when a limit is set, the path is non-empty and the file's size in
     * megabytes exceeds the limit, for example a 3 MB file against 2.0 gives true; a file whose
     * length reads as zero gives false.
     */
    private boolean checkPictureLimit(String path){
    	boolean ret = false;
    	if(mLimitSize != -1 && !TextUtils.isEmpty(path)){
    		float imageSize = new File(path).length() / 1024f / 1024f;
			if (imageSize > mLimitSize) {
				ret = true;
			}
    	}
    	return ret;
    }
    
    /**
     * PhotoGridView reports the visible window here; storing it and calling notifyDataSetChanged
     * makes getView run again and queue loads for newly visible cells.
     */
    class LoadingImage implements PhotoGridView.ILoadingImage{
		@Override
		public void loadingimag(int firstVisibleItem, int visibleItemCount) {
			adapter.firstVisibleItem=firstVisibleItem;
			adapter.visibleItemCount=visibleItemCount;
			adapter.notifyDataSetChanged();
		}
    }

    //LocalImageThread调用接口重写回调
  	LocalImageThread.ILocalImageAsyncTask asyncTask=new LocalImageThread.ILocalImageAsyncTask() {
  		@Override
  		public void UIUpdate(String url,Bitmap beantmap,ImageView imageView) {
  			//判断这个imageView仍对应该图片路径
  			if (imageView!=null&&url.equals((String)imageView.getTag())) {
  				imageView.setImageBitmap(beantmap);
  			}				
  		}
  		
  	};
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// With thumbnails, the whole pair list is passed as a Serializable; without them, only
			// the second value of each pair, the full image path, is passed as strings. The result
			// code is REQCODE_PHOTOALBUM.
			case MESSAGE_WHAT_SHENDIMAGE:
				progressDialog.cancel();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if (isNeedTh) {
					bundle.putSerializable("paths",ResPahts);
				}else {
					ArrayList<String> pathArrayList=new ArrayList<String>();
					for (Pair<String,String> beg:ResPahts) {
						pathArrayList.add(beg.getSecond());
					}
					bundle.putStringArrayList("paths", pathArrayList);
				}
				intent.putExtras(bundle);
				setResult(REQCODE_PHOTOALBUM, intent);
				ChooseImageActivity.this.finish();
				break;
			// Restores the send button that onAction and onActivityResult disabled, so the user
			// can try again.
			case MESSAGE_WHAT_ERROR:
				progressDialog.dismiss();
				showMsg("选择的必须是图片文件，请重新选择");
				btn_choose_send.setClickable(true);
				break;
			default:
				break;
			}
		};
	};
	
	//图片压缩保存进程
	class ImageCompressionThread extends Thread{
		List<String> paths;
		String putPath;
		/**
		 * Uses the given list as it is, with no copy.
		 */
		public ImageCompressionThread(List<String> paths,String putPath){
			this.paths=paths;
			this.putPath=putPath;
		}
		
		/**
		 * Since each key and value in Choosemap are the same path, the list holds the selected
		 * paths in HashMap iteration order.
		 */
		public ImageCompressionThread(Map<String, String> map,String putPath){
			this.putPath=putPath;
			paths=new ArrayList<String>();
			for (String key:map.keySet()) {
				paths.add(map.get(key));
			}
		}
		
		//略缩图尺寸默认200
		@Override
		public void run() {
			// Results are collected locally and published to ResPahts only after every file is
			// handled.
			ArrayList<Pair<String,String>> ToPahts=new ArrayList<Pair<String,String>>();
			File putPathFile=new File(putPath);
			if (putPathFile.exists()==false) {
				putPathFile.mkdirs(); 
			}
			// Output names come from the MD5 of the source path, so sending the same image again
			// finds the existing files and skips rewriting them.
			Md5FileNameGenerator md5FileNameGenerator=new Md5FileNameGenerator();
			for (String path:paths) {
				File file=new File(path);
		    	// Missing source files are skipped, so the result can hold fewer pairs than were
		    	// selected.
		    	if (file.exists()) {
		    		Pair<String,String> pathpair=new Pair<>();
			    	FileOutputStream fOut = null;
					try {
						if(!BitmapCondense.isGif(path)){
							//1.原图和略缩图
							String oriPicName=md5FileNameGenerator.generate(path);
							String oriPicPath=putPath+"/"+oriPicName;
							File oriFile=new File(oriPicPath);
							if (oriFile.exists()==false) {
								fOut=new FileOutputStream(oriFile);
								// The full image is decoded to fit 1080 by 1080, passed through
								// SavePicIn with 200, decoded again and written as JPEG at quality
								// 100.
								Bitmap oriBp=BitmapCondense.getAdaptiveBitmap(path, 1080, 1080);
								ByteArrayInputStream isBp=new ByteArrayInputStream(BitmapCondense.SavePicIn(oriBp,200).toByteArray());
								oriBp=BitmapFactory.decodeStream(isBp, null, null);
								oriBp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
								oriBp.recycle();
								isBp.close();
	    		    			fOut.close();
							}
		    		    	pathpair.setSecond(oriPicPath);
		    		    	// Without thumbnails the pair carries only the full image path and the
		    		    	// loop moves on.
		    		    	if (isNeedTh==false) {
		    		    		pathpair.setFirst(null);
		    		    		ToPahts.add(pathpair);
								continue;
							}

							//2.略缩图
							String thPicName=oriPicName+"_th";
							String thPicPath=putPath+"/"+thPicName;
							File thFile=new File(thPicPath);
							if (thFile.exists()==false) {
								fOut=new FileOutputStream(thFile);
								int[] thScreen=BitmapCondense.computThumSize(oriPicPath, 200);
								Bitmap thBp=BitmapCondense.getAdaptiveBitmap(oriPicPath, thScreen[0], thScreen[1]);
			    		    	thBp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			    		    	thBp.recycle();
			    		    	fOut.close();
							}
		    		    	pathpair.setFirst(thPicPath);
		    		    	ToPahts.add(pathpair);	
						}else {
							//1.原图
							String oriPicName=md5FileNameGenerator.generate(path);
							String oriPicPath=putPath+"/"+oriPicName;
							File oriFile=new File(oriPicPath);
							// A GIF is copied with BitmapCondense.copy rather than re-encoded, and
							// only when no cached copy exists yet.
							if (oriFile.exists()==false) {
								BitmapCondense.copy(oriPicPath,path);
							}
							pathpair.setSecond(oriPicPath);
							if (isNeedTh==false) {
								pathpair.setFirst(null);
								ToPahts.add(pathpair);
								continue;
							}	
							//2.略缩图
							String thPicName=oriPicName+"_th";
							String thPicPath=putPath+"/"+thPicName;
			    			File thFile=new File(thPicPath);
			    			// Unlike the still-image branch, the GIF thumbnail is rewritten on
			    			// every run, from the first frame of the source scaled by
			    			// computThumSize with 200.
			    			fOut=new FileOutputStream(thFile);
			    			FileInputStream is=new FileInputStream(path);
			    			GifDecoder gifDecoder=new GifDecoder();
			    			gifDecoder.setDecodeFrameListener(new GifDecoder.DecodeFrameListener() {
								
								@Override
								public void onDecodeFrame(int frameIndex, GifDecoder.GifFrame gifFrame) {
									Log.d(TAG, "frameIndex : " + frameIndex);
								}
							});
			    			gifDecoder.read(is);
			    			Log.d(TAG, "总帧数 : " + gifDecoder.getFrames().size());
			    			Bitmap firstFrame=gifDecoder.getFrame(0);	

			    			int[] gofScreen=BitmapCondense.computThumSize(new int[]{firstFrame.getWidth(),firstFrame.getHeight()}, 200);
			    			Bitmap thPic=Bitmap.createScaledBitmap(firstFrame, gofScreen[0], gofScreen[1], true);
			    			
			    			thPic.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			    			firstFrame.recycle();
			    			is.close();
			    			fOut.close();
							pathpair.setFirst(thPicPath);
							ToPahts.add(pathpair);
						}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
				}
			}
				// The collected pairs are published before the success message is handed to
				// handler, which reads ResPahts to build the result.
				ResPahts=ToPahts;
				Message message=handler.obtainMessage();
				message.what=MESSAGE_WHAT_SHENDIMAGE;
				handler.handleMessage(message);
		}
	}
}
