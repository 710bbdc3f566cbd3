/*
 * Drives the date detail screen against the stub server. Helpers write users and dates straight
 * into the stub's static stores, and open the detail screen by date id and type. The tests then
 * click its tabs, menu popup and dialogs, and read back both the visible texts and the stub's
 * records. The stores are shared with other test classes, so every test uses its own phone numbers
 * and each date gets a fresh id. AppDriver.idle() is called after a click and before its results
 * are read.
 */
package com.ralrenex.lorvinex.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.DateContentActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A date's detail: apply, comment, share, end. Nothing in the build opens DateContentActivity (only the older my-dates and date-comment screens do). */
@RunWith(RobolectricTestRunner.class)
public class DateDetailJobsTest {

	/**
	 * Counter for date ids. date() increments it first, so ids start at 701 and keep rising across
	 * the whole run, including the MyDatesJobsTest calls to date().
	 */
	static int lastId = 700;

	/** the user of phone, made ready to log in (loginMain's own copy comes second and is never found) */
	static Map<String, Object> user(String phone) {
		// An existing record is returned unchanged, so repeated calls for one phone yield the same
		// user and keep any fields a test put on it.
		Map<String, Object> u = Store.userByPhone(phone);
		if (u == null) {
			u = Store.addUser(phone, "secret1");
			// This flag is set only on a newly added user.
			u.put("info_finished_flag", 1);
		}
		return u;
	}

	static int uid(String phone) {
		return (Integer) user(phone).get("id");
	}

