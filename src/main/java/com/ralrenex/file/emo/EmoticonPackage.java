/*
 * Represents one package folder and lists its emoticon images, caching their paths after the first
 * lookup. getEmoticons() fills the cache from the folder, sorted by file number, and
 * getEmoticons(String[]) replaces it with an order given by name. isGif and getGifFile look for
 * the GIF companion of each image in the same folder.
 */
package com.ralrenex.file.emo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class EmoticonPackage extends DownedEmo {
	/** 表情包文件夹 **/
	private File zEmosDir;
	/** 表情包内的所有表情 **/
	private String[] zEmoticons;
	/** 是否已经按传入的排序号数组排序完成 **/
	private boolean zIsSort;

	public EmoticonPackage(String filesDir, String name) {
		super(filesDir, name);
		zEmosDir = new File(filesDir);
	}

	public EmoticonPackage(File file, String name) {
		super(file, name);
		zEmosDir = file;
	}

	/**
	 * 表情包所在的文件夹
	 * 
	 * @return
	 */
	public File getEmopkgDir() {
		return zEmosDir;
	}

	/**
	 * Keeps the files EmoFileName reports as type 1 and accepts as emoticon files, sorted
	 * ascending by their number. An unreadable folder caches an empty array, and later calls
	 * return the cache, so files added afterwards are not seen.
	 */
	public String[] getEmoticons() {
		if (zEmoticons != null) {
			return zEmoticons;
		} else {
			File[] emoFiles = zEmosDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (EmoFileName.getEmoType(filename) == 1) {
						return EmoFileName.isEmoFile(filename, null);
					} else {
						return false;
					}
				}
			});
			if (emoFiles == null) {
				zEmoticons = new String[0];
			} else {
				Arrays.sort(emoFiles, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						int an = EmoFileName.getEmoFileNum(lhs.getName());
						int bn = EmoFileName.getEmoFileNum(rhs.getName());
						return an - bn;
					}
				});
				zEmoticons = new String[emoFiles.length];
				for (int i = 0; i < zEmoticons.length; i++) {
					File emo = emoFiles[i];
					zEmoticons[i] = emo.getAbsolutePath();
				}
			}
		}
		return zEmoticons;
	}

	/**
	 * 为表达式的文件名排序
	 * 
	 * @param sortWidth
	 * @return
	 */
	public String[] getEmoticons(String[] sortWidth) {
		// Once a name order has been applied, the cache is returned whatever the argument. Names
		// whose file is missing are dropped, so 5 names with 1 absent give 4 paths. With a null or
		// empty argument the current cache is returned, which is null if nothing was loaded.
		if (zEmoticons != null && zIsSort) {
			return zEmoticons;
		} else {
			if (sortWidth != null && sortWidth.length != 0) {
				List<String> emoFiles = new ArrayList<String>();
				for (int i = 0; i < sortWidth.length; i++) {
					File emoFile = new File(zEmosDir,
							EmoFileName.nameFile(sortWidth[i]));
					if (emoFile.exists()) {
						emoFiles.add(emoFile.getAbsolutePath());
					}
				}
				zEmoticons = emoFiles.toArray(new String[emoFiles.size()]);
				zIsSort = true;
			}
		}
		return zEmoticons;
	}

	/**
	 * Returns true as soon as one image has a GIF companion on disk.
	 */
	public boolean isGif() {
		if (zEmoticons == null) {
			getEmoticons();
		}
		for (int i = 0; i < zEmoticons.length; i++) {
			File gifFile = getGifFile(zEmoticons[i]);
			if (gifFile.exists()) {
				return true;
			}
		}
		return false;
	}

	public File getGifFile(String emoPath) {
		File emoFile = new File(emoPath);
		File gifFile = getGifFile(emoFile);
		return gifFile;
	}

	/**
	 * The companion sits next to the image and is named by EmoFileName.transGif with 1.
	 */
	public File getGifFile(File emoFile) {
		String gifName = EmoFileName.transGif(emoFile.getName(),
				1);
		File gifFile = new File(emoFile.getParent(), gifName);

		return gifFile;
	}
}
