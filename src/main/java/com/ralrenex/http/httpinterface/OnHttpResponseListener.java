/*
 * Callback contract for one HTTP request, with three outcomes: success with a cache flag, error
 * text, or lost network.
 */
package com.ralrenex.http.httpinterface;

public interface OnHttpResponseListener {
	public void onSucces(Object obj, boolean isCache);
	
	public void onError(String errorString);
	
	public void onNetDisconnect();
}
