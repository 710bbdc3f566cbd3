/*
 * Sends GET and POST requests over HttpURLConnection and wraps each opened connection in a
 * NetworkResponse. The get and post entry points build an HttpRequest from the shared user agent
 * plus the Config timeouts and retry count, then hand it to performRequest. performRequest
 * configures the connection through openConnection, writes any POST entity body, and on a socket
 * or connect timeout goes through checkRetry. setUserAgent changes a static field that later
 * requests read, so call it before the requests it should affect. openCache stands apart and
 * installs the platform HTTP response cache when that class can be loaded.
 */
package com.alibaba.sdk.android.media.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.media.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {

    /**
     * Shared by every request built afterwards; null or empty means openConnection sets no
     * User-Agent header.
     */
    private static String mUserAgent;

    /**
     * 打开缓存
     */
    public static void openCache(Context context) {
        // Reflection lets this run where HttpResponseCache cannot be loaded; any failure is
        // swallowed, so caching simply stays off. The cache goes in an "http" folder under the app
        // cache dir with a limit of 10 * 1024 * 1024 = 10,485,760 bytes.
        try {
            File httpCacheDir = new File(context.getCacheDir(), "http");
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, 10 * 1024 * 1024);
        } catch (Exception httpResponseCacheNotAvailable) {
        }
    }

    public static void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public static NetworkResponse post(String uri) throws Exception {
        // Null headers and a null entity give a POST with no body and no Content-length header.
        return post(uri, null, null);
    }

    public static NetworkResponse post(String uri, HashMap<String, String> headeMap)
            throws Exception {
        return post(uri, headeMap, null);
    }

    public static NetworkResponse get(String url) throws Exception {
        return performRequest(createRequest(HttpRequest.Method.GET, url, null, null));
    }

    public static NetworkResponse post(String url, HashMap<String, String> headeMap, HttpEntity entity)
            throws Exception {
        return performRequest(createRequest(HttpRequest.Method.POST, url, headeMap, entity));
    }

    private static HttpRequest createRequest(HttpRequest.Method method, String url,
            HashMap<String, String> headers, HttpEntity entity) {
        // The user agent is read from mUserAgent when the request is built, and retries reuse this
        // same request object.
        return new HttpRequest(method, url, headers, entity, mUserAgent, Config.HTTP_READ_TIMEOUT,
                Config.HTTP_CONNECT_TIMEOUT, Config.HTTP_RETRY_COUNTS);
    }

    public static NetworkResponse performRequest(HttpRequest request) throws Exception {

        try {
            HttpURLConnection connection = openConnection(request);
            // openConnection has already turned caching off, so GET turns it back on and an
            // installed response cache can serve it.
            switch (request.mMethod) {
                case GET:
                    connection.setUseCaches(true);
                    break;
                case POST:

                    connection.setDoOutput(true);

                    if (request.mEntity != null) {
                        // The entity must report a content type, because its name and value are
                        // read without a null check.
                        connection.setRequestProperty("Content-length", String.valueOf(
                                request.mEntity.getContentLength()));
                        Header contentType = request.mEntity.getContentType();
                        connection.setRequestProperty(
                                contentType.getName(), contentType.getValue());

                        // Every header must be set before getOutputStream, which commits the
                        // request; the finally block flushes and closes the stream even if writeTo
                        // throws.
                        OutputStream outputStream = connection.getOutputStream();
                        if (outputStream != null) {
                            try {
                                request.mEntity.writeTo(outputStream);
                            } finally {
                                outputStream.flush();
                                outputStream.close();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return new NetworkResponse(connection);
        } catch (SocketTimeoutException e) {
            // Only the two timeout types reach checkRetry, which either rethrows or runs the whole
            // request again on a fresh connection; other exceptions go straight to the caller.
            return checkRetry(request, e);
        } catch (ConnectTimeoutException e) {
            return checkRetry(request, e);
        }
    }

    private static HttpURLConnection openConnection(HttpRequest request) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(request.mUrl).openConnection();
        connection.setDoInput(true);
        // Caching starts off for every request and performRequest turns it back on only for GET.
        connection.setUseCaches(false);

        connection.setRequestMethod(request.mMethod.format);
        connection.setConnectTimeout(request.mConnectTimeout);
        connection.setReadTimeout(request.mReadTimeout);

        if (!TextUtils.isEmpty(request.mUserAgent)) {
            connection.setRequestProperty("User-Agent", request.mUserAgent);
        }
        // Custom headers are applied after User-Agent, so a "User-Agent" entry in the map replaces
        // the shared value.
        if (request.mHeaders != null) {
            for (Map.Entry<String, String> entry : request.mHeaders.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return connection;
    }

    private static NetworkResponse checkRetry(HttpRequest request, Exception e) throws Exception {
        // isNeedRetry decides whether another attempt is made; performRequest and checkRetry call
        // each other until it returns false, and then the latest timeout is rethrown.
        if (!request.isNeedRetry()) {
            throw e;
        }
        return performRequest(request);
    }

}
