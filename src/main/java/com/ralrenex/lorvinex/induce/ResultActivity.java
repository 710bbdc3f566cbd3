/*
 * Shows the result of a hunch match as two square cards, the user's own photo and the matched
 * friend's photo. The data comes from one of two places: a HunchUserInfo passed in the intent for
 * the result action, or a record fetched by match id for the history action. initialize prepares
 * the share menu, the image options, matchApi and screenWidth, and handleAction depends on all of
 * them. Sharing first calls applyDetailsVisibility(true) to lay the cards out for capture, then
 * the menu listener snapshots resultLayout, and dismissing the menu restores the normal layout.
 * onDestroy removes the temporary own photo and the share JPEG.
 */
package com.ralrenex.lorvinex.induce;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.MyHunchItem;
import com.ralrenex.entity.ChatTextMsg;
import com.ralrenex.entity.Hunch;
import com.ralrenex.entity.Hunch.HunchUserInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.DateUtil;
import com.ralrenex.until.LocationHelper;
import com.ralrenex.until.ShareHelper.ShareCallback;
import com.ralrenex.until.ShareHelper;
import com.ralrenex.until.ImageUploadTask;
import com.ralrenex.until.ImageUploadTask.UploadListener;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.popup.PopupMenu;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.ChatActionListener;
import com.ralrenex.service.ChatCenter;
import com.ralrenex.file.RootFile;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.OthersDataActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.BaseActivity2;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;
import com.lorvinex.callback.ResponseCallback2;
import com.ralrenex.config.LorvinexConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 灵感匹配结果页面
 */
