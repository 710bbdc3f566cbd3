// Stand-in for the Alibaba cloud SDK entry point: after asyncInit the push, media and Qupai video
// stand-ins are registered and getService hands them out (null before).
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
	private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();
	private static Environment sEnvironment = Environment.ONLINE;

	/**
	 * Empty here; the real call turns on SDK debug logging.
	 */
	public static void turnOnDebug() {
	}

	public static void setEnvironment(Environment environment) {
		sEnvironment = environment;
	}

	public static void asyncInit(final Context context, final InitResultCallback callback) {
		synchronized (SERVICES) {
			if (SERVICES.isEmpty()) {
				SERVICES.put(CloudPushService.class, new CloudPushService());
				SERVICES.put(MediaService.class, new MediaService(context.getApplicationContext()));
				SERVICES.put(QupaiService.class, new QupaiService());
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Always success here; the real SDK can answer onFailure.
				if (callback != null) callback.onSuccess();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> type) {
		synchronized (SERVICES) {
			return (T) SERVICES.get(type);
		}
	}
}
