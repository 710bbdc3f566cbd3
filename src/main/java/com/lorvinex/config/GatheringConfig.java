/*
 * Turns server result codes from gathering operations (group gathering, creating, enrolling,
 * approving, managing) into Chinese messages, and shows three alert dialogs on a BaseActivity2: a
 * join-group prompt, a call confirmation and a plain notice. Each lookup builds a new HashMap on
 * every call and returns null for any code missing from its table, so callers must handle null.
 * The nested classes hold status label text and the integer ids 1, 3 and 2 that tell the three
 * gathering list kinds apart.
 */
package com.lorvinex.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralrenex.widget.AlertDialogBuilder;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.JoinGroupActivity;

import java.util.HashMap;
import java.util.Map;

public class GatheringConfig {

	public static String getGatheringGroupERROR(Integer id) {
		// In this table 0 reads as a system error and the codes run from 0 down to -5; a code of 1
		// or more returns null.
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统错误");
		map.put(-1, " 没有登录");
		map.put(-2, " sesskey过期");
		map.put(-3, " 群有误");
		map.put(-4, "fields错误");
		map.put(-5, "该聚会不是本人创建");
		String string = map.get(id);
		return string;
	}

	/**
	 * This table has no entries for 0, -2 or -3, so getGatheringERROR(-2) returns null. A null id
	 * also returns null, because HashMap accepts a null key lookup.
	 */
	public static String getGatheringERROR(Integer id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(-1, " 当前用户被锁定");
		map.put(-4, " 群id错误");
		map.put(-5, " pic错误");
		map.put(-6, " 聚会主题2-10个汉字");
		map.put(-7, " 开始时间错误");
		map.put(-8, " 聚会发起人联系电话错误");
		map.put(-9, "  聚会说明 10 - 50 个汉字");
		map.put(-10, "没有创建群聚会的权限");
		map.put(-11, "聚会地点 2-30 个汉字 ");
		map.put(-12, "该群已被封禁");
		String string = map.get(id);
		return string;
	}

	/**
	 * The int argument is autoboxed for the lookup, and any code outside -1 to -5 returns null.
	 */
	public static String getGatheringEnrollERROR(int id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(-1, "没有登录");
		map.put(-2, "sesskey过期");
		map.put(-3, "pid错误");
		map.put(-4, "fields错误");
		map.put(-5, "该聚会不是本人创建的");
		String string = map.get(id);
		return string;
	}

	public static String getIsAgreeERROR(int id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统错误");
		map.put(-1, "没有登录");
		map.put(-2, "sesskey过期");
		map.put(-3, "当前用户被锁定");

		map.put(-4, "聚会id错误");
		map.put(-5, "用户id错误");
		map.put(-6, "不是聚会的发起人");
		map.put(-7, "参加聚会人数已满，如果需要确认此人参加，请先取消其他成员的参会确认");
		map.put(-8, "该群已被封禁");
		String string = map.get(id);
		return string;
	}

	/**
	 * Uses the same codes 0 to -3 as getIsAgreeERROR, but here -4 to -6 mean a gathering id error,
	 * a group id error and missing owner or admin rights.
	 */
	public static String getGatheringMangerERROR(int id) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(0, "系统错误");
		map.put(-1, "没有登录");
		map.put(-2, "sesskey过期");
		map.put(-3, "当前用户被锁定");
		map.put(-4, "聚会id错误");
		map.put(-5, "群id错误");
		map.put(-6, "当前用户不是群主或管理员，没有权限");
		String string = map.get(id);
		return string;
	}

	public static void shouJoinDialog(final int gid,final BaseActivity2 activity) {
		new AlertDialogBuilder.DialogBuilder(activity).setTitle("提示").setMessage("只有群成员才可以报名此聚会，请先加入此群")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("加入此群", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A gid of 0 is treated as no group, so the button closes the dialog
						// without opening JoinGroupActivity. Otherwise the id is passed under the
						// "gid" extra.
						if (gid != 0) {
							Intent intent=new Intent(activity,JoinGroupActivity.class);
							intent.putExtra("gid", gid);
							activity.startActivity(intent);
						}
					}
				}).create().show();
	}

	public static void showDialog(final String phone, final BaseActivity2 activity) {
		new AlertDialogBuilder.DialogBuilder(activity).setMessage(phone).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Builds a tel: URI from the phone text as given and starts the direct call
				// action, which on Android needs the CALL_PHONE permission. The same number is
				// also the dialog message.
				Uri uri = Uri.parse("tel:" + phone);
				Intent intent = new Intent("android.intent.action.CALL", uri);
				activity.startActivity(intent);
			}
		}).create().show();
	}

	public static void showDialogBack(BaseActivity2 activity,String info) {
		
		// Has only a confirm button with an empty handler, so the dialog does nothing but show the
		// info text.
		new AlertDialogBuilder.DialogBuilder(activity).setMessage(info).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	/**
	 * The same label strings, such as "已结束" and "已取消", appear again in GATHERING_MYRELEASE, so a
	 * change to one label may need the same change in the other class.
	 */
	public static final class GATHERING_GROUP {
		public static final int GATHERING_GROUP_ID=1;
		public static final String GATHERING_GROUP_STOPTEXT="已结束";

		public static final String GATHERING_GROUP_FULLTEXT="满员";
		public static final String GATHERING_GROUP_LOGINGTEXT="已取消";
		public static final String GATHERING_GROUP_UPTEXT="已报名";
		public static final String GATHERING_GROUP_LOGTEXT="报名中";
		public static final String GATHERING_GROUP_TEXT="报名";

	}
	public static final class GATHERING_MYRELEASE {
		public static final int GATHERING_MYRELEASE_ID=3;
		public static final String GATHERING_MYRELEASE_STOPTEXT="已结束";
		public static final String GATHERING_MYRELEASE_LOGINGTEXT="已取消";
		public static final String GATHERING_MYRELEASE_NOTTEXT="未通过";
		public static final String GATHERING_MYRELEASE_BMTEXT="报名中";
		public static final String GATHERING_MYRELEASE_CANCELTEXT="待审核";

	}
	public static final class GATHERING_NOTAUDITING {
		public static final int GATHERING_NOTAUDITING_ID=2;
		public static final String GATHERING_NOTAUDITING_TEXT="管理";
	}
}
