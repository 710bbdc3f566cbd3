package com.ralrenex.config;

import com.ralrenex.file.RootFile;

import java.io.File;

/**
 * 旧版页面用的缓存目录：都落在 RootFile 的目录里
 */
public class AppCacheDir {

	private static AppCacheDir mInstance;

	public static AppCacheDir getInstance() {
		if (mInstance == null) {
			mInstance = new AppCacheDir();
		}
		return mInstance;
	}

	/** 接口与临时文件缓存目录 */
	public static File getCacheDir() {
		return RootFile.getXyCacheFiles();
	}

	public static String getCachePath() {
		return getCacheDir().getPath();
	}

	/** 图片缓存目录 */
	public static String getImageCacheDir() {
		return RootFile.getCacheFiles().getPath();
	}

	/** 图片目录相对外部存储根的路径 */
	public String getImageDir() {
		return "/LorviNex/images";
	}

	/** 拍照等文件放的目录 */
	public static File getDirectory() {
		return RootFile.getCacheFiles();
	}

	/** file 为 null 时统计整个应用目录 */
	public long getSize(File file) {
		return RootFile.getFileObj().getFolderSize(file);
	}

	public static String formatSize(long size) {
		return RootFile.getFormatSize(size);
	}

	public void deleteFiles(String path, boolean deleteThisPath) {
		RootFile.getFileObj().deleteFolderFile(path, deleteThisPath);
	}
}
