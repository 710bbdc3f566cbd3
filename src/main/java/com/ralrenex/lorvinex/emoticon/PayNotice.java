/*
 * Action name and extra keys shared by the broadcast that announces a finished emoticon purchase.
 */
package com.ralrenex.lorvinex.emoticon;

public class PayNotice {
	
	public static final String ACTION = "CKVLCKJIETREDFJKGDS";
	
	public static final String EXTRA_FACE_ID = "GDFJGDBVCNBNX";
	public static final String EXTRA_FACE_IS_BUY = "DGFGDSFHDFHFDF";
	public static final String EXTRA_NOTIFY_CHANGED = "KDOPGDOGJDDF";

}
