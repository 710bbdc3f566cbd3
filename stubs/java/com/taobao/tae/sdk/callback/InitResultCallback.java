// Stand-in for the Taobao TAE SDK init callback (used by AlibabaSDK.asyncInit).
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String msg);
}
