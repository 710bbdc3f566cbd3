/*
 * Fetches a URL with an HTTP GET on the calling thread and reports the outcome in two ways:
 * through the registered LoadListenner and through the returned string. Relative paths are
 * prefixed with the fixed BASE_URL. setLoadListenner must be called before get, because every
 * branch of get calls the listener.
 */
package com.duanqu.qupai.sdk.utils.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient {
    public static final int Error_HTTP = 10065;
    private static String BASE_URL = "http://cms.example/content.manager/sdk.do?";
    public LoadListenner loadListenner;
    public interface LoadListenner{
        void onLoadEnd(Object data, int resultCode);
        void onLoadError(int errorCode, Object object);
    }
    public void setLoadListenner(LoadListenner l){

        loadListenner = l;
    }
	/**
	 * Returns the response body only on status 200. On any other status, or on an IOException, it
	 * returns an empty string and passes Error_HTTP with that empty string to onLoadError.
	 */
	public   String get(String url) {
		String json = "";

		HttpResponse httpResp = null;

		HttpGet get = new HttpGet(getAbsoluteUrl(url));

		try {
			httpResp = new DefaultHttpClient().execute(get);
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.d("appinfo", "url"+url);
				json = EntityUtils.toString(httpResp.getEntity());
				loadListenner.onLoadEnd(json,httpResp.getStatusLine().getStatusCode());
			}else{
				Log.d("appinfo", "url"+url);
				loadListenner.onLoadError(Error_HTTP, json);
			}
		} catch (IOException e) {
			loadListenner.onLoadError(Error_HTTP, json);
			e.printStackTrace();
		}

		return json;
	}
	private static String getAbsoluteUrl(String relativeUrl) {
		// A path whose trimmed form starts with "http" is returned untrimmed; any other path is
		// trimmed and appended to BASE_URL, so " app" becomes BASE_URL followed by "app".
		return relativeUrl.trim().startsWith("http")?relativeUrl:BASE_URL + relativeUrl.trim();
	}

}
