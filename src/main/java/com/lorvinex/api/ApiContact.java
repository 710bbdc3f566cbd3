package com.lorvinex.api;

/**
 * ApiClient 相关常量
 */
public class ApiContact {

	/** 选择聊天消息时每页加载的条数 */
	public static final int IM_LIST_LOAD_SIZE = 20;
}
