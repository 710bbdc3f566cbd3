/*
 * Covers the older profile screen, the newer one and the friend settings screen. Users are seeded
 * in Store, and actions are checked in PeopleActions and ProfileActions. other creates the viewed
 * user, profile logs in the viewer and starts the profile with that user's id, and settings opens
 * the settings screen from the profile's menu button. confirm picks dialog choices by label, then
 * lets queued work run. Started activities are either driven through AppDriver.next or read as
 * intents from the shadow activity.
 */
package com.ralrenex.lorvinex.otherData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.DateTimeActivity;
import com.ralrenex.lorvinex.GiftshopActivity;
import com.ralrenex.lorvinex.OthersDataActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SetFriendActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.stubserver.PeopleActions;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The older profile screen and its settings screen; in the build only the induce result opens OthersDataActivity, so it is started after the login with the UID its code reads, as is NewOtherDataActivity, which nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class OthersDataJobsTest {

	/**
	 * The height and city set here are what the profile is expected to show as 165cm and 苏州. With
	 * sex 2, the date label reads 约她.
	 */
	static Map<String, Object> other(String phone, String nickname) {
		Map<String, Object> u = Store.addUser(phone, "secret1");
		u.put("nickname", nickname);
		u.put("sex", 2);
		u.put("born_year", 1996);
		u.put("height", 165);
		u.put("city", "苏州");
		return u;
	}

	/**
	 * Goes through Number so the id reads the same whatever numeric type the store holds.
	 */
	static int id(Map<String, Object> u) {
		return ((Number) u.get("id")).intValue();
	}

	static Activity profile(String me, Map<String, Object> other) throws Exception {
		// After login the viewer switches to the contacts tab, and only then is the profile
		// started on top.
		AppDriver.loginMain(me).findViewById(R.id.contactsRadio).performClick();
		AppDriver.idle();
		return AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), OthersDataActivity.class.getName())
				.putExtra(OthersDataActivity.UID, id(other)));
	}

	@Test
	public void profileShowsTheUserAndRecordsTheVisit() throws Exception {
		Map<String, Object> she = other("13700004001", "旧版资料");
		Activity p = profile("13700004000", she);
		assertEquals("旧版资料", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("165cm", ((TextView) p.findViewById(R.id.tv_height)).getText().toString());
		assertEquals("苏州", ((TextView) p.findViewById(R.id.tv_area)).getText().toString());
		assertEquals("约她", ((TextView) p.findViewById(R.id.tv_date)).getText().toString());
		// Visits are kept as "viewerId>viewedId" strings, so the check builds that key.
		assertTrue(PeopleActions.visits.contains(Store.userByPhone("13700004000").get("id") + ">" + id(she)));
	}

	@Test
	public void tabsOpenChatGiftShopAndDateScreens() throws Exception {
		Map<String, Object> she = other("13700004101", "聊天对象");
		Activity p = profile("13700004100", she);
		// The follow area is hidden on this screen but shown on the newer one.
		assertFalse(p.findViewById(R.id.attenLayout).isShown());
		p.findViewById(R.id.tab_chat).performClick();
		// Each tab starts one activity. getNextStartedActivity takes them off the queue in start
		// order, so each check must follow its own click.
		Intent chat = shadowOf(p).getNextStartedActivity();
		assertEquals(P2pChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat gets the profile's user under USER_ID, and the gift shop gets it under toUid.
		assertEquals(id(she), chat.getIntExtra("USER_ID", 0));
		p.findViewById(R.id.tab_gift).performClick();
		Intent gift = shadowOf(p).getNextStartedActivity();
		assertEquals(GiftshopActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(id(she), gift.getIntExtra("toUid", 0));
		p.findViewById(R.id.tab_data).performClick();
		assertEquals(DateTimeActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerProfileStartsAndShowsFollow() throws Exception {
		Map<String, Object> she = other("13700004501", "新版资料");
		AppDriver.loginMain("13700004500");
		Activity p = AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), NewOtherDataActivity.class.getName())
				.putExtra(NewOtherDataActivity.UID, id(she)));
		assertEquals("新版资料", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(p.findViewById(R.id.attenLayout).isShown());
		assertEquals("关注", ((TextView) p.findViewById(R.id.attenText)).getText().toString());
	}

	@Test
	public void unknownUserShowsTheServerRefusal() throws Exception {
		AppDriver.loginMain("13700004200");
		AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), OthersDataActivity.class.getName())
				.putExtra(OthersDataActivity.UID, 999999));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	static void confirm(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		AppDriver.idle();
	}

	/**
	 * Unlike tap in the skill tests, this also descends into a matching view that is a ViewGroup,
	 * and it clicks every match.
	 */
	static void click(android.view.View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) click(((android.view.ViewGroup) v).getChildAt(i), text);
		}
	}

	static Activity settings(Activity profile) throws Exception {
		profile.findViewById(R.id.btn_menu).performClick();
		Activity s = AppDriver.next(profile);
		assertTrue(s instanceof SetFriendActivity);
		return s;
	}

	@Test
	public void settingsSendAFriendRequestAndBlacklist() throws Exception {
		Map<String, Object> she = other("13700004301", "陌生人");
		Activity p = profile("13700004300", she);
		Activity s = settings(p);
		TextView button = (TextView) s.findViewById(R.id.btn_comfirm);
		assertEquals("加为好友", button.getText().toString());
		button.performClick();
		// The friend request first opens a note screen. Its result is handed back to settings,
		// which then sends the request and shows the waiting toast.
		Activity note = AppDriver.next(s);
		note.findViewById(R.id.changeDateConfim).performClick();
		AppDriver.returnResult(s, note);
		assertEquals("请求已发给对方，等待验证", ShadowToast.getTextOfLatestToast());
		// Exactly one request to her is expected, so a second send would fail the test.
		assertEquals(1, PeopleActions.requests.stream().filter(m -> m.get("touid").equals(she.get("id"))).count());

		// Settings are opened again from the same profile, and ticking the mask box then choosing
		// 确定 adds her to the viewer's blacklist.
		Activity again = settings(p);
		CheckBox box = (CheckBox) again.findViewById(R.id.cb_mask_people);
		box.performClick();
		confirm("确定");
		AppDriver.idle();
		int me = ((Number) Store.userByPhone("13700004300").get("id")).intValue();
		assertTrue(ProfileActions.blacklist(me).contains(id(she)));
	}

	@Test
	public void settingsOfAFriendMaskTheirMessagesClearTheChatAndDelete() throws Exception {
		Map<String, Object> she = other("13700004401", "老朋友");
		int me = id(Store.addUser("13700004400", "secret1"));
		// The friendship is made in the store before login, and UserHelper's friend map is set to
		// null before the profile opens.
		PeopleActions.befriend(me, id(she));
		UserHelper.setFriendMap(null);
		Activity p = profile("13700004400", she);
		Activity s = settings(p);
		CheckBox from = (CheckBox) s.findViewById(R.id.fromQQBox);
		from.performClick();
		confirm("确定");
		// Masking her messages is recorded as "me<her" in masks.
		assertTrue(PeopleActions.masks.contains(me + "<" + id(she)));
		s.findViewById(R.id.tv_clear_chatmsg).performClick();
		confirm("确定");
		TextView button = (TextView) s.findViewById(R.id.btn_comfirm);
		assertEquals("删除好友", button.getText().toString());
		button.performClick();
		confirm("删除");
		AppDriver.idle();
		// Friend pairs are kept as "smallerId-largerId", so the key is built with min and max.
		// After deleting, that pair is gone and settings finish.
		assertTrue(!PeopleActions.friends.contains(Math.min(me, id(she)) + "-" + Math.max(me, id(she))));
		assertTrue(s.isFinishing());
	}

	@Test
	public void dateTappedWithoutALoadedProfileDoesNotCrash() throws Exception {
		AppDriver.loginMain("13700004600");
		// OtherDataActivity is started with an id that no user has, so no profile loads.
		Activity p = AppDriver.start(new Intent().setClass(RuntimeEnvironment.getApplication(), OtherDataActivity.class)
				.putExtra(OtherDataActivity.UID, 999999));
		((OtherDataActivity) p).dateLayout.performClick();
		AppDriver.idle();
		assertFalse(p.isFinishing());
	}
}
