package com.ralrenex.until;

/**
 * What a ShareHelper share went through: loading the picture, the share platform ready, success
 * or error.
 */
public interface ShareCallback {
	void onShareSuccess();

	void onLoadingStart();

	void onLoadingFinish();

	void onError();

	void onApiRegistered();
}
