/*
 * Composes and publishes a 相约秀 post in one of several modes chosen by the EXTRA_EDIT_FLAG intent
 * extra: plain text, pictures, a shared link or a shared group. initialize reads the stored
 * location and calls the matching init*View method, while initView wires the cancel and confirm
 * buttons, the 19-character content box and the privacy and address pickers, whose choices come
 * back through onActivityResult. In picture mode the confirm button first uploads each local photo
 * with ImageUploadTask. Each PublishUploadListener writes the server id back into photoItems, and
 * once every photo has an id it joins them into picIds and calls publish. publish sends content,
 * location, privacy, picture ids, link fields and group id to ApiClient.publishQQ and closes the
 * screen on success.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.g.a.b.d_2;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.util.CommonDialog;
import com.ralrenex.util.ImageDownloadTask;
import com.ralrenex.util.ImageUploadTask;
import com.ralrenex.util.LocationHelper;
import com.ralrenex.util.PhotoPicker;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 相约秀页面
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class EditQQActivity extends BaseActivity2 {

	// Read in initialize to choose the mode; a missing value falls back to MODE_TEXT.
	public static final String EXTRA_EDIT_FLAG = "editFlag"; // 编辑类型参数

	/** 编辑图片 **/
	public static final int MODE_PICTURE = 1;
	/** 编辑文字 **/
	public static final int MODE_TEXT = 2;
	/** 编辑链接 **/
	public static final int MODE_LINK = 3;
	/** 编辑分享群组 **/
	public static final int MODE_GROUP = 4;

	// initLinkView reads the three link extras, and initPhotoView reads EXTRA_SHARE_PATH, which
	// becomes the first photo in the grid.
	public static final String EXTRA_LINK_IMAGE = "linkImage"; // 链接的图片
	public static final String EXTRA_LINK_TITLE = "linkTitle"; // 链接的标题
	public static final String EXTRA_LINK_URL = "linkUrl"; // 链接的地址
	public static final String EXTRA_SHARE_PATH = "sharePath"; // 图片路径

	/** 编辑标题栏中输入的最大字数限制 **/
	public static final int MAX_TITLE_LENGTH = 19;

	public static boolean sEditActive = false;

	PhotoPicker photoPicker;

	/** 取消按钮 **/
	TextView cancelButton;
	/** 显示的权限title **/
	TextView privateTitleText;
	/** 显示地址的title **/
	TextView addrTitleText;

	/** 确定按钮 **/
	TextView confirmButton;
	/** 输入框字数显示 **/
	TextView maxSizeText;

	/** 是否显示地址的选择框 **/
	CheckBox showAddrBox;

	// Address sent with the post; it starts from LocationHelper in initialize and is replaced by
	// the address chooser's result.
	String address;

	// Coordinates sent to publishQQ; they start from LocationHelper and are overwritten by the
	// chooser's Lon and Lat extras, which default to 0.
	float longitude;
	float latitude;

	// The preview popup and its content view are rebuilt on every showImagePreview call.
	PopupWindow popupWindow;

	View popupView;

	LayoutInflater inflater;

	PreviewPagerAdapter previewAdapter;

	GridView imageGrid;

	// Filled only in initPhotoView; screenWidth sizes the grid thumbnails.
	int screenWidth;
	int screenHeight;
	// Holds one of the MODE_ constants; it decides which init method runs and whether confirm
	// uploads photos before publishing.
	int editMode;

	PhotoGridAdapter imageAdapter;
	/** 谁能看我title layout **/
	RelativeLayout privateLayout;

	/** 链接窗口层 **/
	RelativeLayout linkLayout;

	/** 编辑地址layout **/
	RelativeLayout addrLayout;

	EditText contentEdit;

	/** 照片的滑动列表中的偏移标识 **/
	int currentOffset = 0;

	/** 最多选择上传的照片数量 **/
	int maxPhotos = 6;

	/** 权限标识 **/
	int privacyIndex = 2;

	/** 相约秀默认图片路径集合 **/
	ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
	/** 显示图片的预览view集合 **/
	ArrayList<ImageView> previewViews = new ArrayList<ImageView>();

	/** 只有未选图片状态是,才能添加图片,以此来控制添加图片项的显示 **/
	PhotoItem addPhotoItem = new PhotoItem();

	// True while addPhotoItem is in photoItems; cleared when the list fills, set again when a
	// deletion makes room, and used by PublishUploadListener to leave that item out of the photo
	// count.
	boolean canAddPhoto = true;

	// Set by PublishUploadListener once every photo has a server id, after which uploadPhotos
	// calls publish directly.
	boolean uploadDone = false;

	/** 相约秀list列表id **/
	int publishType = 0;

	// Set only in group mode and 0 otherwise; it is sent to publishQQ in every mode.
	int groupId = 0;

	/** 照片显示的id拼接起来字符串 **/
	String picIds = "";

	/** 链接页 链接地址 **/
	String linkUrl = "";

	/** 链接页 照片地址 **/
	String linkImageUrl = "";

	/** 链接页 链接标题 **/
	String linkTitle = "";

	/** 是否允许发布 **/
	boolean canPublish = true;

	int pendingUploads = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_qq;
	}

	/** 初始化图片链接显示 **/
	public void initLinkView() {

		// Type code 2 marks a link post, the only type publish lets through with empty text.
		publishType = 2;

		linkLayout.setVisibility(View.VISIBLE);

		ImageView linkImage = (ImageView) findViewById(R.id.qqLinkImage);

		TextView linkTitleView = (TextView) findViewById(R.id.qqLinkTitle);

		linkImageUrl = getIntent().getStringExtra(EXTRA_LINK_IMAGE);

		d_2 imageLoader = d_2.a();

		if (!TextUtils.isEmpty(linkImageUrl)) {

			imageLoader.a(linkImageUrl, linkImage);
		}

		linkTitle = getIntent().getStringExtra(EXTRA_LINK_TITLE);
		linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);

		// 检查获取到的图片链接地址，不合法的地址直接丢弃
		if (TextUtils.isEmpty(linkImageUrl) || !ApiUrls.isValidUrl(linkImageUrl))
			linkImageUrl = "";

		// Null title and url become empty strings so the length check below and publishQQ get
		// non-null values.
		if (TextUtils.isEmpty(linkUrl))
			linkUrl = "";

		if (TextUtils.isEmpty(linkTitle))
			linkTitle = "";

		// 限制显示标题长度
		if (linkTitle.length() > 20)
			linkTitle = linkTitle.substring(0, 20);

		// A 25-character title is cut to its first 20 characters, and that shortened text is also
		// what gets published.
		linkTitleView.setText(linkTitle);
	}

	/**
	 * 选择照片的图片显示
	 */
	public void initPhotoView() {

		// 初始化图片选择器
		photoPicker = new PhotoPicker(this);
		// With confirmation on, a picked photo goes to PhoneConfirmActivity under request 10, and
		// it joins the grid only when a result comes back through onActivityResult.
		photoPicker.setNeedConfirm(true);
		photoPicker.init();

		// Type code 1 marks a picture post; publish refuses it while picIds is empty.
		publishType = 1;

		photoPicker.setListener(new PhotoPicker.Listener() {

			@Override
			public void onCompleted(String path, Bitmap file) {
				if (photoPicker.isNeedConfirm()) {
					Intent intent = new Intent(EditQQActivity.this,
							PhoneConfirmActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 10);
				} else {

					PhotoItem photoItem = new PhotoItem();

					photoItem.setPath(path);

					// New photos are inserted at index 0, ahead of the add item appended in
					// initPhotoView.
					photoItems.add(0, photoItem);

					// With maxPhotos 6, the seventh entry (six photos plus the add item) removes
					// the add item and blocks further adds.
					if (photoItems.size() >= maxPhotos + 1) {
						photoItems.remove(addPhotoItem);
						canAddPhoto = false;
					}

					imageAdapter.notifyDataSetChanged();
					imageGrid.invalidate();
				}

			}
		});

		// 获取屏幕高宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 显示图片表格view和中间的背景view
		imageGrid.setVisibility(View.VISIBLE);

		// 添加添加图片的项
		addPhotoItem.setId(-1);

		// Id -1 marks the add item; the grid, the click handler and uploadPhotos all test for it.
		photoItems.add(addPhotoItem);

		String share = getIntent().getStringExtra(EXTRA_SHARE_PATH);

		if (!TextUtils.isEmpty(share)) {

			PhotoItem photoItem = new PhotoItem();

			photoItem.setPath(share);

			photoItems.add(0, photoItem);
		}

		imageAdapter = new PhotoGridAdapter();

		imageGrid.setAdapter(imageAdapter);

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, final int paramInt, long paramLong) {

				// Tapping the add item opens the photo chooser; tapping a photo opens the preview
				// at that position.
				if (photoItems.get(paramInt).getId() == -1) {

					choosePhotoDialog();
				}
				// 预览照片
				else {
					showImagePreview(paramView, paramInt);
				}
			}
		});
	}

	/**
	 * 转发群组的图片显示
	 */
	public void initGroupView() {

		// Without a groupInfo extra nothing changes, so publishType and groupId both stay 0.
		GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra(
				"groupInfo");

		if (groupInfo != null) {

			// Type code 3 marks a shared group post.
			publishType = 3;
			groupId = groupInfo.getId();
			ImageView linkImage = (ImageView) findViewById(R.id.qqLinkImage);

			TextView linkTitleView = (TextView) findViewById(R.id.qqLinkTitle);

			TextView linkDesc = (TextView) findViewById(R.id.qqLinkDes);

			linkLayout.setVisibility(View.VISIBLE);
			linkDesc.setVisibility(View.VISIBLE);

			linkTitleView.setText(groupInfo.getName());
			linkDesc.setText(groupInfo.getDescription());

			d_2 imageLoader = d_2.a();

			if (!TextUtils.isEmpty(groupInfo.getPic())) {

				imageLoader.a(groupInfo.getPic(), linkImage);
			}
		}
	}

	@Override
	protected void initialize() {

		longitude = LocationHelper.getInstance().getLongitude();
		latitude = LocationHelper.getInstance().getLatitude();
		address = LocationHelper.getInstance().getAddress();

		if (TextUtils.isEmpty(address))
			address = "";

		editMode = getIntent().getIntExtra(EXTRA_EDIT_FLAG, MODE_TEXT);

		imageGrid = (GridView) findViewById(R.id.QQImageGrid);

		linkLayout = (RelativeLayout) findViewById(R.id.qqLinkLayout);

		// MODE_TEXT and unknown values fall through with publishType 0 and no extra views shown.
		switch (editMode) {
		case MODE_PICTURE:
			// 初始化图片选择功能
			initPhotoView();
			break;
		case MODE_LINK:
			initLinkView();
			break;
		case MODE_GROUP:
			initGroupView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {

		// Runs on every way out, including the discard dialog and a successful publish.
		hideInputMethod();

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are told apart by resultCode alone; the request code is not checked.
		super.onActivityResult(requestCode, resultCode, data);

		// 选择完相册后,跳转回来获取图片路径显示上传
		if (resultCode == 2 && data != null) {

			// Each album path is inserted at the front, so the last path ends up first; paths [a,
			// b] give the order b, a, then older entries.
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			Iterator<String> it = paths.iterator();
			while (it.hasNext()) {
				PhotoItem photoItem = new PhotoItem();

				photoItem.setPath(it.next());

				photoItems.add(0, photoItem);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(EditQQActivity.this,
					PhoneConfirmActivity.class);
			intent.putExtra("path", photoPicker.getPhotoPath());
			startActivityForResult(intent, 10);
			return;
		} else if (resultCode == 1 && data != null) {

			String path = data.getStringExtra("path");
			if (TextUtils.isEmpty(path))
				return;

			PhotoItem photoItem = new PhotoItem();

			photoItem.setPath(path);

			photoItems.add(0, photoItem);
		}

		// 选择了权限设置
		else if (resultCode == 20768 && data != null) {

			// The privacy chooser's index becomes privacyIndex for publishQQ, defaulting to 0 if
			// the extra is missing, and its label replaces the title.
			privacyIndex = data.getIntExtra("showIndex", 0);

			String showTitle = data.getStringExtra("showTitle");

			privateTitleText.setText(showTitle);

			return;
		}
		// 选择地址
		else if (resultCode == 257 && data != null) {

			Bundle b = data.getExtras();

			address = b.getString("addr");

			longitude = b.getFloat("Lon", 0f);
			latitude = b.getFloat("Lat", 0f);

			// An empty address leaves the old label on screen even though the address field has
			// already been replaced.
			if (!TextUtils.isEmpty(address))
				addrTitleText.setText(address);

			return;
		}

		// Photo results and unmatched result codes fall through to here; the editMode check keeps
		// other modes away from the grid, which exists only in picture mode.
		if (editMode == MODE_PICTURE) {

			if (photoItems.size() >= maxPhotos + 1) {
				photoItems.remove(addPhotoItem);
				canAddPhoto = false;
			}

			imageAdapter.notifyDataSetChanged();
			imageGrid.invalidate();
		}
	}

	/** 显示放弃编辑dialog **/
	public void showDiscardDialog() {
		new CommonDialog.Builder(EditQQActivity.this).setTitle("提示")
				.setMessage("你要放弃编辑吗？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditQQActivity.this.finish();
					}
				}).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void onBackPressed() {
		showDiscardDialog();
		return;
	}

	@Override
	protected void initView() {

		cancelButton = (TextView) findViewById(R.id.cancleBtn);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDiscardDialog();
			}
		});

		privateLayout = (RelativeLayout) findViewById(R.id.QQPrivateLayout);

		addrLayout = (RelativeLayout) findViewById(R.id.QQAddrLayout);

		privateTitleText = (TextView) findViewById(R.id.editQQPrivateTitle);

		addrTitleText = (TextView) findViewById(R.id.editQQAddrTitleText);

		confirmButton = (TextView) findViewById(R.id.qqEditConfim);

		contentEdit = (EditText) findViewById(R.id.QQEdit);

		maxSizeText = (TextView) findViewById(R.id.QQMaxSizeText);

		// Its checked state is read only in publish, where it becomes 1 or 0 for publishQQ.
		showAddrBox = (CheckBox) findViewById(R.id.isShowAddrBox);

		showAddrBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});

		addrTitleText.setText(address);

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// With MAX_TITLE_LENGTH 19, nine characters leave 10 and show "10", while ten
				// characters leave 9 and show the warning text instead of a count.
				String context = s.toString();

				int size = MAX_TITLE_LENGTH - context.length();

				if (size >= 10)
					maxSizeText.setText(size + "");
				else if (size < 10)
					maxSizeText.setText("空间不足");

				// 检查超出和，自动截断
				if (context.length() > MAX_TITLE_LENGTH) {

					// Text past 19 characters is cut back; setText fires this watcher again with
					// the shorter text, which then passes the length check.
					contentEdit.setText(context.substring(0, MAX_TITLE_LENGTH));

					showMsg("已到不能输入更多");
				}

				maxSizeText.invalidate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		privateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {

				Intent intent = new Intent(EditQQActivity.this,
						PrivateListActivity.class);

				startActivityForResult(intent,
						PrivateListActivity.PRIVATE_REQUST);

				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
		});

		addrLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {

				ChooseAddressActivity.instance = null;

				Intent intent = new Intent(EditQQActivity.this,
						ChooseAddressActivity.class);

				startActivityForResult(intent,
						ChooseAddressActivity.ACTION_SELECT_FOR_LL);

			}
		});

		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// After a failed photo upload canPublish stays false, so every later tap only
				// shows this message.
				if (!canPublish) {
					showMsg("存在上传错误,请重新发布");
					return;
				}

				// Picture posts need server ids for their photos before publish can run; other
				// modes publish at once.
				if (editMode == MODE_PICTURE) {
					uploadPhotos();
				} else {
					publish();
				}
			}
		});
	}

	/**
	 * 上传照片
	 */
	public void uploadPhotos() {

		if (!checkNetState()) {
			showMsg("当前网络没有链接，请稍后重试");
			return;
		}

		debugInfo(photoItems.toString());

		// A finished upload, or a list of one entry, goes straight to publish, which rejects a
		// picture post whose picIds is still empty.
		if (uploadDone || photoItems.size() == 1) {
			publish();
		}

		// Every entry whose id is 0 or below, apart from the add item's -1, gets its own
		// ImageUploadTask; the listener keeps the entry's index so the returned id lands on the
		// right item.
		for (int i = 0; i < photoItems.size(); i++) {
			// 上传没有被上传的图片,-1 为添加图片的标识
			if (photoItems.get(i).getId() != -1
					&& photoItems.get(i).getId() <= 0) {
				try {

					ImageUploadTask task = new ImageUploadTask(
							ApiUrls.getUrl(9, "index", "qqPic"),
							photoItems.get(i).getPath(), null, ".jpg");

					task.setUploadType(ImageUploadTask.UploadType.QQ);

					task.setListener(new PublishUploadListener(i));

					task.execute();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 发布相约秀 **/
	final void publish() {
		// Every step inside, including building the request, is wrapped so any exception is only
		// printed.
		try {
			if (canPublish) {

				// Text is trimmed, so whitespace-only content counts as empty; only link posts
				// (type 2) may be sent without text.
				String words = contentEdit.getText().toString().trim();

				if (TextUtils.isEmpty(words) && publishType != 2) {
					progressDialog.dismiss();
					showMsg("内容不能为空哦");
					return;
				}

				if (publishType == 1
						&& TextUtils.isEmpty(picIds)) {
					showMsg("请选择图片再发布吧");
					progressDialog.dismiss();
					return;
				}

				progressDialog.showProgress().setLoadingText("发送中...");

				ApiClient.getInstance().publishQQ(longitude, latitude, words, address,
						publishType, privacyIndex, picIds, linkImageUrl,
						linkTitle, linkUrl,
						showAddrBox.isChecked() ? 1 : 0, groupId,
						new AjaxCallBack() {
							@SuppressWarnings({ "unchecked", "rawtypes" })
							@Override
							public void onSuccess(Object message) {
								super.onSuccess(message);

								AjaxResult ar = ApiClient.getInstance().parse(
										(HashMap) message);

								failToastReqData(ar);

								// On success the user's cached post list is cleared, pending tasks
								// in QQHelper are dropped and the screen closes; on failure
								// QQHelper.uploadEnd runs and the screen stays open.
								if (ar.isSuccess()) {

									Toast.makeText(EditQQActivity.this,
											"发布成功^^", Toast.LENGTH_SHORT).show();

									ApiClient.getInstance()
											.clearQQCache(
													SharePreHelper.getInstance().getUserID(),
													AjaxCallBack.TYPE_GET_QQ_LIST_ALL);

									QQHelper.getInstance().clearUnuploadTasks();
									finish();

								} else {
									QQHelper.getInstance().uploadEnd();
								}

								progressDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示图片预览
	 */
	public void showImagePreview(View v, int index) {

		// Builds a full-screen popup whose ViewPager pages through previewViews, opens it at
		// index, and offers close and delete buttons.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		popupView = inflater.inflate(R.layout.release_image_viewpager, null);
		// 显示图片的预览ViewPager
		final ViewPager releaseViewPager = (ViewPager) popupView
				.findViewById(R.id.releaseViewPager);

		previewAdapter = new PreviewPagerAdapter(previewViews);

		releaseViewPager.setAdapter(previewAdapter);

		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popupwindowStyle);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

		releaseViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int paramInt) {

			}

			@Override
			public void onPageScrolled(int paramInt1, float paramFloat,
					int paramInt2) {

			}

			@Override
			public void onPageScrollStateChanged(int paramInt) {

			}
		});

		releaseViewPager.setCurrentItem(index);

		TextView deleteText = (TextView) popupView
				.findViewById(R.id.deleteViewPageText);

		TextView closeText = (TextView) popupView
				.findViewById(R.id.viewPageClose);

		closeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				popupWindow.dismiss();
			}
		});

		deleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// 统一把第一张图去掉
				String toRemove = null;

				// With currentOffset 0 the first list entry is removed; otherwise the entry at
				// currentOffset - 1 is removed, its path is kept for cache removal and the offset
				// steps back by one.
				if (currentOffset == 0 && photoItems.size() > 1) {
					photoItems.remove(0);
					toRemove = null;

				} else // 如果删除的是退后一张
				{
					toRemove = photoItems.remove(currentOffset - 1).getPath();
					currentOffset--;
				}

				// 删除预览中的显示的图片
				if (previewViews.size() > 1) {
					// A page is removed only while more than one remains; deleting the last page
					// closes the popup instead.
					previewViews.remove(releaseViewPager.getCurrentItem());
				} else {
					popupWindow.dismiss();
				}

				// 修改选图界面
				if (!canAddPhoto && photoItems.size() < maxPhotos + 1) {
					photoItems.add(0, addPhotoItem);
					canAddPhoto = true;
				}

				previewAdapter.notifyDataSetChanged();
				imageAdapter.notifyDataSetChanged();

				if (!TextUtils.isEmpty(toRemove))
					BitmapCacheUtil.removeCache(toRemove);
			}
		});
	}

	/**
	 * 添加图片的表格
	 */
	public class PhotoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return photoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The add item reports id -1, and photos report 0 or below until their upload returns
			// a server id.
			return photoItems.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh item view instead of reusing convertView, which the
			// ViewHolder lint suppression on the class covers.
			View view = LayoutInflater.from(EditQQActivity.this).inflate(
					R.layout.qq_image_item, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.QQItemImage);

			if (photoItems.get(position).getId() == -1) {

				imageView.setImageResource(R.drawable.qq_add_image_icon);

				imageView.setScaleType(ScaleType.CENTER_INSIDE);

			} else {
				// Thumbnails are a quarter of the screen width less 20 pixels, so a 1080-pixel
				// screen asks for 265 by 265.
				ImageDownloadTask imageDownloader = new ImageDownloadTask(
						photoItems.get(position).getPath(),
						(screenWidth - 20) / 4, (screenWidth - 20) / 4);
				imageDownloader
						.setListener(new ImageDownloadTask.ImageDownLoadListener() {

							@Override
							public void onDownloadCompleted(Object object,
									Bitmap bitmap) {
								// A null bitmap or a download error shows the emotion_loading
								// drawable in place of the photo.
								if (bitmap != null) {
									((ImageView) object)
											.setImageBitmap(bitmap);
								} else {
									((ImageView) object)
											.setImageResource(R.drawable.emotion_loading);
								}
							}

							@Override
							public void onDownloadError(int ret, String msg,
									Object object) {
								((ImageView) object)
										.setImageResource(R.drawable.emotion_loading);
							}
						});

				imageDownloader.start();
			}
			return view;
		}
	}

	// Handles one photo's upload; index is that photo's position in photoItems when the upload
	// began.
	class PublishUploadListener implements ImageUploadTask.Listener {

		int index = 0;

		public PublishUploadListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onStart() {
			// 开始上传
			progressDialog.showProgress().setStateText("正在发布");
		}

		@Override
		public void onProgress(double progress) {

		}

		@Override
		public void onFinish(int ret, String msg, ImageUploadTask.Result result) {

			debugInfo(ret);
			debugInfo(msg);

			ImageUploadTask.UploadResponse upRes = (ImageUploadTask.UploadResponse) result;

			// The server id is stored before ret is checked, and Integer.parseInt throws if the
			// returned id is not a number.
			photoItems.get(index).setId(Integer.parseInt(upRes.id));

			if (ret == 1) {

				String picIds = "";

				// If the add item is present it is left out of the count, so three photos plus the
				// add item give end 3.
				int end = photoItems.size();

				// 检查是否有添加照片的项
				if (canAddPhoto)
					end--;

				// 检查照片全部上传成功,通知服务器发布
				for (int i = 0; i < end; i++) {

					// 仍有照片没有上传成功
					if (photoItems.get(i).getId() <= 0)
						return;

					// The listener that finishes last builds picIds, while earlier ones return at
					// the first photo still without an id; ids 11, 12 and 13 join as "11,12,13"
					// with no trailing comma.
					picIds += photoItems.get(i).getId() + (i == end - 1 ? "" : ",");
				}

				debugInfo("picIds = " + picIds);

				EditQQActivity.this.picIds = picIds;

				uploadDone = true;
				publish();
			} else {
				// A failed upload blocks publishing for the rest of this screen's life.
				showMsg("图片上传错误,请重试");
				canPublish = false;
			}
		}
	}
	
}
