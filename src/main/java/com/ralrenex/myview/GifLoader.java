/*
 * displayGif calls onSta at once. A background thread then uses the cached file or downloads it,
 * and posts back to the main thread to load the view and call onEnd.
 */
package com.ralrenex.myview;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a GIF from its url into the app's cache folder (gif/, once per url) and shows it in a
 * GifView. LoadLis hears onSta when loading starts and onEnd when it is over, shown or not.
 */
public class GifLoader {

	public interface LoadLis {
		void onSta();

		void onEnd();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void displayGif(final String url, final GifView gifView, final LoadLis lis) {
		if (lis != null) {
			lis.onSta();
		}
		final File dir = new File(gifView.getContext().getCacheDir(), "gif");
		// The cache name is the url's hash in hex plus its length, so the same url always maps to
		// the same file.
		final File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".gif");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An existing file is taken as complete, and no request is made.
				final boolean ok = file.exists() || download(url, dir, file);
				// Posted to the main looper, so loadGif and onEnd run on the UI thread whether or
				// not the fetch worked.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							gifView.loadGif(file.getAbsolutePath());
						}
						if (lis != null) {
							lis.onEnd();
						}
					}
				});
			}
		}).start();
	}

	private static boolean download(String url, File dir, File file) {
		// Bytes go to a .part file that is renamed only when complete, so the exists check above
		// never sees a partial download.
		File part = new File(dir, file.getName() + ".part");
		HttpURLConnection conn = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 counts as failure and writes nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			// A failed download removes its partial file.
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
