/*
 * Callback contract for a tracked operation: start, progress, error, result, state query and stop.
 */
package com.yuntongxun.ecsdk.core.notify;

public interface ImCallback {

	void onStart();

	void onProgress(int progress, int max);

	void onError(int error, String message);

	void onResultCode(int state, String key, int updateTime);

	int getState();

	void onStop();
}
