package com.lorvinex.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口状态码 s 对应的提示文字（1 为成功，0 系统错误，负数为各类错误）
 */
public class ErrorMessages {

	private static Map<Integer, String> common() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统繁忙，请稍后再试");
		map.put(-1, "参数错误");
		map.put(-2, "登录已过期，请重新登录");
		map.put(-3, "没有权限");
		map.put(-4, "余额不足");
		map.put(-5, "操作太频繁，请稍后再试");
		map.put(-6, "数据不存在");
		return map;
	}

	public static Map<Integer, String> getMessages() {
		return common();
	}

	public static Map<Integer, String> getCommonErrors() {
		return common();
	}

	public static Map<Integer, String> getErrorMap() {
		return common();
	}

	public static Map<Integer, String> getHunchListErrors() {
		Map<Integer, String> map = common();
		map.put(-6, "还没有速配记录");
		return map;
	}

	public static Map<Integer, String> getAuthErrors() {
		Map<Integer, String> map = common();
		map.put(-6, "认证资料不存在");
		map.put(-7, "已经提交过认证，请等待审核");
		return map;
	}

	public static Map<Integer, String> getUploadErrors() {
		Map<Integer, String> map = common();
		map.put(-7, "上传失败，请重试");
		map.put(-8, "文件格式不支持");
		return map;
	}
}
