/*
 * Process-wide registry that creates each known service on first request and then returns the same
 * object. The context argument is not used.
 */
package com.ralrenex.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 取得应用内的单例服务（ChatCenter、AccountService），按 key 查找，首次取时创建
 */
public class ServiceLocator {

	private static ServiceLocator mInstance;

	private final Map<String, Object> services = new HashMap<String, Object>();

	public static synchronized ServiceLocator getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ServiceLocator();
		}
		return mInstance;
	}

	public static ServiceLocator get(Context context) {
		return getInstance(context);
	}

	public static ServiceLocator from(Context context) {
		return getInstance(context);
	}

	/** 没有这个 key 的服务时为 null */
	public synchronized Object getService(String key) {
		Object service = services.get(key);
		if (service == null) {
			// Only the ChatCenter and AccountService keys create a service; any other key returns
			// null and nothing is cached.
			if (ChatCenter.SERVICE_KEY.equals(key)) {
				service = new ChatCenter();
			} else if (AccountService.SERVICE_KEY.equals(key)) {
				service = new AccountService();
			}
			if (service != null) {
				services.put(key, service);
			}
		}
		return service;
	}

	/**
	 * get and getManager are aliases of getService, just as get(Context) and from(Context) are
	 * aliases of getInstance.
	 */
	public Object get(String key) {
		return getService(key);
	}

	public Object getManager(String key) {
		return getService(key);
	}
}
