/*
 * Robolectric tests cover a user's own free times (adding one, refusing a backwards range,
 * deleting one, changing the usual times) and the viewing of another user's times. Screens are
 * started directly by Intent through open. Free times live in GroupsActions.freeTimes, and usual
 * times live in GroupsActions.commonTimes keyed by user id; tests seed these before opening a
 * screen and check them after acting. A result from a later screen is handed back with
 * AppDriver.returnResult so the opener refreshes its layout, which the tests then read through
 * AppDriver.visibleTexts.
 */
package com.ralrenex.lorvinex.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.AddDateTimeActivity;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.DateTimeActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SelectPrivateActivity;
import com.ralrenex.lorvinex.UserDateTimeActivitiy;
import com.ralrenex.lorvinex.userData.UserListDataActivity;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Date times. Nothing in the app opens UserDateTimeActivitiy; DateTimeActivity is opened only by OthersDataActivity, which stays out of the build. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeJobsTest {

	/**
	 * Starts screen from the application context with a single int extra; it is used with a
	 * screen's real key and also with an unrelated key, to see how the screen copes without the
	 * one it needs.
	 */
	static Activity open(Class<?> screen, String key, int value) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
		return AppDriver.start(i);
	}

	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/**
	 * Seeds a three-hour free time for uid that begins at start seconds: for a start of 1,000,000
	 * the endtime is 1,010,800. The id is one more than the list's current size, so with two
	 * entries it is 3, and both times are stored as int after a cast from long.
	 */
	static Map<String, Object> freeTime(int uid, long start) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("id", GroupsActions.freeTimes.size() + 1);
		t.put("uid", uid);
		t.put("starttime", (int) start);
		t.put("endtime", (int) start + 3 * 3600);
		GroupsActions.freeTimes.add(t);
		return t;
	}

	@Test
	public void addFreeTimeThenDeleteIt() throws Exception {
		AppDriver.loginMain("13900000311");
		Activity times = open(UserDateTimeActivitiy.class, UserDateTimeActivitiy.EXTRA_UID_KEY, uid("13900000311"));
		// A fresh user has no free times, so the recent layout starts with no rows.
		assertEquals(0, ((ViewGroup) times.findViewById(R.id.recently_layout)).getChildCount());
		times.findViewById(R.id.addDateTime).performClick();
		Activity add = AppDriver.next(times);
		assertTrue(add instanceof AddDateTimeActivity);
		// Creating without touching the pickers uses the add screen's defaults, which the texts
		// below show as 20:00-23:00, one day ahead.
		add.findViewById(R.id.actionCreateBtn).performClick();
		AppDriver.idle();
		assertTrue(add.isFinishing());
		// The new entry is the last one in freeTimes and must belong to the logged-in user.
		Map<String, Object> t = GroupsActions.freeTimes.get(GroupsActions.freeTimes.size() - 1);
		assertEquals(uid("13900000311"), t.get("uid"));
		// Delivers add's result to times so that it reloads its rows.
		AppDriver.returnResult(times, add);
		List<String> texts = AppDriver.visibleTexts(times.findViewById(R.id.recently_layout));
		assertTrue(texts.toString(), texts.contains("20:00-23:00"));
		assertTrue(texts.toString(), texts.contains("还有1天"));
		// the row is sized from item_free_time_*: each of its texts starts inside it, shows and keeps one line, on white
		ViewGroup row = (ViewGroup) ((ViewGroup) times.findViewById(R.id.recently_layout)).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView tv = (TextView) row.getChildAt(i);
			// Each child of the row must be a TextView. A text that wraps, has zero height or
			// starts below the row fails, and the failure message gives the row's height.
			assertTrue(tv.getText() + " in a row " + row.getHeight() + " high", tv.getLineCount() == 1 && tv.getHeight() > 0 && tv.getTop() < row.getHeight());
		}

		((ViewGroup) times.findViewById(R.id.recently_layout)).getChildAt(0).performClick();
		// Clicking the row opens a dialog, and its first list item must remove the free time from
		// freeTimes and the row from the layout.
		findList((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
		AppDriver.idle();
		assertFalse(GroupsActions.freeTimes.contains(t));
		assertEquals(0, ((ViewGroup) times.findViewById(R.id.recently_layout)).getChildCount());
	}

	/**
	 * Depth-first search for the first ListView below g; it returns null when there is none, and
	 * the caller's performItemClick then throws.
	 */
	static ListView findList(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ListView) return (ListView) g.getChildAt(i);
			if (g.getChildAt(i) instanceof ViewGroup) {
				ListView l = findList((ViewGroup) g.getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void freeTimeEndingBeforeItStartsIsRefused() throws Exception {
		AppDriver.loginMain("13900000312");
		Activity times = open(UserDateTimeActivitiy.class, UserDateTimeActivitiy.EXTRA_UID_KEY, uid("13900000312"));
		times.findViewById(R.id.addDateTime).performClick();
		Activity add = AppDriver.next(times);
		// These extras are what the add screen reads when the time picker returns: start hour 22
		// and end hour 21, so the range ends before it starts.
		Intent set = new Intent().putExtra("EXTRA_START_HOUR", 22).putExtra("EXTRA_END_HOUR", 21);
		int before = GroupsActions.freeTimes.size();
		add.findViewById(R.id.timeLayout).performClick();
		// The click on timeLayout started the picker, and its result is fed straight back without
		// running that screen.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, set);
		add.findViewById(R.id.actionCreateBtn).performClick();
		AppDriver.idle();
		assertEquals("结束时间要晚于开始时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// After the refusal toast the add screen stays open, and no free time is added.
		assertEquals(before, GroupsActions.freeTimes.size());
	}

	@Test
	public void usualFreeTimesChangedThroughTheList() throws Exception {
		AppDriver.loginMain("13900000313");
		// The usual times are one number per user. The assertions show 5 as 周末有空 and 白天有空, 2 as
		// 晚上有空, and 7 as all three, so choosing 晚上有空 takes 5 to 7.
		GroupsActions.commonTimes.put(uid("13900000313"), 5);
		Activity times = open(UserDateTimeActivitiy.class, UserDateTimeActivitiy.EXTRA_UID_KEY, uid("13900000313"));
		ViewGroup common = (ViewGroup) times.findViewById(R.id.commonly_used_layout);
		assertEquals("[周末有空, 白天有空]", AppDriver.visibleTexts(common).toString());
		TextView usual = (TextView) common.getChildAt(0);
		// Checks that the label is not squeezed to less than one line of text.
		assertTrue(usual.getHeight() + " < " + usual.getLineHeight(), usual.getHeight() >= usual.getLineHeight());
		common.getChildAt(0).performClick();
		Activity list = AppDriver.next(times);
		assertTrue(list instanceof UserListDataActivity);
		((ListView) list.findViewById(R.id.userList)).performItemClick(null, 1, 1);
		AppDriver.returnResult(times, list);
		assertEquals(7, (int) GroupsActions.commonTimes.get(uid("13900000313")));
		assertEquals("[周末有空, 晚上有空, 白天有空]", AppDriver.visibleTexts(common).toString());
	}

	@Test
	public void anotherUsersDateTimesLeadToAPrivateDate() throws Exception {
		// With sex set to 1 the screen must use 他 in its title and buttons, as the texts below
		// expect.
		Store.addUser("13900000314", "secret1").put("sex", 1);
		// One free time starting a day from now, in seconds, so that it counts as upcoming.
		freeTime(uid("13900000314"), System.currentTimeMillis() / 1000 + 86400);
		GroupsActions.commonTimes.put(uid("13900000314"), 2);
		AppDriver.loginMain("13900000315");
		Activity times = open(DateTimeActivity.class, DateTimeActivity.EXTRA_UID, uid("13900000314"));
		List<String> texts = AppDriver.visibleTexts(times.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("他的约会时间"));
		assertTrue(texts.toString(), texts.contains("晚上有空"));
		// Exactly two 约他 texts must appear on the screen.
		assertEquals(2, java.util.Collections.frequency(texts, "约他"));
		times.findViewById(R.id.dateHerBtn).performClick();
		Intent next = shadowOf(times).getNextStartedActivity();
		assertEquals(SelectPrivateActivity.class.getName(), next.getComponent().getClassName());
		// The date button must pass the viewed user's id as the uid extra, which
		// SelectPrivateActivity reads as the other user.
		assertEquals(uid("13900000314"), next.getIntExtra("uid", 0));
	}

	@Test
	public void dateTimesWithoutAUserCloseAtOnce() throws Exception {
		AppDriver.loginMain("13900000316");
		// Passing the id under an unrelated key leaves EXTRA_UID unset, so the screen must finish
		// at once without starting anything.
		Activity times = open(DateTimeActivity.class, "none", 0);
		assertTrue(times.isFinishing());
		assertNull(shadowOf(times).getNextStartedActivity());
	}
}
