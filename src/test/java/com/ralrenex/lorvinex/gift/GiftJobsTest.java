/*
 * Sends gifts from another user's profile. A helper logs in the sender, creates the recipient and
 * opens the profile. A second helper sets the sender's balance in MoneyActions.money, opens the
 * shop and picks a gift. The tests then give the gift and check the shop's result, the balance
 * left, the recipient's received list and the coin detail list. Balances are read back from the
 * same map by user id.
 */
package com.ralrenex.lorvinex.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.CoinDetailActivity;
import com.ralrenex.lorvinex.GiftshopActivity;
import com.ralrenex.lorvinex.OthersDataActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.TagiftActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift shop and the gifts received are opened from OthersDataActivity (started with the UID its code reads); nothing in the app opens CoinDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	static Activity open(Class<?> cls, Object... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// extras are name/value pairs. Names must be String and values Integer. An odd count fails
		// with an index error when the last name is read.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
		}
		return AppDriver.start(intent);
	}

	static Activity profile(String phone, String toPhone) throws Exception {
		AppDriver.loginMain(phone);
		// The recipient is added as a new user with sex 2, so each test uses its own recipient
		// phone.
		Store.addUser(toPhone, "secret1").put("sex", 2);
		return open(OthersDataActivity.class, OthersDataActivity.UID, uid(toPhone));
	}

	/** logs in phone with balance, opens the gift shop from a new user's profile and picks the gift at pos */
	static Activity shopAndPick(Activity profile, String phone, int balance, int pos) throws Exception {
		// The balance is set before the shop opens, so the shop shows it in its balance label.
		MoneyActions.money.put(uid(phone), balance);
		profile.findViewById(R.id.tab_gift).performClick();
		Activity shop = AppDriver.next(profile);
		assertTrue(shop instanceof GiftshopActivity);
		GridView grid = (GridView) shop.findViewById(R.id.gv_gifts);
		// The shop offers exactly three gifts here.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("余额：" + balance + "约币", ((TextView) shop.findViewById(R.id.tv_balance)).getText().toString());
		grid.performItemClick(null, pos, pos);
		return shop;
	}

	@Test
	public void sendingGiftPaysFromBalanceAndReturnsGiftMessage() throws Exception {
		Activity profile = profile("13920000001", "13920000002");
		Activity shop = shopAndPick(profile, "13920000001", 1000, 1);
		// Gift 1 costs 100, so a 1000 balance leaves 900.
		assertEquals("价值：100约币", ((TextView) shop.findViewById(R.id.gift_price)).getText().toString());
		shop.findViewById(R.id.button_giving).performClick();
		AppDriver.idle();
		assertTrue(shop.isFinishing());
		// The shop returns REQUEST_CODE as its result code and the gift message in the result
		// intent.
		assertEquals(GiftshopActivity.REQUEST_CODE, shadowOf(shop).getResultCode());
		ChatGiftMsg msg = (ChatGiftMsg) shadowOf(shop).getResultIntent().getSerializableExtra(GiftshopActivity.EXTRA_GIFT);
		assertEquals("香水", msg.getGift_name());
		assertEquals(900, (int) MoneyActions.money.get(uid("13920000001")));
		// Handing the result to the profile makes it report the gift message as sent.
		AppDriver.returnResult(profile, shop);
		assertEquals("礼物消息已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftOverBalanceIsRefused() throws Exception {
		// A 50 balance is short of the 100 gift, so the shop stays open and nothing is charged.
		Activity shop = shopAndPick(profile("13920000003", "13920000004"), "13920000003", 50, 1);
		shop.findViewById(R.id.button_giving).performClick();
		AppDriver.idle();
		assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isFinishing());
		assertEquals(50, (int) MoneyActions.money.get(uid("13920000003")));
	}

	@Test
	public void giftsReceivedListTheSentGifts() throws Exception {
		Activity profile = profile("13920000005", "13920000006");
		Activity shop = shopAndPick(profile, "13920000005", 100, 0);
		shop.findViewById(R.id.button_giving).performClick();
		AppDriver.idle();
		profile.findViewById(R.id.group_gift).performClick();
		Activity received = AppDriver.next(profile);
		assertTrue(received instanceof TagiftActivity);
		// The loading dialog must be closed by the time the list is checked.
		assertFalse(((com.ralrenex.lorvinex.LorvinexBaseActivity) received).progressDialog.isShowing());
		// The title uses the female form because the recipient was created with sex 2.
		assertEquals("她收到的礼物", ((TextView) received.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) received.findViewById(R.id.rlv_gift);
		assertTrue(AppDriver.visibleTexts(list).contains("礼物：玫瑰x1"));
		assertTrue(AppDriver.visibleTexts(list).contains("魅力值+10"));
	}

	@Test
	public void severalGiftsChargeTheirTotalAndShowInCoinDetail() throws Exception {
		Activity shop = shopAndPick(profile("13920000007", "13920000008"), "13920000007", 100, 0);
		shop.findViewById(R.id.gift_number_layout).performClick();
		// The number dialog's content holds a row whose child 1 is the NumberPicker and child 0
		// the view that confirms the choice.
		ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		LinearLayout layout = (LinearLayout) picker.getChildAt(0);
		((NumberPicker) layout.getChildAt(1)).setValue(1);
		layout.getChildAt(0).performClick();
		assertEquals("价值：50约币", ((TextView) shop.findViewById(R.id.gift_price)).getText().toString());
		shop.findViewById(R.id.button_giving).performClick();
		AppDriver.idle();
		assertEquals(50, (int) MoneyActions.money.get(uid("13920000007")));
		// CoinDetailActivity is opened directly and lists the charge with the gift's name and -50.
		Activity coins = open(CoinDetailActivity.class);
		ListView list = (ListView) coins.findViewById(R.id.coin_detail_list);
		assertTrue(AppDriver.visibleTexts(list).contains("赠送礼物玫瑰"));
		assertTrue(AppDriver.visibleTexts(list).contains("-50"));
	}
}
