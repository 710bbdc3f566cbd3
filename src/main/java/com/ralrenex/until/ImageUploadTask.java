/*
 * The constructor checks that the file exists. execute builds a multipart form, calls the start
 * callbacks on the caller's thread and enqueues the POST on OkHttp. Every outcome ends in deliver,
 * which posts to the main thread the progress callbacks and then finish, which calls the end
 * callbacks of both listener kinds.
 */
package com.ralrenex.until;

import android.os.Handler;
import android.os.Looper;

import com.ralrenex.config.LorvinexConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one picture to an app server action as the multipart field "file" (named with the given
 * suffix), with the user's user_param and any extra params. The answer {"s":1,"e":...,"d":{"url",
 * "id"}} is handed to the listener on the main thread: status s (STATUS_FAILED when the request
 * itself failed, then message and result are null), the error text e and the picture's url and id.
 */
public class ImageUploadTask {

	public static final int STATUS_OK = 1;
	public static final int STATUS_FAILED = 3;
	private static final int TIMEOUT_MS = 30 * 1000;

	/** What the picture is for; sent as the "type" field. */
	public enum UploadType {
		Head, QQ, ChatImage
	}

	/**
	 * The fields stay null when the answer has no "d" object or "d" lacks the key.
	 */
	public static class UploadResult {
		public String url;
		public String id;
	}

	/**
	 * execute always builds this subclass, so a result can be treated as either type.
	 */
	public static class UploadResponse extends UploadResult {
	}

	/**
	 * Start, progress in percent (100 once the file is sent) and end of the upload; implement the
	 * callbacks you need.
	 */
	public interface Listener {
		default void onStart() {
		}

		default void onProgress(double progress) {
		}

		default void onComplete(int status, String message, UploadResult response) {
		}

		default void onUploadProgress(double percent) {
		}

		default void onUploadFinish(int status, String msg, UploadResult result) {
		}
	}

	/** Success or failure with the raw answer, and the bytes sent (the file size once sent). */
	public interface UploadListener {
		void onUploadSuccess(String filePath, String response);

		void onUploadFailed(String filePath, String response);

		void onFileLoadSuccess(boolean empty, Object params);

		void uploading(int bytes);
	}

	private String url;
	private File file;
	private Map<String, String> params;
	private String suffix;
	private UploadType uploadType = UploadType.Head;
	private Listener listener;
	private UploadListener uploadListener;

	public ImageUploadTask(String url, String path, Map<String, String> params, String suffix) throws IOException {
		this.url = url;
		this.file = new File(path);
		if (!file.isFile()) {
			// Failing here means execute never sends a missing file.
			throw new FileNotFoundException(path);
		}
		this.params = params;
		// A null suffix adds nothing to the file name.
		this.suffix = suffix == null ? "" : suffix;
	}

	public void setUploadType(UploadType uploadType) {
		this.uploadType = uploadType;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the same field as setListener(Listener), so whichever is called last is used.
	 */
	public void setOnUploadResultListener(Listener listener) {
		this.listener = listener;
	}

	public void setListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public void execute() {
		String userParams = LorvinexConfig.getUserParams();
		// The file part is sent as image/jpeg whatever its real type. A missing user param is sent
		// as an empty string, and type is the enum name, e.g. "ChatImage".
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName() + suffix,
						RequestBody.create(MediaType.parse("image/jpeg"), file))
				.addFormDataPart("user_param", userParams == null ? "" : userParams)
				.addFormDataPart("type", uploadType.name());
		if (params != null) {
			// Extra params come after the fixed fields; multipart keeps repeated names, so a key
			// such as "type" adds a second part instead of replacing the first.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		if (listener != null) {
			listener.onStart();
		}
		// onFileLoadSuccess always reports a non-empty file, together with the extra params.
		if (uploadListener != null) {
			uploadListener.onFileLoadSuccess(false, params);
		}
		// A new client is built for each upload, with 30-second connect, write and read timeouts.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
		// OkHttp calls back on its own thread, which is why every outcome goes through deliver.
		client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(STATUS_FAILED, null, null, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String answer = response.body() == null ? "" : response.body().string();
				// A non-2xx reply counts as failed but still hands the raw body to the upload
				// listener.
				if (!response.isSuccessful()) {
					deliver(STATUS_FAILED, null, null, answer);
					return;
				}
				try {
					JSONObject json = new JSONObject(answer);
					UploadResponse result = new UploadResponse();
					JSONObject data = json.optJSONObject("d");
					if (data != null) {
						result.url = data.optString("url", null);
						result.id = data.optString("id", null);
					}
					// A missing or non-numeric "s" throws and ends as failed; any other s, e.g. 2,
					// is passed on as it is and counts as failed for UploadListener.
					deliver(json.getInt("s"), json.optString("e", null), result, answer);
				} catch (JSONException e) {
					deliver(STATUS_FAILED, null, null, answer);
				}
			}
		});
	}

	/** Hands the end of the upload to the listeners on the main thread. */
	private void deliver(final int status, final String message, final UploadResult result, final String answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// Progress is only reported here, at the end, as 100 percent whatever the
					// outcome.
					listener.onProgress(100);
					listener.onUploadProgress(100);
				}
				if (uploadListener != null) {
					uploadListener.uploading((int) file.length());
				}
				finish(status, message, result, answer);
			}
		});
	}

	private void finish(int status, String message, UploadResult result, String answer) {
		if (listener != null) {
			listener.onComplete(status, message, result);
			listener.onUploadFinish(status, message, result);
		}
		if (uploadListener != null) {
			// Only STATUS_OK counts as success; the raw answer is null when the request itself
			// failed.
			if (status == STATUS_OK) {
				uploadListener.onUploadSuccess(file.getPath(), answer);
			} else {
				uploadListener.onUploadFailed(file.getPath(), answer);
			}
		}
	}
}