public class ResultActivity extends BaseActivity2 implements View.OnClickListener,
		ResultCallback {

	/**
	 * Holds a single captured bitmap for its lifetime. Only one instance is created, in
	 * initialize, so the first snapshot is reused for every later share target.
	 */
	private class ShareItemClickListener implements
			PopupMenu.PopupMenuListener {
		private Bitmap shareBitmap = null;

		@Override
		public void onClick(View v) {
			// Capture happens lazily on the first item click, after onClick has called
			// applyDetailsVisibility(true), so the snapshot shows the title bar and black
			// nicknames and hides the friend box.
			if (shareBitmap == null) {
				shareBitmap = captureView(resultLayout);
			}
			switch (v.getId()) {
			case R.id.lin_xy_friend:// 应用内好友
				// The in-app and QQ friend routes need a file rather than a bitmap; both write the
				// same cache file name, and a null path from a failed write skips the send.
				String path = saveBitmapToFile(shareBitmap);
				if (path != null) {
					uploadChatImage(path);
				}
				break;
			case R.id.lin_friend_circle:// 朋友圈
				shareHelper.shareToFriendCircle(shareBitmap);
				break;
			case R.id.lin_wx_friend:// 微信好友
				shareHelper.shareToWechat(shareBitmap);
				break;
			case R.id.lin_xl_blog:// 新浪微博
				shareHelper.shareToBlog(shareBitmap);
				break;
			case R.id.lin_qqspace:// qq空间
				shareHelper.shareToQqZone(shareBitmap);
				break;
			case R.id.lin_xy_qq:// qq好友
				path = saveBitmapToFile(shareBitmap);
				if (path != null) {
					openQqEdit(path);
				}
				break;
			default:
				break;
			}

			// Dismissing fires dismissListener, which puts the cards back into their non-share
			// layout.
			shareMenu.dismiss();
		}
	}

	/**
	 * Also forwarded to InducingActivity when the user retries from the result path.
	 */
	public static final String EXTRA_HISTORY_MATCH_ID = "history_match_id";
	public static final String ACTION_INDUCE_RESULT = "ResultActivity.action_induce_result";
	public static final String ACTION_INDUCE_HISTORY = "ResultActivity.action_induce_history";
	public static final String EXTRA_FRIEND_INFO = "extra_friend_info";
	/**
	 * Only decides whether initialize creates soundPlayer.
	 */
	public static final String EXTRA_PLAY_SOUND = "extra_play_sound";
	private LinearLayout resultLayout;
	private TextView resetTextView;
	private TextView sameTimeTip;
	private TextView sameTimeTip2;
	private View actionTitleBar;
	private TextView titleText;
	private View bottomLayout;
	private View scrollEmptyPadding;
	private ImageButton menuButton;
	View ownItemView;
	private View ownUserBox;
	View friendItemView;
	Hunch.HunchUserInfo friendInfo;
	private PopupMenu shareMenu;
	/**
	 * bindItems uses these prefixes to tell a remote own photo from a local one. Existing local
	 * paths get filePrefix added so ImageLoader can load them, and deleteTempPhoto strips
	 * filePrefix again to find the file.
	 */
	private final String httpPrefix = "http://";
	private final String filePrefix = "file://";
	private ShareHelper shareHelper;
	private DisplayImageOptions picOptions;
	private DisplayImageOptions avatarOptions;
	private ImageLoader imageLoader;
	ScrollView matchScroll;
	private ApiClient matchApi;
	/**
	 * Cleared only when the own photo path is handed on to InducingActivity, so that file survives
	 * this activity's destruction.
	 */
	private boolean shouldDeleteOnDestroy = true;
	/**
	 * Stored in this activity's private preferences; once false, the share tip dialog is never
	 * shown again.
	 */
	private final String firstUseKey = "first_use";
	private int screenWidth;
	private SoundPlayer soundPlayer;

	/**
	 * Whether time, text and the friend box are shown. toggleDetails flips it, and
	 * applyDetailsVisibility(false) restores it after sharing.
	 */
	private boolean detailsVisible;

	/**
	 * Runs on every popup close, whatever closed it, so the share-only layout never stays on
	 * screen.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			applyDetailsVisibility(false);
		}
	};
	/**
	 * Set from the friend info or from the history extra; submitChoice sends whatever value it
	 * holds, which is still 0 if neither path has set it.
	 */
	int matchId = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_induce_result;
	}

	@Override
	protected void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used in bindUserItem as each card's height, so cards are as tall as the screen is wide.
		screenWidth = dm.widthPixels;
		shareMenu = new PopupMenu(this);
		shareMenu.create();
		shareMenu.setTitle(R.string.share);
		shareMenu.setHeaderVisible(false);
		shareMenu.setOnItemClickListener(new ShareItemClickListener());
		// The QQ friend item is hidden unless made visible here, and its clicks go to the
		// save-and-edit branch of ShareItemClickListener.
		shareMenu.findItemView(R.id.lin_xy_qq).setVisibility(View.VISIBLE);
		shareMenu.getPopupWindow().setOnDismissListener(dismissListener);
		((TextView) shareMenu.findItemView(R.id.lin_qqspace).findViewById(
				R.id.menu_item_text)).setText("QQ好友");
		shareHelper = new ShareHelper(this, new ShareCallback() {

			@Override
			public void onShareSuccess() {
				// A successful share also restores the normal layout, because the popup may still
				// be open.
				applyDetailsVisibility(false);
				showMsg("共享成功");
			}

			@Override
			public void onLoadingStart() {
			}

			@Override
			public void onLoadingFinish() {
			}

			@Override
			public void onError() {
				showMsg("共享失败");
			}

			@Override
			public void onApiRegistered() {
			}
		});
		// 初始化图片显示参数
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.image_loading_bg);
		b.showImageOnFail(R.drawable.image_loading_bg);
		b.showImageOnLoading(R.drawable.image_loading_bg);
		// Match photos skip both caches, are scaled to exact size and honor EXIF orientation; one
		// background drawable covers the empty, failed and loading states.
		b.cacheOnDisk(false);
		b.cacheInMemory(false);

		b.considerExifParams(true);
		b.imageScaleType(ImageScaleType.EXACTLY);
		picOptions = b.build();
		avatarOptions = application.imageOption();
		imageLoader = ImageLoader.getInstance();
		matchApi = new ApiClient();
		// Without this extra soundPlayer stays null, and handleAction's release call is skipped.
		if (getIntent().getBooleanExtra(EXTRA_PLAY_SOUND, false)) {
			soundPlayer = new SoundPlayer(this, SoundPlayer.RingTone) {

				@Override
				public void onPlayFinish() {
				}
			};
		}
	}

	/**
	 * Sends the current matchId and the chosen type to the server. Network errors and disconnects
	 * are ignored silently, so the user sees a toast only when a response arrives.
	 */
	public void submitChoice(int type) {
		ApiClient.getInstance().submitHunchChoice(matchId, type, new ResponseCallback2() {

			@Override
			public void onSucces(Object obj) {
				// A failed choice shows the server's error text, or its status when there is none.
				BaseEntity result = (BaseEntity) obj;
				if (result.getS() == 1) {
					Toast.makeText(ResultActivity.this, "操作成功",
							Toast.LENGTH_SHORT).show();
				} else {
					String error = result.getErr_str();
					Toast.makeText(ResultActivity.this, error != null ? error : "操作失败：" + result.getS(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}

	@Override
	protected void initView() {
		// Starts true because the time and text views are visible as laid out.
		detailsVisible = true;
		findViewById(R.id.induce_reset).setOnClickListener(this);
		findViewById(R.id.induce_share).setOnClickListener(this);
		resultLayout = (LinearLayout) findViewById(R.id.induce_result_layout);
		actionTitleBar = findViewById(R.id.action_title2);
		// The title bar appears only while the share menu prepares a snapshot.
		actionTitleBar.setVisibility(View.GONE);
		resetTextView = (TextView) findViewById(R.id.induce_reset_text);
		resetTextView.setOnClickListener(this);
		sameTimeTip = (TextView) findViewById(R.id.same_time_tip);
		sameTimeTip2 = (TextView) findViewById(R.id.same_time_tip2);
		titleText = (TextView) findViewById(R.id.tv_title);
		bottomLayout = findViewById(R.id.bottom_layout);
		scrollEmptyPadding = findViewById(R.id.scroll_empty_padding);
		menuButton = (ImageButton) findViewById(R.id.btn_menu);
		matchScroll = (ScrollView) findViewById(R.id.match_scroll);
		matchScroll.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});
		ownItemView = findViewById(R.id.induce_item_own);
		ownUserBox = ownItemView.findViewById(R.id.induce_result_userbox);
		// The user's own card never offers the profile box; bindUserItem also hides it for uid -1.
		ownUserBox.setVisibility(View.GONE);
		friendItemView = findViewById(R.id.induce_item_friend);
		Intent intent = getIntent();
		// A missing intent or action closes the page. An action that matches neither constant
		// falls through handleAction and leaves the cards unbound.
		if (intent == null) {
			finish();
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			finish();
			return;
		}
		handleAction(action);
	}

	private void setTitle(String title) {
		titleText.setText(title);
	}

	private void handleAction(String action) {
		// The result path needs EXTRA_FRIEND_INFO to be present, because its id is read straight
		// away.
		if (ACTION_INDUCE_RESULT.equals(action)) {
			// 直接显示结果
			friendInfo = (HunchUserInfo) getIntent().getSerializableExtra(
					EXTRA_FRIEND_INFO);
			matchId = friendInfo.getId();
			if (soundPlayer != null) {
				soundPlayer.release();
			}
			// The tip is bound and the cards filled directly from the intent data, so no network
			// call is made on this path.
			bindResultTip(friendInfo);
			bindItems(friendInfo, ownItemView, friendItemView);
			SharedPreferences pres = getPreferences(MODE_PRIVATE);
			boolean firstUse = pres.getBoolean(firstUseKey, true);
			// Default true means a fresh install shows the bottom-right tip dialog once; tapping
			// its container or outside it closes it.
			if (firstUse) {
				final Dialog dialog = new Dialog(this, R.style.InducedDialog);
				dialog.setContentView(R.layout.dialog_indcuce_share_tip);
				dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.findViewById(R.id.container_layout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				SharedPreferences.Editor editor = pres.edit();
				editor.putBoolean(firstUseKey, false);
				// commit writes synchronously, so the flag is saved before the dialog can be
				// dismissed.
				editor.commit();
			}
		} else if (ACTION_INDUCE_HISTORY.equals(action)) {
			// 显示历史记录
			int matchId = getIntent().getIntExtra(EXTRA_HISTORY_MATCH_ID, -1);
			this.matchId = matchId;
			bottomLayout.setVisibility(View.GONE);
			scrollEmptyPadding.setVisibility(View.GONE);
			// In history mode the menu button is turned into the share button, and onClick handles
			// it in the same case as induce_share.
			menuButton.setOnClickListener(this);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.induce_result_btn_padding);
			menuButton.setImageResource(R.drawable.btn_induce_share);
			menuButton.setPadding(padding, padding, padding, padding);
			menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Hidden until matchCallback binds a record and shows it again.
			sameTimeTip.setVisibility(View.GONE);

			if (matchId != -1) {
				progressDialog.show();
				matchApi.getMatch(matchId, matchCallback);
			} else {
				showMsg("发生了异常，请返回");
			}
		}
	}

	/**
	 * 尝试得到相关类别的标题
	 */
	private String bindResultTip(HunchUserInfo result) {
		// The category name is used only when the same-category flag is 1, otherwise a default
		// string. The count and title fill one format string written to both tip views, and the
		// title is returned so the history path can use it as the page title.
		int sameTime = result.getNum();
		int cateid = result.getMycate();
		String cateTitle;
		if (result.getIs_same_cate() == 1) {
			cateTitle = CateNames.getCateName(cateid);
		} else {
			cateTitle = getString(R.string.default_cate);
		}
		String content = getString(R.string.induce_result_tip, sameTime,
				cateTitle);
		sameTimeTip.setText(content);
		sameTimeTip2.setText(content);
		return cateTitle;
	}

	final void bindItems(HunchUserInfo friendInfo, View selfView,
			View friendView) {
		// Splits one match record into two cards. The "my" fields plus the local profile form the
		// self card, marked with uid -1, and the "to" fields plus lat/lon form the friend card.
		UserInfo selfInfo = LorvinexConfig.getUserInfo();
		HunchUserInfo mInfo = new HunchUserInfo();
		mInfo.setUid(-1);
		mInfo.setAvatar(selfInfo.getAvatar());
		mInfo.setBorn_year(selfInfo.getBorn_year());
		mInfo.setNickname(selfInfo.getNickname());
		mInfo.setSex(selfInfo.getSex());
		if (!friendInfo.getMypic().startsWith(httpPrefix)) {
			// 非网络地址
			File temp = new File(friendInfo.getMypic());
			if (temp.exists()) {
				mInfo.setPic(filePrefix + friendInfo.getMypic());
			} else {
				mInfo.setPic(friendInfo.getMypic());
			}
		} else {
			// 网络地址
			mInfo.setPic(friendInfo.getMypic());
		}
		mInfo.setTime(friendInfo.getMytime());
		mInfo.setText(friendInfo.getMytext());

		// 好友信息
		HunchUserInfo fInfo = new HunchUserInfo();
		fInfo.setUid(friendInfo.getUid());
		fInfo.setAvatar(friendInfo.getAvatar());
		fInfo.setBorn_year(friendInfo.getBorn_year());
		fInfo.setNickname(friendInfo.getNickname());
		fInfo.setSex(friendInfo.getSex());
		fInfo.setPic(friendInfo.getTopic());
		fInfo.setTime(friendInfo.getTotime());
		fInfo.setText(friendInfo.getTotext());
		fInfo.setLat(friendInfo.getLat());
		fInfo.setLon(friendInfo.getLon());
		bindUserItem(selfView, mInfo);
		bindUserItem(friendView, fInfo);
	}

	/**
	 * 绑定用户项目
	 */
	private void bindUserItem(View itemView, HunchUserInfo userInfo) {
		// The tag keeps the bound info; deleteTempPhoto reads it back from ownItemView.
		itemView.setTag(userInfo);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		// The layout params object is changed in place to make each card's height equal to the
		// screen width.
		params.height = screenWidth;
		// 拍摄图片
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.induce_take_image);
		// 头像
		ImageView avatarImage = (ImageView) itemView
				.findViewById(R.id.userImageHead);
		// 用户昵称
		TextView nicknameView = (TextView) itemView
				.findViewById(R.id.user_nickname);
		TextView nicknameBlack = (TextView) itemView
				.findViewById(R.id.result_nickname);
		// 用户话题
		TextView userText = (TextView) itemView
				.findViewById(R.id.user_edit_text);
		// 距离
		TextView distanceView = (TextView) itemView
				.findViewById(R.id.distance_text);
		// 时间
		TextView timeView = (TextView) itemView
				.findViewById(R.id.tv_induce_time);

		// 年龄区域背景
		View ageLayout = itemView.findViewById(R.id.userAgeLayout);
		// 性别图标
		ImageView sexImage = (ImageView) itemView.findViewById(R.id.userItemSex);
		// 年龄
		TextView ageView = (TextView) itemView.findViewById(R.id.userItemAge);
		// 用户条目容器
		View imageClickLayout = itemView
				.findViewById(R.id.induce_result_userbox);

		// Tapping either photo reaches the induce_take_image case, which toggles the details.
		imageView.setOnClickListener(this);

		imageLoader.displayImage(userInfo.getPic(), imageView, picOptions);
		imageLoader.displayImage(userInfo.getAvatar(), avatarImage, avatarOptions);
		String name;
		// uid -1 marks the user's own card, which gets no distance, a hidden box and the raw
		// nickname. Other users get a distance from the current location and a name from
		// UserHelper, and their box carries the info for the profile click.
		if (userInfo.getUid() != -1) {
			int meters = LocationHelper.getDistance(LocationHelper.getInstance()
					.getLatitude(), LocationHelper.getInstance().getLongitude(),
					userInfo.getLat(), userInfo.getLon());
			distanceView.setText(LocationHelper.formatDistance(meters));
			imageClickLayout.setTag(userInfo);
			imageClickLayout.setOnClickListener(this);
			name = UserHelper.getFriendGemo(userInfo.getUid(),
					userInfo.getNickname());
		} else {
			distanceView.setText("");
			imageClickLayout.setVisibility(View.GONE);
			name = userInfo.getNickname();
		}
		nicknameBlack.setText(name);
		// The black nickname is shown only while a share snapshot is prepared.
		nicknameBlack.setVisibility(View.GONE);// 默认不显示
		nicknameView.setText(name);
		// The stored time is in seconds, so it is multiplied by 1000 for Date; for example 90
		// becomes 90000 ms. It is then formatted as month-day hour:minute.
		timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date(userInfo.getTime() * 1000L)));
		ageLayout
				.setBackgroundResource(userInfo.getSex() == 1 ? R.drawable.boy_age_bg
						: R.drawable.girl_age_bg);
		sexImage.setImageResource(userInfo.getSex() == 1 ? R.drawable.boy
				: R.drawable.girl);
		ageView.setText(String.valueOf(DateUtil.getAge(userInfo.getBorn_year())));
		userText.setText(userInfo.getText());
	}

	/**
	 * Handles the history fetch and dismisses the progress dialog on every path. Cards are bound
	 * only when data is present and the status is 1; a status other than 1 shows the server's
	 * error text, and a missing record or any failure shows the generic message.
	 */
	private ResponseCallback2 matchCallback = new ResponseCallback2() {

		@Override
		public void onSucces(Object obj) {
			progressDialog.dismiss();
			MyHunchItem response = (MyHunchItem) obj;
			if (response.getD() != null) {
				if (response.getS() == 1) {
					HunchUserInfo info = response.getD();
					String cateTitle = bindResultTip(info);
					setTitle(cateTitle);
					sameTimeTip.setVisibility(View.VISIBLE);
					bindItems(info, ownItemView, friendItemView);
				} else {
					showMsg(response.getErr_str());
				}
			} else {
				showMsg("获取匹配结果失败");
			}
		}

		@Override
		public void onError(String error) {
			progressDialog.dismiss();
			showMsg("获取匹配结果失败");
		}

		@Override
		public void onNetDisconnect() {
			progressDialog.dismiss();
			showMsg("获取匹配结果失败");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 捕获当前视图
	 */
	private Bitmap captureView(View view) {
		// Draws the view at full size, then scales it uniformly to a width of 640 px. For example,
		// a 1080×2000 view is scaled by about 0.593 to roughly 640×1185.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		float scaleWidth = 640.0f / view.getWidth();
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleWidth);
		Bitmap compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return compressedBitmap;
	}

	/**
	 * Writes JPEG at quality 80 to one fixed cache name, overwriting any earlier share image.
	 * Returns the absolute path, or null if any exception occurs.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		String result = null;
		try {
			File file = new File(RootFile.getCacheFiles(),
					"induce_temp_share_jpg");
			FileOutputStream os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			os.flush();
			os.close();
			result = file.getAbsolutePath();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * prepare true readies the cards for a snapshot: title bar and nicknames shown, time and text
	 * shown, friend box hidden. prepare false hides the title bar and nicknames and returns time,
	 * text and friend box to the detailsVisible state.
	 */
	private void applyDetailsVisibility(boolean prepare) {
		if (prepare) {
			ownItemView.findViewById(R.id.result_nickname).setVisibility(
					View.VISIBLE);
			friendItemView.findViewById(R.id.result_nickname).setVisibility(
					View.VISIBLE);
			actionTitleBar.setVisibility(View.VISIBLE);
		} else {
			ownItemView.findViewById(R.id.result_nickname).setVisibility(
					View.INVISIBLE);
			friendItemView.findViewById(R.id.result_nickname).setVisibility(
					View.INVISIBLE);
			actionTitleBar.setVisibility(View.GONE);
		}
		// 分享时显示时间和话题、隐藏好友模块，否则按当前详情状态显示
		int detailVisibility = prepare || detailsVisible ? View.VISIBLE
				: View.INVISIBLE;
		int visibility = prepare ? View.INVISIBLE : detailVisibility;

		friendItemView.findViewById(R.id.induce_result_userbox)
				.setVisibility(visibility);
		ownItemView.findViewById(R.id.tv_induce_time).setVisibility(
				detailVisibility);
		ownItemView.findViewById(R.id.user_edit_text).setVisibility(
				detailVisibility);
		friendItemView.findViewById(R.id.tv_induce_time).setVisibility(
				detailVisibility);
		friendItemView.findViewById(R.id.user_edit_text).setVisibility(
				detailVisibility);
	}

	private void toggleDetails() {
		// The own card's profile box stays hidden, so it is not touched here.
		detailsVisible = !detailsVisible;
		int visibility = detailsVisible ? View.VISIBLE : View.INVISIBLE;
		ownItemView.findViewById(R.id.user_edit_text).setVisibility(visibility);
		ownItemView.findViewById(R.id.tv_induce_time).setVisibility(visibility);
		friendItemView.findViewById(R.id.user_edit_text).setVisibility(
				visibility);
		friendItemView.findViewById(R.id.tv_induce_time).setVisibility(
				visibility);
		friendItemView.findViewById(R.id.induce_result_userbox).setVisibility(
				visibility);
	}

	@Override
	protected void onDestroy() {
		// The own photo is kept only when it was passed on to InducingActivity; the share JPEG is
		// always removed.
		if (shouldDeleteOnDestroy) {
			deleteTempPhoto();
		}
		deleteTempShareFile();
		super.onDestroy();
	}

	/**
	 * 删除临时图片文件
	 */
	private void deleteTempPhoto() {
		// The tag is null when bindItems never ran, for example after a failed history fetch. Only
		// file-prefixed URIs, meaning local files that existed at bind time, are deleted;
		// exceptions are swallowed.
		HunchUserInfo userInfo = (HunchUserInfo) ownItemView.getTag();
		if (userInfo == null) {
			return;
		}
		try {
			String uri = userInfo.getPic();
			if (uri.startsWith(filePrefix)) {
				uri = uri.substring(filePrefix.length());
				File image = new File(uri);
				if (image.exists()) {
					image.delete();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 删除临时分享图片文件
	 */
	private void deleteTempShareFile() {
		File image = new File(RootFile.getCacheFiles(), "induce_temp_share_jpg");
		if (image.exists()) {
			image.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result with data counts, whatever the request code. The "MSG" text goes as a
		// subtype 2 chat message to clickedUser, the last user whose box was tapped. The send
		// result is ignored, and a local broadcast is sent afterwards.
		if (resultCode == RESULT_OK && data != null) {
			// 打招呼
			String msg = data.getStringExtra("MSG");
			ChatTextMsg tMsg = new ChatTextMsg();
			tMsg.setText(msg);
			tMsg.setSubtype(2);
			ChatCenter cc = (ChatCenter) ServiceLocator.getInstance(application).getService(ChatCenter.CHAT_SERVICE);
			UserInfo fUsrInfo = new UserInfo();
			fUsrInfo.setId(clickedUser.getUid());
			fUsrInfo.setNickname(clickedUser.getNickname());
			fUsrInfo.setAvatar(clickedUser.getAvatar());
			fUsrInfo.setIsSvip(clickedUser.getIsSvip());
			cc.sendMessage(fUsrInfo, tMsg.toMessage(),
					new ChatActionListener() {
						@Override
						public void success() {
						}

						@Override
						public void failed(int code) {
						}
					});
			Intent intent = new Intent("ACTION_GET_BACK_FROM_IM_ACTIVITY");
			LocalBroadcastManager.getInstance(ResultActivity.this)
					.sendBroadcast(intent);
		}
	}

	/**
	 * 当前点开头像的用户信息
	 */
	Hunch.HunchUserInfo clickedUser;

	@Override
	public void onClick(View v) {
		// The share button and the history-mode menu button both prepare the layout before showing
		// the menu.
		switch (v.getId()) {
		case R.id.induce_share:
		case R.id.btn_menu:
			applyDetailsVisibility(true);
			shareMenu.show();
			break;
		case R.id.induce_reset:
			goTargetAndFinish(PhotoEditActivity.class);
			break;
		case R.id.induce_reset_text:
			// friendInfo is set only on the result path, so in history mode this just closes the
			// page.
			if (friendInfo != null) {
				// Cleared before finish so onDestroy keeps the photo path that InducingActivity
				// receives.
				shouldDeleteOnDestroy = false;
				Intent intent = new Intent();
				intent.setClass(this, InducingActivity.class);
				intent.putExtra("extra_cate_id",
						friendInfo.getMycate());
				// The pic URL comes from this activity's own launch intent, not from the match
				// record.
				intent.putExtra("extra_pic_url",
						getIntent().getStringExtra("extra_pic_url"));
				intent.putExtra("extra_edit_text",
						friendInfo.getMytext());
				intent.putExtra("extra_photo_path",
						friendInfo.getMypic());
				intent.putExtra(EXTRA_HISTORY_MATCH_ID, friendInfo.getId());
				startActivity(intent);
			}
			finish();
			break;
		case R.id.induce_take_image:
			toggleDetails();
			break;
		case R.id.induce_result_userbox:// 好友模块
			clickedUser = (Hunch.HunchUserInfo) v.getTag();
			// Only friend boxes get a tag; a box without one closes the page.
			if (clickedUser == null) {
				finish();
				return;
			}
			int uid = clickedUser.getUid();
			Intent intent = new Intent(this, OthersDataActivity.class);
			intent.putExtra("UID", uid);
			intent.putExtra("isShowHi", 2);
			// Request code 1. The greeting text returned by the profile page is sent in
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击设置按钮
	 */
	public void onClickMenuBtn(View btn) {
		// Opens the settings page without finishing this one.
		goTargetActivity(InduceSettingsActivity.class);
	}

	/**
	 * Uploads the saved share JPEG as a chat image. Success only dismisses the progress dialog and
	 * failure shows a message; an IOException while building the task is printed and nothing is
	 * uploaded.
	 */
	private void uploadChatImage(final String filePath) {
		try {
			ImageUploadTask task = new ImageUploadTask(ApiUrls.getUrl(
					9, "index", "chatPic"), filePath,
					null, ".jpg");
			task.setUploadType(ImageUploadTask.UploadType.ChatImage);
			task.setListener(new UploadListener() {

				@Override
				public void onUploadSuccess(String filePath, String response) {
					progressDialog.dismiss();
				}

				@Override
				public void onUploadFailed(String filePath, String response) {
					showMsg("发送图片失败");
				}

				@Override
				public void onFileLoadSuccess(boolean empty, Object params) {
				}

				@Override
				public void uploading(int bytes) {
				}
			});
			task.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开QQ编辑页面
	 */
	private void openQqEdit(final String shareImagePath) {
		// editFlag 1 and the share image path tell EditQQActivity what to open with; this page
		// stays open underneath.
		Intent intent = new Intent();
		intent.setClass(this, EditQQActivity.class);
		intent.putExtra("editFlag", 1);
		intent.putExtra("sharePath", shareImagePath);
		startActivity(intent);
	}
}
