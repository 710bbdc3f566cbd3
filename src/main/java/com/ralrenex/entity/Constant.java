/*
 * Gathers fixed string keys in the nested IntentExtra class so the code that stores an entry and
 * the code that reads it use identical text. Nothing is computed: each value is a literal, and
 * every value is distinct, so no two keys clash.
 */
package com.ralrenex.entity;

public class Constant {
	/**
	 * Holds only static final fields, so it needs no instance.
	 */
	public static class IntentExtra {
		/**
		 * The value ends with a space, so a reader must use this constant, because typing the bare
		 * word would not match.
		 */
		public static final String EXTRA_USER_INFO = "USER_INFO ";
		public static final String EXTRA_USER_ID = "USER_ID";
		public static final String EXTRA_LONGITUDE = "LONGITUDE";
		public static final String EXTRA_LATITUDE = "LATITUDE";
		public static final String EXTRA_LOCATION_ADDR = "LOCATION_ADDR";
		public static final String EXTRA_DATE_TYPE = "DATE_TYPE";
		/**
		 * This one also ends with a space, like EXTRA_USER_INFO.
		 */
		public static final String EXTRA_SERVICE_INFO = "SERVICE_INFO ";
		public static final String EXTRA_USERINFO_LIST = "USERINFO_LIST";
		public static final String EXTRA_DATE_INFO = "DATE_INFO";
		public static final String EXTRA_DATE_ID = "DATE_ID";
		public static final String EXTRA_DATE_ACTION = "DATE_ACTION";
		public static final String EXTRA_IS_START_DATE = "IS_START_DATE";
		public static final String EXTRA_DATE_TYPE_ARRAY = "DATE_TYPE_ARRAY";
		public static final String EXTRA_GROUP_ID = "GROUP_ID";
		public static final String EXTRA_CREATE_GROUP = "CREATE_GROUP";
		public static final String EXTRA_GROUP_INFO = "GROUP_INFO";
		public static final String EXTRA_GROUP_STATUS = "GROUP_STATUS";
		public static final String EXTRA_SELECTED_GROUP_MEMBER = "SELECTED_GROUP_MEMBER";
		public static final String EXTRA_EDIT_GROUP_INFO = "EDIT_GROUP_INFO";
		public static final String EXTRA_GOTO_GROUP_CHAT = "GOTO_GROUP_CHAT";
		public static final String EXTRA_KICK_LIST = "KICK_LIST";
		public static final String EXTRA_GROUP_KICK = "GROUP_KICK";
		public static final String EXTRA_GROUP_EXIT = "GROUP_EXIT";
		public static final String EXTRA_GROUP_DISMISS = "GROUP_DISMISS";
		public static final String EXTRA_GROUP_MEMBERS_ACTION = "GROUP_MEMBERS_ACTION";
		public static final String EXTRA_GROUP_INVITE_WHO = "GROUP_INVITE_WHO";
		public static final String EXTRA_GROUP_INVITE_CODE = "GROUP_INVITE_CODE";
		public static final String EXTRA_HAS_RECEIVE_PRIZE = "HAS_RECEIVE_PRIZE";
		public static final String EXTRA_USER_GEMO = "USER_GEMO";
		/**
		 * In this key and the next three, the stored text differs from the field name, so
		 * searching for the field name's text won't find the literal.
		 */
		public static final String EXTRA_SHARE_PATH = "QQ_SHARE_IMAGES";
		public static final String EXTRA_LINK_IMAGE = "QQ_LINK_IMAGE";
		public static final String EXTRA_LINK_TITLE = "QQ_LINK_TITLE";
		public static final String EXTRA_LINK_URL = "QQ_LINK_URL";
		public static final String EXTRA_PUBLISH_QQ_TYPE = "PUBLISH_QQ_TYPE";
		public static final String EXTRA_TREASURE_DETAIL = "TREASURE_DETAIL";
		public static final String EXTRA_TREASURE_ID = "TREASURE_ID";
		public static final String EXTRA_IS_ADD_TREASURE = "IS_ADD_TREASURE";
	}
}
