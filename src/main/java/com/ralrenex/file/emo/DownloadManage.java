/*
 * Downloads emoticon pack zip files over HTTP, unpacks them, and records progress and completion
 * in SharedPreferences through StatusSpec. One shared instance is kept per SharedPreferences
 * object, and getInstance replaces it when a different object is passed, dropping the old watchers
 * and in-memory states. Callers start a download with addDownload and may register a listener and
 * a ProgressBar by pack id. The callback looks these up by id at each event, so removeKeepWatch
 * stops updates without cancelling the transfer.
 */
package com.ralrenex.file.emo;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralrenex.entity.XyFace.XyFaceInfo;
import com.ralrenex.file.Util;

import java.io.File;

/** 自用的下载ProgressBar监视下载状态 */
public class DownloadManage implements Constant {

	@SuppressWarnings("unused")
	private static final String tag = "DownloadManage";

	/**
	 * In-memory states kept in zDownStatus. They are separate from the status_* codes in Constant,
	 * which are stored in SharedPreferences.
	 */
	private final int down_prepare = -1;
	private final int down_loading = 0;
	private final int down_finishd = 1;

	private HttpUtils zHttpUtils;
	private SparseArray<ProgressBar> zProgressBases;
	private SparseArray<DownloadListener> zDownlisteners;
	private SparseIntArray zDownStatus;

	private SharedPreferences zSharedPref;

	/** 下载结果监听 */
	public interface DownloadListener {
		/** 下载完毕 */
		public void onComplete();

		public void onFail();
	}

	private DownloadManage(SharedPreferences sp) {
		zHttpUtils = new HttpUtils(7000);
		zProgressBases = new SparseArray<ProgressBar>();
		zDownlisteners = new SparseArray<DownloadListener>();
		zDownStatus = new SparseIntArray();
		zSharedPref = sp;
	}

	private static DownloadManage zDownloadManage;

	/** 如果更换了用户,sp不一样,也要销毁旧的管理工具 */
	public static DownloadManage getInstance(SharedPreferences sp) {
		if (zDownloadManage == null) {
			zDownloadManage = new DownloadManage(sp);
		} else if (zDownloadManage.getSharedPref() != sp) {
			zDownloadManage = new DownloadManage(sp);
		}
		return zDownloadManage;
	}

	private SharedPreferences getSharedPref() {
		return zSharedPref;
	}

	/** 
	 * 下载表情包,已在下载中或已下载完成的不再重复下载
	 * 
	 * @param faceInfo
	 * @param target 下载保存的文件路径
	 * @param targetDir */
	public void addDownload(XyFaceInfo faceInfo,
			String target, String targetDir) {
		// get returns -1 both for unknown ids and for down_prepare (-1). Only loading (0) and
		// finished (1) block a new request, so a download that went through onFailure can be
		// retried.
		if (zDownStatus.get(faceInfo.getId(),-1) != -1) return;
		// 清除缓存
		HttpUtils.sHttpCache.clear();
		DownloadCallBack callBack = new DownloadCallBack(faceInfo, targetDir);
		// The target path travels as the user tag so onFailure can delete the partial file.
		callBack.setUserTag(target);
		zHttpUtils.download(faceInfo.getDownload_url(), target,
				true, // 断点续传(不会删除原来下载的数据)
				false, // 不自动重命名
				callBack);
		zDownStatus.append(faceInfo.getId(), down_loading);
	}

	public void addDownloadListener(XyFaceInfo faceInfo,
			DownloadListener downloadListener) {
		zDownlisteners.append(faceInfo.getId(), downloadListener);
	}

	public void addProgressBar(XyFaceInfo faceInfo, ProgressBar base) {
		if (base != null) {
			int status = getStatus(faceInfo.getId());
			// The stored value is a percent from 0 to 100 or a negative code, and negative codes
			// are clamped to 0. For example, a stored 40 with a bar max of 200 sets progress to
			// 1.0 * 40 / 100 * 200 = 80.
			if(status < 0) status = 0;
			base.setProgress((int)(1.0 * status / progress_max * base.getMax()));
		}
		// A null bar is still stored, replacing any earlier bar for this id.
		zProgressBases.append(faceInfo.getId(), base);
	}
	
