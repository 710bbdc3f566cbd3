/*
 * Holds one custom emoji: thumbnail and original URLs, a flag string, and the thumbnail's width
 * and height. It is built either from explicit values or from a JSON string that carries the two
 * sizes.
 */
package com.ralrenex.myview.emoji;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义表情存储数据
 */
public class CustomEmojiInfo {
	public static final String KEY_WIDTH = "th_width";
	public static final String KEY_HEIGHT = "th_height";
	
	/**
	 * json数据构造实例
	 */
	public CustomEmojiInfo(String json,String thUrl,String oriUrl,String flag){
		// Only th_width and th_height are read from the JSON. A missing key or malformed JSON
		// raises IllegalArgumentException, so no partly filled instance is returned.
		try {
			JSONObject object = new JSONObject(json);
			mThWidth = object.getInt(KEY_WIDTH);
			mThHeight = object.getInt(KEY_HEIGHT);
			mThUrl = thUrl;
			mOriUrl = oriUrl;
			mFlag = flag;
		} catch (JSONException e) {
			throw new IllegalArgumentException("数据格式不正确");
		}
		
	}
	
	/**
	 * 获取数据new实例
	 */
	public CustomEmojiInfo(String thUrl,String oriUrl,String flag,int thWidth,int thHeight){
		mThUrl = thUrl;
		mOriUrl = oriUrl;
		mThWidth = thWidth;
		mThHeight = thHeight;
		mFlag = flag;
	}
	
	public String mThUrl;
	
	public String mOriUrl;
	
	public String mFlag;
	
	public int mThWidth;
	
	public int mThHeight;
	
}
