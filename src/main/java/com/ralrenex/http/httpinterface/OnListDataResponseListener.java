/*
 * Funnels all three HTTP outcomes into one onResponse status code and forwards only successful
 * data to onNormal. The request id given at construction is stored and returned unchanged by
 * getReqId.
 */
package com.ralrenex.http.httpinterface;

public abstract class OnListDataResponseListener implements
		OnHttpResponseListener {
	private int reqId;

	/**
	 * Status codes passed to onResponse; each callback maps to exactly one of them.
	 */
	public final int back_error = 2;
	public final int back_success = 1;
	public final int back_disconnect = 3;

	public OnListDataResponseListener(int reqId) {
		this.reqId = reqId;
	}

	public int getReqId() {
		return reqId;
	}

	@Override
	public void onSucces(Object obj, boolean isCache) {
		// Status is reported before data, so onResponse sees success before onNormal handles the
		// payload.
		onResponse(back_success);
		onNormal(obj, isCache);
	}

	@Override
	public void onError(String errorString) {
		// Error text is dropped here; only the status code reaches the subclass.
		onResponse(back_error);

	}

	@Override
	public void onNetDisconnect() {
		onResponse(back_disconnect);
	}

	/**
	 * 
	 * @param type
	 *            请求结果状态
	 *            <ul>
	 *            <li>{@link #back_success} 成功</li>
	 *            <li>{@link #back_error} 失败</li>
	 *            <li>{@link #back_disconnect} 断网</li>
	 *            </ul>
	 */
	public abstract void onResponse(int type);

	public abstract void onNormal(Object obj, boolean isCache);

}
