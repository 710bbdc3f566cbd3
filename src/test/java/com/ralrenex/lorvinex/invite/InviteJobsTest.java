/*
 * Drives the invitation screens opened from the "me" tab and then checks the stub server's state.
 * Invite codes are user ids written in base 36. Each test builds the code it types from an id read
 * out of Store, then reads ProfileActions.invitedBy to see who was recorded as inviter.
 * SettingJobsTest.fromMeTab logs in and opens the item, and AppDriver.next hands over each
 * activity a click starts, so the steps must run in screen order.
 */
package com.ralrenex.lorvinex.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.setting.SettingJobsTest;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite jobs, from the "me" tab's invitation item. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

	@Test
	public void inviteCodeOfAnotherUserIsTakenAndAWrongOneRefused() throws Exception {
		// The inviter exists only in the store. Its id, for example 1000, becomes the code "RS"
		// once written in base 36 and upper-cased.
		int inviter = (Integer) Store.addUser("13900500011", "secret1").get("id");
		Activity invite = SettingJobsTest.fromMeTab("13900500001", R.id.userInvitationLayout);
		assertTrue(invite instanceof AngleInviteActivity);
		invite.findViewById(R.id.joinInviteBtn).performClick();
		Activity code = AppDriver.next(invite);
		assertTrue(code instanceof InviteCodeActivity);
		((EditText) code.findViewById(R.id.codeEditText)).setText("zzzzzz");
		// A code that matches no user must leave the screen on the wrong-code toast rather than
		// move on.
		code.findViewById(R.id.nextBtn).performClick();
		AppDriver.idle();
		assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
		((EditText) code.findViewById(R.id.codeEditText)).setText(Integer.toString(inviter, 36).toUpperCase());
		// The upper-cased base-36 id is accepted: the next activity is the result screen, and the
		// store links the logged-in user to the inviter.
		code.findViewById(R.id.nextBtn).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.next(code) instanceof InviteResultActivity);
		int me = (Integer) Store.userByPhone("13900500001").get("id");
		assertEquals(inviter, (int) ProfileActions.invitedBy.get(me));
	}

	@Test
	public void theCodeGivenToAUserWithoutOneIsTakenAndOnesOwnRefused() throws Exception {
		// The user's own id in base 36 is turned down with the same toast as an unknown code.
		Activity invite = SettingJobsTest.fromMeTab("13900500004", R.id.userInvitationLayout);
		invite.findViewById(R.id.joinInviteBtn).performClick();
		Activity code = AppDriver.next(invite);
		int me = (Integer) Store.userByPhone("13900500004").get("id");
		((EditText) code.findViewById(R.id.codeEditText)).setText(Integer.toString(me, 36));
		code.findViewById(R.id.nextBtn).performClick();
		AppDriver.idle();
		assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
		// The "no code" link shows a dialog whose message carries a code after the "邀请码：" prefix.
		// The test strips the prefix and submits the rest.
		code.findViewById(R.id.noCodeText).performClick();
		String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
		assertTrue(shown, shown.startsWith("邀请码："));
		((EditText) code.findViewById(R.id.codeEditText)).setText(shown.substring("邀请码：".length()));
		code.findViewById(R.id.nextBtn).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.next(code) instanceof InviteResultActivity);
		// The code handed out this way records inviter 0, not another user.
		assertEquals(0, (int) ProfileActions.invitedBy.get(me));
	}

	@Test
	public void invitedUsersAreListed() throws Exception {
		String phone = "13900500002";
		Store.addUser(phone, "secret1").put("info_finished_flag", 1);
		int me = (Integer) Store.userByPhone(phone).get("id");
		Store.addUser("13900500021", "secret1").put("nickname", "小林");
		ProfileActions.invitedBy.put((Integer) Store.userByPhone("13900500021").get("id"), me);
		Activity invite = SettingJobsTest.fromMeTab(phone, R.id.userInvitationLayout);
		ListView list = (ListView) invite.findViewById(R.id.listView);
		// The adapter holds one more row than there are invitees, and the invitee's nickname is in
		// row 1. The join button is expected to be hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppDriver.visibleTexts(list.getAdapter().getView(1, null, list)).contains("小林"));
		assertFalse(invite.findViewById(R.id.joinInviteBtn).isShown());
	}

	@Test
	public void inviteFriendsOpensTheShareMenuThatCopiesTheInviteLink() throws Exception {
		Activity invite = SettingJobsTest.fromMeTab("13900500003", R.id.userInvitationLayout);
		invite.findViewById(R.id.comfinInviteBtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// The share menu's content view holds a GridView of eight targets, and item 6 is the one
		// that copies the link.
		GridView targets = (GridView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(8, targets.getAdapter().getCount());
		targets.performItemClick(null, 6, 6);
		AppDriver.idle();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		int me = (Integer) Store.userByPhone("13900500003").get("id");
		String link = ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The copied link must end with "code=" and the user's own id in base 36, the same form
		// the join screen accepts.
		assertTrue(link, link.endsWith("code=" + Integer.toString(me, 36)));
	}
}
