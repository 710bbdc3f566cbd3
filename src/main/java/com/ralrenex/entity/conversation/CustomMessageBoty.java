/*
 * Contract for custom message bodies: an int type code plus pack and unpack between the object and
 * a JSON string; the constants are implicitly public static final.
 */
package com.ralrenex.entity.conversation;

public interface CustomMessageBoty {
	static int TYPE_NO_FUNCTION = -1000;
	static int TYPE_REDPACK = 1; 
	static int TYPE_EMOJI = 2;
	static int TYPE_GROUP_SHARE = 3;
	static int TYPE_CUS_EMOJI = 4;
	static int TYPE_CHATING_HINT = -2;
	static final int TYPE_USER_CARD = 6;//用户名片
	static int TYPE_INVALID = -1000;
	int getType();
	String pack();
	void unpack(String content);
}
