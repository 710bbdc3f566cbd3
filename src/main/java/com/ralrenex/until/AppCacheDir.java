package com.ralrenex.until;

import com.ralrenex.file.RootFile;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's two cache folders (RootFile's cache files and its own cache), their total size and
 * clearing them.
 */
public class AppCacheDir {

	private static AppCacheDir instance;

	public static AppCacheDir getInstance() {
		if (instance == null) {
			instance = new AppCacheDir();
		}
		return instance;
	}

	public static File getCacheDir() {
		return new File(String.valueOf(RootFile.getCacheFiles()));
	}

	public static String getCachePath() {
		return String.valueOf(RootFile.getXyCacheFiles());
	}

	/** Bytes in dir and below; null means both cache folders. */
	public long getSize(File dir) {
		if (dir == null) {
			return getSize(getCacheDir()) + getSize(new File(getCachePath()));
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getSize(file);
			}
		}
		return size;
	}

	/** Deletes everything in path; the folder itself too when deleteDir. */
	public void deleteFiles(String path, boolean deleteDir) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFiles(file.getPath(), true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteDir) {
			dir.delete();
		}
	}

	/** e.g. "0B", "12.5KB", "3.02MB". */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return format.format(size / 1024d / 1024) + "MB";
		}
		return format.format(size / 1024d / 1024 / 1024) + "GB";
	}
}
