// Stand-in for the Alibaba media (file storage) service: an upload copies the file into the app's
// own store (files/media/NAMESPACE/DIR/NAME) on a worker thread and answers its file:// URL, which
// the image loader shows like any other. Listeners are answered on the main thread.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTaskRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaService {
	private final File mRoot;
	private final Map<String, UploadTaskRunner> mTasks = new HashMap<String, UploadTaskRunner>();
	private int mLastId;

	public MediaService(Context context) {
		mRoot = new File(context.getFilesDir(), "media");
	}

	public synchronized String upload(File file, String namespace, UploadOptions options, UploadListener listener) {
		String id = String.valueOf(++mLastId);
		UploadTaskRunner runner = new UploadTaskRunner(file, new File(mRoot, namespace), options, listener, new Handler(Looper.getMainLooper()));
		mTasks.put(id, runner);
		new Thread(runner).start();
		return id;
	}

	public synchronized void cancelUpload(String taskId) {
		UploadTaskRunner runner = mTasks.remove(taskId);
		if (runner != null) runner.cancel();
	}
}
