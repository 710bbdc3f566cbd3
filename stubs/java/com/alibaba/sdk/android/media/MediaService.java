// Stand-in for the Alibaba media (file storage) service: an upload sends the file on a worker
// thread to the picture store of the app's server (PUT to /pic/NAMESPACE/DIR/NAME on the host of
// the core URL in the app's dynamic config, as the app's other requests reach it) and answers
// that http URL, which the image loader shows, with or without a size suffix. Listeners are
// answered on the main thread.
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
	private final Map<String, UploadTaskRunner> mTasks = new HashMap<String, UploadTaskRunner>();
	private int mLastId;

	public MediaService(Context context) {
	}

	public synchronized String upload(File file, String namespace, UploadOptions options, UploadListener listener) {
		String id = String.valueOf(++mLastId);
		UploadTaskRunner runner = new UploadTaskRunner(file, namespace, options, listener, new Handler(Looper.getMainLooper()));
		mTasks.put(id, runner);
		new Thread(runner).start();
		return id;
	}

	public synchronized void cancelUpload(String taskId) {
		UploadTaskRunner runner = mTasks.remove(taskId);
		if (runner != null) runner.cancel();
	}
}
