/*
 * Robolectric tests for the points mall, gift exchange, daily sign-in and the screens linked from
 * the mall. Point balances are seeded and read back through GiftActions, and screens are opened
 * with GiftJobsTest.open. The mall helper logs in, grants points and checks that the shown balance
 * equals the grant, which requires a user with no earlier points. The change helper opens the
 * exchange for the first gift and fills in the name and phone. It leaves the address empty, so
 * each test decides whether the form is complete.
 */
package com.ralrenex.lorvinex.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.ChangeGiftActivity;
import com.ralrenex.lorvinex.EarnIntegrateActivity;
import com.ralrenex.lorvinex.ExchangeDetailActivity;
import com.ralrenex.lorvinex.IntegralDetailAcitivity;
import com.ralrenex.lorvinex.IntegralInfoActivity;
import com.ralrenex.lorvinex.MyExchangeActivity;
import com.ralrenex.lorvinex.PointsMallActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SigninActivity;
import com.ralrenex.stubserver.GiftActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens PointsMallActivity, SigninActivity or IntegralDetailAcitivity. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

	/**
	 * The balance asserted on screen must equal points exactly. The phone passed in must therefore
	 * belong to a user who has no points before this grant.
	 */
	static Activity mall(String phone, int points) throws Exception {
		AppDriver.loginMain(phone);
		GiftActions.addPoints(GiftJobsTest.uid(phone), points, "测试");
		Activity mall = GiftJobsTest.open(PointsMallActivity.class);
		assertEquals(String.valueOf(points), ((TextView) mall.findViewById(R.id.tv_myintegral_value)).getText().toString());
		return mall;
	}

	/** opens the exchange of the first mall gift (抱枕, 20 points, delivered to an address) */
	static Activity change(Activity mall) throws Exception {
		ListView list = (ListView) mall.findViewById(R.id.rlv_commodity);
		// Position 2 is the first gift, so two rows sit before it in this list.
		list.performItemClick(null, 2, 2);
		Activity change = AppDriver.next(mall);
		assertTrue(change instanceof ChangeGiftActivity);
		((EditText) change.findViewById(R.id.edit_contact_name)).setText("张三");
		((EditText) change.findViewById(R.id.edit_contact_phone)).setText("13930000000");
		return change;
	}

	@Test
	public void exchangeSpendsPointsAndShowsInMyExchanges() throws Exception {
		// The user is granted 30 points, and the first gift costs 20. After the exchange, 30 - 20
		// leaves 10, which is checked both on the mall screen and in GiftActions.
		Activity mall = mall("13930000001", 30);
		assertTrue(AppDriver.visibleTexts(mall.findViewById(R.id.rlv_commodity)).contains("抱枕"));
		Activity change = change(mall);
		((EditText) change.findViewById(R.id.edit_contact_address)).setText("北京");
		change.findViewById(R.id.btn_imm_change).performClick();
		AppDriver.idle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The mall shows the new balance of 10 only after the exchange screen's result is returned
		// to it.
		AppDriver.returnResult(mall, change);
		assertEquals("10", ((TextView) mall.findViewById(R.id.tv_myintegral_value)).getText().toString());
		assertEquals(10, GiftActions.points(GiftJobsTest.uid("13930000001")));
		mall.findViewById(R.id.tv_my_exchange).performClick();
		Activity mine = AppDriver.next(mall);
		assertTrue(mine instanceof MyExchangeActivity);
		ListView list = (ListView) mine.findViewById(R.id.myexch_list);
		assertTrue(AppDriver.visibleTexts(list).contains("抱枕"));
		// Offsetting the position by the header count makes the click land on the first exchange
		// record, not on a header.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity detail = AppDriver.next(mine);
		assertTrue(detail instanceof ExchangeDetailActivity);
		// The only exchange this user has made is expected to carry id 1 in the intent that opens
		// the detail.
		assertEquals(1, detail.getIntent().getIntExtra(ExchangeDetailActivity.EXTRA_ID, -1));
		assertTrue(AppDriver.visibleTexts(detail.findViewById(android.R.id.content)).containsAll(
				java.util.Arrays.asList("实物礼品", "张三", "北京", "抱枕", "20积分", "x1")));
		assertEquals("20积分", ((TextView) detail.findViewById(R.id.total_number)).getText().toString());
	}

	@Test
	public void exchangeNeedsAddressAndEnoughPoints() throws Exception {
		// With 10 points and a gift costing 20, the exchange button starts out disabled.
		Activity change = change(mall("13930000002", 10));
		assertFalse(change.findViewById(R.id.btn_imm_change).isEnabled());
		// Restarting the screen from a copy of its intent without EXTRA_MY_INTEGRAL lets the click
		// reach the checks behind the button. With the address empty, the incomplete-form toast
		// comes first. Once the address is filled, the click gets the not-enough-points toast, and
		// the balance stays at 10.
		Intent noBalance = new Intent(change.getIntent());
		noBalance.removeExtra(ChangeGiftActivity.EXTRA_MY_INTEGRAL);
		change = AppDriver.start(noBalance);
		((EditText) change.findViewById(R.id.edit_contact_name)).setText("张三");
		((EditText) change.findViewById(R.id.edit_contact_phone)).setText("13930000000");
		change.findViewById(R.id.btn_imm_change).performClick();
		AppDriver.idle();
		assertEquals("信息没填完整哦", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.edit_contact_address)).setText("北京");
		change.findViewById(R.id.btn_imm_change).performClick();
		AppDriver.idle();
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals(10, GiftActions.points(GiftJobsTest.uid("13930000002")));
	}

	@Test
	public void signInOnceADayEarnsPoints() throws Exception {
		AppDriver.loginMain("13930000003");
		// Both sign-in screens are opened before either is clicked, so the second still shows its
		// button as it was before the first sign-in.
		Activity first = GiftJobsTest.open(SigninActivity.class);
		Activity second = GiftJobsTest.open(SigninActivity.class);
		assertEquals("已坚持了0天", ((TextView) first.findViewById(R.id.tv_signed_days)).getText().toString());
		first.findViewById(R.id.btn_lingqu).performClick();
		AppDriver.idle();
		assertEquals("已坚持了1天", ((TextView) first.findViewById(R.id.tv_signed_days)).getText().toString());
		assertFalse(first.findViewById(R.id.btn_lingqu).isEnabled());
		assertEquals("今日已签到，赠送5点心币", ((TextView) first.findViewById(R.id.btn_lingqu)).getText().toString());
		// Clearing the toasts means the null check below covers only the second screen's click.
		// That click must show no toast and must leave the balance at a single award of 5.
		ShadowToast.reset();
		second.findViewById(R.id.btn_lingqu).performClick();
		AppDriver.idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(5, GiftActions.points(GiftJobsTest.uid("13930000003")));
		// The points detail list must show the sign-in as an entry of +5.
		Activity detail = GiftJobsTest.open(IntegralDetailAcitivity.class);
		ListView list = (ListView) detail.findViewById(R.id.rlv_commodity);
		assertTrue(AppDriver.visibleTexts(list).contains("每日签到"));
		assertTrue(AppDriver.visibleTexts(list).contains("+5"));
	}

	@Test
	public void mallOpensEarnPointsAndPointsInfo() throws Exception {
		// A balance of 0 is enough here, since no points are spent.
		Activity mall = mall("13930000004", 0);
		mall.findViewById(R.id.btn_exchange_integral).performClick();
		Activity earn = AppDriver.next(mall);
		assertTrue(earn instanceof EarnIntegrateActivity);
		// Tapping the friend tab selects it and deselects the other tab.
		earn.findViewById(R.id.friend_but_layout).performClick();
		assertTrue(earn.findViewById(R.id.friend_but_layout).isSelected());
		assertFalse(earn.findViewById(R.id.intearate_but_layout).isSelected());
		// Still on the mall, the about-points link must open the points info screen.
		mall.findViewById(R.id.about_text_point).performClick();
		assertTrue(AppDriver.next(mall) instanceof IntegralInfoActivity);
	}
}
