/*
 * Loads the dynamic configuration, fetches an update file and reports first-open channel data, all
 * through the request helpers of XyHttpManage. reuqestConfig parses, stores and persists the
 * configuration, then notifies its listener and sends a local broadcast. The other two calls give
 * the request helpers no listener.
 */
package com.ralrenex.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.DynamicConfig;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.http.httpinterface.OnVersionListener;
import com.ralrenex.until.UpdateJosnUtil;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;

import org.json.JSONException;

public class ConfigManage extends XyHttpManage {

	private static ConfigManage mConfigManage;

	/**
	 * Lazily creates a shared instance; because the constructor is public, other instances can
	 * still be made directly.
	 */
	public static ConfigManage getInstance() {
		if (mConfigManage == null) {
			mConfigManage = new ConfigManage(mApplication);
		}
		return mConfigManage;
	}

	public ConfigManage(LorviNexApplication mApplication) {
		super(mApplication);
	}

	public void reuqestConfig(final AbstractHttpRepsonse listener) {
		LorviNexStringRequest configRequest = getStringRequest(0, LorvinexConfig.getConfigUrl(), new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// The parsed config is stored and the raw response saved under the config key
					// before the listener runs and COM.CONFIG.SUCCESS is broadcast, so receivers
					// find the new config already set.
					DynamicConfig dynamicConfig = LorvinexConfig.pareData(LorvinexConfig.getConfigUrl(), (String) response, DynamicConfig.class);
					LorvinexConfig.setDynamicConfig(dynamicConfig);
					LorvinexConfig.setStringByKey(LorvinexConfig.getConfigKey(), (String) response);
					if (listener != null) {
						listener.onSucces(dynamicConfig, isCache);
					}
					LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent("COM.CONFIG.SUCCESS"));
				} catch (Exception e) {
					if (listener != null) {
						// On failure the listener still gets onSucces, with an empty string
						// instead of a DynamicConfig, and no broadcast is sent.
						listener.onSucces("", isCache);
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {
				if (listener != null) {
					listener.onNetDisconnect();
				}
			}

			@Override
			public void onError(String error) {
				if (listener != null) {
					listener.onError(error);
				}
			}
		});
		// requestHttp receives the caller's listener itself, which may be null.
		requestHttp(configRequest, listener);
	}

	public void requestXyVersion(final OnVersionListener listener) {
		LorviNexStringRequest versionRequest = getStringRequest(0, "https://update.example/up/android/up.txt", new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// Only JSONException is caught, and then the listener is never called.
					listener.onSuccess(UpdateJosnUtil.getUpdateData((String) response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNetDisconnect() {

			}

			@Override
			public void onError(String error) {
			}
		});
		requestHttp(versionRequest, null);
	}

	public void postChannelData() {
		// Posts to the channel firstOpen URL with no listener, so the outcome is not reported; mac
		// carries the device IMEI.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("data", LorvinexConfig.getEncodeChannelData());
		paramsMap.put("mac", LorvinexConfig.getDeviceIMEI());
		paramsMap.put("os_version", LorvinexConfig.getOSVersion());
		paramsMap.put("channel_id", LorvinexConfig.getChannelName());
		requestPostHttp(paramsMap, null, LorviNexUrl.getChannelUrl("channel", "firstOpen"), null);
	}
}
