/*
 * Robolectric tests cover treasure draws: the home list, the user's own draws by state, buying
 * shares through Alipay or the wallet, sharing, and receiving a prize with a delivery address.
 * MoneyActions holds the draws, joins, pay orders, balances and pay passwords the app works with,
 * and addTreasure takes a title, an inventory and a state. Tests seed these maps, drive the
 * screens, then check the maps again. home opens the home screen straight by Intent, payFiveShares
 * walks a detail page's buy panel to the pay screen, and pager and save reach controls by type or
 * position rather than by id.
 */
package com.ralrenex.lorvinex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.order.address.ChoseAddressActivity;
import com.ralrenex.lorvinex.zero.PayActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TreasureJobsTest {

	/** As the web page's goTreasure() opens it (the only live route to it). */
	static Activity home(Activity from) throws Exception {
		return AppDriver.start(new Intent(from, TreasureHomeActivity.class));
	}

	@Test
	public void treasureHomeListsDoingDrawsAndOpensADetail() throws Exception {
		Activity main = AppDriver.loginMain("13940000001");
		// As these two draws show, a draw in state 1 is listed on the home screen and a draw in
		// state 2 is not.
		Map<String, Object> t = MoneyActions.addTreasure("iPhone 夺宝", 100, 1);
		MoneyActions.addTreasure("已开奖的手表", 10, 2);
		Activity h = home(main);
		AppDriver.idle();
		List<String> texts = AppDriver.visibleTexts(h.findViewById(R.id.list_view));
		// The failure message adds the adapter count and all the screen's text, so an empty list
		// can be told apart from a missing title.
		assertTrue(texts.toString() + ((ListView) h.findViewById(R.id.list_view)).getAdapter().getCount() + AppDriver.visibleTexts(h.getWindow().getDecorView()), texts.contains("iPhone 夺宝"));
		assertFalse(texts.contains("已开奖的手表"));
		ListView list = (ListView) h.findViewById(R.id.list_view);
		((View) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_image1).getParent()).performClick();
		Activity d = AppDriver.next(h);
		assertTrue(d instanceof TreasureDetailActivity);
		// The detail must receive the draw's id as a long TREASURE_ID extra; MoneyActions keeps
		// the id as an Integer, hence longValue.
		assertEquals(((Integer) t.get("id")).longValue(), d.getIntent().getLongExtra("TREASURE_ID", 0));
		assertTrue(AppDriver.visibleTexts(d.getWindow().getDecorView()).contains("iPhone 夺宝"));
	}

	@Test
	public void myTreasuresListDoingOpenAndAll() throws Exception {
		Activity main = AppDriver.loginMain("13940000002");
		int uid = (Integer) Store.userByPhone("13940000002").get("id");
		// addJoin takes the user, the draw id and a share count, giving one join on a state-1 draw
		// and one on a state-2 draw.
		MoneyActions.addJoin(uid, (Integer) MoneyActions.addTreasure("进行中的耳机", 50, 1).get("id"), 3);
		MoneyActions.addJoin(uid, (Integer) MoneyActions.addTreasure("已开奖的相机", 20, 2).get("id"), 5);
		Activity h = home(main);
		h.findViewById(R.id.btn_my_treasure).performClick();
		Activity mine = AppDriver.next(h);
		assertTrue(mine instanceof MyTreasureListActivity);
		AppDriver.idle();
		// Moving the pager to page 2 and idling creates the fragments and their views before they
		// are counted.
		pager(mine.getWindow().getDecorView()).setCurrentItem(2);
		AppDriver.idle();
		int seen = 0;
		for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
			// The expected rows are 2 under all, 1 under doing and 1 under open; any other
			// fragment gets -1 and is skipped.
			int expected = f instanceof MyAllTreasureFragment ? 2 : f instanceof MyDoingTreasureFragment || f instanceof MyOpenTreasureFragment ? 1 : -1;
			if (expected < 0) continue;
			ListView l = (ListView) f.getView().findViewById(R.id.refresh_listview);
			// Rows exclude header and footer views: an adapter count of 4 with one header and one
			// footer gives 2.
			assertEquals(f.getClass().getSimpleName(), expected, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
			seen++;
		}
		// All three fragments must have been checked, not only some of them.
		assertEquals(3, seen);
	}

	/**
	 * Depth-first search returning the first ViewPager at or below v, or null when there is none.
	 */
	static ViewPager pager(View v) {
		if (v instanceof ViewPager) return (ViewPager) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) return p;
			}
		}
		return null;
	}

	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/** A draw's detail, its buy panel with five shares, and the pay screen it opens. */
	static Activity payFiveShares(Activity main, Map<String, Object> t) throws Exception {
		// btn_to_treasure opens the buy panel and btn_select_5 sets the count, which is checked as
		// "5" before going on to pay.
		Activity d = AppDriver.start(new Intent(main, TreasureDetailActivity.class).putExtra("TREASURE_ID", ((Integer) t.get("id")).longValue()));
		d.findViewById(R.id.btn_to_treasure).performClick();
		d.findViewById(R.id.btn_select_5).performClick();
		assertEquals("5", ((TextView) d.findViewById(R.id.tv_buy_num)).getText().toString());
		d.findViewById(R.id.btn_goto_pay).performClick();
		Activity pay = AppDriver.next(d);
		assertTrue(pay instanceof PayActivity);
		return pay;
	}

	@Test
	public void sharingADrawWithoutPhotosOpensTheShareMenu() throws Exception {
		Activity main = AppDriver.loginMain("13946060001");
		Map<String, Object> t = MoneyActions.addTreasure("没有图片的夺宝", 50, 1);
		Activity d = AppDriver.start(new Intent(main, TreasureDetailActivity.class).putExtra("TREASURE_ID", ((Integer) t.get("id")).longValue()));
		d.findViewById(R.id.btn_share).performClick();
		AppDriver.idle();
		// Even with no photos, the share button must show the menu that offers 复制链接.
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("复制链接"));
	}

	@Test
	public void joiningADrawThroughAlipayStaysUnpaid() throws Exception {
		// Set before anything runs, so the later Alipay call gets this status; with it the order
		// is recorded, but the screen stays open and no shares are taken.
		PayTask.setResultStatus("4000");
		Activity main = AppDriver.loginMain("13940000003");
		Map<String, Object> t = MoneyActions.addTreasure("蓝牙耳机夺宝", 50, 1);
		Activity pay = payFiveShares(main, t);
		pay.findViewById(R.id.pay_way_alipay_layout).performClick();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		Map<String, Object> order = MoneyActions.payOrders.get(MoneyActions.payOrders.size() - 1);
		assertEquals(t.get("id"), order.get("buy_val"));
		// Five shares cost 1000, the same amount the wallet test sees taken from the balance (5000
		// down to 4000).
		assertEquals(1000, order.get("real_pay_money"));
		assertFalse(pay.isFinishing());
		// The draw stays unpaid, so its inventory keeps all 50 shares.
		assertEquals(50, t.get("inventory"));
	}

	@Test
	public void joiningADrawFromTheWalletRefusesAWrongPayPassword() throws Exception {
		String phone = "13940000004";
		Activity main = AppDriver.loginMain(phone);
		MoneyActions.money.put(uid(phone), 5000);
		MoneyActions.payPasswords.put(uid(phone), "123456");
		Map<String, Object> t = MoneyActions.addTreasure("手表夺宝", 50, 1);
		Activity pay = payFiveShares(main, t);
		AppDriver.idle();
		pay.findViewById(R.id.pay_way_wallet_layout).performClick();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		// the six digit boxes stand whole in one row on the screen
		GridView boxes = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.passGridView);
		DisplayMetrics screen = pay.getResources().getDisplayMetrics();
		// Only exactly six boxes can pass. Each box after the first must share the previous box's
		// top and start further right, and every box must have width and lie wholly within the
		// screen's pixels.
		boolean oneRow = boxes.getChildCount() == 6;
		int[] at = new int[2], last = new int[2];
		for (int i = 0; i < boxes.getChildCount(); i++) {
			View box = boxes.getChildAt(i);
			box.getLocationOnScreen(at);
			oneRow &= (i == 0 || at[1] == last[1] && at[0] > last[0]) && box.getWidth() > 0 && at[0] >= 0
					&& at[0] + box.getWidth() <= screen.widthPixels && at[1] >= 0 && at[1] + box.getHeight() <= screen.heightPixels;
			// getLocationOnScreen overwrites at on every call, so last needs its own copy; without
			// clone both would be the same array, and the row check would compare each box with
			// itself.
			last = at.clone();
		}
		assertTrue(oneRow);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.payEditText)).setText("111111");
		AppDriver.idle();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(refused.getWindow().getDecorView()).contains("支付密码错误，请重试"));
		// A wrong password must leave the balance untouched and show the refusal dialog, which is
		// dismissed before the next try.
		assertEquals(5000, (int) MoneyActions.money.get(uid(phone)));
		refused.findViewById(R.id.dialogPositiveButton).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.payEditText)).setText("123456");
		AppDriver.idle();
		// The correct password completes the payment: the screen finishes, 1000 leaves the
		// balance, the inventory drops from 50 to 45, and a join for five shares is added.
		assertTrue(pay.isFinishing());
		assertEquals(4000, (int) MoneyActions.money.get(uid(phone)));
		assertEquals(45, t.get("inventory"));
		Map<String, Object> join = MoneyActions.treasureJoins.get(MoneyActions.treasureJoins.size() - 1);
		assertEquals(uid(phone), join.get("uid"));
		assertEquals(5, join.get("number"));
	}

	@Test
	public void receivingAPrizeWithADeliveryAddressAddedAndEdited() throws Exception {
		String phone = "13940000005";
		Activity main = AppDriver.loginMain(phone);
		MoneyActions.addTreasure("另一期", 10, 1);
		// The joined draw is in state 2, and the join's status is set to 3, which the detail below
		// must answer with a visible receive button; the other draw is not joined.
		Map<String, Object> join = MoneyActions.addJoin(uid(phone), (Integer) MoneyActions.addTreasure("中奖的相机", 20, 2).get("id"), 5);
		join.put("status", 3);
		Activity h = home(main);
		h.findViewById(R.id.btn_my_treasure).performClick();
		Activity mine = AppDriver.next(h);
		AppDriver.idle();
		ListView all = null;
		for (Fragment f : ((FragmentActivity) mine).getSupportFragmentManager().getFragments()) {
			if (f instanceof MyAllTreasureFragment) all = (ListView) f.getView().findViewById(R.id.refresh_listview);
		}
		// Child 1 is the row for the single join, and its issue label must show the join's tid
		// after 参与期号：.
		assertEquals("参与期号：" + join.get("tid"), ((TextView) all.getChildAt(1).findViewById(R.id.tv_issue)).getText().toString());
		// The row is clicked at position 1 with id 0.
		all.performItemClick(all.getChildAt(1), 1, 0);
		Activity detail = AppDriver.next(mine);
		assertTrue(detail instanceof MyTreasureDetailActivity);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_receive_prize).getVisibility());
		detail.findViewById(R.id.btn_receive_prize).performClick();
		Activity prize = AppDriver.next(detail);
		assertTrue(prize instanceof ReceivePrizeActivity);
		// Receiving before any address is chosen must leave the status at 3.
		prize.findViewById(R.id.receive_btn).performClick();
		AppDriver.idle();
		assertEquals(3, join.get("status"));

		prize.findViewById(R.id.parent_select_addr).performClick();
		Activity chooser = AppDriver.next(prize);
		assertTrue(chooser instanceof ChoseAddressActivity);
		// menu_add_address opens an edit form inside the chooser, filled in below and saved
		// through the action bar.
		chooser.findViewById(R.id.menu_add_address).performClick();
		AppDriver.idle();
		((EditText) chooser.findViewById(R.id.edit_name)).setText("王五");
		((EditText) chooser.findViewById(R.id.edit_phone_number)).setText("13800000000");
		((EditText) chooser.findViewById(R.id.edit_address)).setText("人民路1号");
		save(chooser);
		ListView list = (ListView) chooser.findViewById(R.id.chose_one_address_list);
		assertTrue(AppDriver.visibleTexts(list).contains("人民路1号"));
		// item_address_label4 reopens the saved address in the same form, where only the name is
		// changed before saving again.
		list.getChildAt(0).findViewById(R.id.item_address_label4).performClick();
		AppDriver.idle();
		((EditText) chooser.findViewById(R.id.edit_name)).setText("王小五");
		save(chooser);
		list = (ListView) chooser.findViewById(R.id.chose_one_address_list);
		assertTrue(AppDriver.visibleTexts(list).contains("王小五"));
		// Picking the row selects that address, and returnResult hands the choice to prize so that
		// its address label is filled.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppDriver.returnResult(prize, chooser);
		assertEquals("人民路1号", ((TextView) prize.findViewById(R.id.tv_addr)).getText().toString());
		prize.findViewById(R.id.receive_btn).performClick();
		AppDriver.idle();
		assertTrue(prize.isFinishing());
		// With an address set, receiving must finish the screen, move the status to 4, and store
		// model_data as a string containing the edited name.
		assertEquals(4, join.get("status"));
		assertTrue(((String) join.get("model_data")).contains("王小五"));
	}

	static void save(Activity chooser) {
		LinearLayout bar = (LinearLayout) chooser.findViewById(R.id.actionBarComponents);
		// The last child of the action bar saves the form in these tests, and idle lets the
		// address list refresh afterwards.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		AppDriver.idle();
	}
}
