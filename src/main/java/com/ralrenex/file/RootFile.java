/*
 * Builds every storage path under one LorviNex folder below the app's external files directory,
 * falling back to internal storage, and creates each subfolder when it is first asked for.
 * Response data is cached as files named by the MD5 hex of its key, written and read through the
 * cache subfolder; the instance methods measure and empty folders, and getFormatSize turns byte
 * counts into readable text.
 */
package com.ralrenex.file;

import android.os.Environment;

import com.ralrenex.lorvinex.LorviNexApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * 应用的文件目录：根目录在应用的外部文件目录（没有时用内部目录）下的 LorviNex，
 * 其下 cache（接口缓存）、images（图片缓存）、speech（语音）、emoticons（表情）、fav（保存的图片）
 */
public class RootFile {

	private static RootFile mRootFile;

	public static RootFile getFileObj() {
		if (mRootFile == null) {
			mRootFile = new RootFile();
		}
		return mRootFile;
	}

	public static boolean checkSdCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 根目录的上级（外部文件目录或内部文件目录） */
	public static String getRootFilePath() {
		LorviNexApplication app = LorviNexApplication.getInstanse();
		File base = app.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead.
		if (base == null) {
			base = app.getFilesDir();
		}
		return base.getAbsolutePath();
	}

	private static File dir(String name) {
		File f = new File(getRootFilePath() + "/LorviNex/" + name);
		// Creates LorviNex and the subfolder in one call, so callers of the getters below need not
		// create either folder themselves.
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/** 图片等文件缓存 */
	public static File getCacheFiles() {
		return dir("images");
	}

	/** 接口数据缓存 */
	public static File getXyCacheFiles() {
		return dir("cache");
	}

	public static File getEmoticonsDir() {
		return dir("emoticons");
	}

	public static File getFavFiles() {
		return dir("fav");
	}

	/** 以 / 结尾 */
	public static String getSpeechPath() {
		return dir("speech").getAbsolutePath() + "/";
	}

	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff keeps negative bytes from sign-extending, so each byte becomes
				// exactly two hex digits and a digest is 32 characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Falls back to the decimal hash code, so the same key still maps to the same cache
			// file name.
			return String.valueOf(s.hashCode());
		}
	}

	/** 按 key（通常是 url）写缓存 */
	public static void wirteCacheFiles(String key, String data) {
		try {
			FileOutputStream out = new FileOutputStream(new File(getXyCacheFiles(), md5(key)));
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时为 "" */
	public static String readCacheFiles(String key) {
		File f = new File(getXyCacheFiles(), md5(key));
		if (!f.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(f);
			// The whole file goes into one array sized by its length; the loop repeats because
			// read may return fewer bytes than asked, and only the n bytes read are decoded.
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			in.close();
			return new String(b, 0, n, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** path 为 null 时统计整个根目录 */
	public long getFolderSize(File path) {
		return Util.readFolderSize(path == null ? new File(getRootFilePath() + "/LorviNex") : path);
	}

	/** 删除 path 下的文件；deleteThisPath 为 true 时连目录本身也删掉 */
	public void deleteFolderFile(String path, boolean deleteThisPath) {
		File f = new File(path);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					deleteFolderFile(c.getAbsolutePath(), true);
				}
			}
		}
		// Children are always deleted with true, so the whole subtree goes; with false only the
		// top directory survives, while a plain file is deleted either way.
		if (deleteThisPath || !f.isDirectory()) {
			f.delete();
		}
	}

	public static String getFormatSize(double size) {
		// Each unit divides by 1024 and the first one below 1 picks the previous unit; e.g. 1536
		// bytes gives kb 1.5, so the result is 1.50KB, while 512 stays 512B.
		double kb = size / 1024;
		if (kb < 1) {
			return (long) size + "B";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
