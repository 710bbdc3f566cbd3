/*
 * Covers red packets in one-to-one and group chat. In the one-to-one test the sender's wallet is
 * seeded on the stub server, and the packet is created and paid. The stub balance and the peer's
 * newest message are then checked. Next the peer logs in, taps the packet row, opens it from a
 * popup card and lands on the detail screen. A second tap leads there again without paying a
 * second time. The group test switches a lucky packet to a normal one through a clickable span and
 * checks the amount per packet.
 */
package com.ralrenex.lorvinex.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWMessage;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** A red packet paid from the wallet reaches the peer, who opens it and takes it. */
@RunWith(RobolectricTestRunner.class)
public class RedpackJobsTest {

	@Before
	public void ownUsersOnly() {
		Store.retireUsers();
	}

	/**
	 * Walks the rows from last to first and clicks the newest view whose tag is this exact message
	 * instance. The test fails if no row has one.
	 */
	static void tap(AbsListView list, YWMessage message) {
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			View v = ChatMediaJobsTest.withTag(list.getAdapter().getView(i, null, list), message);
			if (v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no row of " + message);
	}

	/**
	 * Drains the shadow's queue of started-activity intents and returns the class name of the last
	 * one, or null if there is none. Because it empties the queue, calling it before a tap means
	 * only starts caused by that tap are counted.
	 */
	static String lastStarted(Activity from) {
		String last = null;
		for (android.content.Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) last = i.getComponent().getClassName();
		return last;
	}

	@Test
	public void peerOpensAndTakesRedPacketOnce() throws Exception {
		Map<String, Object> a = ChatJobsTest.peer("13710000151", "收红包的");
		Map<String, Object> b = Store.addUser("13710000150", "secret1");
		b.put("nickname", "发红包的");
		String ida = String.valueOf(ChatJobsTest.id(a)), idb = String.valueOf(ChatJobsTest.id(b));
		// The stub wallet counts in hundredths. Paying 5 takes 10000 down to 9500, so 5 × 100 =
		// 500 units leave the wallet.
		MoneyActions.money.put(ChatJobsTest.id(b), 10000);
		P2pChatActivity chat = ChatJobsTest.chatWithFirst(AppDriver.loginMain("13710000150"));
		chat.findViewById(R.id.iv_more_menu).performClick();
		GridView menu = (GridView) chat.findViewById(R.id.gvMenu);
		// Item 2 of the more-menu opens the packet creator.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		Activity create = AppDriver.next(chat);
		// one-to-one: the count row is hidden, the amount and the button show
		assertTrue(create.findViewById(R.id.ed_money).isShown() && create.findViewById(R.id.btn_push_money).isShown());
		assertTrue(!create.findViewById(R.id.ed_redpackage_num).isShown());
		((EditText) create.findViewById(R.id.ed_money)).setText("5");
		create.findViewById(R.id.btn_push_money).performClick();
		Activity pay = AppDriver.next(create);
		AppDriver.idle();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		assertTrue(pay.isFinishing());
		assertEquals(9500, (int) MoneyActions.money.get(ChatJobsTest.id(b)));
		AppDriver.returnResult(create, pay);
		AppDriver.returnResult(chat, create);
		YWMessage packet = YWIMCore.of(ida, null).getConversationService().getConversationByUserId(idb).getLastestMessage();
		assertEquals(66, packet.getSubType());
		chat.finish();
		UserHelper.loginOut();
		AppDriver.idle();
		Activity main = AppDriver.loginMain("13710000151");
		AbsListView convs = (AbsListView) ChatJobsTest.messagesTab(main).getView().findViewById(R.id.list_view);
		int row = -1;
		for (int i = 0; i < convs.getAdapter().getCount(); i++) if (ChatJobsTest.rows(convs).get(i).contains("红包")) row = i;
		convs.performItemClick(convs.getAdapter().getView(row, null, convs), row, row);
		Activity mine = AppDriver.next(main);
		AbsListView list = (AbsListView) mine.findViewById(R.id.list_view);
		packet = YWIMCore.of(ida, null).getConversationService().getConversationByUserId(idb).getLastestMessage();
		// Empties the started-activity queue, so the checks below only see what the taps start.
		lastStarted(mine);
		tap(list, packet);
		AppDriver.idle();
		// Advances the looper clock another 200 ms before the newest popup window is read as the
		// packet card.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(AppDriver.visibleTexts(card).toString(), AppDriver.visibleTexts(card).contains("给你发了一个红包"));
		card.findViewById(R.id.btn_open).performClick();
		AppDriver.idle();
		assertEquals(BonusInfoActivity.class.getName(), lastStarted(mine));
		// The peer receives the whole 500 units.
		assertEquals(500, (int) MoneyActions.money.get(ChatJobsTest.id(a)));
		// A second tap on the packet opens the detail screen again and leaves the balance at 500,
		// so the packet is taken only once.
		tap(list, packet);
		AppDriver.idle();
		assertEquals(BonusInfoActivity.class.getName(), lastStarted(mine));
		assertEquals(500, (int) MoneyActions.money.get(ChatJobsTest.id(a)));
	}

	/** A lucky group packet of 10 yuan over 4, switched to normal, shows 2.50 a packet. */
	@Test
	public void switchingAGroupPacketToNormalSplitsTheTotal() throws Exception {
		Activity main = AppDriver.loginMain("13710000152");
		Activity info = com.ralrenex.lorvinex.group.GroupJobsTest.openGroup(main, "13710000152", "红包群", "发红包");
		info.findViewById(R.id.group_chat_layout).performClick();
		Activity chat = AppDriver.next(info);
		chat.findViewById(R.id.iv_more_menu).performClick();
		GridView menu = (GridView) chat.findViewById(R.id.gvMenu);
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		Activity create = AppDriver.next(chat);
		((EditText) create.findViewById(R.id.ed_redpackage_num)).setText("4");
		((EditText) create.findViewById(R.id.ed_money)).setText("10");
		TextView link = (TextView) create.findViewById(R.id.tv_type);
		// While the packet is lucky, the link's text ends with the switch-to-normal label.
		assertTrue(link.getText().toString().endsWith("改为普通红包"));
		Spanned text = (Spanned) link.getText();
		// Calls the first clickable span directly, as a tap on that part of the text would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		AppDriver.idle();
		// A total of 10 over 4 packets, switched to normal, leaves 10 / 4 = 2.50 in the amount
		// field, shown with two decimals.
		assertEquals("2.50", ((EditText) create.findViewById(R.id.ed_money)).getText().toString());
	}
}
