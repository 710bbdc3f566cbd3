// Stand-in for the Alibaba wxlib system helper: keeps the application; there is no separate TCMS process.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {
	private static Application sApplication;

	public static void setApplication(Application application) {
		sApplication = application;
	}

	public static Application getApplication() {
		return sApplication;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		return false;
	}

	public static void setShareChannelDomain(int domain) {
	}
}
