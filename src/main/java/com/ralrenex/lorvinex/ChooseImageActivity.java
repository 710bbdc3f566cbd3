/*
 * Lets the user pick device images from a grid, then copies or resamples the picks into the app's
 * image cache directory and returns the new file paths to the caller. The scanned path list fills
 * the grid, and the adapter starts background decode tasks only for cells in the visible range the
 * grid reports. Tapping a cell toggles its path in selectedImages. Send and crop both hand the
 * selection to SaveImagesThread, which writes files off the main thread and posts a message that
 * the handler turns into the activity result. An album screen can be opened to narrow the grid to
 * a subset of the scanned paths.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.ralrenex.config.AppCacheDir;
import com.ralrenex.myview.PhotoGridView;
import com.ralrenex.util.DensityUtils;
import com.ralrenex.util.HashUtils;
import com.ralrenex.util.ImageDownloadTask;
import com.ralrenex.util.ImageScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片选择页面，从系统的图片读取
 */
public class ChooseImageActivity extends BaseActivity2 {

	public static final int MAX_SELECT_COUNT = 3;
	public static final int PREVIEW_MODE_SINGLE = 1;
	public static final int PREVIEW_MODE_MULTI = 1;

	public static final String IMAGE_COUNT_KEY = "ImageCount";// 传入的可选择图片数
	public static final String IS_OPERATE_KEY = "isOperate";
	public static final String RETURN_CLASS_KEY = "ReturnClass";

	public static final int CROP_REQUEST_CODE = 1;
	public static final int ALBUM_REQUEST_CODE = 2;
	/**
	 * Result code sent back with the saved paths under "images" when processing produced at least
	 * one file.
	 */
	public static final int ALBUM_RESULT_CODE = 2;

	PopupWindow popupWindow;

	PhotoGridView imageGallery;// 图片显示容器
	ImageGridAdapter adapter;
	ExecutorService executor;// 执行异步任务的线程池
	ImageDownloadTask.DownloadListener loadListener = new GridImageLoadListener();// 加载图片的线程回调接口
	Button btnPreview;// 图片预览按钮 -- 进入预览
	Button btnSend;
	TextView trimText;// "裁剪" - 按钮
	TextView standardText;// "标清"("原图") - 按钮
	RelativeLayout bottomLayout;// 底部的按钮容器
	RelativeLayout noDataLayout;

	/**
	 * What the grid shows; it starts as the full scan and is replaced by the subset returned from
	 * the album screen.
	 */
	List<String> displayPaths;// 需要渲染的图片地址List
	/**
	 * Every scanned image path; this is the list sent to the album screen, even after displayPaths
	 * has been narrowed.
	 */
	ArrayList<String> imagePaths;// 图片地址列表
	/**
	 * Keys and values are the same path, so the map works as a set of selected paths; its size
	 * drives the selection limit, the button styles and the crop rule.
	 */
	Map<String, String> selectedImages;// 需要发布的图片Map
	/**
	 * Taken from the application object, so loaded bitmaps are shared with it rather than owned by
	 * this screen.
	 */
	android.support.v4.l.h<String, Bitmap> bitmapCache;// 缓冲池

	/**
	 * The default of 5 is overwritten from the intent whenever any extras are present.
	 */
	int maxImageCount;// 外部需求可供选择的图片数

	int screenWidth;
	int screenHeight;
	/**
	 * Starts true; while true, non-GIF images are resampled before saving, and while false they
	 * are copied byte for byte.
	 */
	boolean isOriginalSize;// 是否重采样为标清 (true:标清)

	WindowManager windowManager;

	boolean isOperate;// 判断是否要显示两个按钮

