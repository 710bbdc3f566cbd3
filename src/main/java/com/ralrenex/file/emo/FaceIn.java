/*
 * Resolves file paths inside one downloaded package folder under <emoticons root>/<userId>. It
 * reads the package's isgif_ flag from the same per-user preferences file in which
 * EmoticonFiles.addDownload stores it.
 */
package com.ralrenex.file.emo;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;

import java.io.File;

public class FaceIn implements Constant {
	private String zDirName;
	private File zFilesDir;
	private SharedPreferences zPref;

	public FaceIn(Context context, String zDirName) {
		int userId = LorvinexConfig.getUserId();
		this.zDirName = zDirName;
		zFilesDir = new File(new File(RootFile.getEmoticonsDir(), String.valueOf(userId)), zDirName);
		zPref = context.getSharedPreferences("emoticons_" + userId,
				Context.MODE_PRIVATE);
	}

	public boolean isGif() {
		return zPref.getBoolean("isgif_" + zDirName, false);
	}

	public File getFacePath(String fileName) {
		File file = new File(zFilesDir, EmoFileName.nameFile(fileName));
		return file;
	}

	public File getFaceGifPath(String fileName) {
		File file = new File(zFilesDir, EmoFileName.transGif(fileName,
				1));
		return file;
	}
}
