/*
 * Robolectric tests for buying and showing VIP membership, reached through the me tab, with the
 * stub server's MoneyActions and Store seeded before each screen loads. vipCentre logs in, seeds
 * the wallet and optional membership dates, and opens VipCenterActivity; it leaves the main
 * activity in the static field main for tests that carry on from it. Alipay payments go through
 * PayTask, whose answer status each such test sets first. payUnpaidByAlipay then checks the newest
 * order in MoneyActions.payOrders and that vip_end in Store did not move.
 */
package com.ralrenex.lorvinex.vip6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.ralrenex.lorvinex.vip.SvipIntrActivity;
import com.ralrenex.lorvinex.vip.VipBuyActivity;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

	/**
	 * Set by each vipCentre call and read later in the same test; tests that log in on their own
	 * keep a local main instead.
	 */
	static Activity main;

	/** The VIP centre from the "me" tab of {@link #main}; a member until vipEnd (seconds) when it is not 0. */
	static Activity vipCentre(String phone, int walletCents, int vipEnd) throws Exception {
		main = AppDriver.loginMain(phone);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		// The balance in cents is put after login and before the centre opens, so the centre's
		// first load reads it.
		MoneyActions.money.put((Integer) Store.userByPhone(phone).get("id"), walletCents);
		if (vipEnd != 0) {
			// vip_start is set 30 days of seconds before vipEnd, that is 30 * 86400 = 2592000
			// seconds.
			Store.userByPhone(phone).put("vip_start", vipEnd - 30 * 86400);
			Store.userByPhone(phone).put("vip_end", vipEnd);
		}
		main.findViewById(R.id.vipLayout).performClick();
		Activity v = AppDriver.next(main);
		assertTrue(v instanceof VipCenterActivity);
		AppDriver.idle();
		return v;
	}

	/**
	 * The fragment in fragment_container shows which state the centre is in. The tests expect
	 * VipInfoFragment for a member and PayForVipFragment otherwise.
	 */
	static Fragment shown(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void vipCentreShowsMembershipTimes() throws Exception {
		String phone = "13920000001";
		// The end time is in whole seconds, ten days from now. The label shows it as yyyy-MM-dd
		// after multiplying back to milliseconds.
		int end = (int) (System.currentTimeMillis() / 1000) + 10 * 86400;
		Activity v = vipCentre(phone, 0, end);
		assertTrue(shown(v) instanceof VipInfoFragment);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(end * 1000L)),
				((TextView) v.findViewById(R.id.label_end_time)).getText().toString());
	}

	/** pays the chosen VIP option (sent as buy_val 2) through Alipay, which answers unpaid: its order is made and the membership stays as it was */
	static void payUnpaidByAlipay(Activity a, int payButton, String phone, int price) {
		// vip_end is read before paying so it can be compared after the unpaid answer. For a
		// non-member it may be null, and assertEquals treats two nulls as equal.
		Object end = Store.userByPhone(phone).get("vip_end");
		a.findViewById(R.id.pay_way_alipay_layout).performClick();
		a.findViewById(payButton).performClick();
		AppDriver.idle();
		// The newest order is the last one in payOrders. price uses the same cents unit as
		// real_pay_money, for example 8000 for the option labelled 80.
		Map<String, Object> order = MoneyActions.payOrders.get(MoneyActions.payOrders.size() - 1);
		assertEquals(2, order.get("buy_val"));
		assertEquals(price, order.get("real_pay_money"));
		assertEquals(end, Store.userByPhone(phone).get("vip_end"));
	}

	@Test
	public void buyingVipThroughAlipayStaysUnpaid() throws Exception {
		// Set before the pay flow so the stubbed PayTask answers with this status; the order is
		// still created, but the membership must not change.
		PayTask.setResultStatus("4000");
		String phone = "13920000002";
		Activity v = vipCentre(phone, 0, 0);
		assertTrue(shown(v) instanceof PayForVipFragment);
		ViewGroup options = (ViewGroup) v.findViewById(R.id.layout_vip_options);
		assertEquals(2, options.getChildCount());
		// Of the two options the second is picked; its price label starts with 80 and its order
		// carries 8000.
		options.getChildAt(1).performClick();
		assertTrue(((TextView) v.findViewById(R.id.label_order_price)).getText().toString().startsWith("80"));
		// With 0 cents in the wallet, the wallet way is expected to be disabled.
		assertFalse(v.findViewById(R.id.pay_way_wallet_layout).isEnabled());
		payUnpaidByAlipay(v, R.id.pay_affirm_button, phone, 8000);
		assertTrue(shown(v) instanceof PayForVipFragment);
	}

	@Test
	public void buyingVipFromTheWalletMakesAMember() throws Exception {
		String phone = "13920000003";
		Activity v = vipCentre(phone, 5000, 0);
		// With 5000 cents and the default option, paying leaves 2000, so that option costs 3000
		// cents.
		v.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		assertEquals(2000, (int) MoneyActions.money.get((Integer) Store.userByPhone(phone).get("id")));
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功解锁会员服务，快与心仪的TA马上约吧！"));
		assertTrue(shown(v) instanceof VipInfoFragment);
		// the profile's VIP centre shows the paid membership's end
		main.findViewById(R.id.userInfoLayout).performClick();
		Activity profile = AppDriver.next(main);
		profile.findViewById(R.id.vipLayout).performClick();
		// vip_end is stored in seconds as an Integer; multiplying by 1000L gives the millisecond
		// Date for the yyyy-MM-dd label.
		Object end = Store.userByPhone(phone).get("vip_end");
		assertEquals("有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date((Integer) end * 1000L)),
				((TextView) AppDriver.next(profile).findViewById(R.id.vip_head_text2)).getText().toString());
	}

	@Test
	public void svipIsOfferedFromTheConfigAndItsOrderStaysUnpaid() throws Exception {
		PayTask.setResultStatus("4000");
		String phone = "13920000009";
		Activity main = AppDriver.loginMain(phone);
		// isSvip is put on the Store user after login and before the me tab and profile load.
		Store.userByPhone(phone).put("isSvip", 1);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userInfoLayout).performClick();
		Activity profile = AppDriver.next(main);
		profile.findViewById(R.id.vipLayout).performClick();
		Activity centre = AppDriver.next(profile);
		centre.findViewById(R.id.become_vip_btn).performClick();
		Activity buy = AppDriver.next(centre);
		assertTrue(buy instanceof VipBuyActivity);
		assertFalse(buy.isFinishing());
		ListView options = (ListView) buy.findViewById(R.id.lv_vip_pay_options);
		// Footer rows are subtracted so only the three offers count; position 2 is the third,
		// 12个月会员, priced 28800.
		assertEquals(3, options.getAdapter().getCount() - options.getFooterViewsCount());
		// performItemClick with a null view still calls the list's item listener with position 2.
		options.performItemClick(null, 2, 0);
		Activity pay = AppDriver.next(buy);
		assertEquals("12个月会员", ((TextView) pay.findViewById(R.id.emo_name)).getText().toString());
		payUnpaidByAlipay(pay, R.id.btn_pay, phone, 28800);
		// The pay screen stays open after the unpaid answer.
		assertFalse(pay.isFinishing());
	}

	/** Nothing in the app opens SvipIntrActivity (the VIP centre's SVIP row opens VipBuyActivity): started as it would be. */
	@Test
	public void svipIntroductionLinksItsHelpPagesAndTheVipPurchase() throws Exception {
		Activity main = AppDriver.loginMain("13920000004");
		Activity intro = AppDriver.start(new Intent(main, SvipIntrActivity.class));
		assertEquals("开通超级会员", ((TextView) intro.findViewById(R.id.become_svip_btn)).getText().toString());
		intro.findViewById(R.id.rel_svip_flag).performClick();
		Intent help = org.robolectric.Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
		// The help page url ends with isvip=0 for this user, who has no membership set in Store.
		assertTrue(help.getStringExtra("url").endsWith("svip_1.html?isvip=0"));
		intro.findViewById(R.id.become_svip_btn).performClick();
		// getNextStartedActivity takes started intents in order, so the help page's intent was
		// read first and this one must be the buy screen's.
		assertEquals(VipBuyActivity.class.getName(), org.robolectric.Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}
}
