/*
 * Checks the chat picker behind the report screen. A two-message conversation is built straight
 * through both users' IM cores, and the report screen is started with the target user as an extra.
 * The picker opened from the report screen must list the messages oldest first. One row is ticked
 * and confirmed, and the result is read as a map of picked chats. That result is then delivered to
 * the report screen, which shows the count. Submitting must put only the ticked text into the stub
 * server's newest report entry.
 */
package com.ralrenex.lorvinex.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.entity.Chat;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Nothing in the app opens ReportUserActivity; it opens ChooseImMsgActivity to pick the chats sent with a report. */
@RunWith(RobolectricTestRunner.class)
public class ChooseImMsgTest {

	@SuppressWarnings("unchecked")
	@Test
	public void listsMyChatsOldestFirstAndReturnsTheTickedOnes() throws Exception {
		Map<String, Object> a = Store.addUser("13710000100", "secret1");
		a.put("nickname", "举报人");
		Map<String, Object> b = ChatJobsTest.peer("13710000101", "被举报人");
		Activity main = AppDriver.loginMain("13710000100");
		String ida = String.valueOf(ChatJobsTest.id(a)), idb = String.valueOf(ChatJobsTest.id(b));
		// The reporter sends first. The peer's core is then logged in and replies, which fixes the
		// order the list is checked against.
		YWConversation mine = YWIMCore.of(ida, null).getConversationService().getConversationCreater().createConversationIfNotExist(idb);
		mine.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("第一条"), 0, null);
		YWIMCore.of(idb, null).getLoginService().login(YWLoginParam.createLoginParam(idb, "pw"), null);
		YWIMCore.of(idb, null).getConversationService().getConversationCreater().createConversationIfNotExist(ida)
				.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("骚扰你"), 0, null);
		AppDriver.idle();
		UserInfo target = new UserInfo();
		target.setId(ChatJobsTest.id(b));
		target.setNickname("被举报人");
		Activity report = AppDriver.start(new Intent(main, ReportUserActivity.class).putExtra(ReportUserActivity.UID_EXTRA, target));
		report.findViewById(R.id.group_select_chat).performClick();
		Activity choose = AppDriver.next(report);
		assertTrue(choose instanceof ChooseImMsgActivity);
		AbsListView list = (AbsListView) choose.findViewById(R.id.lvChoose_msg);
		List<String> rows = ChatJobsTest.rows(list);
		// Row 0 is not checked. Rows 1 and 2 hold the two messages in the order they were sent,
		// each prefixed by the sender's nickname and a colon.
		assertTrue(rows.toString(), rows.get(1).contains("举报人：第一条") && rows.get(2).contains("被举报人：骚扰你"));
		// Clicking the built row view ticks it, so only the peer's message in row 2 is picked.
		list.getAdapter().getView(2, null, list).performClick();
		choose.findViewById(R.id.btnChooseOK).performClick();
		// The result intent is read from the picker's shadow before returnResult delivers it. Its
		// extra is a HashMap keyed by Integer.
		HashMap<Integer, Chat> picked = (HashMap<Integer, Chat>) shadowOf(choose).getResultIntent().getSerializableExtra(ChooseImMsgActivity.EXTRA_CHATS);
		assertEquals("骚扰你", picked.values().iterator().next().getChatMsg().getBackstageMsg());
		AppDriver.returnResult(report, choose);
		assertEquals("1条消息", ((TextView) report.findViewById(R.id.tv_chat_num)).getText().toString());
		report.findViewById(R.id.group_type_1).performClick();
		report.findViewById(R.id.btn_report_submit).performClick();
		AppDriver.idle();
		// The stub keeps reports in order, so the last entry is this submission. Its msgs field
		// must hold the ticked text and must not hold the unticked one.
		String msgs = ProfileActions.userReports.get(ProfileActions.userReports.size() - 1).get("msgs");
		assertTrue(msgs, msgs.contains("骚扰你") && !msgs.contains("第一条"));
	}
}
