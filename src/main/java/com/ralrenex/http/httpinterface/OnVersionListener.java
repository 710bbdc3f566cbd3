/*
 * Single callback that receives its result as a map of string keys to arbitrary values.
 */
package com.ralrenex.http.httpinterface;

import java.util.Map;

public interface OnVersionListener {
	public void onSuccess(Map<String, Object> data);

}
