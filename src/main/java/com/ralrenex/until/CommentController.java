/*
 * Limits comments per target user id by saving the time of the last comment, in whole seconds, in
 * a preferences file named after that uid. isCanComm reads the value that storeCommTime writes.
 */
package com.ralrenex.until;

import android.content.Context;
import android.content.SharedPreferences;

public class CommentController {
	private final static String LAST_COMMENT_TIME = "last_comment_time";
	private final static String TIME = "time";
	private final static int COMMENT_TIME_SPACE = 0; //点评间隔时间（秒）
	/**
	 * 储存点评时间
	 * @param context
	 * @param uid
	 */
	public static void storeCommTime(Context context,int uid){
		SharedPreferences lastCommPreferences = context.getSharedPreferences(LAST_COMMENT_TIME+"_"+uid, Context.MODE_PRIVATE);
		int currentTime = (int)(System.currentTimeMillis()/1000);
		lastCommPreferences.edit().putInt(TIME, currentTime).commit();
	}
	
	/**
	 * 判断是否可以跟某个用户点评
	 * @param context
	 * @param uid
	 */
	public static boolean isCanComm(Context context,int uid){
		SharedPreferences lastCommPreferences = context.getSharedPreferences(LAST_COMMENT_TIME+"_"+uid, Context.MODE_PRIVATE);
		int lastCommTime = lastCommPreferences.getInt(TIME, -1);
		// A stored value of -1 means no time was saved yet. With a gap of 0, a comment is allowed
		// once the clock is at least one second past the stored time.
		if(lastCommTime==-1 || (int)(System.currentTimeMillis()/1000) - lastCommTime > COMMENT_TIME_SPACE){
			return true;
		}
		return false;
	}
}
