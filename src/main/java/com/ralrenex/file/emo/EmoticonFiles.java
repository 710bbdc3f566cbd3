/*
 * Manages a user's emoticon packages. One SharedPreferences file per user ID holds per-folder
 * entries keyed dir_, url_, sort_, isgif_ and able_, plus a faceid_ status string for each face
 * ID. The package folders sit in a per-user directory beneath the emoticons root. addDownload
 * records an entry and hands the archive path to DownloadManage, the listing methods pair folders
 * on disk with entries that have a dir_ name, and relSysEmoj unpacks the built-in package from the
 * app assets. The constructor checks status entries against disk, so each new instance starts with
 * stale entries reset.
 */
package com.ralrenex.file.emo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.ProgressBar;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.XyFace;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmoticonFiles implements EmoticonsRead, Constant {
	public static final int obtain_sort_able = 1;
	public static final int obtain_sort_able_unable = 3;
	public static final int obtain_unsort_all = 2;

	private Context zContext;
	/**
	 * Absolute path of <emoticons root>/<userId>. It stays null when RootFile gives no root, and
	 * most methods then return empty results or only flag the face.
	 */
	private String zFilesDir;
	private SharedPreferences zSharedPref;
	private DownloadManage zDowMan;

	private final String sys_emoj_file = "sys.zip";
	/**
	 * Built-in package folder, which sits directly in the emoticons root rather than in the user
	 * folder.
	 */
	private final String sys_emo_folder = "sys";
	private final String sys_emo_name = "小地鼠";
	/**
	 * Face ID under which the built-in package's status string is kept, giving the key faceid_-1.
	 */
	private final int sys_emo_id = -1;

	public EmoticonFiles(Context context) {
		zContext = context;
		File emosDir = RootFile.getEmoticonsDir();
		if (emosDir != null) {
			zFilesDir = new File(emosDir, String.valueOf(LorvinexConfig
					.getUserId())).getAbsolutePath();
		}
		// FaceIn opens the same file name, so both read one set of keys.
		zSharedPref = zContext.getSharedPreferences(
				"emoticons_" + LorvinexConfig.getUserId(),
				Context.MODE_PRIVATE);
		zDowMan = DownloadManage.getInstance(zSharedPref);
		// Must run after zFilesDir and zSharedPref are set, since it reads both.
		refreshStatusArray();
	}

	/**
	 * Takes the last path segment, e.g. a/b/cat.zip gives cat.zip. A URL without a slash is
	 * returned whole, since lastIndexOf gives -1 and the substring starts at 0.
	 */
	private String getFileName(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		return fileName;
	}

	/**
	 * Strips the last extension: cat.zip gives cat, and x.tar.gz gives x.tar. A name without a dot
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	private String getFilen(String fileName) {
		String filen = fileName.substring(0, fileName.lastIndexOf('.'));
		return filen;
	}

	public SharedPreferences getSharedPreferences() {
		return zSharedPref;
	}

	public long getFilesLengthInPreferences(int faceId) {
		return StatusSpec.getFileLength(zSharedPref, faceId);
	}

	/**
	 * For each faceid_ entry whose status is -1, the status is reset to 0 when the entry has no
	 * directory part, the folder is missing or its measured size differs from the stored length.
	 * The rewrite goes through the three-argument putStaValue, so it stores only the bare status
	 * and drops the directory and length. The built-in sys entry is never rewritten.
	 */
	private void refreshStatusArray() {
		if (zFilesDir != null) {
			Map<String, ?> sp_all = zSharedPref.getAll();
			Iterator<String> keysI = sp_all.keySet().iterator();
			String key = "";
			while (keysI.hasNext()) {
				key = keysI.next();
				if (key.startsWith("faceid_")) {
					// The key faceid_-1 parses to -1, the built-in package's ID.
					int faceInfoId = Integer.valueOf(key.substring("faceid_"
							.length()));
					int status = StatusSpec.getStatus(zSharedPref, faceInfoId);
					if (status == -1) {
						String dirName = StatusSpec.getDirName(zSharedPref,
								faceInfoId);
						if (dirName == null) {
							status = 0;
						} else {
							File folder = new File(zFilesDir, dirName);
							long fSize = Util.readFolderSize(folder);
							long gSize = StatusSpec.getFileLength(zSharedPref,
									faceInfoId);
							if (dirName == null || !folder.exists()
									|| fSize != gSize) {
								status = 0;
							}
						}
						// status is still -1 only when every check passed, so only entries that
						// were reset get written.
						if (status != -1 && !sys_emo_folder.equals(dirName)) {
							StatusSpec
									.putStaValue(zSharedPref.edit(), faceInfoId,
											status).commit();
						}
					}
				}
			}
		}
	}

	public int getStatus(int faceInfoId) {
		int status = StatusSpec.getStatus(zSharedPref, faceInfoId);
		return status;
	}

	/**
	 * A folder with no able_ key reads as disabled.
	 */
	public void setAble(String dirName, boolean enable) {
		Editor editor = zSharedPref.edit();
		editor.putBoolean("able_" + dirName, enable);
		editor.commit();
	}

	public boolean getAble(String dirName) {
		boolean enable = zSharedPref.getBoolean("able_" + dirName, false);
		return enable;
	}

	/**
	 * 添加下载状态
	 * 
	 * @param faceInfo
	 * @param flag
	 */
	public void addDownloadFlag(XyFace.XyFaceInfo faceInfo, int flag) {
		Editor editor = zSharedPref.edit();
		StatusSpec.putStaValue(editor, faceInfo.getId(), flag);
		editor.commit();
	}

	/**
	 * Without a user folder the face is only flagged 0. Otherwise the folder name comes from the
	 * URL, e.g. .../cat.zip gives cat. The pack takes the current sort_seed as its order before
	 * the seed is incremented, so with seed 4 it gets sort 4 and the seed becomes 5.
	 */
	public void addDownload(XyFace.XyFaceInfo faceInfo) {
		if (zFilesDir == null) {
			addDownloadFlag(faceInfo, 0);
		} else {
			String fileName = getFileName(faceInfo.getDownload_url());
			String dirName = getFilen(fileName);
			File targetDir = new File(zFilesDir);
			// mkdir creates only the last level, so the emoticons root must already exist.
			targetDir.mkdir();
			Editor editor = zSharedPref.edit();
			// A dir_ entry is what makes a folder appear in the listings and thumbnail arrays.
			editor.putString("dir_" + dirName, faceInfo.getName());
			editor.putString("url_" + dirName, faceInfo.getDownload_url());
			editor.putInt("sort_" + dirName,
					zSharedPref.getInt("sort_seed", 0));
			editor.putBoolean("isgif_" + dirName, faceInfo.getIsgif() == 1);
			editor.putInt("sort_seed", zSharedPref.getInt("sort_seed", 0) + 1);
			editor.commit();
			String target = targetDir.getAbsolutePath() + "/" + fileName;
			zDowMan.addDownload(faceInfo, target, dirName);
		}
	}

	public String getUrl(String dirName) {
		return zSharedPref.getString("url_" + dirName, null);
	}

	/**
	 * 关联下载进度条
	 * 
	 * @param faceInfo
	 * @param progressBar
	 */
	public void addProgressBar(XyFace.XyFaceInfo faceInfo,
			ProgressBar progressBar) {
		if (progressBar != null) {
			int status = getStatus(faceInfo.getId());
			// Negative statuses are shown as 0.
			if (status < 0) {
				status = 0;
			}
			progressBar.setProgress(status
					/ 100
					* progressBar.getMax());
		}
		// Passed on to the download manager even when progressBar is null.
		zDowMan.addProgressBar(faceInfo, progressBar);
	}

	/**
	 * 添加下载监听
	 * 
	 * @param faceInfo
	 * @param downloadListener
	 */
	public void addDownloadListener(XyFace.XyFaceInfo faceInfo,
			DownloadManage.DownloadListener downloadListener) {
		zDowMan.addDownloadListener(faceInfo, downloadListener);
	}

	public void removeKeepWatch(int faceId) {
		zDowMan.removeKeepWatch(faceId);
	}

	/**
	 * Falls back to a fixed placeholder name when the folder has no dir_ entry.
	 */
	public String getEmoticonName(String folder) {
		String name = zSharedPref.getString("dir_" + folder, "未识别");
		return name;
	}

	@Override
	public List<EmoticonPackage> getEmoticonPkgs() {
		List<EmoticonPackage> emoPkgs = getEmoticonPkgs(true);
		return emoPkgs;
	}

	/**
	 * Lists packages whose able_ flag equals isAble: folders in the user directory that have a
	 * dir_ entry, plus the built-in package from the emoticons root when its own flag matches. The
	 * built-in package is added first. The list is then ordered by sort_ value, but only when at
	 * least one user folder matched.
	 */
	public List<EmoticonPackage> getEmoticonPkgs(final boolean isAble) {
		List<EmoticonPackage> emopkgs = new ArrayList<EmoticonPackage>();
		if (zFilesDir != null) {
			FilenameFilter filenameFilter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return zSharedPref.getString("dir_" + filename, null) != null
							&& zSharedPref.getBoolean("able_" + filename, false) == isAble;
				}
			};
			File[] dirs = new File(zFilesDir).listFiles(filenameFilter);
			if (getAble(sys_emo_folder) == isAble) {
				emopkgs.add(new EmoticonPackage(new File(
						RootFile.getEmoticonsDir(), sys_emo_folder), sys_emo_name));
			}
			if (dirs != null && dirs.length != 0) {
				for (int i = 0; i < dirs.length; i++) {
					emopkgs.add(new EmoticonPackage(dirs[i].getAbsolutePath(),
							zSharedPref.getString("dir_" + dirs[i].getName(),
									"未识别")));
				}
				sortEmoticonPackages(emopkgs);
			}
		}
		return emopkgs;
	}

	/**
	 * Searches all dir_ entries for the first whose display name equals name and resolves that
	 * folder under the user directory, returning null if none matches. The preferences map has no
	 * defined order, so with two packs of the same name either may be returned.
	 */
	public File getEmoFolder(String name) {
		String forder = null;
		Map<String, ?> allSp = zSharedPref.getAll();
		Iterator<String> keysI = allSp.keySet().iterator();
		String key, value;
		while (keysI.hasNext()) {
			key = keysI.next();
			if (!key.startsWith("dir_")) {
				continue;
			}
			value = (String) allSp.get(key);
			if (value.equals(name)) {
				forder = key.substring("dir_".length());
				break;
			}
		}
		File file = null;
		if (forder != null) {
			String dir = zFilesDir + "/" + forder;
			file = new File(dir);
		}
		return file;
	}

	@Override
	public EmoticonPackage getEmoticonPkg(String name) {
		// Null when no package carries this name.
		File folder = getEmoFolder(name);
		return folder == null ? null : new EmoticonPackage(folder, name);
	}

	/**
	 * Returns the thumbnail path of every user folder with a dir_ entry, whatever its able_ flag,
	 * and leaves out the built-in package. The array is empty when there is no user folder or
	 * listFiles returns null.
	 */
	@Override
	public String[] getEmoticonThumbs() {
		String[] paths = null;
		if (zFilesDir == null) {
			paths = new String[0];
		} else {
			File[] dirs = (new File(zFilesDir))
					.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return zSharedPref.getString("dir_" + filename, null) != null;
						}
					});
			if (dirs != null) {
				paths = new String[dirs.length];
				for (int i = 0; i < paths.length; i++) {
					paths[i] = dirs[i].getAbsolutePath()
							+ "/"
							+ EmoFileName.getThumbFileName(dirs[i].getName());
				}
			} else {
				paths = new String[0];
			}
		}
		return paths;
	}

	/**
	 * 获取可用表情包缩略图
	 * 
	 * @return
	 */
	public List<DownedEmo> getEmoThumbSortAble() {
		// Works because EmoticonPackage extends DownedEmo; the enabled packages arrive already in
		// sort order.
		ArrayList<DownedEmo> emoPkgs = new ArrayList<DownedEmo>();
		List<EmoticonPackage> emoPakgs;
		emoPakgs = getEmoticonPkgs(true);
		emoPkgs.addAll(emoPakgs);
		return emoPkgs;
	}

	/**
	 * Bubble sort, ascending by sort_ value, where a missing key counts as 0. A swap happens only
	 * on a strictly smaller value, so equal values keep their listing order; e.g. sort values
	 * 3,1,2 become 1,2,3.
	 */
	private void sortEmoticonPackages(List<EmoticonPackage> emoPkgs) {
		for (int i = 0; i < emoPkgs.size(); i++) {
			for (int j = 0; j < emoPkgs.size() - 1 - i; j++) {
				int emo1_sort = zSharedPref.getInt(
						"sort_" + emoPkgs.get(j).getDirName(), 0);
				int emo2_sort = zSharedPref.getInt(
						"sort_" + emoPkgs.get(j + 1).getDirName(), 0);
				if (emo2_sort < emo1_sort) {
					EmoticonPackage emo = emoPkgs.remove(j);
					emoPkgs.add(j + 1, emo);
				}
			}
		}
	}

	/**
	 * 应用用户的排序
	 * 
	 * @param emos
	 *            排序后的表情包缩略图
	 */
	public void applySort(List<DownedEmo> emos) {
		// Each package's index becomes its sort_ value, and sort_seed becomes the list size, so
		// the next addDownload lands after all of them: three packs get 0, 1 and 2, and the seed
		// becomes 3.
		Editor editor = zSharedPref.edit();
		for (int i = 0; i < emos.size(); i++) {
			editor.putInt("sort_" + emos.get(i).getDirName(), i);
		}
		editor.putInt("sort_seed", emos.size());
		editor.commit();
	}

	/**
	 * whole 为 false 时返回已启用的表情包缩略图路径
	 * 
	 * @param whole
	 * @return
	 */
	public String[] getEmoticonThumbs(final boolean whole) {
		// Only the user folder is listed, so the built-in package never appears here.
		String[] paths = null;
		if (zFilesDir == null) {
			paths = new String[0];
		} else {
			File[] dirs = (new File(zFilesDir))
					.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return (!whole && zSharedPref.getBoolean("able_"
									+ filename, false) && zSharedPref
									.getString("dir_" + filename, null) != null);
						}
					});
			if (dirs != null) {
				paths = new String[dirs.length];
				for (int i = 0; i < paths.length; i++) {
					paths[i] = dirs[i].getAbsolutePath()
							+ "/"
							+ EmoFileName.getThumbFileName(dirs[i].getName());
				}
			} else {
				paths = new String[0];
			}
		}
		return paths;
	}

	/**
	 * Unpacks the built-in package when its folder size is 0 or below, or differs from the length
	 * recorded under face ID -1. The asset zip is copied into the emoticons root, unzipped and
	 * deleted, then the package is registered as enabled with the next sort_seed. An IOException
	 * is printed, and because commit comes last the preferences stay unchanged.
	 */
	public void relSysEmoj() {
		try {
			File emosDir = RootFile.getEmoticonsDir();
			if (emosDir != null) {
				File sysEmoFolder = new File(emosDir, sys_emo_folder);
				long fileLength = Util.readFolderSize(sysEmoFolder);
				long prefLength = StatusSpec.getFileLength(zSharedPref,
						sys_emo_id);
				if (fileLength <= 0 || fileLength != prefLength) {
					File target = new File(RootFile.getEmoticonsDir(),
							sys_emoj_file);
					Util.readToFile(zContext.getAssets().open(sys_emoj_file),
							target);
					Util.unZip(target);
					target.delete();
					Editor editor = zSharedPref.edit();
					editor.putString("dir_" + sys_emo_folder, sys_emo_name);
					editor.putInt("sort_" + sys_emo_folder,
							zSharedPref.getInt("sort_seed", 0));
					editor.putInt("sort_seed", zSharedPref.getInt("sort_seed", 0) + 1);
					editor.putBoolean("able_" + sys_emo_folder, true);
					// The size measured after unzipping is stored, with status -1.
					fileLength = Util.readFolderSize(sysEmoFolder);
					StatusSpec.putStaValue(editor, sys_emo_id, sys_emo_folder,
							fileLength, -1);
					editor.commit();
					System.out.println("释放小地鼠");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
