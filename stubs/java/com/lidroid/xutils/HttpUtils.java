// Stand-in for xUtils' HttpUtils, downloads only: the file really comes over HTTP (okhttp3) on a
// background thread; progress and outcome reach the callback on the main thread. With autoResume
// and a part already on disk, only the rest is asked for and appended.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    public static final HttpCache sHttpCache = new HttpCache();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder().connectTimeout(connTimeout, TimeUnit.MILLISECONDS).build();
    }

    /** autoRename (naming the file after the answer's header) is not done: the file is target. */
    public void download(final String url, final String target, final boolean autoResume,
                         boolean autoRename, final RequestCallBack<File> callBack) {
        // xUtils returns an HttpHandler that can cancel the download; this starts a plain thread
        // and returns nothing, so a download cannot be stopped once it has begun.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                Request.Builder rb = new Request.Builder().url(url);
                if (have > 0) {
                    rb.header("Range", "bytes=" + have + "-");
                }
                try {
                    Response response = client.newCall(rb.build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            fail(callBack, new HttpException(response.code() + " " + response.message()));
                            return;
                        }
                        boolean append = response.code() == 206;
                        long done = append ? have : 0;
                        long length = response.body().contentLength();
                        final long total = length < 0 ? -1 : done + length;
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                final long current = done;
                                // A progress call is posted for every chunk read (up to 4096
                                // bytes); xUtils limits onLoading to one call per rate interval.
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onLoading(total, current, false);
                                    }
                                });
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        }).start();
    }

    private static void fail(final RequestCallBack<File> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
