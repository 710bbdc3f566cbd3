/*
 * Full-screen image viewer that pages through paths or URLs passed in intent extras and opens at a
 * chosen default path. Each page resolves its entry to a file. A local GIF plays in GifView, while
 * other local files show in ZoomImageView, taken from the memory cache when present or else
 * decoded by an ImageDownloadTask on a five-thread pool. Entries with no local file go to the
 * shared ImageLoader, whose listener switches to GifView if the cached file turns out to be a GIF.
 * Listener and handler objects are built with this activity and use its package-private fields.
 * `initViews` must run before the adapter exists, since page creation needs the pool, caches and
 * screen size.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.common.AppCacheDir;
import com.ralrenex.myview.GifView;
import com.ralrenex.myview.GlanceViewPager;
import com.ralrenex.myview.ZoomImageView;
import com.ralrenex.util.ActionSheet;
import com.ralrenex.util.DensityUtils;
import com.ralrenex.util.ImageDownloadTask;
import com.ralrenex.util.ZoomAnimation;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class GlanceImageActivity extends BaseActivity2 {

	// 传入参数：浏览图片列表、默认显示图片path、是否允许保存
	public final static String EXTRA_FILES = "files";
	// The key string is used exactly as written; callers must match it.
	public final static String EXTRA_DEFAULT_FILE = "defaulefile";
	public final static String EXTRA_IS_SAVE = "IsSave";

	// Stays null when the EXTRA_FILES extra is absent.
	List<String> paths;												// 图片路径列表
	// Defaults to true when the extra is absent.
	boolean saveToLocal;
	private ImageLoader imageLoader;
	DisplayImageOptions imageOptions;							// 图片显示参数
	GlanceViewPager viewPager;										// 专门浏览图片的ViewPager
	GlancePagerAdapter pagerAdapter;								// 适配器
	TextView indexText;												// 索引号
	
	// Decode targets for downloads are one third of these sizes.
	int screenWidth;	// 屏幕宽高
	int screenHeight;

	// 多线程池
	ExecutorService executor;				// 线程池
	ActionSheet saveDialog;
	// Points at the application's shared `bitmapCache`. `memoryCache` below is created per
	// activity.
	LruCache<String, Bitmap> diskCache;
	LruCache<String, Bitmap> memoryCache;

	ImageDownloadTask.OnDownloadListener downloadListener = new GlanceDownloadListener(this);

	// 页面切换状态监听器
	ViewPager.OnPageChangeListener pageChangeListener = new GlancePageChangeListener(this);

	// ***************************************
	// Main handle
	// ***************************************
	Handler handler = new GlanceHandler(this);


	// 图片边界事件
	ZoomImageView.OnBoundaryListener boundaryListener = new GlanceBoundaryListener(this);

	// ***************************************
	// ZoomImage Click event
	// ***************************************
	// Single click
	View.OnClickListener singleClickListener = new GlanceSingleClickListener(this);

	// Double click
	View.OnClickListener doubleClickListener = new GlanceDoubleClickListener(this);

	ZoomAnimation.ZoomClickCallback downloadCallback = new GlanceZoomCallback(this);
	// ******************************************
	// Long click for saveing.
	// ******************************************
	View.OnLongClickListener longClickListener = new GlanceLongClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout directly here, which is why `getLayoutId` returns 0.
		setContentView(R.layout.activity_glanceimage);

		Intent intent = getIntent();
		// Must come before the adapter is set, since page creation uses the executor, caches and
		// screen size.
		initViews();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				paths = bundle.getStringArrayList(EXTRA_FILES);
				saveToLocal = bundle.getBoolean(EXTRA_IS_SAVE, true);

				// With no list, no adapter is set and the pager stays empty.
				if (paths != null) {
					pagerAdapter = new GlancePagerAdapter(paths);
					// 设置适配器
					viewPager.setAdapter(pagerAdapter);

				}

				// 设置首先显示图片
				setCurrentPath(bundle.getString(EXTRA_DEFAULT_FILE));
			}

		}

		// 初始化保存对话框
		showSaveDialog();

	}

	@Override
	protected void onResume() {
		// Fullscreen applies only while resumed; `onPause` clears it so the next screen is not
		// left fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onResume();
	}

	@Override
	protected void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (executor != null) {
			// Interrupts running downloads and drops queued ones so no task keeps working after
			// the activity is gone.
			executor.shutdownNow();
		}
		super.onDestroy();
	}

	public void showSaveDialog() {

		// Builds a one-option action sheet once in `onCreate`; it is created here but not shown.
		saveDialog = new ActionSheet(this);
		String[] data = new String[1];
		data[0] = "保存到本地";
	    saveDialog.setAdapter(new OptionListAdapter(this, data,
	                    true));
	    saveDialog.setOnItemSelectedListener(new SaveOptionSelectedListener(this));
	    saveDialog.create();
	}

	/**
	 * Init screen data
	 */
	public void initViews() {

		viewPager = (GlanceViewPager) findViewById(R.id.glance_viewPager);
		indexText = (TextView)findViewById(R.id.tvglance_SelectIndex);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared loader with the application's configuration before any page uses it.
		imageLoader.init(((LorviNexApplication) getApplication()).getImageLoaderConfig());
		DisplayImageOptions.Builder imgBuilder = new DisplayImageOptions.Builder();
		// The options use the empty_uri drawable and apply only to remote loads started by the
		// pager.
		imgBuilder.c(R.drawable.empty_uri);
		imgBuilder.d(R.drawable.empty_uri);
		imgBuilder.b(true);
		imgBuilder.d(true);
		imgBuilder.e(true);
		imageOptions = imgBuilder.build();
		
		

		// ***************************************
		// Pic downloader
		// ***************************************
		// 设置内存缓存大小
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 缓存量：最大内存除8
		int cacheSize =  maxMemory / 8;
		diskCache = application.bitmapCache;
		memoryCache = new GlanceBitmapCache(this, cacheSize);

		// 自定义缩放图片大小
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		// 启动线程池(同时最多5个任务)
		executor = Executors.newFixedThreadPool(5);

	}

	// 显示默认第一个显示文件path，设置当前ViewPager的索引
	public void setCurrentPath(String path) {

		if (path != null) {

			// The loop does not stop at the first match, so if the path appears twice the last
			// index wins.
			for (int index = 0; index < paths.size(); index++) {

				String v = paths.get(index);
				if (v != null && v.equals(path)) {
					viewPager.setCurrentItem(index);

				}
			}
		}

	}

	@Override
	protected int getLayoutId() {
		// Unused here because `onCreate` calls `setContentView` itself.
		return 0;
	}

	@Override
	protected void initialize() {}

	@Override
	protected void initView() {}

	// *****************************************
	// Adapter set.
	// *****************************************
	class GlancePagerAdapter extends PagerAdapter {
		List<String> paths; // 图片地址

		public GlancePagerAdapter(List<String> paths) {
			this.paths = paths;
		}
		@Override
		public int getCount() {
			// Treats a null list as zero pages.
			return paths == null ? 0 : paths.size();
		}
		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page's key object is its root view, as returned by `instantiateItem`.
			return v == o;
		}
		@Override
		public void destroyItem(View v, int position, Object o) {
			((ViewPager) v).removeView((View) o);
		}
		@Override
		public Object instantiateItem(View v, int position) {    	
			// 设置图片点击事件
			DensityUtils.init(GlanceImageActivity.this);
			View view = LayoutInflater.from(GlanceImageActivity.this).inflate(R.layout.item_glanceimage_viewpage, null);
			// The page and the GIF view react to a single click; the zoom view gets the
			// double-click listener.
			view.setOnClickListener(singleClickListener);
			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pbGlanceLoad);
			GifView gifImage = (GifView)view.findViewById(R.id.iv_glance_Gif);

			// 设置图片缩放
			ZoomImageView zoomView = (ZoomImageView) view.findViewById(R.id.iv_glance);
			gifImage.setOnClickListener(singleClickListener);
			zoomView.setOnClickListener(doubleClickListener);
			zoomView.setBoundary(boundaryListener);
			zoomView.setOnLongClickListener(longClickListener);
			// The root view's tag holds the zoom view, so code given only the page can reach it.
			view.setTag(zoomView);
			// Null means a URL with no cached file yet, which sends the page to the remote branch
			// below.
			File file = resolveFile(paths.get(position));
			if (file != null && file.exists()) {
				if (DensityUtils.isGif(file.getPath())){
					gifImage.setVisibility(View.VISIBLE);
					gifImage.loadGif(file.getPath());
					zoomView.setVisibility(View.GONE);
				}
				else{
					// 读取缓存
					if (memoryCache.a(file.getPath()) != null) {
						zoomView.setImageBitmap(memoryCache.a(file.getPath()));

						// 不存在则加载
					} else {

						// Default image
						if (diskCache.a(file.getPath()) != null) {
							zoomView.setImageBitmap(diskCache.a(file
									.getPath()));
						}
						// 设置显示图片的标签为当前图片的路径
						zoomView.setTag(file.getPath());

						// 加载图片
						ImageDownloadTask task = new ImageDownloadTask(file.getPath(), screenWidth / 3, screenHeight / 3, zoomView);
						task.setCache(memoryCache);
						task.setOnDownloadListener(downloadListener);
						executor.execute(task);
					}
					gifImage.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.GONE);
			}else{
				// The spinner stays visible until the listener's completion callback hides it.
				progressBar.setVisibility(View.VISIBLE);
				imageLoader.displayImage(paths.get(position), zoomView, imageOptions, new GifImageLoadListener(gifImage,progressBar,zoomView));
			}
			((ViewPager) v).addView(view);
			return view;
		}
	}

	class GifImageLoadListener implements ImageLoadingListener{

		GifView gifView;
		ProgressBar progressBar;
		ImageView imageView;
		public GifImageLoadListener(GifView gifView,ProgressBar progressBar,ImageView imageView) {
			this.gifView = gifView;
			this.progressBar = progressBar;
			this.imageView = imageView;
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Hidden only here: the failure and cancel callbacks do nothing.
			progressBar.setVisibility(View.GONE);
			com.g.a.a.a.b.c_2 fileNameGen = new com.g.a.a.a.b.c_2();
			// Looks the URL up again, now that the load has completed, to find a cached file for
			// it.
			File file = resolveFile(imageUri);
			if (file != null){
				if (DensityUtils.isGif(file.getPath())){
					if(gifView !=null){
						gifView.setVisibility(View.VISIBLE);
						gifView.loadGif(file.getPath());
						// For a GIF, the view the loader drew into is hidden and GifView plays the
						// file.
						view.setVisibility(View.GONE);
					}
				}
				else {
					gifView.setVisibility(View.GONE);
					// Non-GIF results are handed to DensityUtils with the loaded bitmap, the file
					// path and the target view.
					DensityUtils.displayBitmap(loadedImage, file.getPath(), (ImageView)view);
				}
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
		
	}
	
	public File resolveFile(String path){
		File file = null;
		if (path == null) {
			return file;
		}
		if(Pattern.matches("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", path)){
			com.g.a.a.a.b.c_2 fileNameGen = new com.g.a.a.a.b.c_2();
			String fileName = fileNameGen.a(path);
			// Looked up under the image cache directory. A missing file returns null, so the
			// caller falls back to loading the URL.
			file = new File(AppCacheDir.getImageCacheDir()+"/"+fileName);
			if(!file.exists()){
				file = null;
			}
		}else{
			// The local path is not checked for existence here; callers test `exists()`
			// themselves.
			file = new File(path);
		}
		return file;
	}
	
	public String generateFileName(String url){
		// Uses whole seconds, so two calls within the same second return the same name.
		String fileName = "XY_IMG_" + System.currentTimeMillis()/1000;
		return fileName;
	}
}
