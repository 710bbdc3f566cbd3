package com.ralrenex.lorvinex.invite;

import com.ralrenex.lorvinex.R;

/**
 * Shared invite-sharing settings: the share URL prefix, title and content string resources, and
 * the avatar image URI.
 */
public class InviteField {
	/**
	 * Ends in "sk=" so a value can be appended as the last query parameter.
	 */
	public static final String URL = "http://html.sharehost.example/?c=invite&a=index&sk=";
	public static final int TITLE = R.string.invitation_title;
	public static final int CONTENT = R.string.invite_content_text;
	public static final String AVATAR = "drawable://2130839593";
}
