/*
 * Settings screen. Eight check boxes are read from stored preferences, and onCheckedChanged writes
 * each change back through LorvinexConfig.setBooleanByKey under the key that box was read with. A
 * background thread measures the cache folder and posts the size to CacheSizeHandler, which shows
 * it on the main thread. ClearCacheTask deletes the caches in the background and then measures and
 * shows the size again. The other rows open further screens through OpenClickListener subclasses,
 * check the server version, or ask before logging out.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.file.RootFile;
import com.ralrenex.service.ServiceLocator;
import com.ralrenex.service.AccountService;
import com.ralrenex.until.AlertDialogBuilder;
import com.ralrenex.config.LorvinexConfig;

import java.io.File;

/**
 * 设置Activity 应用程序设置选项
 */
@SuppressLint("HandlerLeak")
public class SesstingActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener
{

	CheckBox soundBox;

	CheckBox vibrationBox;

	CheckBox receiverBox;

	CheckBox notificationBox;
	
	CheckBox autoClearBox;
	
	CheckBox resetBox;
	
	CheckBox lockNoticeBox;
	
	CheckBox giftAnimBox;
	
	RelativeLayout updateLayout;

	RelativeLayout aboutLayout;

	RelativeLayout feedbackLayout;
	
	RelativeLayout loginOutLayout;
	
	RelativeLayout clearCacheLayout;
	
	RelativeLayout harassLayout;
	
	RelativeLayout dateTimeLayout;
	
	RelativeLayout changePasswordLayout;
	
	RelativeLayout forbidLayout;

	/**
	 * This field is only read here; every write goes through LorvinexConfig instead.
	 */
	SharedPreferences preferences;
	
	TextView fileSizeText;
	
	TextView optStatusText;

