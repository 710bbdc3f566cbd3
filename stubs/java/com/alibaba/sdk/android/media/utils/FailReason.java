// Stand-in for the Alibaba media upload failure reason.
package com.alibaba.sdk.android.media.utils;

public class FailReason {
	final String message;

	public FailReason(String message) {
		this.message = message;
	}
}
