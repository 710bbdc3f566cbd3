/*
 * Generic single-method callback through which a result of type T is handed back.
 */
package com.lorvinex.api;

/**
 * ApiClient 旧版接口的结果回调：只在请求成功时调用 process，列表类接口失败时传 null
 */
public interface XyCallBack<T> {

	public void process(T t);
}
