/*
 * Builds the settings screen: it loads saved toggle states into two check boxes, measures the
 * cache folder on a worker thread and shows its size, and wires each row to a sub-screen, a
 * version check, logout, cache clearing or a local/remote switch. initView reads
 * xySharedPreferences, so initialize must have run before it. Check box changes go back through
 * onCheckedChanged into LorvinexConfig, and ClearAsyncTask is shared by the manual clear row and
 * the automatic clear that fires once the measured size passes a threshold.
 */
package com.ralrenex.lorvinex.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.ConfigManage;
import com.ralrenex.http.httpinterface.OnVersionListener;
import com.ralrenex.service.UpdateService;
import com.ralrenex.until.UpdateAppUtil;
import com.ralrenex.until.UpdateDialog;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.report.ReportUtil;
import com.ralrenex.lorvinex.report.XyReportActivity;
import com.ralrenex.lorvinex.security.AccountSecurityActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.util.Map;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends LorvinexBaseActivity implements CompoundButton.OnCheckedChangeListener {

	SharedPreferences xySharedPreferences;
	/**
	 * Their saved states live under the keys auto_clear and is_receiver, written by
	 * onCheckedChanged.
	 */
	CheckBox mIsAutoClear, mIsReceiver;// 自动清理缓存，接受消息不提醒
	RelativeLayout noticeLayout, privacyLayout, localLayout;
	TextView updateStatusText,localText;
	RelativeLayout loginOutLayout,clearCacheLayout;
	TextView fileSize;// 文件大小
	ImageLoader mImageLoader;
	RelativeLayout userMenuMyAbout, userMenuMyFeedback, userMenuMyUpdate;// 关于我们，意见反馈，检查更新
	RelativeLayout changePasswordLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sessting;
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the logout row appears or hides as soon as the
		// login state changes elsewhere.
		super.onResume();

		try {
			if (UserHelper.isLogin()) {
				loginOutLayout.setVisibility(View.VISIBLE);
			} else {
				loginOutLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	@Override
	protected void initialize() {
	
		xySharedPreferences = LorvinexConfig.getSharedPreferences();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(application.getPictureLoaderConfiguration());
	}

	@Override
	protected void initView() {
		

		mIsAutoClear = (CheckBox) findViewById(R.id.isAutoClear);
		mIsReceiver = (CheckBox) findViewById(R.id.isReceiver);
		updateStatusText = (TextView) findViewById(R.id.updateStatusText);
		if(TextUtils.isEmpty(LorvinexConfig.getStringByKey("updateVersionName"))){
			updateStatusText.setVisibility(View.GONE);
		}else{
			updateStatusText.setVisibility(View.VISIBLE);
			updateStatusText.setText("有新版本"+LorvinexConfig.getStringByKey("updateVersionName"));
			
		}
		
		// Auto clear defaults to on and is_receiver to off when nothing has been saved yet; the
		// handler's check below uses the same default.
		mIsAutoClear.setChecked(xySharedPreferences.getBoolean("auto_clear", true));
		mIsReceiver.setChecked(xySharedPreferences.getBoolean("is_receiver", false));
		// Listeners are attached after setChecked so that loading the saved values does not write
		// them straight back.
		mIsAutoClear.setOnCheckedChangeListener(this);
		mIsReceiver.setOnCheckedChangeListener(this);

		// 隐私设置
		privacyLayout = (RelativeLayout) findViewById(R.id.privacyLayout);
		privacyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTargetActivity(PrivacySettingActivity.class);
			}
		});

		// 消息通知设置
		noticeLayout = (RelativeLayout) findViewById(R.id.noticeLayout);
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goTargetActivity(XyNoticeSettingActivity.class);
			}
		});

	
		localLayout = (RelativeLayout) findViewById(R.id.localLayout);
		localText=(TextView)findViewById(R.id.localText);
		
		// The label names the mode the tap will switch to, not the current one.
		localText.setText(LorvinexConfig.getBooleanByKey("isLocal")?"切换至远程":"切换至本地");
		localLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips isLocal, then drops the saved password, auto-login and user info so that
				// no session from the other mode is reused, before the application exits.
				LorvinexConfig.setBooleanByKey("isLocal", LorvinexConfig.getBooleanByKey("isLocal") ? false : true);
				localText.setText(LorvinexConfig.getBooleanByKey("isLocal")?"切换至远程":"切换至本地");
				LorvinexConfig.setStringByKey("loginPass", "");
				LorvinexConfig.setBooleanByKey("autoLogin", false);
				LorvinexConfig.setUserInfo(null);
			
				
				application.exit();
				application.onLowMemory();
			}
		});

		fileSize = (TextView) findViewById(R.id.fileSize);
		// Receives the size measured on the worker thread below and touches the views on this
		// thread; only what == 1 is handled.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					final long size = (Long) msg.obj;

					fileSize.setText(RootFile.getFormatSize(size));

					// 200 * 1024 * 1000 is 204,800,000 bytes; at or above that, a cache clear
					// starts on its own, but only while auto clear is enabled.
					if (size >= 200 * 1024 * 1000) {
						if (xySharedPreferences.getBoolean("auto_clear", true)) {
							new ClearAsyncTask().execute();
						}
					}

					break;
				}
				super.handleMessage(msg);
			}
		};

		Runnable runnable = new Runnable() {
			public void run() {
				// Measuring the folder can be slow, so it runs on a separate thread and the result
				// travels back as a Long in msg.obj.
				long size = RootFile.getFileObj().getFolderSize(null);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = size;
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();

		userMenuMyFeedback = (RelativeLayout) findViewById(R.id.userMenuMyFeedback);
		userMenuMyUpdate = (RelativeLayout) findViewById(R.id.userMenuMyUpdate);
		userMenuMyAbout = (RelativeLayout) findViewById(R.id.userMenuMyAbout);

		userMenuMyUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// The listener receives a map with at least version and type, and surl or rurl
				// depending on the type; a null map is ignored.
				ConfigManage.getInstance().requestXyVersion(new OnVersionListener() {

					@Override
					public void onSuccess(Map<String, Object> obj) {
						if (obj != null) {
						

							final String apkPath = RootFile.getRootFilePath() + "/LorviNex/App/" + getResources().getString(R.string.app_name) + ".apk";
							final Map<String, Object> param = obj;
							// The server's version number is compared with the installed one; if
							// the package lookup throws, the check is skipped and the update
							// dialog still shows.
							final int version = (Integer) param.get("version");
							try {
								if (!UpdateAppUtil.isNeedUpdate(SettingActivity.this, version)) {
		
									showMsg("当前已是最新版本！");
									return;
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							// Type 1 shows the server's own desc text; any other type shows a
							// generic prompt.
							UpdateDialog updateDialog = new UpdateDialog.Builder(that).setMessage(((Integer) param.get("type")) == 1 ? (String) param.get("desc") : "检测到新版本，是否更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								
									// An APK already downloaded to apkPath for this version is
									// handed straight to the package installer instead of being
									// downloaded again.
									if (UpdateAppUtil.hasApkExist(that, apkPath, version)) {
									
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} else {
										switch (((Integer) param.get("type"))) {
										case 1:// app下载
											// Starting UpdateService a second time is avoided
											// while a download is in progress; the user is only
											// told it is still downloading.
											if (!UpdateAppUtil.isServiceRunning(that, UpdateService.class.getName())) {
												showMsg("开始下载");
												Intent intent = new Intent(that, UpdateService.class);
												intent.putExtra("DOWNLOAD_URL", (String) param.get("surl"));
												startService(intent);
											} else {
												showMsg("下载中...");
											}
											break;
										case 2:// 跳转app应用商店里下载
	
											// Type 2 opens rurl in whatever handles ACTION_VIEW;
											// for any other type the positive button does nothing
											// when no APK is present.
											Uri mUri = Uri.parse((String) param.get("rurl"));
											Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
											mIntent.putExtra(Browser.EXTRA_APPLICATION_ID, that.getPackageName());
											startActivity(mIntent);
											break;
										}
									}
								}
							}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								
								}
							}).create();
							updateDialog.show();
						}
					}
				});
			

			}
		});

		loginOutLayout = (RelativeLayout) findViewById(R.id.loginOutLayout);
		loginOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitLogin();
			}
		});
		
		
		// 点击清空
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The same task the automatic clear uses; it refreshes the size label when it
				// finishes.
				new ClearAsyncTask().execute();
			}
		});

		// 关于我们
		userMenuMyAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				goTargetActivity(AboutUsActivity.class);

			}
		});

		// 意见反馈
		userMenuMyFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent intent = new Intent(SettingActivity.this, XyReportActivity.class);
				ReportUtil reportUtil = new ReportUtil();
				// Type 5 is passed to XyReportActivity inside the arguments extra to mark this
				// report as feedback.
				reportUtil.setType(5);
				intent.putExtra("arguments", reportUtil);
				startActivity(intent);
			}
		});

		changePasswordLayout = (RelativeLayout) findViewById(R.id.accountSecurityLayout);
		// The account security row is shown only for login type 0.
		if (LorvinexConfig.getLoginType() != 0) {
			changePasswordLayout.setVisibility(View.GONE);
		} else {
			changePasswordLayout.setVisibility(View.VISIBLE);
		}

		changePasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				goTargetActivity(AccountSecurityActivity.class);
			}
		});
		

		id(R.id.helpLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				  Intent helpIntent = new Intent(that, WebActivity.class);  
	                helpIntent.putExtra("url", "http://static.example/user_help/index.html");  
	                startActivity(helpIntent);
			}
		});
		
	}

	/**
	 * 注销当前登录
	 */
	public void exitLogin() {
		// The cancel button does nothing, so the dialog only dismisses.
		new LorvinexTextDialog.Builder(this).setTitle("提示").setType(true).setMessage(" 确定要退出当前登录 ？ ")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After logging out, the selected menu is reset to indexRadio, the saved
						// password and auto-login are cleared so the next start does not sign in
						// again, and this screen closes.
						UserHelper.loginOut();
						application.setMenuId(R.id.indexRadio);
			
						LorvinexConfig.setStringByKey("loginPass", "");
						LorvinexConfig.setBooleanByKey("autoLogin", false);
						finish();
					}
				}).create().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ids other than the two check boxes leave key empty, and nothing is written.
		String key = "";
		switch (buttonView.getId()) {
		case R.id.isReceiver:
			key = "is_receiver";
			break;
		case R.id.isAutoClear:
			key = "auto_clear";
			break;
		}
		if (!key.equals("")) {
			LorvinexConfig.setBooleanByKey(key, isChecked);
		}
	}

	/**
	 * 清缓存
	 * 
	 */
	class ClearAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			// Measures the folder again on the UI thread after deletion so that the label shows
			// what remains.
			long size = RootFile.getFileObj().getFolderSize(null);

			fileSize.setText(RootFile.getFormatSize(size));

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Clears the image loader's disk cache, then the cache folder and the speech folder,
			// all off the UI thread.
			mImageLoader.clearDiskCache();
			RootFile.getFileObj().deleteFolderFile(RootFile.getXyCacheFiles().getPath(), false);// 删除缓存文件
			RootFile.getFileObj().deleteFolderFile(RootFile.getSpeechPath(), false);// 删除语音缓存
			return null;
		}
	}
}
