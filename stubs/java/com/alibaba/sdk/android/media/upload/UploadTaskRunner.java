// Part of the Alibaba media service stand-in: copies one file into the store and reports to the listener.
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;

import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTaskRunner implements Runnable {
	private final UploadTask mTask;
	private final File mFile;
	private final File mTarget;
	private final UploadListener mListener;
	private final Handler mMain;
	private volatile boolean mCancelled;

	public UploadTaskRunner(File file, File namespaceDir, UploadOptions options, UploadListener listener, Handler main) {
		mTask = new UploadTask();
		mFile = file;
		String name = options != null && options.aliases != null ? options.aliases : file.getName();
		mTarget = new File(new File(namespaceDir, options != null ? options.dir : ""), name);
		mListener = listener;
		mMain = main;
	}

	public void cancel() {
		mCancelled = true;
	}

	public void run() {
		FailReason fail = null;
		try {
			mTask.total = mFile.length();
			mTarget.getParentFile().mkdirs();
			InputStream in = new FileInputStream(mFile);
			OutputStream out = new FileOutputStream(mTarget);
			try {
				byte[] buf = new byte[8192];
				int n;
				while (!mCancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					mTask.current += n;
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			fail = new FailReason(e.getMessage());
		}
		if (mCancelled) {
			mTarget.delete();
		} else if (fail == null) {
			mTask.result = new UploadTask.Result();
			mTask.result.url = "file://" + mTarget.getAbsolutePath();
		}
		final FailReason reason = fail;
		mMain.post(new Runnable() {
			public void run() {
				if (mListener == null) return;
				if (mCancelled) mListener.onUploadCancelled(mTask);
				else if (reason != null) mListener.onUploadFailed(mTask, reason);
				else {
					mListener.onUploading(mTask);
					mListener.onUploadComplete(mTask);
				}
			}
		});
	}
}
