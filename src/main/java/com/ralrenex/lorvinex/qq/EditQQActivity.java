/*
 * Composes and posts a new entry of one of several kinds, picked by the EDIT_FLAG extra.
 * initialize reads the current location and calls the setup method for that kind. Each setup
 * method sets the server-side `type`, fills `qqContent` and shows a preview row or an image picker
 * fragment. initView wires the controls. The privacy and map screens return through
 * onActivityResult and update `showIndex`, `addr`, `lon` and `lat`, which initParams later copies
 * into `paramsMap`. On confirm, kinds listed in `typeMap` are posted at once; every other kind
 * goes through sendQQ, which uploads the picked files first and posts from the upload callback.
 */
package com.ralrenex.lorvinex.qq;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.QQContent;
import com.ralrenex.entity.SendQQ;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.SelectImageView;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.until.map.MapActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditQQActivity extends LorvinexBaseActivity {

	RelativeLayout QQPrivateLayout, QQAddrLayout;
	TextView editQQPrivateTitle, qqEditConfim, QQMaxSizeText,
			editQQAddrTitle, cancleBtn, qqTitleText;
	EditText QQEdit;
	CheckBox isShowAddrBox;
	SelectImageView selectImageView;
	ScreenMenu selectMediaMenu;
	View alertLayout;
	View goSendBtn;

	/**
	 * Request codes for the two screens opened for a result; onActivityResult uses them to tell a
	 * privacy result from a map result.
	 */
	private final int REQ_PRIVATE_ACT = 1;
	private final int REQ_MAP_ACT = 2;
	/**
	 * Visibility choice sent as "is_public". It starts at 1 and is replaced by the "showIndex"
	 * extra returned from QQPrivateActivity.
	 */
	int showIndex = 1;

	public static final String LINK_URL = "linkUrl";
	public static final String LINK_IMAGE = "linkImage";
	public static final String LINK_TITLE = "linkTitle";

	/**
	 * Extra that selects which setup method initialize runs. It takes the *_QQ constants below and
	 * defaults to IMAGE_QQ when absent.
	 */
	public static final String EDIT_FLAG = "editFlag";
	public static final String SHARE_PATH = "sharePath";
	boolean isAddIcon = true;
	boolean isUploadOk = false;
	/**
	 * These are EDIT_FLAG values, not the `type` code sent to the server. initialize maps between
	 * them, so USER_QQ (5) leads to userQQ, which sets type 7.
	 */
	public static final int IMAGE_QQ = 1;
	public static final int TEXT_QQ = 2;
	public static final int LINK_QQ = 3;
	public static final int GROUP_QQ = 4;
	public static final int USER_QQ = 5;
	public static final int SERVICE_QQ = 6;// 服务牛人
	public static final int GROUPON_QQ = 7;// 拼单
	public static final int INDIANA_QQ = 8;// 夺宝
	public static final int PAY_QQ = 9;
	/**
	 * `type` is the code posted as "type". The setup methods set 1, 2, 5, 6, 7, 8, 9, 10 or 11.
	 * The upload callback can rewrite it to 4 for a video item, 3 for a recording item, or 2 for
	 * an image unless it is already 11.
	 */
	int type = 0, editFlag;
	String addr;
	float lon, lat;
	/**
	 * Rebuilt on each upload completion as ids each followed by a comma; items with ids 0 and 5
	 * give "0,5,".
	 */
	String picIdStr = "";
	RelativeLayout qqLinkLayout;
	String link = "", icon = "", title = "";
	TextView text1;
	/**
	 * Collects the fields of the current kind (link, group id, urls, duration and so on).
	 * initParams serializes it with QQContent.toJson into the "content" parameter.
	 */
	QQContent qqContent = new QQContent();
	int width, height;
	/**
	 * Set to true after a successful post; this class never resets it to false.
	 */
	public static boolean isSendNewQQ = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_qq;
	}

	/**
	 * Also sets type 5 directly and reads the link fields from the intent extras.
	 */
	public void linkQQ() {
		type = 5;

		qqLinkLayout.setVisibility(View.VISIBLE);

		ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
		TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
		icon = getIntent().getStringExtra(LINK_IMAGE);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The icon is shown before the http check below, so a non-http icon still appears in the
		// preview but is sent as "".
		if (!TextUtils.isEmpty(icon))
			imageLoader.displayImage(icon, qqLinkImage);

		title = getIntent().getStringExtra(LINK_TITLE);
		link = getIntent().getStringExtra(LINK_URL);

		if (TextUtils.isEmpty(icon) || !LorviNexUrl.isHttp(icon))
			icon = "";

		if (TextUtils.isEmpty(link))
			link = "";

		if (TextUtils.isEmpty(title))
			title = "";
		// Caps the title at 20 characters; a 25-character title keeps only its first 20.
		if (title.length() > 20)
			title = title.substring(0, 20);
		qqContent.setIcon(icon);
		qqContent.setLink(link);
		qqContent.setTitle(title);
		qqLinkTitle.setText(title);

	}

	public void imageQQ() {
		qqTitleText.setText("普通照片");
		// TEXT_QQ is 2 here, the image kind. Type 2 is not in typeMap, so confirm takes the upload
		// path in sendQQ.
		type = TEXT_QQ;
		// 获取屏幕大小
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		selectImageView = new SelectImageView();
		selectImageView.setParam(9, 3);
		selectImageView.setIsSelectMedio(true);
		String sharePath = getIntent().getStringExtra(SHARE_PATH);
		// A shared file path is preloaded as the only selected item, marked not http and given id
		// 0.
		if (!TextUtils.isEmpty(sharePath)) {
			XyImagePath xyImagePath = new XyImagePath();
			xyImagePath.setPath(sharePath);
			xyImagePath.setIsHttp(0);
			xyImagePath.setId(0);
			List<XyImagePath> pathList = new ArrayList<XyImagePath>();
			pathList.add(xyImagePath);
			selectImageView.setPathList(pathList);
		}

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragmentContent, selectImageView).commit();

	}

	public void groupQQ() {

		// Without the "groupInfo" extra, type stays 0 and the preview row stays hidden.
		GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra(
				"groupInfo");

		if (groupInfo != null) {
			type = 6;
			qqContent.setGid(groupInfo.getId());
			ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
			TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
			TextView qqLinkDes = (TextView) findViewById(R.id.qqLinkDes);
			qqLinkLayout.setVisibility(View.VISIBLE);
			qqLinkDes.setVisibility(View.VISIBLE);
			qqLinkTitle.setText(groupInfo.getName());
			qqLinkDes.setText(groupInfo.getDescription());
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!TextUtils.isEmpty(groupInfo.getIcon()))
				imageLoader.displayImage(groupInfo.getIcon(), qqLinkImage);

		}

	}

	public void userQQ() {

		// Without the "userInfo" extra, type stays 0 and the preview row stays hidden.
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(
				"userInfo");

		if (userInfo != null) {
			type = 7;
			qqContent.setUid(userInfo.getId());
			ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
			TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
			TextView qqLinkDes = (TextView) findViewById(R.id.qqLinkDes);
			qqLinkLayout.setVisibility(View.VISIBLE);
			qqLinkDes.setVisibility(View.VISIBLE);
			qqLinkTitle.setText(userInfo.getNickname());
			qqLinkDes.setText(userInfo.getSign());
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!TextUtils.isEmpty(userInfo.getAvatar()))
				imageLoader.displayImage(userInfo.getAvatar() + "@200w_200h_1",
						qqLinkImage);

		}

	}

	public void serviceQQ() {

		ServiceInfo serviceInfo = (ServiceInfo) getIntent()
				.getSerializableExtra("serviceInfo");

		if (serviceInfo != null) {
			type = 8;
			qqContent.setServiceId(serviceInfo.getId());
			qqContent.setName(serviceInfo.getTitle());
			qqContent.setContent(serviceInfo.getContent());
			// The first photo's bgImage becomes the icon, so the photo list must have at least one
			// element.
			qqContent.setIcon(serviceInfo.getPhotoList().get(0).getBgImage());

			ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
			TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
			TextView qqLinkDes = (TextView) findViewById(R.id.qqLinkDes);
			qqLinkLayout.setVisibility(View.VISIBLE);
			qqLinkDes.setVisibility(View.VISIBLE);
			qqLinkTitle.setText(serviceInfo.getTitle());
			qqLinkDes.setText(serviceInfo.getContent());
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!TextUtils
					.isEmpty(serviceInfo.getPhotoList().get(0).getBgImage()))
				imageLoader.displayImage(
						serviceInfo.getPhotoList().get(0).getBgImage()
								+ "@200w_200h_1", qqLinkImage);

		}

	}

	public void grouponQQ() {
		type = 9;
		// The "qqContent" extra is required here; its groupon ids, name, content and icon are
		// copied into this screen's own QQContent.
		QQContent content = (QQContent) getIntent().getSerializableExtra(
				"qqContent");
		// 拼单id
		qqContent.setGrouponId(content.getGrouponId());
		// 服务牛人id
		qqContent.setGrouponServiceId(content.getGrouponServiceId());
		qqContent.setName(content.getName());
		qqContent.setContent(content.getContent());
		qqContent.setIcon(content.getIcon());

		ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
		TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
		TextView qqLinkDes = (TextView) findViewById(R.id.qqLinkDes);
		qqLinkLayout.setVisibility(View.VISIBLE);
		qqLinkDes.setVisibility(View.VISIBLE);
		qqLinkTitle.setText(qqContent.getName());
		qqLinkDes.setText(qqContent.getContent());
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!TextUtils.isEmpty(qqContent.getIcon()))
			imageLoader.displayImage(qqContent.getIcon() + "@200w_200h_1",
					qqLinkImage);

	}

	public void indianaQQ() {
		type = 10;
		// The "qqContent" extra is required; only the treasure id, name, content and icon are
		// copied.
		QQContent content = (QQContent) getIntent().getSerializableExtra(
				"qqContent");

		qqContent.setTreasureId(content.getTreasureId());
		qqContent.setName(content.getName());
		qqContent.setContent(content.getContent());
		qqContent.setIcon(content.getIcon());

		ImageView qqLinkImage = (ImageView) findViewById(R.id.qqLinkImage);
		TextView qqLinkTitle = (TextView) findViewById(R.id.qqLinkTitle);
		TextView qqLinkDes = (TextView) findViewById(R.id.qqLinkDes);
		qqLinkLayout.setVisibility(View.VISIBLE);
		qqLinkDes.setVisibility(View.VISIBLE);
		qqLinkTitle.setText(qqContent.getName());
		qqLinkDes.setText(qqContent.getContent());
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!TextUtils.isEmpty(qqContent.getIcon()))
			imageLoader.displayImage(qqContent.getIcon() + "@200w_200h_1",
					qqLinkImage);

	}

	/**
	 * 红包照片
	 */
	public void payQQ() {
		text1 = id(R.id.text1);
		// The banner shows the configured price divided by 100, followed by the terms text.
		// goSendBtn only hides the banner.
		text1.setText(LorvinexConfig.getDynamicConfig().getQq_price() / 100
				+ "元1张，最多9张照片，朋友发红包才能查看");
		alertLayout.setVisibility(View.VISIBLE);

		goSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertLayout.setVisibility(View.GONE);
			}
		});

		qqTitleText.setText("红包照片");
		// Type 11 needs at least one picture in sendQQ, and the upload callback keeps it at 11 for
		// image items. The picker is limited to the camera and album entries.
		type = 11;
		// 获取屏幕大小
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		selectImageView = new SelectImageView();
		selectImageView.setParam(9, 3);
		selectImageView.setIsSelectMedio(false);
		selectImageView.setSelectMediaMenu(new String[] { "拍照", "相册" });
		String sharePath = getIntent().getStringExtra(SHARE_PATH);
		if (!TextUtils.isEmpty(sharePath)) {
			XyImagePath xyImagePath = new XyImagePath();
			xyImagePath.setPath(sharePath);
			xyImagePath.setIsHttp(0);
			xyImagePath.setId(0);
			List<XyImagePath> pathList = new ArrayList<XyImagePath>();
			pathList.add(xyImagePath);
			selectImageView.setPathList(pathList);
		}

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragmentContent, selectImageView).commit();

	}

	@Override
	protected void initialize() {

		alertLayout = findViewById(R.id.alertLayout);
		goSendBtn = findViewById(R.id.goSendBtn);

		// 获取当前位置。
		lon = LocationUtil.getLocationUtil().getGcjlon();
		lat = LocationUtil.getLocationUtil().getGcjlat();
		addr = LocationUtil.getLocationUtil().getAddress();
		if (TextUtils.isEmpty(addr))
			addr = "";
		editFlag = getIntent().getIntExtra(EDIT_FLAG, IMAGE_QQ);
		qqLinkLayout = (RelativeLayout) findViewById(R.id.qqLinkLayout);
		qqTitleText = (TextView) findViewById(R.id.qqTitleText);
		switch (editFlag) {
		case IMAGE_QQ:
			imageQQ();
			break;

		case TEXT_QQ:
			// Text posts only set the type and add no picker or preview.
			type = 1;
			break;
		case LINK_QQ:
			linkQQ();
			break;
		case GROUP_QQ:
			groupQQ();
			break;
		case USER_QQ:
			userQQ();
			break;
		case SERVICE_QQ:
			serviceQQ();
			break;
		case GROUPON_QQ:
			grouponQQ();
			break;
		case INDIANA_QQ:
			indianaQQ();
			break;
		case PAY_QQ:
			payQQ();
			break;

		default:
			break;

		}

		// 这些类型不需要上传图片，直接发布
		typeMap.put(1, "");
		// A key in typeMap means confirm posts directly; its value is never read. Types 2, 3, 4
		// and 11 are missing, so they go through sendQQ's upload.
		typeMap.put(5, "");
		typeMap.put(6, "");
		typeMap.put(7, "");
		typeMap.put(8, "");
		typeMap.put(9, "");
		typeMap.put(10, "");

	}

	/**
	 * Reused for every post attempt; initParams overwrites the same eight keys each time.
	 */
	Map<String, String> paramsMap = new HashMap<String, String>();
	Map<Integer, String> typeMap = new HashMap<Integer, String>();

	/**
	 * Reads the current state: the text box, the show-location box, the chosen location and
	 * `type`. In the upload path it runs after the urls are stored, so "content" includes them.
	 */
	public void initParams() {
		paramsMap.put("content", QQContent.toJson(qqContent));
		paramsMap.put("description", QQEdit.getText().toString().trim());
		paramsMap.put("is_public", showIndex + "");
		paramsMap.put("is_show_loc", (isShowAddrBox.isChecked() ? 1 : 0) + "");
		paramsMap.put("lon", lon + "");
		paramsMap.put("lat", lat + "");
		paramsMap.put("location", addr + "");
		paramsMap.put("type", type + "");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void finish() {
		hideInputMethod();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded first so the picker fragment receives its camera and album results whatever
		// the request code.
		if (selectImageView != null)
			selectImageView.onActivityResult(requestCode, resultCode, data);

		// The new visibility is only applied when the privacy screen ends with its own
		// RESULT_CODE.
		if (requestCode == REQ_PRIVATE_ACT && resultCode == QQPrivateActivity.RESULT_CODE && data != null) {
			showIndex = data.getIntExtra("showIndex", 0);
			editQQPrivateTitle.setText(data.getStringExtra("showTitle"));
		} else if (requestCode == REQ_MAP_ACT && resultCode == RESULT_OK
				&& data != null) {
			Bundle bundle = data.getExtras();
			// `addr` takes the returned value even when it is empty, but the label only changes
			// for a non-empty address. A missing coordinate falls back to 0.
			addr = bundle.getString("addr");
			lon = bundle.getFloat("Lon", (float) 0.0);
			lat = bundle.getFloat("Lat", (float) 0.0);
			if (!TextUtils.isEmpty(addr))
				editQQAddrTitle.setText(addr);
		}
	}

	public void showExitDialog() {
		// "Give up" finishes the screen; "continue editing" runs nothing, so the screen stays
		// open.
		LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示").setMessage("你要放弃编辑吗？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditQQActivity.this.finish();
					}
				}).setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	/**
	 * Back never closes the screen directly; it always asks through the dialog.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	protected void initView() {
		cancleBtn = (TextView) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showExitDialog();
			}
		});
		QQPrivateLayout = (RelativeLayout) findViewById(R.id.QQPrivateLayout);
		QQAddrLayout = (RelativeLayout) findViewById(R.id.QQAddrLayout);

		editQQPrivateTitle = (TextView) findViewById(R.id.editQQPrivateTitle);
		editQQAddrTitle = (TextView) findViewById(R.id.editQQAddrTitleText);
		qqEditConfim = (TextView) findViewById(R.id.qqEditConfim);
		QQEdit = (EditText) findViewById(R.id.QQEdit);
		QQMaxSizeText = (TextView) findViewById(R.id.QQMaxSizeText);
		isShowAddrBox = (CheckBox) findViewById(R.id.isShowAddrBox);
		// The location row is only visible while the show-location box is checked. The box's state
		// is also sent as "is_show_loc" 1 or 0.
		isShowAddrBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1)
							QQAddrLayout.setVisibility(View.VISIBLE);
						else
							QQAddrLayout.setVisibility(View.GONE);
					}
				});
		isShowAddrBox.setChecked(false);
		editQQAddrTitle.setText(addr);

		// The counter only displays the length; typing 12 characters shows "12/500". `temp` is set
		// in onTextChanged and read in afterTextChanged.
		QQEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				temp = arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				QQMaxSizeText.setText(temp.length() + "/500");
			}
		});

		QQPrivateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditQQActivity.this,
						QQPrivateActivity.class);
				// Passes the current choice so the privacy screen opens on it.
				intent.putExtra("showIndex", showIndex);
				startActivityForResult(intent, REQ_PRIVATE_ACT);

			}
		});

		QQAddrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(MapActivity.class, REQ_MAP_ACT);

			}
		});

		qqEditConfim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The login check comes before the button is disabled, so a failed check leaves it
				// tappable.
				if (!UserHelper.isLogin(EditQQActivity.this))
					return;
				// Disabled so a second tap cannot post twice. Every early return and failure
				// callback below turns it back on.
				qqEditConfim.setEnabled(false);
				// A type not in typeMap needs an upload first; types in the map go straight to the
				// server.
				if (typeMap.get(type) == null) {
					sendQQ();
				} else {
					String desc = QQEdit.getText().toString().trim();
					// Only text posts (type 1) require a description; the other direct kinds may
					// post with an empty one.
					if (TextUtils.isEmpty(desc) && type == 1) {
						progressDialog.dismiss();
						showMsg("内容不能为空哦");
						qqEditConfim.setEnabled(true);
						return;
					}
					progressDialog.DialogCreate().show();
					initParams();
					QQHttpManage.getInstance().sendQQ(paramsMap,
							new AbstractHttpRepsonse() {
								@Override
								public void onSucces(Object response,
										boolean isGetCache) {
									progressDialog.dismiss();
									SendQQ sendQQ = (SendQQ) response;
									// A response with s other than 1 counts as a rejection, and
									// its error string is shown to the user.
									if (sendQQ.getS() != 1) {
										qqEditConfim.setEnabled(true);
										showMsg(sendQQ.getErr_str());
										return;
									}
									isSendNewQQ = true;
									finish();

								}

								@Override
								public void onError(String error) {
									progressDialog.dismiss();
									qqEditConfim.setEnabled(true);
								}

								@Override
								public void onNetDisconnect() {
									progressDialog.dismiss();
									qqEditConfim.setEnabled(true);
								}
							});

				}

			}
		});

	}

	private void sendQQ() {
		try {
			// Image posts (type 2) need a description of at least 2 characters after trimming, so
			// "a" is rejected.
			if (type == 2) {
				String desc = QQEdit.getText().toString().trim();
				if (desc.length() < 2) {
					progressDialog.dismiss();
					showMsg("内容不能少于2个字符");
					qqEditConfim.setEnabled(true);
					return;
				}
			}

		    // These kinds need at least one picked file before anything is uploaded.
		    if (type == 2 || type == 3 || type == 4 || type == 11) {
				if (!selectImageView.isSelectPic()) {
					showMsg("请选择图片再发布吧");
					progressDialog.dismiss();
					qqEditConfim.setEnabled(true);
					return;
				}
			}

			progressDialog.DialogCreate().show();
			XyUploadFile xyUploadFile = new XyUploadFile(
					selectImageView.getPathList());
			xyUploadFile
					.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {
						@Override
						public void onUploadFailed() {
							progressDialog.dismiss();
							qqEditConfim.setEnabled(true);
						}

						@Override
						public void onUploadComplete(String json) {
							List<String> urls = new ArrayList<String>();
							picIdStr = "";
							// Items with a null path are skipped. A video adds two urls, its path
							// and then its bgImage, and sets type 4. A recording adds one url,
							// sets type 3 and stores its duration. With several items, the last
							// item decides the type.
							for (int i = 0; i < selectImageView.getPathList()
									.size(); i++) {
								if (selectImageView.getPathList().get(i)
										.getPath() != null) {

									urls.add(selectImageView.getPathList()
											.get(i).getPath());

									if (selectImageView.getPathList().get(i)
											.getType() == XyImagePath.VEDIO) {
										type = 4;
										urls.add(selectImageView.getPathList()
												.get(i).getBgImage());
									} else if (selectImageView.getPathList()
											.get(i).getType() == XyImagePath.RECODR) {
										type = 3;
										qqContent.setDuration(selectImageView
												.getPathList().get(i)
												.getDuration());

									} else {
										// Red-packet posts keep type 11; any other image item sets
										// type 2.
										if (type == 11)
											type = 11;
										else
											type = 2;
									}

									picIdStr += selectImageView.getPathList()
											.get(i).getId() + ",";

								}
							}
							qqContent.setUrls(urls);
							debugError(qqContent.toString());
							// Called only after the urls are stored, so the "content" JSON carries
							// them.
							initParams();
							QQHttpManage.getInstance().sendQQ(paramsMap,
									new AbstractHttpRepsonse() {
										@Override
										public void onSucces(Object response,
												boolean isGetCache) {
											progressDialog.dismiss();
											SendQQ sendQQ = (SendQQ) response;
											if (sendQQ.getS() != 1) {
												qqEditConfim.setEnabled(true);
												showMsg(sendQQ.getErr_str());
												return;
											}
											// The success flag and the toast come before finish()
											// closes the screen.
											isSendNewQQ = true;
											showMsg("发布成功");
											finish();

										}

										@Override
										public void onError(String error) {
											progressDialog.dismiss();
											qqEditConfim.setEnabled(true);
										}

										@Override
										public void onNetDisconnect() {
											progressDialog.dismiss();
											qqEditConfim.setEnabled(true);
										}
									});
						}
					});
			xyUploadFile.excute(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
