/*
 * Describes one downloaded emoticon pack from its directory. It keeps the directory path, a
 * display name, the directory's own name, and the absolute path of the thumbnail file that
 * EmoFileName names inside it. Both constructors compute the same four values, one from a File and
 * one from a path string.
 */
package com.ralrenex.file.emo;

import java.io.File;

public class DownedEmo {
	// 放在动态表情包目录下的
	private String zDir;
	// 给文件起的名字/用来显示到聊天界面上
	private String zName;
	// 该页显示图片的源 sdcard/.com.shendoi.lorvinex/逍遥 表情包/id_name/plane_png
	private String zThumb;
	// 平面表情目录名 id_name
	private String zDirName;
	public DownedEmo(File dir, String name) {
		zDir = dir.getAbsolutePath();
		zName = name;
		zDirName = dir.getName();
		File thumb = new File(dir, EmoFileName.getThumbFileName(zDirName));
		zThumb = thumb.getAbsolutePath();
	}
	
	public DownedEmo(String dir, String name) {
		// The string is stored as given, so a relative path stays relative here while zThumb is
		// made absolute.
		zDir = dir;
		zName = name;
		// 该表情包目录
		File emosDir = new File(zDir);
		zDirName = emosDir.getName();
		String dirName = emosDir.getName();
		File thumb = new File(emosDir, EmoFileName.getThumbFileName(dirName));
		zThumb = thumb.getAbsolutePath();
	}

	/** 放在动态表情包目录下的
	 *  sdcard/.com.shendoi.lorvinex/逍遥 表情包/id_name/n_fileName */
	public String getDirPath() {
		return zDir;
	}

	/** 给文件起的名字/用来显示到聊天界面上 xx_gif */
	public String getName() {
		return zName;
	}

	/** 该页显示图片的源
	 * sdcard/.com.shendoi.lorvinex/逍遥 表情包/id_name/plane_png */
	public String getThumb() {
		return zThumb;
	}
	
	/** 平面表情目录名 id_name */
	public String getDirName() {
		return zDirName;
	}
}
