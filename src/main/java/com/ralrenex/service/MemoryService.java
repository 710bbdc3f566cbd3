/*
 * Clears the image loader's memory cache on every start command, skipping it before the loader is
 * initialised, then stops itself for that start id.
 */
package com.ralrenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 进出图片多的页面时清理图片的内存缓存（clearType 0 进入、1 离开），做完即停
 */
public class MemoryService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
