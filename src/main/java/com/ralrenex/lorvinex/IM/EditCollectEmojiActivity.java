/*
 * Screen for managing collected custom emoji kept in DataCacheModel, plus static helpers to add,
 * test, list and delete those entries. Stored URLs are loaded into mPicturePaths and shown in a
 * grid whose extra trailing cell is an add button. A picked image is uploaded through
 * MediaService, then a background task copies it into the cache folder, measures a thumbnail size
 * and stores the entry. In edit mode the add cell disappears, taps toggle positions in
 * mSelectPaths, and a confirmed delete removes those URLs from the list and from storage.
 */
package com.ralrenex.lorvinex.IM;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;
import com.ralrenex.sql.DataCacheModel;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏自定义的表情管理界面
 * 
 */
public class EditCollectEmojiActivity extends LorvinexBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "EditCollectEmoji";
	private static final boolean DEBUG = true;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int QRCODE_SELECT_PIC = 0x01;

	/**
	 * The cap is checked twice: against the in-memory list when the add button is tapped, and
	 * against the stored row count in addCustomEmoji.
	 */
	private static final int MAX_EMOJI_NUM = 50;

	/** 缩略图参数 */
	public static final String TH_PIC_PARAMS = "@200w_200h_1";

	/** 自定义表情文件名称 */
	public static final String CUSTOM_EMOJI_FILE_NAME = "custom_emoji";

	/** 自定义表情集合 */
	private List<String> mPicturePaths = new ArrayList<String>();
	/**
	 * Keyed by grid position, holding the URL at that position. Positions are only meaningful
	 * until mPicturePaths changes, which is why the selection is cleared after a delete and on
	 * leaving edit mode.
	 */
	private SparseArray<String> mSelectPaths = new SparseArray<String>();

	@Bind(R.id.gv_emoji)
	GridView mGridView;
	@Bind(R.id.group_edit)
	View mEditView;
	@Bind(R.id.tv_cus_emoji_num)
	TextView mNumView;
	@Bind(R.id.tv_delete)
	TextView mDeleteView;
	/** 是否处于编辑状态 */
	private boolean isEditing;

	/**
	 * Shared by the grid and the click handlers; every change to isEditing, mPicturePaths or
	 * mSelectPaths is followed by notifyDataSetChanged on it.
	 */
	private CustomAdapter mAdapter;
	/**
	 * Holds the URL returned by the most recent completed upload.
	 */
	private String mUrl;
	/** 用于取消阿里云平台上传任务 */
	private String mUploadTaskId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_custom_emoji;
	}

	@Override
	protected void initialize() {
		// The CustomEmojiInfo JSON constructor throws IllegalArgumentException for any row whose
		// data column cannot be parsed.
		ArrayList<CustomEmojiInfo> emojiInfos = getTotleCustomEmoji(this);
		for (CustomEmojiInfo info : emojiInfos) {
			mPicturePaths.add(info.mUrl);
		}
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		// 生成一个假的item，作为添加表情的按钮
		mAddEmojiBtn = (ViewGroup) (LayoutInflater.from(this).inflate(R.layout.view_add_emoji_btn, mGridView, false));
		mAdapter = new CustomAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		// The listener sits on the add cell's first child rather than going through onItemClick,
		// because the adapter disables grid item clicks outside edit mode.
		mAddEmojiBtn.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, with 50 emoji already listed, a message is shown and the picker is
				// not opened.
				if (mPicturePaths.size() >= MAX_EMOJI_NUM) {
					showMsg("最多收藏" + MAX_EMOJI_NUM + "个表情");
				} else {
					toSelectPicture();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disables the edit button when no emoji were loaded.
		updateEditBtnState();
	}
	
	@Override
	protected void onDestroy() {
		// Only an upload still in flight is cancelled, since onUploadComplete clears
		// mUploadTaskId.
		if(mUploadTaskId != null) {
			MediaService mediaService = AlibabaSDK.getService(MediaService.class);
			mediaService.cancelUpload(mUploadTaskId);
		}
		super.onDestroy();
	}

	private void updateEditBtnState() {
		if (mPicturePaths.size() == 0) {
			findViewById(R.id.tv_edit).setEnabled(false);
		} else {
			findViewById(R.id.tv_edit).setEnabled(true);
		}
	}

	/**
	 * 删除表情
	 * 
	 * @param context
	 * @param urls
	 */
	public static void deleteCustonEmoji(Context context, String[] urls) {
		// A null array is ignored; each URL is deleted with its own deleteByUrl call.
		if (urls != null) {
			DataCacheModel model = new DataCacheModel(context);
			for (int i = 0; i < urls.length; i++) {
				model.deleteByUrl(urls[i]);
			}
		}
	}

	/**
	 * 是否是已经收藏的表情
	 * 
	 * @param context
	 * @param oriurl
	 * @return
	 */
	public static boolean isEmojiExit(Context context, String oriurl) {
		DataCacheModel model = new DataCacheModel(context);
		return model.isExitUrl(oriurl);
	}

	/**
	 * 添加表情
	 * 
	 * @param context
	 * @param info
	 * @return 返回1 添加成功 返回 0 表情已经存在 -1 收藏达到上限
	 */
	public static int addCustomEmoji(Context context, CustomEmojiInfo info) {
		if (info != null) {
			DataCacheModel model = new DataCacheModel(context);
			// The count check comes first, so with 50 stored rows the result is -1 even for a URL
			// that is already saved. A null info returns 0, the same code as a duplicate.
			if (model.selectCount() >= MAX_EMOJI_NUM) {
				return -1;
			} else {
				if (!isEmojiExit(context, info.mUrl)) {
					String data = customInfoToJson(info);
					// The URL is the row key; width, height and image type go into the data column
					// as JSON.
					model.insert(info.mUrl, data);
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * 获取所有收藏表情
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<CustomEmojiInfo> getTotleCustomEmoji(Context context) {
		DataCacheModel model = new DataCacheModel(context);
		ArrayList<CustomEmojiInfo> emojis = new ArrayList<CustomEmojiInfo>();
		ArrayList<ContentValues> list = model.select();
		// Each row's "url" and "data" columns become one CustomEmojiInfo, in the order select
		// returns them.
		for (ContentValues cv : list) {
			String oriUrl = cv.getAsString("url");
			String data = cv.getAsString("data");
			CustomEmojiInfo info = new CustomEmojiInfo(oriUrl, data);
			emojis.add(info);
		}
		return emojis;
	}

	/**
	 * 将自定义表情信息格式化为json
	 * 
	 * @param info
	 * @return
	 */
	public static String customInfoToJson(CustomEmojiInfo info) {
		// Returns null for a null info or when a JSONException is thrown.
		if (info != null) {
			try {
				JSONObject object = new JSONObject();
				object.put(CustomEmojiInfo.KEY_WIDTH, info.mThWidth);
				object.put(CustomEmojiInfo.KEY_HEIGHT, info.mThHeight);
				object.put(CustomEmojiInfo.KEY_IMAGE_TYPE, info.mImageType);
				return object.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/******************************* 编辑视图的操作 ******************************************/
	/**
	 * 进入取消编辑
	 * 
	 * @param v
	 */
	public void onClickEditBtn(View v) {
		// Does nothing while the list is empty, matching the disabled state set by
		// updateEditBtnState.
		if (mPicturePaths.size() != 0) {
			if (isEditing) {
				isEditing = false;
				((TextView) v).setText("编辑");
				// Leaving edit mode discards the selection.
				mSelectPaths.clear();
				mAdapter.notifyDataSetChanged();
				hideEditView();
			} else {
				isEditing = true;
				((TextView) v).setText("取消");
				// The refresh is required because getCount and getItemViewType depend on
				// isEditing; entering edit mode drops the add cell.
				mAdapter.notifyDataSetChanged();
				showEditView();
			}
		}
	}

	/**
	 * 删除表情
	 * 
	 * @param v
	 */
	public void onClickDelete(View v) {
		// With nothing selected, no dialog is shown.
		if (mSelectPaths.size() != 0) {
			LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(this);
			builder.setMessage("是否删除选中表情");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ArrayList<String> list = new ArrayList<String>();
					// List.remove(Object) removes the first entry equal to the selected URL.
					for (int i = 0; i < mSelectPaths.size(); i++) {
						String url = mSelectPaths.valueAt(i);
						mPicturePaths.remove(url);
						list.add(url);
					}
					deleteCustonEmoji(getApplicationContext(), list.toArray(new String[list.size()]));
					mAdapter.notifyDataSetChanged();
					isEditing = false;
					((TextView) findViewById(R.id.tv_edit)).setText("编辑");
					// The selection must be cleared after the removal, since its position keys
					// would now point at shifted items.
					mSelectPaths.clear();
					hideEditView();
					// Disables the edit button if the delete emptied the list.
					updateEditBtnState();
				}
			});
			builder.create().show();
		}

	}

	/** 显示EditView */
	private void showEditView() {
		mEditView.setVisibility(View.VISIBLE);
		mNumView.setText("共" + mPicturePaths.size() + "个表情");
		mDeleteView.setText("删除");
		// Called after the panel is made visible, because publishEditViewMask only colours the
		// delete label while the panel is visible.
		publishEditViewMask();
	}

	/** 隐藏EditView */
	private void hideEditView() {
		mEditView.setVisibility(View.GONE);
	}

	/** 更新EditView */
	private void publishEditView() {
		// For example, with 3 positions selected the delete label shows the count 3 in
		// parentheses.
		mNumView.setText("共" + mPicturePaths.size() + "个表情");
		if (mSelectPaths.size() > 0) {
			mDeleteView.setText("删除(" + mSelectPaths.size() + ")");
		} else {
			mDeleteView.setText("删除");
		}
	}

	/** 发布EditView字体颜色 */
	private void publishEditViewMask() {
		// The colour changes only while the edit panel is shown; one colour is used for an empty
		// selection and another once anything is selected.
		if (mEditView.getVisibility() == View.VISIBLE) {
			if (mSelectPaths.size() == 0) {
				mDeleteView.setTextColor(Color.parseColor("#99fe5252"));
			} else {
				mDeleteView.setTextColor(getResources().getColor(R.color.photo_auth_fail));
			}
		}
	}

	/******************************* 编辑视图的操作end ******************************************/

	/** 表情添加按钮 */
	private ViewGroup mAddEmojiBtn;

	public void onClickGoBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		switch (reqCode) {
		case QRCODE_SELECT_PIC:
			// Only result code 2 with a non-null intent is handled, and the chosen file path is
			// read from the "path" extra.
			if (resCode == 2 && data != null) {
				String picPath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(picPath)) {
					uploadPicture(picPath);
				}
			}
			break;
		}
	}

	// 进入选择图片界面
	private void toSelectPicture() {
		Intent intent = new Intent(this, ChooseImageActivity.class);
		Bundle bundle = new Bundle();
		// Requests one image with a size limit of 1024 * 1024 * 2 = 2097152 bytes.
		bundle.putInt("ImageCount", 1);
		bundle.putBoolean("isOperate", false);
		bundle.putString("ReturnClass", getClass().getName());
		bundle.putLong("LIMIT_SIZE", 1024 * 1024 * 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, QRCODE_SELECT_PIC);
	}

	/**
	 * 更改添加按钮为正在添加状态
	 * 
	 * @param isLoading
	 */
	private void changeAddBtnState(boolean isLoading) {
		// Child 0 is the clickable add control and child 1 the view shown while an upload is in
		// progress; exactly one of them is visible at a time.
		if (isLoading) {
			mAddEmojiBtn.getChildAt(0).setVisibility(View.GONE);
			mAddEmojiBtn.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			mAddEmojiBtn.getChildAt(0).setVisibility(View.VISIBLE);
			mAddEmojiBtn.getChildAt(1).setVisibility(View.GONE);
		}
	}

	/**
	 * 主要用于收藏表情
	 */
	private class CustomAdapter extends BaseAdapter {
		private ImageLoader mLoader = ImageLoader.getInstance();
		private DisplayImageOptions mOption;
		private LayoutInflater mInflater;

		public CustomAdapter() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage)
					.showImageForEmptyUri(R.drawable.defaultimage).cacheInMemory(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY);
			mOption = builder.build();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// For example, with 3 emoji the grid shows 4 cells outside edit mode and 3 in edit
			// mode.
			return isEditing ? mPicturePaths.size() : mPicturePaths.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is used only for the trailing add cell outside edit mode, which keeps
			// recycled emoji views from being handed to the add position.
			return isEditing ? 0 : position >= mPicturePaths.size() ? 1 : 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every cell is disabled outside edit mode, so onItemClick only fires while editing;
			// the add control has its own listener.
			return isEditing;
		}

		@Override
		public Object getItem(int position) {
			// The trailing add position yields null instead of reading past the end of the list.
			return position == mPicturePaths.size() ? null : mPicturePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View chileView, ViewGroup parent) {
			View view = null;
			switch (getItemViewType(position)) {
			case 0:
				if (chileView == null) {
					// A recycled view is reused when available; because of the two view types, it
					// is always an emoji item layout.
					chileView = mInflater.inflate(R.layout.item_edit_custom_emoji, null);
				}
				ImageView pic = (ImageView) chileView.findViewById(R.id.iv_picture);
				View maker = chileView.findViewById(R.id.fl_marker);
				String path = (String) getItem(position);
				pic.setMaxWidth(100);
				pic.setMaxHeight(100);
				// The thumbnail suffix is appended to the stored URL, so the grid loads the
				// thumbnail form instead of the full image.
				mLoader.displayImage(path + TH_PIC_PARAMS, pic, mOption);
				// The marker is shown only if this position is selected and the selection still
				// holds the URL now at that position.
				if (mSelectPaths.get(position) != null && mSelectPaths.get(position).equals(path)) {
					maker.setVisibility(View.VISIBLE);
				} else {
					maker.setVisibility(View.GONE);
				}
				view = chileView;
				break;
			case 1:
				// The same single add-button view is returned every time this cell is drawn.
				view = mAddEmojiBtn;
				break;
			default:
				break;
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position check excludes the trailing add cell.
		if (isEditing && position < mPicturePaths.size()) {
			selectOrCanclePicture(position);
			publishEditViewMask();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选中图片
	 */
	private boolean selectOrCanclePicture(int position) {
		// Toggles the position: it is added with its current URL if absent, otherwise removed. The
		// return value tells whether the position is now selected.
		if (mSelectPaths.get(position) == null) {
			mSelectPaths.put(position, (String) mAdapter.getItem(position));
			publishEditView();
			return true;
		} else {
			mSelectPaths.remove(position);
			publishEditView();
			return false;
		}
	}

	private void uploadPicture(final String filePath) {
		// The loading state is set before the path check, so every failure path has to go through
		// collectEmojiFailed to restore the button.
		changeAddBtnState(true);
		if (TextUtils.isEmpty(filePath)) {
			collectEmojiFailed();
		} else {
			final File oriFile = new File(filePath);
			MediaService mediaService = AlibabaSDK.getService(MediaService.class);
			UploadListener listener = new UploadListener() {

				@Override
				public void onUploadCancelled(UploadTask uploadTask) {
				}

				@Override
				public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
					collectEmojiFailed();
				}

				@Override
				public void onUploadComplete(UploadTask uploadTask) {
					// Cleared so onDestroy does not try to cancel a finished upload.
					mUploadTaskId = null;
					mUrl = uploadTask.getResult().url;
					collectEmojiSucceed(mUrl, filePath);
				}

				@Override
				public void onUploading(UploadTask uploadTask) {
				}
			};
			String dir = LorvinexConfig.getRemoteCustomfaceMediaDir();
			// The file is uploaded into the configured remote directory, using its local file name
			// as the alias.
			UploadOptions options = new UploadOptions.Builder().dir(dir).aliases(oriFile.getName()).build();
			// The returned id is kept so onDestroy can cancel the upload.
			mUploadTaskId = mediaService.upload(oriFile, "lorvinex", options,
					listener);
		}
	}

	private void collectEmojiSucceed(String url, String filePath) {
		compressAndSaveEmoji(url, filePath);
	}

	private void collectEmojiFailed() {
		showMsg("表情收藏失败");
		changeAddBtnState(false);
		updateEditBtnState();
	}

	private void compressAndSaveEmoji(String url, String filePath) {
		new AsyncTask<String, Void, CustomEmojiInfo>() {
			@Override
			protected CustomEmojiInfo doInBackground(String... params) {
				String emojiUrl = params[0];
				String emojiPath = params[1];
				// Naming the cached copy by the MD5 of the URL gives the same URL the same file
				// name every time.
				String newFilePath = RootFile.getCacheFiles().getAbsolutePath() + "/" + rename(emojiUrl);
				// size[0] and size[1] are passed to CustomEmojiInfo as the thumbnail width and
				// height for a 200 target.
				int[] size = BitmapCondense.computThumSize(emojiPath, 200);
				// Files that BitmapCondense does not detect as GIF are all recorded as "jpg".
				String s = BitmapCondense.isGif(emojiPath) ? "gif" : "jpg";
				BitmapCondense.copy(newFilePath, emojiPath);
				return new CustomEmojiInfo(emojiUrl, size[0], size[1], s);
			}

			@Override
			protected void onPostExecute(CustomEmojiInfo result) {
				// Runs on the UI thread, so the list and grid can be updated directly from the add
				// result.
				int code = addCustomEmoji(EditCollectEmojiActivity.this, result);
				switch (code) {
				case -1:
					showMsg("收藏表情已达到上限");
					break;
				case 0:
					showMsg("表情已存在");
					break;
				case 1:
					mPicturePaths.add(result.mUrl);
					mAdapter.notifyDataSetChanged();
					showMsg("表情收藏成功");
					break;
				}
				// The add button is restored and the edit button state refreshed whatever the
				// result code was.
				changeAddBtnState(false);
				updateEditBtnState();
			}
		}.execute(url, filePath);
	}

	private String rename(String url) {
		// Uses Universal Image Loader's MD5 file-name generator on the URL.
		return new Md5FileNameGenerator().generate(url);
	}

	/**
	 * 自定义表情的格式
	 * 
	 * 
	 */
	public static class CustomEmojiInfo {
		/** json 数据中宽度关键字 */
		public static final String KEY_WIDTH = "th_width";
		/** json 数据中高度关键字 */
		public static final String KEY_HEIGHT = "th_height";
		/** json 数据中图片类型 */
		public static final String KEY_IMAGE_TYPE = "image_type";
		/** 表情链接 */
		public String mUrl;
		/** 表情缩略图宽*/
		public int mThWidth;
		/** 表情缩略图高 */
		public int mThHeight;
		/** 表情类型 */
		public String mImageType;

		public CustomEmojiInfo(String url, int thw, int thh, String imageType) {
			mUrl = url;
			mThWidth = thw;
			mThHeight = thh;
			mImageType = imageType;
		}

		/**
		 * Parses the stored JSON. A missing key or malformed text surfaces as
		 * IllegalArgumentException instead of JSONException.
		 */
		public CustomEmojiInfo(String url, String json) {
			try {
				JSONObject object = new JSONObject(json);
				mUrl = url;
				mThWidth = object.getInt(KEY_WIDTH);
				mThHeight = object.getInt(KEY_HEIGHT);
				mImageType = object.getString(KEY_IMAGE_TYPE);
			} catch (JSONException e) {
				throw new IllegalArgumentException("数据格式不正确");
			}
		}
	}
}
