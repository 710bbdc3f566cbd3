/*
 * Three independent static checks that keep no state: comparing version codes from the installed
 * package, reading the version code of an apk file, and scanning the running services.
 */
package com.ralrenex.until;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

/**
 * Checks for the app update: whether a version is newer than the installed one, whether that
 * version's apk is already downloaded, and whether the download service runs.
 */
public class UpdateAppUtil {

	public static boolean isNeedUpdate(Context context, int version) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// Compares integer version codes, not version names: 12 against an installed 11 needs an
		// update, while an equal version doesn't.
		return version > info.versionCode;
	}

	/** True when apkPath holds an apk of this app with the given version. */
	public static boolean hasApkExist(Context context, String apkPath, int version) {
		if (!new File(apkPath).exists()) {
			return false;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// The package-name check stops another app's apk at the same path from passing; a null
		// info means the file couldn't be read as an apk.
		return info != null && context.getPackageName().equals(info.packageName) && info.versionCode == version;
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningServices is deprecated, and on newer Android it reports only the caller's own
		// services, which still covers a service of this app.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo service : services) {
				if (service.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
