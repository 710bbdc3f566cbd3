package com.lorvinex.api;

/**
 * 旧版接口的常量
 */
public class ApiContact {
	/** 聊天记录每页条数 */
	public static final int IM_LIST_LOAD_SIZE = 20;
}
