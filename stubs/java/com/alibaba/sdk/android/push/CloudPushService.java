// Stand-in for the Alibaba cloud push service: registering gives this install a device id; no
// pushes come from outside.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
	private String mDeviceId;

	public void register(Context context, final CommonCallback callback) {
		if (mDeviceId == null) {
			// The id is made up locally with no server call, and it lasts only while this object
			// lives.
			mDeviceId = UUID.randomUUID().toString().replace("-", "");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// This stub always reports success and never calls onFailed, unlike the real
				// service, which reports a failed registration there.
				if (callback != null) callback.onSuccess();
			}
		});
	}

	/** Empty until registered, as before the push channel was set up. */
	public String getDeviceId() {
		return mDeviceId == null ? "" : mDeviceId;
	}
}
