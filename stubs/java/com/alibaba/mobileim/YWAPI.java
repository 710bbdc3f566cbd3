// Stand-in for the Alibaba OpenIM (YWAPI) entry point: an in-process IM, see YWIMCore.
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {
	private static String sAppKey;

	public static void init(Application application, String appKey) {
		sAppKey = appKey;
	}

	public static void enableSDKLogOutput(boolean enable) {
	}

	/** One core a user id, kept for the whole process, so two users of one run talk to each other. */
	public static YWIMCore createIMCore(String userId, String appKey) {
		return YWIMCore.of(userId, appKey != null ? appKey : sAppKey);
	}
}
