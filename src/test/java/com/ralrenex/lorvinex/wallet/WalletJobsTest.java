/*
 * Robolectric tests for the wallet and its neighbours on the me tab: balance, bill, recharge,
 * withdraw, gift cards, gratuities and coupons. Each test seeds the stub server through
 * MoneyActions, GiftActions and Store, then opens the screen so its first load reads those values.
 * It checks both the screen and the stub's records. The stub keeps amounts in cents and the
 * screens show yuan, for example 1250 as 12.50. Payment tests set the Alipay PayTask status or
 * read the WeChat stub's last request, and the balance must stay the same when nothing is paid.
 */
package com.ralrenex.lorvinex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.wallet.gcard.GiftCardListActivity;
import com.ralrenex.lorvinex.wxapi.WXPayEntryActivity;
import com.ralrenex.stubserver.GiftActions;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/**
	 * Logs in and switches to the me tab, idling so the tab's loading finishes before callers
	 * click inside it.
	 */
	static Activity meTab(String phone) throws Exception {
		Activity main = AppDriver.loginMain(phone);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		return main;
	}

	static Activity wallet(String phone, int cents) throws Exception {
		return wallet(meTab(phone), phone, cents);
	}

	/**
	 * The balance in cents is put before the click, so WalletActivity's load reads it; the assert
	 * fails if the layout opens another screen.
	 */
	static Activity wallet(Activity main, String phone, int cents) throws Exception {
		MoneyActions.money.put((Integer) Store.userByPhone(phone).get("id"), cents);
		main.findViewById(R.id.userWalletLayout).performClick();
		Activity w = AppDriver.next(main);
		assertTrue(w instanceof WalletActivity);
		return w;
	}

	@Test
	public void walletShowsBalanceFromServer() throws Exception {
		Activity w = wallet("13910000001", 1250);
		assertEquals("12.50", ((TextView) w.findViewById(R.id.wallet_balance)).getText().toString());
	}

	@Test
	public void billListsIncomeAndSpending() throws Exception {
		String phone = "13910000007";
		Activity main = meTab(phone);
		// Bills are added before the wallet opens: an income of 1000 and a spending of -300. The
		// spending's title must appear in the list.
		MoneyActions.addBill(uid(phone), 1000, "收到礼物");
		MoneyActions.addBill(uid(phone), -300, "购买服务");
		Activity w = wallet(main, phone, 700);
		w.findViewById(R.id.money_wallet_detail).performClick();
		Activity b = AppDriver.next(w);
		assertTrue(b instanceof BudgetWithdrawActivity);
		assertNull(b.findViewById(R.id.uploadBtn1));
		AppDriver.idle();
		ListView list = findList(b.findViewById(R.id.fragment_container));
		// Header and footer rows are subtracted so only the two bills count.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(AppDriver.visibleTexts(list).contains("购买服务"));
	}

	/**
	 * Store keeps the id boxed, and unboxing fails if the user has no id.
	 */
	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	@Test
	public void rechargeThroughAlipayStaysUnpaidAndBalanceStays() throws Exception {
		// Set before paying so the stubbed PayTask answers with this status; the recharge screen
		// must stay open and the 300-cent balance unchanged.
		PayTask.setResultStatus("4000");
		Activity w = wallet("13910000002", 300);
		w.findViewById(R.id.btn_joinPay).performClick();
		Activity r = AppDriver.next(w);
		assertTrue(r instanceof RechargeActivity);
		r.findViewById(R.id.pay_way_alipay_layout).performClick();
		// the picked way's radio draws another picture than the unpicked 微信 one
		assertNotSame(((ImageView) r.findViewById(R.id.pay_way_alipay_layout).findViewById(R.id.pay_way_radio)).getDrawable().getCurrent().getConstantState(),
				((ImageView) r.findViewById(R.id.pay_way_weixin_layout).findViewById(R.id.pay_way_radio)).getDrawable().getCurrent().getConstantState());
		r.findViewById(R.id.recharge_pay_button).performClick();
		AppDriver.idle();
		// The newest order must carry this user's id, buy_type 4 and buy_val 10.
		Map<String, Object> order = MoneyActions.payOrders.get(MoneyActions.payOrders.size() - 1);
		assertEquals(uid("13910000002"), order.get("uid"));
		assertEquals(4, order.get("buy_type"));
		assertEquals(10, order.get("buy_val"));
		assertFalse(r.isFinishing());
		assertEquals(300, (int) MoneyActions.money.get(uid("13910000002")));
	}

	@Test
	public void withdrawOverBalanceIsRefusedThenWithinBalanceGoesToTheRecords() throws Exception {
		String phone = "13910000003";
		Activity main = meTab(phone);
		// A bank card is put on the user before the wallet and withdraw screens load.
		Store.userByPhone(phone).put("bank_card", "6222000011112222");
		Activity w = wallet(main, phone, 2000);
		w.findViewById(R.id.btn_widthdraw).performClick();
		Activity wd = AppDriver.next(w);
		assertTrue(wd instanceof WithdrawActivity);
		((EditText) wd.findViewById(R.id.withdraw_out_amount)).setText("30");
		wd.findViewById(R.id.withdraw_button).performClick();
		AppDriver.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(d.getWindow().getDecorView()).contains("余额不足"));
		assertEquals(2000, (int) MoneyActions.money.get(uid(phone)));
		d.dismiss();
		((EditText) wd.findViewById(R.id.withdraw_out_amount)).setText("15");
		wd.findViewById(R.id.withdraw_button).performClick();
		AppDriver.idle();
		assertTrue(wd.isFinishing());
		assertEquals(500, (int) MoneyActions.money.get(uid(phone)));
		AppDriver.returnResult(w, wd);
		assertEquals("5.00", ((TextView) w.findViewById(R.id.wallet_balance)).getText().toString());
		w.findViewById(R.id.money_wallet_record).performClick();
		Activity records = AppDriver.next(w);
		AppDriver.idle();
		List<String> texts = AppDriver.visibleTexts(findList(records.findViewById(R.id.fragment_container)));
		// The record list shows the withdrawal as 等待处理 with its amount negated, -15.00.
		assertTrue(texts.toString(), texts.contains("等待处理") && texts.contains("-15.00"));
	}

	@Test
	public void rechargeThroughWeChatReachesWeChatAndStaysUnpaid() throws Exception {
		Activity w = wallet("13910000008", 300);
		w.findViewById(R.id.btn_joinPay).performClick();
		Activity r = AppDriver.next(w);
		r.findViewById(R.id.pay_way_weixin_layout).performClick();
		r.findViewById(R.id.recharge_pay_button).performClick();
		AppDriver.idle();
		// The newest order's prepay_id must match the PayReq the WeChat stub last received, so the
		// order was handed to WeChat.
		assertEquals(MoneyActions.payOrders.get(MoneyActions.payOrders.size() - 1).get("prepay_id"), ((PayReq) WXAPIFactory.lastReq).prepayId);
		Activity wx = AppDriver.next(r);
		assertTrue(wx instanceof WXPayEntryActivity);
		// WXPayEntryActivity shows a 支付失败 toast and finishes, leaving the recharge screen open and
		// the balance at 300.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertFalse(r.isFinishing());
		assertEquals(300, (int) MoneyActions.money.get(uid("13910000008")));
	}

	@Test
	public void giftCardBagListsTheCardsWon() throws Exception {
		String phone = "13910000009";
		Activity main = AppDriver.loginMain(phone);
		// The award is added after login and before the bag starts, so the bag's load sees it.
		GiftActions.awards.add(MoneyActions.map("id", 1, "uid", uid(phone), "name", "抽奖礼品卡", "time", 1700000000,
				"content", MoneyActions.map("pic", "", "text", "免费电影票一张", "url", "")));
		// nothing in the app opens the card bag: started as it would be
		Activity bag = AppDriver.start(new Intent(main, GiftCardListActivity.class));
		List<String> texts = AppDriver.visibleTexts(findList(bag.findViewById(R.id.fragment_container)));
		assertTrue(texts.toString(), texts.contains("抽奖礼品卡") && texts.contains("免费电影票一张"));
	}

	@Test
	public void gratuitiesReceivedListsTheirTotals() throws Exception {
		String giver = "13910000004", phone = "13910000005";
		// The giver needs its own Store user, with a nickname, for the gratuity rows.
		Store.addUser(giver, "secret1").put("nickname", "阿福");
		Activity w = wallet(phone, 0);
		// Gratuities are added after the wallet opens but before the gratuity screen, which loads
		// them itself. 520 + 80 = 600 cents shows as 6.00 with two received, and the lucky total
		// of 1 matches the one call whose last argument is 1.
		MoneyActions.addGratuity(uid(giver), uid(phone), 520, 1);
		MoneyActions.addGratuity(uid(giver), uid(phone), 80, 0);
		w.findViewById(R.id.tv_red_packet).performClick();
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Item 0 of the red-packet menu opens GratuitiesActivity.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Activity g = AppDriver.next(w);
		assertTrue(g instanceof GratuitiesActivity);
		assertEquals("6.00", ((TextView) g.findViewById(R.id.redpack_total)).getText().toString());
		assertEquals("2", ((TextView) g.findViewById(R.id.redpack_receive_total)).getText().toString());
		assertEquals("1", ((TextView) g.findViewById(R.id.redpack_lucky_total)).getText().toString());
		ListView list = (ListView) g.findViewById(R.id.rlv_gratuity);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void giftCardsListUsableCoupons() throws Exception {
		String phone = "13910000006";
		Activity main = meTab(phone);
		// The usable coupon's 1550 cents shows as 15.5 and its 2050 limit as 满20.5. The second
		// coupon, with status 5 and expire 1, stays out of the main list.
		MoneyActions.coupons.add(MoneyActions.map("uid", uid(phone), "id", 1, "status", 1, "type", 1, "money", 1550, "expire", 2000000000, "limit_money", 2050));
		Map<String, Object> expired = MoneyActions.map("uid", uid(phone), "id", 2, "status", 5, "type", 1, "money", 500, "expire", 1, "limit_money", 0);
		MoneyActions.coupons.add(expired);
		main.findViewById(R.id.userGiftCardsLayout).performClick();
		Activity c = AppDriver.next(main);
		assertTrue(c instanceof CashActivity);
		ListView list = (ListView) c.findViewById(R.id.cash_list);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		List<String> texts = AppDriver.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("15.5") && texts.contains("· 满20.5元即可使用"));
		// the footer's 查看过期券: the hint that there are none shows only when there are none
		View overdue = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		overdue.performClick();
		Activity x = AppDriver.next(c);
		// While the expired coupon exists, its list is shown and the empty hint is hidden.
		assertTrue(x.findViewById(R.id.cash_list).isShown() && !x.findViewById(R.id.label_cash_list_empty).isShown());
		MoneyActions.coupons.remove(expired);
		overdue.performClick();
		// Each click starts a new screen that loads again, so after the coupon is removed the
		// empty hint shows.
		assertTrue(AppDriver.next(c).findViewById(R.id.label_cash_list_empty).isShown());
	}

	/**
	 * Depth-first search in child order that returns the first ListView, v itself included, or
	 * null when there is none.
	 */
	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}
}
