/*
 * Holds relative request paths that HttpClient appends to its base URL.
 */
package com.duanqu.qupai.sdk.utils.http;

public class URLHelper {
	// Urls
	public static final String GET_APPINFO = "app";
}
