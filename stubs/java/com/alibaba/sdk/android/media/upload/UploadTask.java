// Stand-in for the Alibaba media upload task: its progress and, once done, the stored file's URL.
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
	public static class Result {
		public String url;
	}

	long current;
	long total;
	Result result;

	public long getCurrent() {
		return current;
	}

	public long getTotal() {
		return total;
	}

	public Result getResult() {
		return result;
	}
}