	/**
	 * Written by SaveImagesThread just before it posts its message, and read by the handler.
	 */
	ArrayList<String> resultPaths;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chooseimage;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and defaults are set first so the intent extras can then override maxImageCount
		// and isOperate.
		initViews();
		readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		// Interrupts running thumbnail tasks and drops queued ones so none start after the screen
		// is gone.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void initView() {
	}

	public void initViews() {
		imageGallery = (PhotoGridView) findViewById(R.id.imageGallery);
		trimText = (TextView) findViewById(R.id.tv_choose_trim);
		standardText = (TextView) findViewById(R.id.tv_choose_imagestandard);

		btnPreview = (Button) findViewById(R.id.btn_choose_preview);
		btnSend = (Button) findViewById(R.id.btn_choose_send);
		bottomLayout = (RelativeLayout) findViewById(R.id.rlChooseimageBottom);
		noDataLayout = (RelativeLayout) findViewById(R.id.rlNoData);

		// The same list object becomes displayPaths and is later passed to the album screen.
		imagePaths = (ArrayList<String>) new ImageScanner().getImagePaths(this);

		// With no images the empty placeholder is shown, but the grid is still set up; getCount
		// then returns 0 because displayPaths is null or empty.
		if (imagePaths == null || imagePaths.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		}

		displayPaths = imagePaths;
		adapter = new ImageGridAdapter();

		imageGallery.setiLoadingImage(new GridLoadingListener());
		imageGallery.setAdapter(adapter);
		imageGallery.setFocusable(false);
		imageGallery.setFocusableInTouchMode(false);

		// Up to five thumbnail decodes run at once; further tasks wait in the queue.
		executor = Executors.newFixedThreadPool(5);

		maxImageCount = 5;
		isOperate = true;
		bitmapCache = ((LorviNexApplication) getApplication()).bitmapCache;
		selectedImages = new HashMap<String, String>();// 选择图片保存<路径,路径>

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The screen size in pixels is read once here; it sizes the grid cells, the thumbnail
		// decode sizes and the resample bound.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		isOriginalSize = true;

	}

	public void readIntentExtras() {// 获取建立此activity的intent的附加数据
		Intent intent = this.getIntent();
		if (intent == null)
			return;
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		// getInt returns 0 when the key is missing, so extras without a count leave no image
		// selectable.
		maxImageCount = extras.getInt(IMAGE_COUNT_KEY);
		isOperate = extras.getBoolean(IS_OPERATE_KEY, true);
		if (isOperate == false) {
			bottomLayout.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.ibChoose_back:// 回到上一个页面
			// With a non-empty grid, back opens the album screen instead of finishing; the break
			// skips finish so this screen stays below it.
			if (displayPaths == null || displayPaths.size() == 0) {
			} else {
				Intent intent = new Intent(this, PhotoalbumActivity.class); // 切换Activity类

				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", imagePaths);
				intent.putExtras(bundle);

				startActivityForResult(intent, ALBUM_REQUEST_CODE);
				break;
			}
			finish();
			break;
		case R.id.actionChoose:
			finish();
			break;
		case R.id.btn_choose_preview:// 预览图片 - 数据接收处为 GlanceImageActivity
			if (this.selectedImages.size() == 0) {
				Toast.makeText(this, "请至少选择一张照片", 2000).show();
				break;
			}
			// Only the selected paths go to the preview, in the map's iteration order, which is
			// not the order they were tapped.
			ArrayList<String> paths = new ArrayList<String>();
			for (String key : this.selectedImages.keySet()) {
				paths.add(key);
			}
			Intent intent2 = new Intent(this, GlanceImageActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putStringArrayList("files", paths);
			bundle2.putBoolean("IsSave", false);
			intent2.putExtras(bundle2);
			startActivity(intent2);
			break;
		case R.id.btn_choose_send:// 发送/下一步
			// 将所选图片保存至本地
			progressDialog.getDialog().showProcessing("正在处理");
			Map<String, String> sourcePaths = this.selectedImages;
			// The destination is the external storage root plus the app's image subdirectory;
			// SaveImagesThread creates it if absent.
			String targetDir = Environment.getExternalStorageDirectory()
					.getPath() + AppCacheDir.getInstance().getImageDir();
			new SaveImagesThread(sourcePaths, targetDir).start();
			// Send stays disabled until the handler receives the done message, so a second save
			// cannot start while one runs.
			btnSend.setClickable(false);
			btnSend.setClickable(false);
			break;

		case R.id.tv_choose_trim:// 裁剪图片 -- 数据接收处为 CropImageActivity
			// Crop needs exactly one selection; with none or several the tap does nothing, and the
			// loop only takes that single key.
			if (this.selectedImages.size() == 1) {
				for (String key : this.selectedImages.keySet()) {
					Intent cropIntent = new Intent(this,
							CropImageActivity.class);
					String imagePath = key;
					cropIntent.putExtra("path", imagePath);
					cropIntent.putExtra("IsUpload", false);
					cropIntent.putExtra("maintainAspectRatio", false);
					this.startActivityForResult(cropIntent, CROP_REQUEST_CODE);
					break;
				}
			}
			// 传递裁剪数据
			// 接收裁剪返回地址为CROP_REQUEST_CODE
			break;

		case R.id.tv_choose_imagestandard:
			// The toggle is ignored while nothing is selected; each tap flips isOriginalSize and
			// the label names the new mode, "标清" for true and "原图" for false.
			if (this.selectedImages.size() == 0) {
			} else {
				if (!isOriginalSize) {
					isOriginalSize = true;
					standardText.setText("标清");
				} else {
					isOriginalSize = false;
					standardText.setText("原图");
				}
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CROP_REQUEST_CODE:// 裁剪后数据 -- 裁剪重采样
			// Result code 1 from the crop screen carries the cropped file path; the selection is
			// replaced by that one path and saved the same way send does.
			if (resultCode == 1) {
				progressDialog.getDialog().showProcessing("正在处理");
				String outimagePathString = data.getStringExtra("path");

				selectedImages = new HashMap<String, String>();// 选择图片保存<路径,路径>
				selectedImages.put(outimagePathString, outimagePathString);
				Map<String, String> sourcePaths = this.selectedImages;
				String targetDir = Environment.getExternalStorageDirectory()
						.getPath() + AppCacheDir.getInstance().getImageDir();
				new SaveImagesThread(sourcePaths, targetDir).start();
				btnSend.setClickable(false);
				btnSend.setClickable(false);
				break;
			}
			break;
		case ALBUM_REQUEST_CODE:// 相册数据返回处 --
			// Code 5 with a "paths" list narrows the grid to those paths. Any other result code,
			// including cancel, finishes this screen as well, while code 5 without data only
			// breaks.
			if (resultCode == 5) {
				if (data == null) {
					break;
				}
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					break;
				}
				displayPaths = bundle.getStringArrayList("paths");
				// The selection is kept, so selected paths that are not in the new list stay
				// selected but are not shown.
				adapter.notifyDataSetInvalidated();
				break;
			}
			finish();
			break;
		}
	}

	public void updateButtonStyles() {
		// Grey styles with no selection, active styles otherwise; crop is greyed again unless
		// exactly one image is selected, matching the crop rule in onAction.
		if (this.selectedImages.size() == 0) {
			this.standardText.setTextColor(getResources().getColor(
					R.color.dividing));
			this.trimText.setTextColor(getResources().getColor(
					R.color.dividing));
			this.btnPreview.setBackgroundResource(R.drawable.fast_help_imtext);
			this.btnSend.setBackgroundResource(R.drawable.fast_help_imtext);
			this.btnPreview.setTextColor(getResources().getColor(
					R.color.dividing));
			this.btnSend
					.setTextColor(getResources().getColor(R.color.dividing));
		} else {
			this.standardText.setTextColor(getResources()
					.getColor(R.color.green));
			this.trimText.setTextColor(getResources().getColor(R.color.green));
			this.btnPreview
					.setBackgroundResource(R.drawable.choose_btn_bg_selector1);
			this.btnSend
					.setBackgroundResource(R.drawable.choose_btn_bg_selector2);
			this.btnSend.setTextColor(getResources().getColorStateList(
					R.color.choose_btn_textcolor_selector2));
			this.btnPreview.setTextColor(getResources().getColorStateList(
					R.color.choose_btn_textcolor_selector1));
			if (this.selectedImages.size() != 1) {
				this.trimText.setTextColor(getResources().getColor(
						R.color.dividing));
			}
		}
	}

	// 返回键: 有图片时回到相册页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Like the back action in onAction: while images are shown, back opens the album
			// screen with the full scan instead of passing the key to the superclass.
			if (displayPaths == null || displayPaths.size() == 0) {
				return super.onKeyDown(keyCode, event);
			} else {
				Intent intent = new Intent(this, PhotoalbumActivity.class); // 切换Activity类

				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", imagePaths);
				intent.putExtras(bundle);

				startActivityForResult(intent, ALBUM_REQUEST_CODE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 设置GridView
	class ImageGridAdapter extends BaseAdapter

	{
		/**
		 * Visible window used to decide which cells start a decode; GridLoadingListener keeps it
		 * up to date as the grid scrolls.
		 */
		int visibleCount = 18;// 单次显示的图片数
		int firstVisible = 0;// 首张图片位置

		@Override
		public int getCount() {
			return displayPaths == null ? 0 : displayPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return displayPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ChooseImageActivity.this)
						.inflate(R.layout.item_chooseimage_imagegridview, null);

			ImageView image = (ImageView) convertView
					.findViewById(R.id.Imagegridviewitem);
			FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) image
					.getLayoutParams();
			// Each cell is a square one third of the screen width less 4dp; with a 1080px width
			// and dip2px returning 12, that is 360 - 12 = 348px.
			layoutParam.width = (int) (screenWidth / 3 - DensityUtils.dip2px(
					ChooseImageActivity.this, 4));
			layoutParam.height = (int) (screenWidth / 3 - DensityUtils.dip2px(
					ChooseImageActivity.this, 4));
			ImageView image2 = (ImageView) convertView
					.findViewById(R.id.ImagegridviewitemChoose);
			// The check mark is set on every bind because convertView may be recycled from another
			// position.
			if (selectedImages.get(displayPaths.get(position)) != null) {
				image2.setVisibility(View.VISIBLE);
			} else {
				image2.setVisibility(View.GONE);
			}

			int itemWidth;
			int itemHeight;

			// The tag carries the path, so the click listener reads the path of the current
			// binding rather than a captured position.
			image.setTag(displayPaths.get(position));
			if (bitmapCache.a(displayPaths.get(position)) == null
					|| bitmapCache.a(displayPaths.get(position)) == null) {
				image.setImageResource(R.drawable.image_loading_bg);
				// Only positions from firstVisible to firstVisible + visibleCount, both ends
				// included, start a decode. Other cells keep the placeholder until a scroll
				// reports a new range and the rebind starts them.
				if (position >= adapter.firstVisible
						&& position <= adapter.firstVisible
								+ adapter.visibleCount) {
					// The decode size is a seventh of each screen side, clamped to 100..200; a
					// 1080x1920 screen gives itemWidth 200 (274 clamped) and itemHeight 154.
					itemWidth = screenHeight / 7;
					itemHeight = screenWidth / 7;
					if (itemWidth < 100)
						itemWidth = 100;
					if (itemHeight < 100)
						itemHeight = 100;
					if (itemWidth >= 200)
						itemWidth = 200;
					if (itemHeight >= 200)
						itemHeight = 200;
					ImageDownloadTask task = new ImageDownloadTask(displayPaths
							.get(position), itemHeight, itemWidth, image);
					task.setBitmapCache(bitmapCache);
					task.setDownloadListener(loadListener);
					executor.execute(task);
				}
			} else {
				image.setImageBitmap(bitmapCache
						.a(displayPaths.get(position)));
			}
			final ImageView imageView = image2;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String imagePath = v.getTag() == null ? null : v
							.getTag().toString();
					if (imagePath == null)
						return;

					// Tapping a selected image always deselects it; a new pick is refused with a
					// toast once the map holds maxImageCount entries.
					if (selectedImages.containsKey(imagePath)) {
						selectedImages.remove(imagePath);
						imageView.setVisibility(View.GONE);
					} else {
						if (selectedImages.size() >= maxImageCount) {
							Toast.makeText(ChooseImageActivity.this, "超出最大图片选择量", 2000).show();
							return;
						} else {
							selectedImages.put(imagePath, imagePath);
							imageView.setVisibility(View.VISIBLE);
						}
					}
					// Button styles are refreshed after each accepted change; a refused pick
					// returns before reaching this.
					updateButtonStyles();
				}

			});
			return convertView;
		}
	}

	// 设置GridView的图片加载线程回调接口
	class GridLoadingListener implements PhotoGridView.LoadingListener {
		@Override
		public void onVisibleRangeChanged(int firstVisible, int visibleCount) {
			// Storing the range and then notifying rebinds the visible cells, which is what starts
			// decodes for cells that just scrolled in.
			adapter.firstVisible = firstVisible;
			adapter.visibleCount = visibleCount;
			adapter.notifyDataSetChanged();
		}
	}

	class GridImageLoadListener implements ImageDownloadTask.DownloadListener {

		public void onImageLoaded(Bitmap bitmap) {

		}
	}

	/**
	 * Runs on its own thread, writes one cache file per existing source, and hands the list of
	 * written paths to the handler.
	 */
	class SaveImagesThread extends Thread {
		List<String> sourcePaths;
		String targetDir;
		List<String> savedPaths;

		public SaveImagesThread(List<String> sourcePaths, String targetDir) {
			this.sourcePaths = sourcePaths;
			this.targetDir = targetDir;
		}

		/**
		 * Only the map's values are used; here they equal the keys, so each selected path is taken
		 * once.
		 */
		public SaveImagesThread(Map<String, String> sourcePaths,
				String targetDir) {
			this.targetDir = targetDir;
			this.sourcePaths = new ArrayList<String>();
			for (String key : sourcePaths.keySet()) {
				this.sourcePaths.add(sourcePaths.get(key));
			}
		}

		@Override
		public void run() {
			super.run();
			this.savedPaths = new ArrayList<String>();

			FileOutputStream out;
			FileInputStream read;
			for (String sourcePath : this.sourcePaths) {
				File f = new File(sourcePath);
				// Missing source files are skipped without any notice, so the result can hold
				// fewer paths than were selected.
				if (f.exists()) {// 存在原图
					File td = new File(this.targetDir);
					if (!td.exists()) {
						td.mkdirs();
					}
					long current_time = System.currentTimeMillis();
					String time = String.valueOf(current_time) + sourcePath;
					try {
						// The target file is named by hashing the current millisecond time
						// together with the source path, with no extension.
						String time2 = HashUtils.hash(time);
						String targetPath = this.targetDir + "/"
								+ time2;
						out = new FileOutputStream(new File(targetPath));

						// Only a lowercase "gif" ending counts; GIFs are copied byte for byte in 1
						// KB chunks whatever isOriginalSize is, so they are never re-encoded.
						if (sourcePath.substring(sourcePath.length() - 3)
								.equals("gif")) {
							try {
								byte[] buff = new byte[1024];
								int count = 0;
								read = new FileInputStream(sourcePath);
								while ((count = read.read(buff)) != -1) {
									out.write(buff, 0, count);
								}
								read.close();
								out.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

						} else {
							if (isOriginalSize) {
								DensityUtils compute = new DensityUtils();
								// 重采样
								int samplePara;
								Bitmap baseBitmap;
								// Both decode bounds are the screen width capped at 600px: a 480px
								// screen uses 480, and a 1080px screen uses 600.
								if (screenWidth > 600) {
									samplePara = 600;
								} else {
									samplePara = screenWidth;
								}
								baseBitmap = DensityUtils.decodeSampledBitmap(samplePara,
										samplePara, sourcePath);
								// When the image cannot be decoded, the empty target file is
								// closed and deleted and this path is left out of the result.
								if (baseBitmap == null) {
									out.close();
									new File(targetPath).delete();
									continue;
								}
								ByteArrayOutputStream array = compute
										.compressBitmap(baseBitmap, 200);
								ByteArrayInputStream in = new ByteArrayInputStream(
										array.toByteArray());
								// The compressed bytes are decoded again and written as JPEG at
								// quality 100, so files from this branch hold JPEG data although
								// their names have no extension.
								Bitmap scaleBitmap = BitmapFactory
										.decodeStream(in, null,
												null);
								scaleBitmap.compress(
										Bitmap.CompressFormat.JPEG, 100, out);
								scaleBitmap.recycle();
								in.close();
								out.flush();
								out.close();
							} else {
								try {
									byte[] buff = new byte[1024];
									int count = 0;
									read = new FileInputStream(sourcePath);
									while ((count = read.read(buff)) != -1) {
										out.write(buff, 0, count);
									}
									read.close();
									out.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
						// Reached only when nothing above threw; exceptions are printed and leave
						// this path out of the result.
						this.savedPaths.add(targetPath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
			}
			// The field is set before the message is sent so the handler sees the finished list.
			ChooseImageActivity.this.resultPaths = (ArrayList<String>) this.savedPaths;
			Message msg = ChooseImageActivity.this.handler.obtainMessage();
			msg.what = 1;
			// The message is posted to the handler, so its UI work runs on the main thread.
			ChooseImageActivity.this.handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 图片处理完毕
				// Any written file counts as success, and the caller receives only the paths that
				// were actually saved.
				if (ChooseImageActivity.this.resultPaths.size() != 0) {
					final Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("images",
							ChooseImageActivity.this.resultPaths);
					intent.putExtras(bundle);
					ChooseImageActivity.this.setResult(ALBUM_RESULT_CODE,
							intent);
					ChooseImageActivity.this.finish();

				} else {
					Toast.makeText(ChooseImageActivity.this, "图片处理错误", 2000).show();
				}
				// The dialog and the send button are restored in both cases; on success the
				// activity is already finishing.
				progressDialog.getDialog().dismiss();
				btnSend.setClickable(true);
				btnSend.setClickable(true);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
