/*
 * HTTP callback contract like OnHttpResponseListener, except that success delivers a typed
 * BaseEntity and carries no cache flag.
 */
package com.ralrenex.http.httpinterface;

import com.ralrenex.entity.BaseEntity;

public interface OnXyHttpListener {
	public void onSucces(BaseEntity baseEntity);

	public void onError(String errorString);

	public void onNetDisconnect();
}
