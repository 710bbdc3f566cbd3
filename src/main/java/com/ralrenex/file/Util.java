/*
 * Small file helpers for emoticon packs: readFolderSize sums bytes recursively, readToFile copies
 * a stream into a file, and unZip extracts an archive into its own folder.
 */
package com.ralrenex.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情包文件工具：目录大小、流写文件、就地解压
 */
public class Util {

	/** 目录（或文件）的总字节数；不存在时为 0 */
	public static long readFolderSize(File folder) {
		if (folder == null || !folder.exists()) {
			return 0;
		}
		if (folder.isFile()) {
			return folder.length();
		}
		long size = 0;
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				size += readFolderSize(f);
			}
		}
		return size;
	}

	public static void readToFile(InputStream in, File target) {
		try {
			// Parent folders are created first; on success both streams are closed, including the
			// one the caller passed in.
			target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 解压到 zip 所在的目录 */
	public static void unZip(File zip) {
		File dir = zip.getParentFile();
		try {
			ZipInputStream zin = new ZipInputStream(new java.io.FileInputStream(zip));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// Compares canonical paths so an entry whose name resolves outside the zip's
				// folder is skipped; the trailing separator keeps a sibling folder that only
				// shares the same name prefix from passing.
				if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(out);
					byte[] buf = new byte[8192];
					int n;
					while ((n = zin.read(buf)) > 0) {
						fos.write(buf, 0, n);
					}
					fos.close();
				}
			}
			zin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
