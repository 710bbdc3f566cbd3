// Stand-in for the Alibaba cloud push result callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
	void onSuccess();

	void onFailed(String errorCode, String errorMessage);
}