	com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	AccountService userManager;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_sessting;
	}

	@Override
	protected void initialize()
	{
		preferences = LorvinexConfig.getSharedPreferences();
		// The image loader is configured here so that clearCache can later call clearDiskCache() on a ready
		// instance.
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(application.getPictureLoaderConfiguration());
		userManager = (AccountService) ServiceLocator.get(application).get(AccountService.SERVICE_KEY);
	}

	@Override
	protected void initView()
	{
		soundBox = (CheckBox) findViewById(R.id.sesttingSound);
		vibrationBox = (CheckBox) findViewById(R.id.sesttingVibration);
		receiverBox = (CheckBox) findViewById(R.id.isReceiver);
		notificationBox = (CheckBox) findViewById(R.id.isNotification);
		autoClearBox = (CheckBox) findViewById(R.id.isAutoClear);
		resetBox = (CheckBox) findViewById(R.id.resetBox);
		lockNoticeBox = (CheckBox) findViewById(R.id.lockNoticeBox);
		forbidLayout = (RelativeLayout) findViewById(R.id.Forbin);
		harassLayout = (RelativeLayout) findViewById(R.id.harassLayout);
		giftAnimBox= (CheckBox) findViewById(R.id.isGiftAnim);
		
		optStatusText = (TextView) findViewById(R.id.optStatusText);

		// A key that was never saved shows the default given here: true for auto clear, sound,
		// vibration, notification, lock notice and gift animation, and false for receiver and
		// reset.
		autoClearBox.setChecked(preferences.getBoolean("auto_clear", true));
		soundBox.setChecked(preferences.getBoolean("sestting_sound", true));
		vibrationBox.setChecked(preferences.getBoolean("sestting_vibration", true));
		receiverBox.setChecked(preferences.getBoolean("is_receiver", false));
		notificationBox.setChecked(preferences.getBoolean("is_notification", true));
		resetBox.setChecked(preferences.getBoolean("isReset", false));
		lockNoticeBox.setChecked(preferences.getBoolean("isLockNotice", true));
		giftAnimBox.setChecked(preferences.getBoolean("isGiftAnim", true));
		
		// Listeners are attached only after setChecked has restored the saved state, so loading
		// the screen does not write every value back.
		soundBox.setOnCheckedChangeListener(this);
		vibrationBox.setOnCheckedChangeListener(this);
		receiverBox.setOnCheckedChangeListener(this);
		notificationBox.setOnCheckedChangeListener(this);
		autoClearBox.setOnCheckedChangeListener(this);
		lockNoticeBox.setOnCheckedChangeListener(this);
		resetBox.setOnCheckedChangeListener(this);
		giftAnimBox .setOnCheckedChangeListener(this);
		
		// The flag key includes the user id, so each account has its own flag. optStatusText stays
		// visible until that account's flag is true.
		if(!LorvinexConfig.getBooleanByKey("optSet" + LorvinexConfig.getUserId())){
			optStatusText.setVisibility(View.VISIBLE);
		}else{
			
			optStatusText.setVisibility(View.GONE);
		}
		
		
		fileSizeText = (TextView) findViewById(R.id.fileSize);
		// The handler is created here on the main thread, so handleMessage runs there and may
		// touch fileSizeText. The folder walk runs on a new thread so the screen does not wait for
		// it.
		CacheSizeHandler handler = new CacheSizeHandler(this);
		new Thread(new CacheLoader(this, handler) ).start();
		
		

		feedbackLayout = (RelativeLayout) findViewById(R.id.userMenuMyFeedback);
		updateLayout = (RelativeLayout) findViewById(R.id.userMenuMyUpdate);
		aboutLayout = (RelativeLayout) findViewById(R.id.userMenuMyAbout);
		dateTimeLayout = (RelativeLayout) findViewById(R.id.dateTimeLayout);

		dateTimeLayout.setOnClickListener(new DateTimeClickListener(this));
		
		harassLayout.setOnClickListener(new HarassClickListener(this));

		updateLayout.setOnClickListener(new UpdateClickListener(this));

		loginOutLayout = (RelativeLayout) findViewById(R.id.loginOutLayout);
		loginOutLayout.setOnClickListener(new LoginOutClickListener(this));

		clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
		clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));

		aboutLayout.setOnClickListener(new AboutClickListener(this));

		feedbackLayout.setOnClickListener(new FeedbackClickListener(this));
		
		forbidLayout .setOnClickListener(new ForbidClickListener(this));

		changePasswordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
		changePasswordLayout.setOnClickListener(new ChangePasswordClickListener(this));
	}

	public void showLogoutConfirm()
	{
		AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
		AlertDialogBuilder dialog = builder.setTitle("提示").setCancelable(true)
				.setMessage(" 确定要退出当前登录 ？ ")
				.setNegativeButton("取消", new LogoutCancelListener(this))
				.setPositiveButton("确定", new LogoutConfirmListener(this)).create();
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// An empty key means the id matched no case, and the write below is skipped. Example:
		// unchecking the sound box stores "sestting_sound" = false.
		String settingKey = "";
		switch (buttonView.getId())
		{
			case R.id.isAutoClear:
				settingKey = "auto_clear";
				break;
			case R.id.isReceiver:
				settingKey = "is_receiver";
				break;
			case R.id.isGiftAnim:
				settingKey = "isGiftAnim";
				break;
			case R.id.resetBox:
				settingKey = "isReset";
				break;
			case R.id.lockNoticeBox:
				settingKey = "isLockNotice";
				break;
			case R.id.sesttingSound:
				settingKey = "sestting_sound";
				break;
			case R.id.sesttingVibration:
				settingKey = "sestting_vibration";
				break;
			case R.id.isNotification:
				settingKey = "is_notification";
				break;
		}

		if (!settingKey.equals(""))
		{
			LorvinexConfig.setBooleanByKey(settingKey, isChecked);
		}
	}

	/**
	 * This is an inner class, not a static one, so it can reach imageLoader and fileSizeText.
	 */
	class ClearCacheTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// doInBackground runs on a worker thread. onPostExecute runs on the main thread, which
			// is why showCacheSize can set the label.
			return clearCache(params);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			showCacheSize(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * 显示缓存大小
		 */
		protected void showCacheSize(Void result)
		{
			// The folder is measured again after the deletion, so the label shows what remains.
			long size = RootFile.getFileObj().getFolderSize((File) null);
			fileSizeText.setText(RootFile.getFormatSize(size));
			
			super.onPostExecute(result);
		}

		/**
		 * 清空缓存
		 */
		protected Void clearCache(Void... params)
		{
			// initialize set up imageLoader, so clearDiskCache acts on a ready instance. The two
			// app folders are cleared after it.
			imageLoader.clearDiskCache();
			RootFile.getFileObj().deleteFolderFile(RootFile.getXyCacheFiles().getPath(), false);
			RootFile.getFileObj().deleteFolderFile(
					RootFile.getSpeechPath(),
					false);
			return null;
		}

	}


	/** 把后台算出的缓存大小写到 fileSizeText */
	static class CacheSizeHandler extends android.os.Handler {
		private final SesstingActivity activity;

		CacheSizeHandler(SesstingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.what is ignored. msg.obj must be the Long that CacheLoader posts, or this cast
			// throws.
			activity.fileSizeText.setText(RootFile.getFormatSize((Long) msg.obj));
		}
	}

	/** 在后台线程算缓存大小，交给 handler */
	static class CacheLoader implements Runnable {
		private final SesstingActivity activity;
		private final CacheSizeHandler handler;

		CacheLoader(SesstingActivity activity, CacheSizeHandler handler) {
			this.activity = activity;
			this.handler = handler;
		}

		@Override
		public void run() {
			// The size is autoboxed into the message object. The 1 used as msg.what is not checked
			// by the handler.
			handler.obtainMessage(1, RootFile.getFileObj().getFolderSize(null)).sendToTarget();
		}
	}

	/** 点一项打开 target 页 */
	static class OpenClickListener implements View.OnClickListener {
		final SesstingActivity activity;
		private final Class<?> target;

		OpenClickListener(SesstingActivity activity, Class<?> target) {
			this.activity = activity;
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			activity.goTargetActivity(target);
		}
	}

	static class DateTimeClickListener extends OpenClickListener {
		DateTimeClickListener(SesstingActivity activity) {
			super(activity, UserDateTimeActivitiy.class);
		}
	}

	static class HarassClickListener extends OpenClickListener {
		HarassClickListener(SesstingActivity activity) {
			super(activity, HarassmentPreventionActivity.class);
		}
	}

	static class AboutClickListener extends OpenClickListener {
		AboutClickListener(SesstingActivity activity) {
			super(activity, com.ralrenex.lorvinex.setting.AboutUsActivity.class);
		}
	}

	static class FeedbackClickListener extends OpenClickListener {
		FeedbackClickListener(SesstingActivity activity) {
			super(activity, FeedBackActivity.class);
		}
	}

	static class ForbidClickListener extends OpenClickListener {
		ForbidClickListener(SesstingActivity activity) {
			super(activity, com.ralrenex.lorvinex.setting.BlacklistActivity.class);
		}
	}

	static class ChangePasswordClickListener extends OpenClickListener {
		ChangePasswordClickListener(SesstingActivity activity) {
			super(activity, com.ralrenex.lorvinex.security.UpdatePasswordActivity.class);
		}
	}

	/** 检查更新：服务器给的版本不比本机新时提示已是最新 */
	static class UpdateClickListener implements View.OnClickListener {
		private final SesstingActivity activity;

		UpdateClickListener(SesstingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The result arrives in onSuccess. A null map, or a version that isNeedUpdate does not
			// treat as newer, gives the "latest" message.
			com.ralrenex.http.ConfigManage.getInstance().requestXyVersion(new com.ralrenex.http.httpinterface.OnVersionListener() {
				@Override
				public void onSuccess(java.util.Map<String, Object> obj) {
					try {
						if (obj == null || !com.ralrenex.until.UpdateAppUtil.isNeedUpdate(activity, (Integer) obj.get("version"))) {
							activity.showMsg("当前已是最新版本！");
						} else {
							activity.showMsg("检测到新版本，请到设置里更新");
						}
					} catch (android.content.pm.PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	static class LoginOutClickListener implements View.OnClickListener {
		private final SesstingActivity activity;

		LoginOutClickListener(SesstingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showLogoutConfirm();
		}
	}

	static class ClearCacheClickListener implements View.OnClickListener {
		private final SesstingActivity activity;

		ClearCacheClickListener(SesstingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The activity.new syntax is needed because ClearCacheTask is an inner class. Each
			// click needs a fresh task because an AsyncTask runs only once.
			activity.new ClearCacheTask().execute();
		}
	}

	static class LogoutCancelListener implements AlertDialogBuilder.OnClickListener {
		LogoutCancelListener(SesstingActivity activity) {
		}

		/**
		 * Cancel has no side effects here; nothing is cleared.
		 */
		@Override
		public void onClick(AlertDialogBuilder dialog, View view) {
		}
	}

	/** 确定退出：清掉当前用户和自动登录，回到首页菜单，关闭设置 */
	static class LogoutConfirmListener implements AlertDialogBuilder.OnClickListener {
		private final SesstingActivity activity;

		LogoutConfirmListener(SesstingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(AlertDialogBuilder dialog, View view) {
			// First the user is logged out and the menu is set back to the index tab. Then the
			// stored password is blanked and autoLogin is turned off, so the saved login is not
			// reused, and only then does the settings screen close.
			com.ralrenex.until.UserHelper.loginOut();
			activity.application.setMenuId(R.id.indexRadio);
			LorvinexConfig.setStringByKey("loginPass", "");
			LorvinexConfig.setBooleanByKey("autoLogin", false);
			activity.finish();
		}
	}
}
