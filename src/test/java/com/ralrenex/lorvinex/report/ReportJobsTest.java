/*
 * Drives XyReportActivity in two roles: feedback opened from the settings screen, and a report on
 * another user opened from DataSetUserActivity with blocking ticked. Both tests read what the stub
 * server recorded in ProfileActions.reports. They count its size before a refused submit to show
 * nothing was sent. The report test also checks the logged-in user's blacklist.
 */
package com.ralrenex.lorvinex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.setting.SettingJobsTest;
import com.ralrenex.lorvinex.userData.DataSetUserActivity;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Feedback from the settings screen and reporting a user from the user's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	@Test
	public void feedbackIsSentAndAnEmptyTextIsRefused() throws Exception {
		String phone = "13900400001";
		Activity settings = SettingJobsTest.fromMeTab(phone, R.id.userSesstingLayout);
		settings.findViewById(R.id.userMenuMyFeedback).performClick();
		Activity feedback = AppDriver.next(settings);
		assertTrue(feedback instanceof XyReportActivity);
		// The count taken before submitting proves the empty submit added no entry.
		int before = ProfileActions.reports.size();
		feedback.findViewById(R.id.rent_complain_confirm).performClick();
		AppDriver.idle();
		// An empty text is refused with a 10-character minimum.
		assertEquals("内容最少10个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ProfileActions.reports.size());
		((EditText) feedback.findViewById(R.id.rent_complain_content)).setText("希望可以增加夜间模式和更多筛选条件");
		feedback.findViewById(R.id.rent_complain_confirm).performClick();
		AppDriver.idle();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		Map<String, String> sent = ProfileActions.reports.get(ProfileActions.reports.size() - 1);
		assertEquals("希望可以增加夜间模式和更多筛选条件", sent.get("description"));
		// Feedback is sent with type "1".
		assertEquals("1", sent.get("type"));
	}

	@Test
	public void reportAUserWithAReasonAndBlockThem() throws Exception {
		String phone = "13900400002";
		Activity main = AppDriver.loginMain(phone);
		Map<String, Object> other = Store.addUser("13900400022", "secret1");
		other.put("nickname", "小周");
		// The UserInfo is built by hand with the other user's id and nickname.
		UserInfo info = new UserInfo();
		info.setId((Integer) other.get("id"));
		info.setNickname("小周");
		// as the other user's profile screen (OtherDataActivity's menu button) opens it
		Activity set = AppDriver.start(new Intent(main, DataSetUserActivity.class).putExtra("USER_INFO ", info));
		set.findViewById(R.id.tv_complain_people).performClick();
		Activity report = AppDriver.next(set);
		assertTrue(report instanceof XyReportActivity);
		((EditText) report.findViewById(R.id.rent_complain_content)).setText("他一直发广告骚扰我，请处理");
		// Ticking this box makes the report carry is_add_blacklist "1" and puts the user on the
		// reporter's blacklist.
		report.findViewById(R.id.isaddForbinBox).performClick();
		report.findViewById(R.id.rent_complain_confirm).performClick();
		AppDriver.idle();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		Map<String, String> sent = ProfileActions.reports.get(ProfileActions.reports.size() - 1);
		// modelid carries the reported user's id as a string.
		assertEquals(String.valueOf(other.get("id")), sent.get("modelid"));
		assertEquals("4", sent.get("reason"));
		assertEquals("1", sent.get("is_add_blacklist"));
		// LorvinexConfig.getUserId gives the logged-in reporter, whose blacklist must now hold the
		// reported id.
		assertTrue(ProfileActions.blacklist(LorvinexConfig.getUserId()).contains((Integer) other.get("id")));
	}
}
