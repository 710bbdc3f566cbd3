/*
 * Three-way result interface: a parsed success object, an error text, or a lost network.
 */
package com.lorvinex.callback;

/**
 * ApiClient 的回调：onSucces 收到解析好的实体（通常是 BaseEntity 的子类，按 getS() 判断成败）
 */
public interface ResponseCallback2 {

	public void onSucces(Object obj);

	public void onError(String error);

	public void onNetDisconnect();
}
