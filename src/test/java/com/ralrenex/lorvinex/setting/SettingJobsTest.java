/*
 * Robolectric tests follow the settings reached from the main screen's "me" tab: local switches,
 * the privacy and notice screens whose switches are saved in Store, the blacklist, About, and
 * logging out. fromMeTab logs a user in, switches to the tab, clicks one item and returns the
 * screen that click started, leaving the main screen in main. Each test uses its own phone number,
 * so the users it creates in Store don't overlap. A switch is checked twice: on the live screen,
 * then on a fresh instance started from the same Intent.
 */
package com.ralrenex.lorvinex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.home.UserFragment;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings jobs: switches kept, blacklist, About, log out; reached from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/** the main screen that {@link #fromMeTab} opened last */
	public static Activity main;

	/** Logs {@code phone} in, opens the "me" tab and clicks its item {@code id}: returns the screen it opens. */
	public static Activity fromMeTab(String phone, int id) throws Exception {
		main = AppDriver.loginMain(phone);
		main.findViewById(R.id.meRadio).performClick();
		// The tab's content must be laid out before the item id can be found in it.
		AppDriver.idle();
		main.findViewById(id).performClick();
		// AppDriver.next returns the screen that the last click started from main.
		return AppDriver.next(main);
	}

	@Test
	public void settingsSwitchIsKeptAndReadBackOnReopening() throws Exception {
		Activity settings = fromMeTab("13900100001", R.id.userSesstingLayout);
		assertTrue(settings instanceof SettingActivity);
		CheckBox receiver = (CheckBox) settings.findViewById(R.id.isReceiver);
		// receiver starts unchecked, and after one click a fresh instance must show it checked, so
		// the value has to be stored rather than held only by the widget.
		assertFalse(receiver.isChecked());
		receiver.performClick();
		settings.finish();
		Activity again = AppDriver.start(settings.getIntent());
		assertTrue(((CheckBox) again.findViewById(R.id.isReceiver)).isChecked());
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		Activity settings = fromMeTab("13900100002", R.id.userSesstingLayout);
		settings.findViewById(R.id.userMenuMyAbout).performClick();
		Activity about = AppDriver.next(settings);
		assertTrue(about instanceof AboutUsActivity);
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// An empty version would let the equality below pass against an empty label, so it is
		// ruled out first.
		assertFalse(version.isEmpty());
		assertEquals(version, ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
	}

	@Test
	public void logOutClearsTheStoredUserAndTheMeTabOffersLogin() throws Exception {
		Activity main = AppDriver.loginMain("13900100003");
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userSesstingLayout).performClick();
		Activity settings = AppDriver.next(main);
		assertTrue(LorvinexConfig.getUserId() != 0);
		settings.findViewById(R.id.loginOutLayout).performClick();
		// The log-out dialog is answered through its dialogPositiveButton; idle lets the log-out
		// finish the screen and clear the stored user.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(settings.isFinishing());
		assertEquals(0, LorvinexConfig.getUserId());
		// back on the main screen (covered, then uncovered): the me tab's logged-out state
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		AppDriver.idle();
		TextView name = null;
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			// name stays null if no UserFragment is found, and the assertion below then fails with
			// NullPointerException.
			if (f instanceof UserFragment) name = (TextView) f.getView().findViewById(R.id.userName);
		}
		assertEquals("点击登录", name.getText().toString());
		name.performClick();
		assertTrue(AppDriver.next(main) instanceof LoginActivity);
	}

	static void touchUp(View v) {
		// MotionEvent.obtain takes the down time, event time, action, x, y and meta state, so this
		// sends a lone ACTION_UP at (0,0). The privacy and notice boxes are toggled this way
		// rather than through performClick, and idle lets the resulting request reach Store.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppDriver.idle();
	}

	@Test
	public void privacyHideSwitchIsSavedOnTheServerAndReadBack() throws Exception {
		String phone = "13900100004";
		Activity settings = fromMeTab(phone, R.id.userSesstingLayout);
		settings.findViewById(R.id.privacyLayout).performClick();
		Activity privacy = AppDriver.next(settings);
		assertTrue(privacy instanceof PrivacySettingActivity);
		CheckBox hide = (CheckBox) privacy.findViewById(R.id.isHide);
		// isHide starts checked; after one touch-up it is unchecked, and Store's is_hide must then
		// read 1.
		assertTrue(hide.isChecked());
		touchUp(hide);
		assertFalse(hide.isChecked());
		assertEquals(1, Store.userByPhone(phone).get("is_hide"));
		Activity again = AppDriver.start(privacy.getIntent());
		assertFalse(((CheckBox) again.findViewById(R.id.isHide)).isChecked());
	}

	@Test
	public void noticeSwitchesAreKeptAndLockScreenSwitchGoesToTheServer() throws Exception {
		String phone = "13900100005";
		Activity settings = fromMeTab(phone, R.id.userSesstingLayout);
		settings.findViewById(R.id.noticeLayout).performClick();
		Activity notice = AppDriver.next(settings);
		assertTrue(notice instanceof XyNoticeSettingActivity);
		CheckBox sound = (CheckBox) notice.findViewById(R.id.sesttingSound);
		assertTrue(sound.isChecked());
		sound.performClick();
		// The lock-screen box is saved in Store (is_show_push_content becomes 1), while the sound
		// box is kept on the device; both must read back on reopening.
		touchUp(notice.findViewById(R.id.lockNoticeBox));
		assertEquals(1, Store.userByPhone(phone).get("is_show_push_content"));
		Activity again = AppDriver.start(notice.getIntent());
		assertFalse(((CheckBox) again.findViewById(R.id.sesttingSound)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.lockNoticeBox)).isChecked());
	}

	@Test
	public void blacklistListsBlockedUsersAndRemovesOne() throws Exception {
		String phone = "13900100006";
		Activity settings = fromMeTab(phone, R.id.userSesstingLayout);
		int uid = (Integer) Store.userByPhone(phone).get("id");
		for (String[] other : new String[][] { { "13900100061", "阿青" }, { "13900100062", "小峰" } }) {
			// Each blocked user gets a nickname that the blacklist rows must show, and
			// ProfileActions.blacklist(uid) holds the ids blocked by the logged-in user.
			Store.addUser(other[0], "secret1").put("nickname", other[1]);
			ProfileActions.blacklist(uid).add((Integer) Store.userByPhone(other[0]).get("id"));
		}
		settings.findViewById(R.id.privacyLayout).performClick();
		Activity privacy = AppDriver.next(settings);
		privacy.findViewById(R.id.Forbin).performClick();
		Activity black = AppDriver.next(privacy);
		assertTrue(black instanceof BlacklistActivity);
		ListView list = (ListView) black.findViewById(R.id.rlv_blacklist);
		assertTrue(AppDriver.visibleTexts(list).contains("阿青"));
		assertTrue(AppDriver.visibleTexts(list).contains("小峰"));
		// The count line must count both entries, and after one removal it must drop to 1.
		assertTrue(AppDriver.visibleTexts(list).contains("共2位黑名单成员"));
		View first = null;
		// Only rows laid out as children are scanned, and the scan stops at the first one that
		// contains 阿青.
		for (int i = 0; i < list.getChildCount() && first == null; i++) {
			if (AppDriver.visibleTexts(list.getChildAt(i)).contains("阿青")) first = list.getChildAt(i);
		}
		// the front row covers its 删除 until it is slid
		View front = (View) first.findViewById(R.id.userName).getParent();
		// A missing background maps to 0, which never equals PixelFormat.OPAQUE, so a row without
		// a background fails the same way as a see-through one.
		assertEquals(android.graphics.PixelFormat.OPAQUE, front.getBackground() == null ? 0 : front.getBackground().getOpacity());
		// Clicking slideText without sliding the row first must remove 阿青 from ProfileActions'
		// list and from the rows, leaving one entry.
		first.findViewById(R.id.slideText).performClick();
		AppDriver.idle();
		assertEquals(1, ProfileActions.blacklist(uid).size());
		assertFalse(AppDriver.visibleTexts(list).contains("阿青"));
		assertTrue(AppDriver.visibleTexts(list).contains("共1位黑名单成员"));
	}
}