	private int getStatus(int faceInfoId) {
		return StatusSpec.getStatus(zSharedPref, faceInfoId);
	}
	
	private void setStatus(int faceInfoId, int status) {
		SharedPreferences.Editor edit = zSharedPref.edit();
		StatusSpec.putStaValue(edit, faceInfoId, status);
		// commit writes synchronously, and onLoading calls this on each progress tick above 1.
		edit.commit();
	}

	/** 从外部退出时调用此方法,不再监视该表情包的下载 */
	public void removeKeepWatch(int faceId) {
		zDownlisteners.remove(faceId);
		zProgressBases.remove(faceId);
	}

	private class DownloadCallBack extends RequestCallBack<File> {

		private   XyFaceInfo   zFaceInfo;
		private   String       zDirName;

		private DownloadCallBack(XyFaceInfo faceInfo, String dirName) {
			this.zFaceInfo = faceInfo;
			this.zDirName = dirName;
		}
		
		private void notComplete() {
			// Looks the listener up when the event fires, so one added or removed after the
			// download started is honoured.
			DownloadListener listener = zDownlisteners
			.get(zFaceInfo.getId());
			if (listener != null) listener.onComplete();
		}
		
		private void notFail() {
			DownloadListener listener = zDownlisteners
			.get(zFaceInfo.getId());
			if (listener != null) listener.onFail();
		}

		/** 下载失败方法
		 * 重置下载进度和下载状态,删除未完成的文件
		 * */
		@Override
		public void onFailure(HttpException error, String msg) {
			// Stored progress goes back to 0 and the in-memory state to down_prepare, which
			// addDownload treats as not started.
			setStatus(zFaceInfo.getId(), 0);
			zDownStatus.put(zFaceInfo.getId(), down_prepare);
			String target = (String) this.getUserTag();
			if(target != null) {
				File temp = new File(target);
				temp.delete();
			}
			
			notFail();
		}

		/** 下载成功方法 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// 解压.zip文件
			if(responseInfo.result == null) {
				// These early returns only notify the listener. zDownStatus keeps this id as
				// loading, so addDownload ignores it until a new manager is made.
				notFail();
				return;
			}
			
			if (!responseInfo.result.getName().endsWith(".zip")) {
				notFail();
				return;
			}
			
			if (responseInfo.result.length() == 0) {
				notFail();
				return;
			}
			
			Util.unZip(responseInfo.result);
			// Expects the zip to unpack into a folder named zDirName beside it, and that folder's
			// size is what gets stored.
			File folder = new File(responseInfo.result.getParentFile(),
					zDirName);
			long fileLength = Util.readFolderSize(folder);
			SharedPreferences.Editor edit = zSharedPref.edit();
			// Writes id, directory name, size and -1 (status_downed) in one edit, then marks the
			// pack enabled.
			StatusSpec.putStaValue(edit, zFaceInfo.getId(), zDirName, fileLength, -1);
			edit.putBoolean(face_dir_able + zDirName, true);
			edit.commit();
			// The zip is deleted only after the unpacked state is committed.
			responseInfo.result.delete();
			// 已经下载好的表情状态为下载成功
			zDownStatus.append(zFaceInfo.getId(), down_finishd);
			notComplete();
		}

		/**
		 * 更新进度条并保存下载进度
		 */
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Example: current 300 of total 1000 gives ratio 0.3 and sv 30, and a bar with max 200
			// gets 60. With total 0 the float ratio is infinite or NaN, and the int casts give
			// Integer.MAX_VALUE or 0.
			float ratio = 1.0f * current / total;
			int sv = (int) (progress_max * ratio);
			ProgressBar bar = zProgressBases
					.get(zFaceInfo.getId());
			if (bar != null) {
				bar.setProgress((int) (bar.getMax() * ratio));
			}
			// Percentages of 0 and 1 are not written, so the first ticks leave the stored value
			// unchanged.
			if(sv > 1) {
				setStatus(zFaceInfo.getId(), sv);
			}
		}
	}
}
