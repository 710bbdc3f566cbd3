/*
 * Holds a package's local settings behind getters. Only the directory name is assigned, by the
 * constructor, so the other getters return false, 0 or null.
 */
package com.ralrenex.file.emo;

import android.content.SharedPreferences;

public class LocalEmo {
	private boolean zIsAble;
	private int zOrder;
	private boolean zIsGif;
	private String zUrl;
	private String zDirName;
	private int zFaceId;

	public LocalEmo(String dirName, SharedPreferences emoticonPref) {
		zDirName = dirName;
	}

	public int getFaceId() {
		return zFaceId;
	}

	public String getDirName() {
		return zDirName;
	}

	public String getUrl() {
		return zUrl;
	}

	public boolean isIsAble() {
		return zIsAble;
	}

	public int getOrder() {
		return zOrder;
	}

	public boolean isIsGif() {
		return zIsGif;
	}
}