	static Map<String, Object> date(int owner, int target) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", ++lastId);
		d.put("uid", owner);
		// The first detail test expects cate 2, type 1 and target 0 to show as its title, payer
		// and either-sex labels. Target 1 is used for a date meant for one sex only.
		d.put("cate", 2);
		d.put("type", 1);
		d.put("target", target);
		d.put("status", 1);
		// Expiry is in Unix seconds, one day (86400 s) from now. The ended case is made with
		// status 0, not with expiry.
		d.put("expire", (int) (System.currentTimeMillis() / 1000) + 86400);
		d.put("remark", "周末一起看电影");
		d.put("bus_name", "万达影城");
		d.put("bus_addr", "人民路1号");
		// While adding, the thread holds the GroupsActions class monitor, so the add cannot
		// overlap any other code that synchronizes on that class.
		synchronized (GroupsActions.class) {
			ProfileActions.dates.add(d);
		}
		return d;
	}

	static Activity open(Map<String, Object> d, int dateType) throws Exception {
		// Only the date's id is passed, so the screen must read the date back from the stub's
		// store. dateType is 1 for the public view in most tests, and 0 for the owner's private
		// view.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DateContentActivity.class)
				.putExtra(DateContentActivity.EXTRA_DATE_ID, (Integer) d.get("id"))
				.putExtra(DateContentActivity.EXTRA_DATE_TYPE, dateType);
		return AppDriver.start(i);
	}

	static List<String> texts(Activity a) {
		// Reads the whole window, so texts from headers and lists alike are included.
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	@Test
	public void detailShowsTheDateAndCountsTheVisit() throws Exception {
		// Owner and viewer use different phones, so opening the screen counts as a visit by
		// another user.
		Map<String, Object> d = date(uid("13900000321"), 0);
		AppDriver.loginMain("13900000322");
		Activity detail = open(d, 1);
		List<String> texts = texts(detail);
		for (String t : new String[] { "周末一起看电影", "约人看电影", "我买单", "男女不限", "万达影城", "人民路1号", "评论 0", "看过 1", "报名 0", "报名" }) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		// A single open must record exactly one viewer.
		assertEquals(1, GroupsActions.uids(d, "viewers").size());
	}

	@Test
	public void applyToADateThenTakeItBack() throws Exception {
		Map<String, Object> d = date(uid("13900000323"), 0);
		AppDriver.loginMain("13900000324");
		Activity detail = open(d, 1);
		// The join tab toggles: the first click applies, and the second takes the application
		// back.
		detail.findViewById(R.id.tab_join).performClick();
		AppDriver.idle();
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名", ((TextView) detail.findViewById(R.id.tv_tab_join)).getText().toString());
		assertTrue(GroupsActions.uids(d, "joins").contains(uid("13900000324")));
		detail.findViewById(R.id.tab_join).performClick();
		AppDriver.idle();
		assertEquals("取消报名", ShadowToast.getTextOfLatestToast());
		assertEquals("报名", ((TextView) detail.findViewById(R.id.tv_tab_join)).getText().toString());
		assertTrue(GroupsActions.uids(d, "joins").isEmpty());
	}

	@Test
	public void dateForTheOtherSexHidesApplyAndEndedDateRefusesIt() throws Exception {
		Map<String, Object> forMen = date(uid("13900000325"), 1);
		Map<String, Object> ended = date(uid("13900000325"), 0);
		// Status 0 marks the date as ended, even though its expiry is still a day away.
		ended.put("status", 0);
		// sex is set before loginMain, so the logged-in user has sex 2, which does not fit target
		// 1.
		user("13900000326").put("sex", 2);
		AppDriver.loginMain("13900000326");
		assertEquals(View.GONE, open(forMen, 1).findViewById(R.id.tab_join).getVisibility());
		Activity detail = open(ended, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_date_state).getVisibility());
		detail.findViewById(R.id.tab_join).performClick();
		AppDriver.idle();
		// Clicking join on an ended date only shows a toast; the joins list stays empty.
		assertEquals("约会已过期", ShadowToast.getTextOfLatestToast());
		assertTrue(GroupsActions.uids(ended, "joins").isEmpty());
	}

	@Test
	public void commentOnADateThenDeleteIt() throws Exception {
		Map<String, Object> d = date(uid("13900000327"), 0);
		AppDriver.loginMain("13900000328");
		Activity detail = open(d, 1);
		// Opening the comment tab reveals the input group.
		detail.findViewById(R.id.tab_comm).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.group_input).getVisibility());
		((EditText) detail.findViewById(R.id.et_comment)).setText("我也想去");
		detail.findViewById(R.id.btn_send).performClick();
		AppDriver.idle();
		assertEquals("我也想去", GroupsActions.comments(d).get(0).get("msg"));
		List<String> texts = texts(detail);
		assertTrue(texts.toString(), texts.contains("我也想去"));
		assertTrue(texts.toString(), texts.contains("评论 1"));

		ListView list = (ListView) detail.findViewById(R.id.rl_content_view);
		// Clicking list position 1 opens the comment's options dialog. Option 0 deletes the
		// comment, after which the store is empty and the count reads 0.
		list.performItemClick(null, 1, 1);
		ListView options = findList((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
		options.performItemClick(null, 0, 0);
		AppDriver.idle();
		assertTrue(GroupsActions.comments(d).isEmpty());
		assertTrue(texts(detail).contains("评论 0"));
	}

	static ListView findList(ViewGroup g) {
		// Depth-first in child order: searches inside each child group before moving to the next
		// sibling and returns the first ListView met. g itself is never tested, and null means no
		// ListView anywhere below it.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ListView) return (ListView) g.getChildAt(i);
			if (g.getChildAt(i) instanceof ViewGroup) {
				ListView l = findList((ViewGroup) g.getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	static View popupItem(int id) {
		// Takes the latest popup shown in the application, so each call sees the menu opened by
		// the most recent click. The isShowing check makes an unopened menu fail here.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	@Test
	public void shareADateToWechatFromTheMenu() throws Exception {
		Map<String, Object> d = date(uid("13900000329"), 0);
		AppDriver.loginMain("13900000330");
		Activity detail = open(d, 1);
		detail.findViewById(R.id.btn_menu).performClick();
		// For a viewer this menu item is the report entry; in the owner test the same view shows
		// the end-date label.
		assertEquals("举报约会", ((TextView) popupItem(R.id.popup_menu_text)).getText().toString());
		popupItem(R.id.lin_wx_friend).performClick();
		AppDriver.idle();
		// The last entry of ShareAction.SHARED is the share just made by the WeChat item.
		ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
		assertEquals("约人看电影", shared.title);
		assertEquals("周末一起看电影", shared.text);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The menu is opened again before the friend item is clicked. That item starts
		// ShareActivity instead of sharing outward, and its dataKey extra carries the date as
		// JSON.
		detail.findViewById(R.id.btn_menu).performClick();
		popupItem(R.id.lin_xy_friend).performClick();
		Intent toFriend = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.ralrenex.lorvinex.IM.ShareActivity.class.getName(), toFriend.getComponent().getClassName());
		assertTrue(toFriend.getStringExtra("dataKey").contains("\"bus_name\":\"万达影城\""));
	}

	@Test
	public void viewerReportsTheDateFromTheMenuAndItIsSent() throws Exception {
		Map<String, Object> d = date(uid("13900000334"), 0);
		AppDriver.loginMain("13900000335");
		Activity detail = open(d, 1);
		detail.findViewById(R.id.btn_menu).performClick();
		popupItem(R.id.popup_menu_text).performClick();
		Activity report = AppDriver.next(detail);
		assertTrue(report instanceof com.ralrenex.lorvinex.ReportActvity);
		// group_type_2 is sent as reason "2". Type "1" and modelid tie the report to this date.
		report.findViewById(R.id.group_type_2).performClick();
		((EditText) report.findViewById(R.id.input_report)).setText("约会是假的，为了骗钱");
		report.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		// The report screen finishing after submit shows the report went through.
		assertTrue(report.isFinishing());
		Map<String, String> sent = ProfileActions.reports.get(ProfileActions.reports.size() - 1);
		assertEquals(String.valueOf(d.get("id")), sent.get("modelid"));
		assertEquals("2", sent.get("reason"));
		assertEquals("1", sent.get("type"));
	}

	@Test
	public void ownerEndsTheDateFromTheMenu() throws Exception {
		Map<String, Object> d = date(uid("13900000331"), 0);
		// Logging in with the owner's own phone switches the menu item from report to end.
		AppDriver.loginMain("13900000331");
		Activity detail = open(d, 1);
		detail.findViewById(R.id.btn_menu).performClick();
		assertEquals("结束约会", ((TextView) popupItem(R.id.popup_menu_text)).getText().toString());
		popupItem(R.id.popup_menu_text).performClick();
		AppDriver.idle();
		// d is the same map object held in the stub's store, so the change is visible here without
		// reloading.
		assertEquals(0, d.get("status"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_date_state).getVisibility());
		// The result code tells the screen that opened the detail that the date changed.
		assertEquals(DateContentActivity.RESULT_DATE_UPDATED, shadowOf(detail).getResultCode());
	}

	@Test
	public void privateDateOwnerSeesWhoAgreedAndChatsWithThem() throws Exception {
		Map<String, Object> d = date(uid("13900000332"), 0);
		user("13900000333").put("nickname", "小雨");
		// sent and agrees are filled before login and opening, so the first load already includes
		// them.
		GroupsActions.uids(d, "sent").add(uid("13900000333"));
		GroupsActions.uids(d, "agrees").add(uid("13900000333"));
		AppDriver.loginMain("13900000332");
		// Type 0 opens the owner's private view, which shows the agree and sent counts and the
		// agreeing users.
		Activity detail = open(d, 0);
		List<String> texts = texts(detail);
		assertTrue(texts.toString(), texts.contains("应约 1"));
		assertTrue(texts.toString(), texts.contains("发送 1"));
		assertTrue(texts.toString(), texts.contains("小雨"));
		detail.findViewById(R.id.dateUserChat).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is started with the agreeing user's id.
		assertEquals(uid("13900000333"), chat.getIntExtra("USER_ID", 0));
	}
}
