/*
 * Downloads an APK from the URL passed in the start intent, shows its progress in one notification
 * and then offers to install it. onStartCommand checks the active network: on Wi-Fi it runs
 * updateTask at once, and on mobile data it first asks through a system-alert dialog. updateTask
 * posts the notification and starts mHandlerThread, then writes the response to a fixed file under
 * downloadPath. Meanwhile a Timer sends the current progress each second to a handler on that
 * thread, which rewrites the notification. onPostExecute or onCancelled updates the notification
 * last, and both stop the service.
 */
package com.ralrenex.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrenex.file.RootFile;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service{
	private final String TAG = "UpdateService";
	/**
	 * Key of the string extra that carries the URL to download.
	 */
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	private NotificationCompat.Builder builder;
	private String downloadUrl;
	private NotificationManager mNotificationManager;
	/**
	 * Compared with NetworkInfo.getType(), where 1 is ConnectivityManager.TYPE_WIFI and 0 is
	 * TYPE_MOBILE.
	 */
	private final int NETWORK_TYPE_WIFI = 1;
	private final int NETWORK_TYPE_MOBILE = 0;
	/**
	 * Every notify and cancel call uses this id, so the progress, completion and error states
	 * replace one another in one notification.
	 */
	private final int notificationId = 1;
	/**
	 * Created in onPreExecute and quit in the finally block of doInBackground; its looper runs the
	 * progress handler.
	 */
	private HandlerThread mHandlerThread;
	
	/**
	 * Appended to RootFile's root path to form both the download directory and the APK path, which
	 * ends in the app name plus ".apk".
	 */
	public static final String downloadPath = "/LorviNex/App";

	@Override
	public IBinder onBind(Intent intent) {
		
		// The service is only started, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) 
				getSystemService(Context.NOTIFICATION_SERVICE);
		// Shared by all later steps, which change its text, content intent and flags before each
		// notify.
		builder = new NotificationCompat.Builder(this);
		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, 
				notificationIntent, 0);
		
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setOngoing(true);
		builder.setContentIntent(pendingIntent);
		builder.setContentTitle("相约");
		builder.setContentText("正在下载..."); 
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there is no URL to fetch, so the service stops and asks not to be
		// restarted.
		if(intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
		if(downloadUrl == null)
			stopSelf();
		// getNetworkStatus returns -1 when there is no active network, so neither branch runs and
		// no download starts.
		if(getNetworkStatus() == NETWORK_TYPE_WIFI) {
			new updateTask().execute();
		}
		else if(getNetworkStatus() == NETWORK_TYPE_MOBILE) {
			// The dialog is built on a Service context; setting TYPE_SYSTEM_ALERT below lets it
			// show without an activity. "Yes" starts the task and "no" stops the service.
			LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(this).setTitle("提示")
					.setMessage("当前处于手机网络，确定更新？").setPositiveButton("是", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog2, int which2) {
									new updateTask().execute();
									
								}
							}).setNegativeButton("否", 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											UpdateService.this.stopSelf();
											
										}
									}).create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	public class updateTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Written by the download thread and read by the timer thread, as a whole percent.
		 */
		private int progress = 0;
		private int totalLength;
		private Timer timer;
		/**
		 * Set to 404 only when the server answers 404; onCancelled uses it to choose the message.
		 */
		private int responseCode = 0;
		/**
		 * Set when an IOException is caught; onCancelled reports a mid-download error only if this
		 * is true and responseCode is not 404.
		 */
		private boolean isDownloadHalfwayError = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If external storage is not mounted, the task is cancelled after a toast.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(UpdateService.this, "SD卡不存在，下载失败", 
						Toast.LENGTH_SHORT).show();
				cancel(true);
			}
			mNotificationManager.notify(notificationId, builder.build());
			// Must start here because doInBackground takes this thread's looper for its progress
			// handler.
			mHandlerThread = new HandlerThread("handler_thread");
			mHandlerThread.start();
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Built the same way as the download path. getInstallIntent returns null if the file
			// is missing, and then the notification keeps its ongoing flag and earlier intent.
			Intent intent = getInstallIntent(RootFile.getFileObj().getRootFilePath() + downloadPath + '/' + getResources().getString(com.ralrenex.emojicon.R.string.app_name) + ".apk");
			if(intent != null) {
				PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, 
						intent, 0);
				builder.setContentIntent(pendingIntent);
				builder.setAutoCancel(true);
				builder.setOngoing(false);
			}
			builder.setContentText("下载完成");
			mNotificationManager.notify(notificationId, builder.build());
			// Stops the one-second progress posts. timer stays null if doInBackground returned
			// before it was created.
			if(timer != null)
				timer.cancel();
			LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(UpdateService.this).setTitle("提示：")
					.setMessage("下载完成，是否安装").setPositiveButton("是", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removes the completion notification before the installer is
									// launched.
									mNotificationManager.cancel(notificationId);
									Intent intent = getInstallIntent(RootFile.getFileObj().getRootFilePath() + downloadPath + '/' + getResources().getString(com.ralrenex.emojicon.R.string.app_name) + ".apk");
									if(intent != null) {
										startActivity(intent);
									}
								}
							}).setNegativeButton("否", 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
										}
									}).create();
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			
			
			UpdateService.this.stopSelf();
		
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// This empty activity intent replaces the content intent of the ongoing download on
			// both error paths below.
			PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, 
					new Intent(), 0);
			// When both a 404 and an IOException occur, only the not-found message is shown,
			// because the second check excludes 404.
			if(responseCode == 404) {
				builder.setOngoing(false);
				builder.setAutoCancel(true);
				builder.setContentIntent(pendingIntent);
				builder.setContentText("下载出错，请重新下载");
				mNotificationManager.notify(notificationId, builder.build());
				Toast.makeText(UpdateService.this, "地址没有找到", Toast.LENGTH_SHORT).show();
			}
			if(isDownloadHalfwayError && responseCode != 404) {
				builder.setAutoCancel(true);
				builder.setOngoing(false);
				builder.setContentIntent(pendingIntent);
				builder.setContentText("下载出错，请重新下载");
				mNotificationManager.notify(notificationId, builder.build());
				Toast.makeText(UpdateService.this, "下载中出错", 
						Toast.LENGTH_SHORT).show();
				
			}
			
			// Every cancellation stops the service. A cancel for missing storage shows only the
			// toast from onPreExecute.
			stopSelf();
		}
		@Override
		protected Void doInBackground(Void... params) {
			String serverPath = downloadUrl;
			URL url = null;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			HttpURLConnection connection = null;
			try {
				url = new URL(serverPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				// Allows 60 seconds to connect and 10 seconds between reads.
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(10000);
				connection.connect();

				// cancel(true) makes AsyncTask deliver onCancelled instead of onPostExecute, and
				// responseCode tells it to report "not found".
				if (connection.getResponseCode() == 404) {
					responseCode = 404;
					cancel(true);
				}
				//获取文件总长度
				totalLength = connection.getContentLength();
				
				is = connection.getInputStream();
				if(is == null)
					return null;
				String downloadDir = RootFile.getFileObj().getRootFilePath() + downloadPath;
				File pathFile = new File(downloadDir);
				// mkdir creates only the last directory level, under the existing root path.
				if(!pathFile.exists())
					pathFile.mkdir();
				String downloadFilePath = RootFile.getFileObj().getRootFilePath() + downloadPath + '/' + getResources().getString(com.ralrenex.emojicon.R.string.app_name) + ".apk";
				File file = new File(downloadFilePath);
				if(!file.exists()) 
					file.createNewFile();
				// FileOutputStream truncates the file, so an earlier download is overwritten.
				fileOutputStream = new FileOutputStream(file);
				int count = 0;//已经读取的字节数
				byte[] temp = new byte[1024];
				int readTemp = 0;//本次读取的字节数
				
				//每隔1秒发送进度更新
				class CustomHandler extends Handler {
					public CustomHandler(Looper looper) {
						super(looper);
					}
					public CustomHandler() {
					}
					@Override
					public void handleMessage(Message msg) {
						// Only message code 1 is handled. A progress of 0 is skipped, so the text
						// stays at plain "downloading" until the first bytes arrive.
						switch (msg.what) {
						case 1:
							int updateProgress = (Integer) msg.obj;
							if(updateProgress == 0)
								break;
							builder.setContentText("正在下载..." + updateProgress + "%");
							mNotificationManager.notify(notificationId, builder.build());
							break;
						}
						
					}
				}
				// Bound to mHandlerThread's looper, so notification updates run on that thread and
				// not on the download or timer thread.
				final CustomHandler handler = new CustomHandler(mHandlerThread.getLooper());
				timer = new Timer();
				// Fires at once and then every 1000 ms, boxing the current progress into the
				// message.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
					
				}, 0, 1000);
				
				
				while((readTemp = is.read(temp)) != -1) {
					fileOutputStream.write(temp, 0, readTemp);
					count += readTemp;
					// Bytes read so far over the content length, as a percent. For example, 512000
					// of 2048000 bytes gives 0.25 × 100 = 25.
					progress = (int)(((float)count/(float)totalLength) * (float)100); 			
				}
				connection.disconnect();
			}
			catch(IOException e) {
				Log.v(TAG, e.toString());
				isDownloadHalfwayError = true;
				cancel(true);
			}
			finally {
				// Quits the looper on every path, so timer messages sent after this are not
				// delivered.
				mHandlerThread.getLooper().quit();
				try {
					if(fileOutputStream != null)
						fileOutputStream.close();
					if(is != null)
						is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	
	/**
	 * 获取下载完成后的安装应用的意图
	 * @param fileName APK文件的路径
	 * @return 如果意图不为空，返回该意图，否则返回null
	 */
	@SuppressLint("InlinedApi")
	private Intent getInstallIntent(String fileName) {
		// Stays null for an empty path or a file that does not exist.
		Intent intent = null;
		if(!TextUtils.isEmpty(fileName)) {
			File apkfile = new File(fileName);
			if(apkfile.exists()) {
				intent = new Intent(Intent.ACTION_VIEW);
				// A file URI with the APK MIME type directs the view intent to the package
				// installer.
				intent.setDataAndType(Uri .parse("file://" + apkfile.getPath()),  
			               "application/vnd.android.package-archive");
				// Needed because startActivity is called from a service context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}
	/**
	 * 获取当前的网络状态
	 * @return 当前网络的类型，没有网络时返回-1
	 */
	private int getNetworkStatus() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// With no active network, -1 matches neither network constant.
		if(mNetworkInfo != null) {
			return mNetworkInfo.getType();
		}
		return -1;
	}
}
