/*
 * Shows a swipeable full-screen gallery of the image paths or URLs passed in the Intent, with a
 * "current/total" counter kept in step with the page. Each page resolves its image to a file: a
 * local path is used as is, and a URL maps to a cache file named by the MD5 of the URL. GIFs go to
 * a GifImageView and other images go through the image loader into a ZoomImageView. A tap closes
 * the screen. A long press, when saving is allowed, opens a menu to copy the image into the
 * favorites folder, and meanwhile tries to decode a barcode from it in the background, adding a
 * second menu item only if decoding yields text.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.file.RootFile;
import com.ralrenex.myview.ZoomImageView;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.InvokeLorviNexControler;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.lorvinex.QRCode.QRCode.decoding.DecodeFormatManager;
import com.ralrenex.lorvinex.QRCode.QRCode.decoding.Decoder;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * 大图查看
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class GlanceImageActivity extends LorvinexBaseActivity implements View.OnClickListener,View.OnLongClickListener {
	
	private static final String TAG = "GlanceImageActivity";
	/** 需要查看的多张图片 **/
	public final static String INTENTFILES_KEY = "files";
	/** 默认选择的大图，目前在多张图片都来源是一样的情况下默认显示的大图(String)(传入图片路径同INTENTFILES_KEY一样) **/
	public final static String INTENTDEFAULTFILE_KEY = "defaulefile";
	/** 是否允许长按保存图片到相册中(Boolean) **/
	public final static String ISSAVE = "IsSave";
	/** 传入选择索引值，如果有则按索引值查找图片，反之按图片路径来查找(Integer) **/
	public static final String EXTRA_SELECT_INDEX = "select_index";
	
	// 控件
	private ViewPager mViewPager;
	private TextView mNumIndex;
	/** 图片加载 */
	private ImageLoader mImageLoader;
	// Built once in initView and shared by every displayImage call, so every page uses the same
	// placeholder and the same cache settings.
	private DisplayImageOptions mOption;
	/** 图片路径列表 */
	private ArrayList<String> mPictures;
	/** 自定义的Adpater */
	private CustomPageAdapter mAdapter;
	/** 是否允许长按保存图片到相册中 */
	private boolean isSave;
	// Holds the most recent save task; each save replaces it with a new task.
	private AsyncTask<String, Void, Boolean> mSavePicTask;
	/** 屏幕菜单 */
	private ScreenMenu mMenu;
	/** 二维码解码 */
	public com.google.zxing.Result mDecodeResult;
	/** 图片允许有最大的长宽 **/
	private int mPicMaxSize;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_glanceimage;
	}

	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The shorter screen side; a 1080x1920 screen gives 1080, which later caps both the width
		// and the height of non-GIF images.
		mPicMaxSize = Math.min(dm.widthPixels, dm.heightPixels);
		
		mViewPager = (ViewPager) findViewById(R.id.glance_viewPager);
		mNumIndex = (TextView) findViewById(R.id.tvglance_SelectIndex);

		// Keeps the counter text in step with swipes; see onPageSelected.
		mViewPager.addOnPageChangeListener(PagerChange);

		mImageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.empty_uri);// 设置图片Uri为空或是错误的时候显示的图片
		builder.showImageOnFail(R.drawable.empty_uri);// 设置图片加载/解码过程中错误时候显示的图片
		builder.cacheInMemory(true);// 设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(true);// 设置下载的图片是否缓存在SD卡中
		builder.considerExifParams(true);// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		mOption = builder.build();// 构建完成
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no list the method returns before an adapter is set, so the pager stays empty.
		mPictures = getIntent().getStringArrayListExtra(INTENTFILES_KEY);
		if (mPictures == null || mPictures.size() == 0) {
			return;
		}
		// Saving is allowed unless the caller explicitly passes false.
		isSave = getIntent().getBooleanExtra(ISSAVE, true);
		mAdapter = new CustomPageAdapter();
		mViewPager.setAdapter(mAdapter);
		String path = getIntent().getStringExtra(INTENTDEFAULTFILE_KEY);
		// -1 means no index was supplied, so the default picture is then found by matching its
		// path.
		int selectIndex = getIntent().getIntExtra(EXTRA_SELECT_INDEX, -1);
		if (selectIndex == -1) {
			setCurrentPic(path);
		} else {
			// Only the upper bound is clamped: with 5 pictures, an index of 9 becomes 4.
			if (selectIndex >= mPictures.size()) {
				selectIndex = mPictures.size() - 1;
			}
			mViewPager.setCurrentItem(selectIndex);
		}
	}

	/**
	 * 设置当前显示第一张的图片
	 * 
	 * @param path 路径
	 */
	public void setCurrentPic(String path) {
		if (path != null) {
			// Stays 0 when no entry matches, so the counter then reads "0/N" and the pager keeps
			// its current page; a match at position 2 of 5 gives page 2 and "3/5".
			int index = 0;
			String newPath = null;
			for (int i = 0; i < mPictures.size(); i++) {
				newPath = mPictures.get(i);
				// Null entries are skipped, and the first equal path wins because of the break.
				if(newPath == null) continue;
				if (newPath.equals(path)) {
					mViewPager.setCurrentItem(i);
					index = i + 1;
					break;
				}
			}
			mNumIndex.setText(index + "/" + mPictures.size());
		} else {
			// Without a default path the first picture is shown.
			mViewPager.setCurrentItem(0);
			mNumIndex.setText("1" + "/" + mPictures.size());
		}
	}

	private class CustomPageAdapter extends PagerAdapter {

		/**
		 * The ZoomImageView reports whether the zoomed image has reached an edge. Until it has,
		 * the pager is told not to intercept touches, so drags pan the image; at an edge, swipes
		 * turn the page.
		 */
		private ZoomImageView.IBoundary boundary = new ZoomImageView.IBoundary () {

			@Override
			public void isBoundary(boolean isboundary) {
				mViewPager.requestDisallowInterceptTouchEvent(!isboundary);
			}};
		/**
		 * One builder is shared by all pages and refilled in displayGif for each GIF.
		 */
		private GifDrawableBuilder mGifDrawableBuilder;
		
		public CustomPageAdapter() {
			mGifDrawableBuilder = new GifDrawableBuilder();
		}

		@Override
		public int getCount() {
			return mPictures == null ? 0 : mPictures.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the inflated view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; the view is added to the container explicitly below.
			View convertView = LayoutInflater.from(GlanceImageActivity.this).inflate(R.layout.item_glanceimage_viewpage, null);
			// 获取布局中的控件
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pbGlanceLoad);
			final GifImageView gifView = (GifImageView) convertView.findViewById(R.id.iv_glance_Gif);
			ZoomImageView picView = (ZoomImageView) convertView.findViewById(R.id.iv_glance);
			picView.setBoundary(boundary);
			// 在控件中设置大图的路径
			String picturePath = mPictures.get(position);
			// 先判断缓存中有没有
			File imagePath = getPictureFile(picturePath);
			// 如果缓存中有直接取出
			if (imagePath != null && imagePath.exists()) {
				progressBar.setVisibility(View.GONE);
				// The GIF check runs on the resolved file, not on the path text.
				if(BitmapCondense.isGif(imagePath.getAbsolutePath())){
					picView.setVisibility(View.GONE);
					displayGif(gifView,imagePath);
				} else{
					gifView.setVisibility(View.GONE);
					picView.setMaxWidth(mPicMaxSize);
					picView.setMaxHeight(mPicMaxSize);
					if(judgePicPathIsUrl(picturePath)) { // 网络路径
						mImageLoader.displayImage(picturePath,picView,mOption);
					} else { // 本地路径
						mImageLoader.displayImage("file://"+picturePath,picView,mOption);
					}
				}
			} else {// 在缓存中未找到
				// An uncached URL is downloaded, and the listener decides between GIF and bitmap
				// once the download is done.
				if (judgePicPathIsUrl(picturePath)) { //是网络地址
					mImageLoader.displayImage(picturePath, picView, mOption,new GlanceImageLoadingListener(gifView, progressBar, picView));
				} else { // 本地不存在则填充空图片
					// A missing local file leaves only the GIF view, which shows the placeholder.
					picView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					gifView.setImageResource(R.drawable.empty_uri);
				}
			}
			container.addView(convertView);
			// Both views get the tap and long-press handlers, whichever of them ends up visible.
			gifView.setOnClickListener(GlanceImageActivity.this);
			gifView.setOnLongClickListener(GlanceImageActivity.this);
			picView.setOnClickListener(GlanceImageActivity.this);
			picView.setOnLongClickListener(GlanceImageActivity.this);
			return convertView;
		}
		
		private void displayGif(GifImageView givImageView,File file){
			try {
				Drawable mDrawable = givImageView.getDrawable();
				// Passes the view's current GifDrawable, if it has one, to the builder. An
				// IOException is only logged, so the view keeps whatever it showed before.
				mGifDrawableBuilder.with(mDrawable instanceof GifDrawable ? (GifDrawable) mDrawable : null);
				mGifDrawableBuilder.from(file);
				givImageView.setImageDrawable(mGifDrawableBuilder.build());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Holds the three views of one page so the result of a download can pick which one to
		 * show.
		 */
		private class GlanceImageLoadingListener implements ImageLoadingListener{
			private ProgressBar progressBar;
			private ImageView picView;
			private GifImageView gifView;
			
			public GlanceImageLoadingListener(GifImageView givImageView,ProgressBar progressBar,ImageView picView){
				this.progressBar = progressBar;
				this.picView = picView;
				this.gifView = givImageView;
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// Looks the downloaded URI up in the cache folder by its MD5 name; null means no
				// such file, so the placeholder is shown.
				File file = getPictureFile(imageUri);
				if (file == null) {
					picView.setVisibility(View.GONE);
					gifView.setVisibility(View.VISIBLE);
					gifView.setImageResource(R.drawable.empty_uri);
				} else if(BitmapCondense.isGif(file.getAbsolutePath())){
					gifView.setVisibility(View.VISIBLE);
					picView.setVisibility(View.GONE);
					displayGif(gifView,file);
				} else{
					gifView.setVisibility(View.GONE);
					picView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				// Only the start and completion callbacks change the progress bar.
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private ViewPager.OnPageChangeListener PagerChange = new ViewPager.OnPageChangeListener() {
		// Stays -1 until the first selection, so the zoom reset below only runs from the second
		// selection on.
		int BeforeItem = -1;

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageSelected(int position) {
			if (mPictures != null){
				// Positions are 0-based, so position 0 of 4 shows "1/4".
				mNumIndex.setText((position + 1) + "/" + mPictures.size());
			}
			if(BeforeItem != -1 && mViewPager.getChildAt(position) !=null){
				// Reads a ZoomImageView from the child's tag, if one is there, and resets its zoom
				// state.
				ZoomImageView v = mViewPager.getChildAt(position).getTag() == null ? null : (ZoomImageView) mViewPager.getChildAt(position).getTag();
				if(v != null) v.initImageview();
			}
			BeforeItem = position;
		}
	};
	
	@Override
	public boolean onLongClick(View arg0) {
		// When saving is off, the long press is still consumed but does nothing.
		if (isSave) {
			createMenu();
			// 先取图片
			File picFile = null;
			// Paths starting with "/" are read directly, and "http" paths are looked up in the
			// loader's own disk cache; any other path leaves the file null, so no decoding is
			// tried.
			String picturePath = mPictures.get(mViewPager.getCurrentItem());
			if(picturePath.startsWith("/")){
				picFile = new File(picturePath);
			} else if(picturePath.startsWith("http")){
				picFile = DiskCacheUtils.findInCache(picturePath,mImageLoader.getDiskCache());
			}
			
			// The menu is already showing; a successful decode adds its item later, from
			// onPostExecute.
			if(picFile != null && picFile.exists()) {
				decodeQRcode(picFile.getAbsolutePath());
			}
		}
		// Returning true consumes the long press, so the tap handler does not also close the
		// screen.
		return true;
	}

	/**
	 * 点击图片退出查看大图Activity
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	public String rename(String name) {
		// The same input name always gives the same target name, prefixed with "XY_IMG_".
		name = "XY_IMG_" + new Md5FileNameGenerator().generate(name);
		return name;
	}
	
	/**
	 * 创建菜单
	 */
	private void createMenu(){
		// Starts with the save entry only, at index 0; decodeQRcode may append the scan entry at
		// index 1.
		ArrayList<String> menuItem = new ArrayList<String>();
		menuItem.add("保存到本地");
		mMenu = new ScreenMenu(this);
		mMenu.setAdapter(new SelectAdapter(this, menuItem,true));
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 菜单子项点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (position) {
				case 0: // 保存到SD卡中的收藏文件夹中FavFiles()
					// 先取图片
					File picFile = getPictureFile(mPictures.get(mViewPager.getCurrentItem()));
					// getPictureFile gives null for an empty path or for a URL with no cache file.
					if(picFile == null) {
						showMsg("保存图片出错");
						break;
					}
					String name = rename(picFile.getName());
					String oldPath = picFile.getAbsolutePath();
					// The target is the favorites folder plus the MD5-based name and a ".jpg"
					// suffix.
					String newPath = RootFile.getFavFiles().getPath() + "/" + name + ".jpg";
					savePicture(newPath, oldPath);
					break;
				case 1:
					// Index 1 is acted on only when the menu holds more than one item, meaning the
					// scan entry was added.
					if(mMenu.getItemCount() == 1) break;
					if(mDecodeResult == null) {
						showMsg("扫码失败");
						break;
					}
					executeDecodeResult();
					break;
				}
			}
		});
		mMenu.create();
		mMenu.show();
	}

	private void savePicture(final String newPath,final String oldPath){
		mSavePicTask = new AsyncTask<String, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(String... params) {
				// Runs off the UI thread; params[0] is newPath and params[1] is oldPath, in the
				// order passed to execute.
				return BitmapCondense.copy(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					showMsg("已经保存到：" + newPath + "目录下！");
					// Tells the media scanner about the new file so gallery apps can list it.
					Intent  intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
					File file=new File(newPath);  
					Uri uri=Uri.fromFile(file);
					intent.setData(uri);  
					sendBroadcast(intent);
				} else {
					showMsg("保存图片出错");
				}
			}
		};
		mSavePicTask.execute(newPath,oldPath);
	}
	
	/**
	 * 解析二维码扫描返回的内容
	 */
	private void executeDecodeResult(){
		String temResult = mDecodeResult.getText();
		// The same pattern as judgePicPathIsUrl: the text must start with http, https, ftp or file
		// plus "://" and end on a URL character; anything else, such as plain text, is only shown
		// as a message.
		final String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		boolean b = Pattern.matches(regex,temResult);
		if(b){
			Uri content_url = Uri.parse(temResult);
			try {
				// The app's own handler is tried first; any exception falls back to a generic VIEW
				// intent for the same URI.
				InvokeLorviNexControler.InvokeLorviNex(this, content_url,false);
			} catch (Exception e) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(content_url);
				startActivity(intent);
			}
		} else {
			showMsg(temResult);
		}
	}
	
	/**
	 * 解析二维码
	 * @param path 二维码图片的路径
	 */
	private void decodeQRcode(String path){
		AsyncTask<String, Void, com.google.zxing.Result> mTask = new AsyncTask<String, Void,com.google.zxing.Result>(){
			@Override
			protected com.google.zxing.Result doInBackground(String... par) {
				// Restricts decoding to 1D, QR and Data Matrix codes through the POSSIBLE_FORMATS
				// hint.
				ArrayList<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
				decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

				Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
				hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

				Decoder decoder = new Decoder(hints);
				com.google.zxing.Result rawResult = decoder.decode(GlanceImageActivity.this, par[0]);
				return rawResult;
			}

			@Override
			protected void onPostExecute(com.google.zxing.Result result) {
				// A null result or one with empty text is ignored, leaving the menu unchanged.
				if(result == null || TextUtils.isEmpty(result.getText())) return;
				mDecodeResult = result;
				// The scan entry is added only if a menu has been created.
				if(mMenu != null) mMenu.addItem("识别图中二维码");
			}
		};
		mTask.execute(path);
	}
	
	/**
	 * 获取图片文件
	 * @param picPath
	 * @return
	 */
	private File getPictureFile(String picPath){
		// 先判断缓存中有没有
		File picFile = null;
		
		// Null or empty paths give null.
		if(TextUtils.isEmpty(picPath)) return picFile;
		
		if(judgePicPathIsUrl(picPath)){ // 路径属与Url的时候本地不一定存在需要先判断文件是否存在
			// The cache file name is the MD5 of the whole URL, and the file is returned only if it
			// exists; local paths are returned without that check, so callers test exists()
			// themselves.
			String name = new Md5FileNameGenerator().generate(picPath);
			picFile = new File(RootFile.getCacheFiles() + "/" + name);
			if(!picFile.exists()) picFile = null;
		} else {
			picFile = new File(picPath);
		}
		
		return picFile;
	}
	
	/**
	 * 判断给入的路径是否是一个有效的URL格式
	 * @param path 路径
	 * @return
	 */
	private boolean judgePicPathIsUrl(String path){
		// Null is never treated as a URL.
		if (path != null) {
			final String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
			return Pattern.matches(regex, path);
		} else{
			return false;
		}
	}
}
