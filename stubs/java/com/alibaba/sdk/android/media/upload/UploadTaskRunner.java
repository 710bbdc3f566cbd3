// Part of the Alibaba media service stand-in: sends one file to the picture store and reports to the listener.
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;

import com.alibaba.sdk.android.media.utils.FailReason;
import com.ralrenex.http.LorviNexUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTaskRunner implements Runnable {
	private final UploadTask mTask;
	private final File mFile;
	/** the file's path on the server: /pic/NAMESPACE/DIR/NAME */
	private final String mTarget;
	private final UploadListener mListener;
	private final Handler mMain;
	private volatile boolean mCancelled;

	public UploadTaskRunner(File file, String namespace, UploadOptions options, UploadListener listener, Handler main) {
		mTask = new UploadTask();
		mFile = file;
		String name = options != null && options.aliases != null ? options.aliases : file.getName();
		mTarget = ("/pic/" + namespace + "/" + (options != null ? options.dir : "") + "/" + name).replaceAll("/+", "/");
		mListener = listener;
		mMain = main;
	}

	public void cancel() {
		mCancelled = true;
	}

	public void run() {
		FailReason fail = null;
		String url = null;
		try {
			mTask.total = mFile.length();
			url = new URL(new URL(LorviNexUrl.getRandomUrl(LorviNexUrl.CORE_URLS)), mTarget).toString();
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("PUT");
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(mTask.total);
			InputStream in = new FileInputStream(mFile);
			try {
				OutputStream out = c.getOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while (!mCancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					mTask.current += n;
				}
				if (!mCancelled) {
					out.close();
					if (c.getResponseCode() != 200) fail = new FailReason("HTTP " + c.getResponseCode());
				}
			} finally {
				in.close();
				c.disconnect();
			}
		} catch (IOException e) {
			fail = new FailReason(e.getMessage());
		}
		if (!mCancelled && fail == null) {
			mTask.result = new UploadTask.Result();
			mTask.result.url = url;
		}
		final FailReason reason = fail;
		mMain.post(new Runnable() {
			public void run() {
				if (mListener == null) return;
				if (mCancelled) mListener.onUploadCancelled(mTask);
				else if (reason != null) mListener.onUploadFailed(mTask, reason);
				else {
					// onUploading comes only once here, after the whole file is sent; the real
					// service reports progress repeatedly during the upload.
					mListener.onUploading(mTask);
					mListener.onUploadComplete(mTask);
				}
			}
		});
	}
}
