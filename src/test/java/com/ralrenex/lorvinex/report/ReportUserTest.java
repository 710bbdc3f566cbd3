/*
 * Starts ReportUserActivity straight from an intent and checks its submit rules against
 * ProfileActions.userReports. At least one reason must be ticked, and a second report on the same
 * target is refused. Picking chat records starts ChooseImMsgActivity for result. The by-uid mode
 * hides chat records and rejects an id the stub server does not know. reportScreen() logs in a
 * reporter, creates the target in Store and passes a UserInfo under UID_EXTRA.
 */
package com.ralrenex.lorvinex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.ChooseImMsgActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.ReportUserActivity;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The older report screen: nothing in the app opens ReportUserActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportUserTest {

	static Activity reportScreen(String phone, String target) throws Exception {
		Activity main = AppDriver.loginMain(phone);
		UserInfo other = new UserInfo();
		// The target is added to Store so the stub server knows the reported id.
		other.setId((Integer) Store.addUser(target, "secret1").get("id"));
		return AppDriver.start(new Intent(main, ReportUserActivity.class).putExtra(ReportUserActivity.UID_EXTRA, other));
	}

	@Test
	public void tickedReasonsAreReportedOnceAndNoReasonIsRefused() throws Exception {
		Activity report = reportScreen("13900400101", "13900400102");
		// The count taken before submitting proves the empty submit added no entry.
		int before = ProfileActions.userReports.size();
		report.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ProfileActions.userReports.size());

		report.findViewById(R.id.group_type_2).performClick();
		report.findViewById(R.id.group_type_4).performClick();
		report.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		Map<String, String> sent = ProfileActions.userReports.get(ProfileActions.userReports.size() - 1);
		// Reasons 2 and 4 are sent as "2,4". msgs is "[]" because no chat record was picked.
		assertEquals("2,4", sent.get("types"));
		assertEquals("[]", sent.get("msgs"));
		assertEquals(String.valueOf(Store.userByPhone("13900400102").get("id")), sent.get("touid"));

		// A new screen on the same intent reports the same target again. The stub server refuses
		// it, and the screen stays open.
		Activity again = AppDriver.start(report.getIntent());
		again.findViewById(R.id.group_type_1).performClick();
		again.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		assertEquals("不能重复举报", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void chatRecordsArePickedOnTheChatScreen() throws Exception {
		Activity report = reportScreen("13900400103", "13900400104");
		report.findViewById(R.id.group_select_chat).performClick();
		// The pick screen is started for result, so it shows up as the next activity started for
		// result.
		Intent pick = Shadows.shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(ChooseImMsgActivity.class.getName(), pick.getComponent().getClassName());
	}

	@Test
	public void reportByUidHidesTheChatRecordsAndAnUnknownUserIsRefused() throws Exception {
		Activity main = AppDriver.loginMain("13900400105");
		// In TYPE_BY_UID mode, UID_EXTRA holds a bare int instead of a UserInfo. 987654 matches no
		// user in Store, so submitting is refused.
		Activity report = AppDriver.start(new Intent(main, ReportUserActivity.class)
				.putExtra(ReportUserActivity.TYPE_EXTRA, ReportUserActivity.TYPE_BY_UID).putExtra(ReportUserActivity.UID_EXTRA, 987654));
		assertEquals(android.view.View.GONE, report.findViewById(R.id.group_select_chat).getVisibility());
		report.findViewById(R.id.group_type_5).performClick();
		report.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		assertEquals("被举报者id有误", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
	}
}
