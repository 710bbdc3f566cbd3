/*
 * Encodes and decodes the faceid_<id> preference string that records a package's state. The value
 * is either dirName,fileLength,status or, when the directory is null or the length is 0, the bare
 * status. The getters split on the comma and fall back to null or 0 when a part is absent.
 * Example: abc,2048,-1 gives directory abc, length 2048 and status -1, while 37 gives status 37,
 * length 0 and no directory.
 */
package com.ralrenex.file.emo;

import android.content.SharedPreferences;

class StatusSpec implements Constant {
	private static final int FS_D = 0;
	private static final int FS_F = 1;
	private static final int FS_S = 2;

	private static final String SEPARATOR = ",";

	public static String makeStaValue(String dirName, long fileLength, int status) {
		String staValue;
		// A length of 0 drops the directory too, leaving only the status.
		if (dirName == null || fileLength == 0) {
			staValue = String.valueOf(status);
		} else {
			staValue = dirName + SEPARATOR + fileLength + SEPARATOR + status;
		}
		return staValue;
	}

	public static SharedPreferences.Editor putStaValue(SharedPreferences.Editor edit, int faceId, int status) {
		edit.putString("faceid_" + faceId, makeStaValue(null, 0, status));
		return edit;
	}

	public static SharedPreferences.Editor putStaValue(SharedPreferences.Editor edit, int faceId, String dirName,
			long fileLength, int status) {
		edit.putString("faceid_" + faceId,
				makeStaValue(dirName, fileLength, status));
		return edit;
	}

	public static String getDirName(String staValue) {
		String s = null;
		if (staValue != null && staValue.indexOf(SEPARATOR) != -1) {
			String[] sepValue = staValue.split(SEPARATOR);
			if (sepValue.length > 0) {
				s = sepValue[0];
			}
		}
		return s;
	}

	public static String getDirName(SharedPreferences pref, int faceId) {
		String staValue = pref.getString("faceid_" + faceId, null);
		return getDirName(staValue);
	}

	public static long getFileLength(SharedPreferences pref, int faceId) {
		String staValue = pref.getString("faceid_" + faceId, null);
		return getFileLength(staValue);
	}

	/**
	 * A value without a comma has no length part, so it gives 0.
	 */
	public static long getFileLength(String staValue) {
		long l = 0;
		if (staValue != null && staValue.indexOf(SEPARATOR) != -1) {
			String[] sepValue = staValue.split(SEPARATOR);
			if (sepValue.length > FS_F) {
				l = Long.valueOf(sepValue[FS_F]);
			}
		}
		return l;
	}

	/**
	 * A value without a comma counts as the status only if it is an integer; anything else, a
	 * missing key or a split with fewer than three parts gives 0.
	 */
	public static int getStatus(String staValue) {
		int i = 0;
		if (staValue != null) {
			if (staValue.indexOf(SEPARATOR) == -1) {
				if (staValue != null && staValue.matches("-?\\d+")) {
					i = Integer.valueOf(staValue);
				}
			} else {
				String[] sepValue = staValue.split(SEPARATOR);
				if (sepValue.length > FS_S) {
					i = Integer.valueOf(sepValue[FS_S]);
				}
			}
		}
		return i;
	}

	public static int getStatus(SharedPreferences pref, int faceId) {
		String staValue = pref.getString("faceid_" + faceId, null);
		return getStatus(staValue);
	}
}
