/*
 * Exercises the induce screens with Robolectric against InduceActions, whose runs list stands for
 * the server's stored runs and is cleared before each test. A test seeds other users' runs with
 * run, logs in at a fixed position, and starts an induce screen by class with extras. It then
 * drives the photo step, the timed search, the result, the history and the settings, advancing the
 * main looper's clock. Assertions read texts on the screens and the run records that the app
 * changed.
 */
package com.ralrenex.lorvinex.induce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.EncountersMsgActivity;
import com.ralrenex.lorvinex.OthersDataActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.InduceActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The induce screens: nothing in the app opens InduceActivity, so each test starts a screen after login. */
@RunWith(RobolectricTestRunner.class)
public class InduceJobsTest {

	@Before
	public void clearRuns() {
		// Only the runs are cleared, so users made by earlier tests stay in Store; each test uses
		// its own phones.
		InduceActions.runs.clear();
	}

	/** Logs in at a test position. */
	static Activity login(String phone) throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(30.0);
		here.setLongitude(120.0);
		LocationClient.setLocation(here);
		return AppDriver.loginMain(phone);
	}

	/** A run of another user; {@code match} pairs it with an earlier run (0: none). */
	static Map<String, Object> run(int uid, int cate, String text, int match) {
		Map<String, Object> r = new HashMap<String, Object>();
		// The id is the list size plus one, so the run at index 0 has id 1, and a match of 1
		// points at it.
		r.put("id", InduceActions.runs.size() + 1);
		r.put("uid", uid);
		r.put("cate", cate);
		r.put("text", text);
		r.put("pic", "http://127.0.0.1/p" + r.get("id") + ".jpg");
		r.put("time", 1700000000);
		// The run sits at 30.01, 120.0, close to the 30.0, 120.0 where login places the user.
		r.put("lat", 30.01);
		r.put("lon", 120.0);
		if (match > 0) r.put("match", match);
		InduceActions.runs.add(r);
		return r;
	}

	static int user(String phone, String nickname) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("nickname", nickname);
		u.put("sex", 2);
		u.put("born_year", 1996);
		return (Integer) u.get("id");
	}

	static Activity start(Activity from, Class<?> cls, Intent extras) throws Exception {
		// new Intent(extras) copies the given extras, and setClass then names the screen to start.
		return AppDriver.start(new Intent(extras).setClass(from, cls));
	}

	static String text(Activity a, View parent, int id) {
		return ((TextView) (parent == null ? a.findViewById(id) : parent.findViewById(id))).getText().toString();
	}

	/**
	 * Depth-first search that returns the first ListView under v, or null when there is none.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/** Picks a photo file in the photo step and goes on with the text. */
	static void pickPhoto(Activity edit, String text) throws Exception {
		edit.findViewById(R.id.induce_photo_take).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes a three-byte file to the cache and hands its file Uri back as the result of the
		// GET_CONTENT pick.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			o.write(new byte[] { 1, 2, 3 });
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) edit.findViewById(R.id.induce_photo_text)).setText(text);
		edit.findViewById(R.id.induce_photo_next).performClick();
		AppDriver.idle();
	}

	@Test
	public void pickedPhotoIsMatchedAndTheResultShowsTheOtherUser() throws Exception {
		run(user("13900000101", "小美"), 1, "吃火锅", 0);
		Activity main = login("13900000100");
		Activity induce = start(main, InduceActivity.class, new Intent());
		// The start screen is expected to lay out six user views.
		assertEquals(6, ((ViewGroup) induce.findViewById(R.id.induce_user_layout)).getChildCount());
		induce.findViewById(R.id.induce_start).performClick();
		Activity edit = AppDriver.next(induce);
		assertTrue(edit instanceof PhotoEditActivity);

		pickPhoto(edit, "周末和朋友去吃美食");

		Activity inducing = AppDriver.next(edit);
		assertTrue(inducing instanceof InducingActivity);
		// The text contains 美食, so the category comes from the text and no category list is
		// needed.
		assertEquals("正在感应与「美食」有关的人…", text(inducing, null, R.id.inducing_do_tip));
		// Advancing the clock three seconds lets the search find the seeded run and open the
		// result screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity result = AppDriver.next(inducing);
		assertTrue(result instanceof ResultActivity);
		assertEquals("你们有1次同时感应到了「美食」", text(result, null, R.id.same_time_tip));
		View friend = result.findViewById(R.id.induce_item_friend);
		assertEquals("小美", text(result, friend, R.id.user_nickname));
		assertEquals("吃火锅", text(result, friend, R.id.user_edit_text));
		assertEquals("周末和朋友去吃美食", text(result, result.findViewById(R.id.induce_item_own), R.id.user_edit_text));
		// The user's own run is stored second and paired with the seeded run's id 1.
		assertEquals(1, InduceActions.runs.get(1).get("match"));
		friend.findViewById(R.id.induce_result_userbox).performClick();
		Intent profile = shadowOf(result).getNextStartedActivity();
		assertEquals(OthersDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(InduceActions.runs.get(0).get("uid"), profile.getIntExtra("UID", 0));
	}

	@Test
	public void aTextNamingNoCategoryAsksForOne() throws Exception {
		Activity main = login("13900000800");
		Activity edit = start(main, PhotoEditActivity.class, new Intent());
		pickPhoto(edit, "一个人发呆");
		// No category word in the text means nothing is started until a category is picked.
		assertEquals(null, shadowOf(edit).getNextStartedActivity());
		ListView cates = (ListView) edit.findViewById(R.id.induce_cate_list);
		// List position 1 maps to category id 2, as the next assertions show.
		cates.performItemClick(null, 1, 0);
		AppDriver.idle();
		Intent inducing = shadowOf(edit).getNextStartedActivity();
		assertEquals(InducingActivity.class.getName(), inducing.getComponent().getClassName());
		assertEquals(2, inducing.getIntExtra(InducingActivity.EXTRA_CATE_ID, 0));
		assertEquals("一个人发呆", inducing.getStringExtra(InducingActivity.EXTRA_EDIT_TEXT));
	}

	@Test
	public void withNoOneElseTheSearchEndsWithTheNotFoundTip() throws Exception {
		Activity main = login("13900000200");
		Intent extras = new Intent().putExtra(InducingActivity.EXTRA_CATE_ID, 2).putExtra(InducingActivity.EXTRA_EDIT_TEXT, "去海边")
				.putExtra(InducingActivity.EXTRA_PIC_URL, "http://127.0.0.1/me.jpg");
		Activity inducing = start(main, InducingActivity.class, extras);
		// Ten seconds pass with no other run, so the search gives up with the not-found tip and
		// starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppDriver.idle();
		assertEquals(View.VISIBLE, inducing.findViewById(R.id.inducing_not_layout).getVisibility());
		assertEquals("暂时没有感应到与「旅行」有关的人，换个话题再试试吧", text(inducing, null, R.id.inducing_not_tip));
		assertEquals(null, shadowOf(inducing).getNextStartedActivity());
	}

	@Test
	public void aRunArrivingWhileSearchingIsFoundByPolling() throws Exception {
		Activity main = login("13900000700");
		Intent extras = new Intent().putExtra(InducingActivity.EXTRA_CATE_ID, 5).putExtra(InducingActivity.EXTRA_EDIT_TEXT, "听歌")
				.putExtra(InducingActivity.EXTRA_PIC_URL, "http://127.0.0.1/me.jpg").putExtra(InducingActivity.EXTRA_PHOTO_PATH, "/tmp/me.jpg");
		Activity inducing = start(main, InducingActivity.class, extras);
		// The other run is added after the search began, so only a later poll can find it.
		run(user("13900000701", "小雨"), 5, "在听演唱会", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppDriver.idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity result = AppDriver.next(inducing);
		assertEquals("小雨", text(result, result.findViewById(R.id.induce_item_friend), R.id.user_nickname));
		assertEquals("你们有1次同时感应到了「音乐」", text(result, null, R.id.same_time_tip));
	}

	@Test
	public void tooLongTextIsRefusedWithTheAppsMessage() throws Exception {
		Activity main = login("13900000300");
		Intent extras = new Intent().putExtra(InducingActivity.EXTRA_CATE_ID, 1).putExtra(InducingActivity.EXTRA_EDIT_TEXT, "这是一段超过二十五个字的很长很长很长很长很长很长的感应文字")
				.putExtra(InducingActivity.EXTRA_PIC_URL, "http://127.0.0.1/me.jpg");
		start(main, InducingActivity.class, extras);
		// The 25-character limit is checked before anything is sent, so no run is stored.
		assertEquals("感应的文字长度不难超过25个长度", ShadowToast.getTextOfLatestToast());
		assertTrue(InduceActions.runs.isEmpty());
	}

	@Test
	public void withoutALocationTheStartAsksToTurnItOn() throws Exception {
		Activity main = login("13900000400");
		// A latitude of 0 counts as no location, so the start button shows a dialog instead of
		// opening the photo step.
		LocationUtil.getLocationUtil().setLat(0);
		Activity induce = start(main, InduceActivity.class, new Intent());
		induce.findViewById(R.id.induce_start).performClick();
		assertEquals(null, shadowOf(induce).getNextStartedActivity());
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("无法获取你的位置信息"));
	}

	@Test
	public void historyListsPastRunsOpensOneAndClears() throws Exception {
		int other = user("13900000501", "阿杰");
		run(other, 3, "跑步五公里", 0);
		Activity main = login("13900000500");
		// The user's own run pairs with 阿杰's run, id 1; the history lists the pair as one row.
		run((Integer) Store.userByPhone("13900000500").get("id"), 3, "晨跑", 1);
		Activity settings = start(main, InduceSettingsActivity.class, new Intent());
		settings.findViewById(R.id.rel_induce_history).performClick();
		Activity history = AppDriver.next(settings);
		ViewGroup body = (ViewGroup) history.findViewById(R.id.body_layout);
		ListView list = (ListView) body.getChildAt(body.getChildCount() - 1);
		// Headers and footers are subtracted, so the count is the run rows only.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 1 is taken as the first run row, after a single header.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(AppDriver.visibleTexts(row).toString(), AppDriver.visibleTexts(row).containsAll(Arrays.asList("阿杰", "跑步五公里")));

		list.performItemClick(row, 1, 0);
		Activity result = AppDriver.next(history);
		assertEquals("运动", text(result, null, R.id.tv_title));
		assertEquals("阿杰", text(result, result.findViewById(R.id.induce_item_friend), R.id.user_nickname));

		history.findViewById(R.id.tv_hello_clear).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView options = findList(sheet.getWindow().getDecorView());
		// The first option of the sheet clears the history; the run is marked deleted on the
		// server, not removed, and the clear button is disabled.
		options.performItemClick(null, 0, 0);
		AppDriver.idle();
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertFalse(history.findViewById(R.id.tv_hello_clear).isEnabled());
		assertTrue(InduceActions.runs.get(1).containsKey("deleted"));
	}

	@Test
	public void settingsKeepTheSoundAndOpenTheGreetings() throws Exception {
		Activity main = login("13900000600");
		Activity settings = start(main, InduceSettingsActivity.class, new Intent());
		CheckBox sound = (CheckBox) settings.findViewById(R.id.induce_sound_switch);
		assertTrue(sound.isChecked());
		sound.performClick();
		// A new settings screen reads the switch as off, so the choice is stored rather than kept
		// in the first screen.
		assertFalse(((CheckBox) start(main, InduceSettingsActivity.class, new Intent()).findViewById(R.id.induce_sound_switch)).isChecked());
		assertEquals(View.VISIBLE, start(main, InduceActivity.class, new Intent()).findViewById(R.id.iv_sound_closed).getVisibility());
		settings.findViewById(R.id.rel_induce_hello).performClick();
		Intent hello = shadowOf(settings).getNextStartedActivity();
		assertEquals(EncountersMsgActivity.class.getName(), hello.getComponent().getClassName());
		// The greetings screen is opened with extra_target_tpye set to 5.
		assertEquals(5, hello.getIntExtra("extra_target_tpye", 0));
	}
}
