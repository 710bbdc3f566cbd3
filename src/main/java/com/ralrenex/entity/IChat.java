package com.ralrenex.entity;

import java.io.Serializable;

public interface IChat extends Serializable {

	/**
	 * 设置消息 id
	 * @param msgId
	 */
	void setMsgId(int msgId);

	/**
	 * 获取当前请求的描述
	 * @return
	 */
	String getCurReqdesc();

	/**
	 * 设置当前请求的描述
	 * @param curReqdesc
	 */
	void setCurReqdesc(String curReqdesc);
	
	/**
	 * 以json 字串返回
	 * @return
	 */
	String toMessage();
	
	/**
	 * Text actually sent over the wire; may differ from toMessage in implementations.
	 */
	String toSendMessage();
	
	
	/**
	 * 解析json格式的聊天內容
	 */
	void toChat(String json);
	
	/**
	 * 以整型表示 聊天类型
	 */
	int getType();

	/**
	 * 获取需要发给后台的字符串
	 */
	String getBackstageMsg();
}
