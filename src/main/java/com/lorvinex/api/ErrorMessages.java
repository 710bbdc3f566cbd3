package com.lorvinex.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Server status code (the "s" of an answer) -> message shown to the user, one table per kind of
 * call. Each table is one shared map: an entry a caller puts in is seen by every later lookup.
 * Codes not listed return null.
 */
public class ErrorMessages {

	private static Map<Integer, String> messages;
	private static Map<Integer, String> commonErrors;
	private static Map<Integer, String> hunchListErrors;
	private static Map<Integer, String> authErrors;
	private static Map<Integer, String> errorMap;
	private static Map<Integer, String> uploadErrors;

	/** 0 and the login codes that every call can answer. */
	private static Map<Integer, String> base() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统错误");
		map.put(-1, "没有登录");
		map.put(-2, "sesskey过期");
		map.put(-100, "请先登录");
		return map;
	}

	public static synchronized Map<Integer, String> getMessages() {
		if (messages == null) {
			messages = base();
			messages.put(-3, "当前用户被锁定");
		}
		return messages;
	}

	public static synchronized Map<Integer, String> getCommonErrors() {
		if (commonErrors == null) {
			commonErrors = base();
		}
		return commonErrors;
	}

	public static synchronized Map<Integer, String> getHunchListErrors() {
		if (hunchListErrors == null) {
			hunchListErrors = base();
			hunchListErrors.put(-3, "当前用户不存在或被锁定");
		}
		return hunchListErrors;
	}

	public static synchronized Map<Integer, String> getAuthErrors() {
		if (authErrors == null) {
			authErrors = base();
			authErrors.put(-1, "请上传照片");
			authErrors.put(-3, "当前用户被锁定");
			authErrors.put(-4, "未认证");
		}
		return authErrors;
	}

	public static synchronized Map<Integer, String> getErrorMap() {
		if (errorMap == null) {
			errorMap = base();
			errorMap.put(-3, "礼品不存在");
			errorMap.put(-4, "积分不足");
			errorMap.put(-5, "礼品库存不足");
			errorMap.put(-6, "联系人信息不完整");
		}
		return errorMap;
	}

	public static synchronized Map<Integer, String> getUploadErrors() {
		if (uploadErrors == null) {
			uploadErrors = base();
			uploadErrors.put(3, "上传失败");
		}
		return uploadErrors;
	}
}
