/*
 * ChatCenter.sendMessage calls success after the chat has been stored and the listeners told, and
 * failed(0) when sendChat throws a JSONException.
 */
package com.ralrenex.service;

/**
 * ChatCenter.sendMessage 的结果回调
 */
public interface ChatActionListener {

	public void success();

	public void failed(int code);
}
