/*
 * Walks the order flow: the order form, its detail, payment, the order list tabs, cancelling, a
 * seller's delivery step and the complaint form. Prices in the stub server are in cents: a unit
 * price of 5000 totals 100元 for two, and 1250 shows as "12.50". Orders come either from
 * placeOrder, which fills and submits the form, or from order, which writes a record straight into
 * MoneyActions.orders. Either way the newest order is that list's last entry.
 */
package com.ralrenex.lorvinex.order6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.order.delivery.DeliveryActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Reads the id Store gave the user with this phone.
	 */
	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/**
	 * Creates the server user with a nickname and one service at unit price 5000. The returned
	 * service map's uid, id, title and price feed the order form.
	 */
	static Map<String, Object> service(String serverPhone) {
		Store.addUser(serverPhone, "secret1").put("nickname", "小美");
		return MoneyActions.addService(uid(serverPhone), "陪我看电影", 5000);
	}

	/** The order form as a profile's date item opens it (OtherHeadView). */
	static Activity makeOrder(Activity from, Map<String, Object> sv) throws Exception {
		// The extras are written into this intent through MakeOrderActivity.Extras, the same way a
		// profile's date item fills it.
		Intent intent = new Intent(from, MakeOrderActivity.class);
		MakeOrderActivity.Extras extras = new MakeOrderActivity.Extras(intent);
		extras.setServerId((Integer) sv.get("uid"));
		extras.setServerNickname("小美");
		extras.setServiceId((Integer) sv.get("id"));
		extras.setServiceTitle((String) sv.get("title"));
		extras.setUnitPrice((Integer) sv.get("price"));
		return AppDriver.start(intent);
	}

	static Activity placeOrder(Activity from, Map<String, Object> sv) throws Exception {
		Activity mk = makeOrder(from, sv);
		// The more button raises the count to two, so with the 5000 unit price the total reads
		// 100元.
		mk.findViewById(R.id.moreBtn).performClick();
		assertEquals("100元", ((TextView) mk.findViewById(R.id.label_total_price)).getText().toString());
		mk.findViewById(R.id.place_order_button1).performClick();
		// The date wheel may come up as a popup window or as a dialog. The latest popup is used
		// when there is one, and the latest dialog's decor view otherwise.
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				? shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				: ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((kankan.wheel.widget.WheelView) wheel.findViewById(R.id.select_date)).setCurrentItem(1);
		// Picking item 1 of the date wheel and confirming sets a start time; the address and
		// message are filled in after it.
		wheel.findViewById(R.id.select_confirm).performClick();
		((EditText) mk.findViewById(R.id.edit_address)).setText("人民路1号");
		((EditText) mk.findViewById(R.id.edit_leave_message)).setText("七点见");
		mk.findViewById(R.id.confirmBtn).performClick();
		AppDriver.idle();
		// A submitted form finishes itself and starts the detail of the new order, which is
		// returned.
		assertTrue(mk.isFinishing());
		Activity detail = AppDriver.next(mk);
		assertTrue(detail instanceof OrderDetailActivity);
		return detail;
	}

	@Test
	public void placeOrderForAServiceOpensItsUnpaidDetail() throws Exception {
		Map<String, Object> sv = service("13930000001");
		Activity main = AppDriver.loginMain("13930000002");
		Activity detail = placeOrder(main, sv);
		// The new order is the last entry. Its amount is 10000, two units at 5000, which the
		// detail shows as 100.00元.
		Map<String, Object> order = MoneyActions.orders.get(MoneyActions.orders.size() - 1);
		assertEquals(uid("13930000002"), order.get("uid"));
		assertEquals(10000, order.get("order_amount"));
		assertEquals("待付款", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
		assertEquals("人民路1号", ((TextView) detail.findViewById(R.id.order_detail_place)).getText().toString());
		assertEquals("100.00元", ((TextView) detail.findViewById(R.id.order_detail_total_price)).getText().toString());
	}

	@Test
	public void payingAnOrderThroughAlipayStaysUnpaid() throws Exception {
		// The stubbed PayTask is set to report this status. With it, the order is expected to stay
		// at status 1, unpaid, and the pay screen to stay open.
		PayTask.setResultStatus("4000");
		Map<String, Object> sv = service("13930000003");
		Activity main = AppDriver.loginMain("13930000004");
		Activity detail = placeOrder(main, sv);
		detail.findViewById(R.id.order_detail_btn_pay).performClick();
		Activity pay = AppDriver.next(detail);
		assertTrue(pay instanceof PayAffirmActivity);
		pay.findViewById(R.id.pay_way_alipay_layout).performClick();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		assertFalse(pay.isFinishing());
		Map<String, Object> order = MoneyActions.orders.get(MoneyActions.orders.size() - 1);
		assertEquals(1, order.get("order_status"));
		// A payment record is still written, and its buy_val holds the order's id.
		assertEquals(order.get("id"), MoneyActions.payOrders.get(MoneyActions.payOrders.size() - 1).get("buy_val"));
	}

	/**
	 * Builds an order record by hand. The id is the list size plus one, the amount equals one unit
	 * of the service's price, and the times are fixed. model_data carries only an address, and
	 * person maps for the buyer and server are attached as user and server.
	 */
	static Map<String, Object> order(Map<String, Object> sv, int buyer, int status) {
		Map<String, Object> o = MoneyActions.map("id", MoneyActions.orders.size() + 1, "uid", buyer, "suid", sv.get("uid"),
				"title", sv.get("title"), "price", sv.get("price"), "number", 1, "order_amount", sv.get("price"),
				"order_status", status, "start_time", 2000000000, "create_time", 1700000000, "model_data", "{\"addr\":{\"address\":\"人民路1号\"}}");
		o.put("user", MoneyActions.person(buyer));
		o.put("server", MoneyActions.person((Integer) sv.get("uid")));
		MoneyActions.orders.add(o);
		return o;
	}

	static int rows(ListView l) {
		// Counts data rows only, and a list with no adapter yet counts as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void orderListShowsEachStateUnderItsTabAndOpensTheDetail() throws Exception {
		Map<String, Object> sv = service("13930000005");
		String phone = "13930000006";
		Activity main = AppDriver.loginMain(phone);
		order(sv, uid(phone), 1);
		order(sv, uid(phone), 7);
		order(sv, uid(phone), 3);
		order(sv, uid(phone), 3);
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.menu_my_order).performClick();
		Activity list = AppDriver.next(main);
		assertTrue(list instanceof MyOrderActivity);
		AppDriver.idle();
		// Four orders with statuses 1, 7, 3 and 3 are expected to spread over the four list tabs
		// as 1, 0, 1 and 2 rows. The tabs are taken in the order the fragment manager holds them.
		int[] expected = { 1, 0, 1, 2 };
		int i = 0;
		for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
			if (f instanceof OrderListFragment) {
				assertEquals(expected[i++], rows(findList(f.getView())));
			}
		}
		// The count of four makes sure every list tab was checked and none was skipped.
		assertEquals(4, i);
		ListView unpaid = findList(((FragmentActivity) list).getSupportFragmentManager().getFragments().get(0).getView());
		// The position passed is the header count, so the click lands on the first data row of the
		// first tab, the unpaid order.
		unpaid.performItemClick(unpaid.getChildAt(unpaid.getHeaderViewsCount()), unpaid.getHeaderViewsCount(), 0);
		Activity detail = AppDriver.next(list);
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("待付款", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
	}

	@Test
	public void cancellingAnUnpaidOrderMovesItToCancelled() throws Exception {
		Map<String, Object> sv = service("13930000007");
		Activity main = AppDriver.loginMain("13930000008");
		Activity detail = placeOrder(main, sv);
		// On an unpaid detail this button asks to cancel. The dialog's positive button sets the
		// order to status 3, and the screen shows the cancelled label.
		detail.findViewById(R.id.order_detail_status_eva).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertEquals(3, MoneyActions.orders.get(MoneyActions.orders.size() - 1).get("order_status"));
		assertEquals("已取消", ((TextView) detail.findViewById(R.id.order_detail_status)).getText().toString());
	}

	/**
	 * Searches depth first and returns the first ListView found, or null when the tree has none.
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

	/** The old order screens (order.OrderDetailActivity) are opened by the order form and the "as a server" list: started with the order id they pass. */
	@Test
	public void sellerEntersDeliveryInfoBeforeCompletingAMailedOrder() throws Exception {
		// The seller is the order's server and is the one who logs in; the buyer only needs to
		// exist.
		String seller = "13930000009";
		Map<String, Object> sv = service(seller);
		Store.addUser("13930000010", "secret1");
		Map<String, Object> o = order(sv, uid("13930000010"), 4);
		// The order is set to status 4 and type 3, with a name, mobile and address in model_data.
		// For this order, the complete button opens DeliveryActivity.
		o.put("type", 3);
		o.put("model_data", "{\"addr\":{\"name\":\"王五\",\"mobile\":\"13800000000\",\"address\":\"人民路1号\"}}");
		Activity main = AppDriver.loginMain(seller);
		Activity detail = AppDriver.start(new Intent(main, com.ralrenex.lorvinex.order.OrderDetailActivity.class).putExtra("extra_order_id", (Integer) o.get("id")));
		assertEquals("人民路1号", ((TextView) detail.findViewById(R.id.order_detail_place)).getText().toString());
		detail.findViewById(R.id.btn_server_affirm_complete).performClick();
		Activity delivery = AppDriver.next(detail);
		assertTrue(delivery instanceof DeliveryActivity);
		delivery.findViewById(R.id.menu_item_express).performClick();
		AppDriver.idle();
		ListView express = (ListView) delivery.findViewById(R.id.list_express);
		// The first express company in the list is expected to be 顺丰速运.
		express.performItemClick(express.getChildAt(0), 0, 0);
		AppDriver.idle();
		assertEquals("顺丰速运", ((TextView) delivery.findViewById(R.id.label_chose_express)).getText().toString());
		((EditText) delivery.findViewById(R.id.edit_no)).setText("SF1234567");
		// Confirming finishes the delivery screen and writes the tracking number into the order's
		// model_data.
		delivery.findViewById(R.id.confirmBtn).performClick();
		AppDriver.idle();
		assertTrue(delivery.isFinishing());
		assertTrue(((String) o.get("model_data")).contains("SF1234567"));
		// Handing the delivery result back to the detail shows the company and number together,
		// and moves the order to status 6.
		AppDriver.returnResult(detail, delivery);
		assertEquals("顺丰速运 SF1234567", ((TextView) detail.findViewById(R.id.label_delivery_no)).getText().toString());
		assertEquals(6, o.get("order_status"));
	}

	/** Nothing in the app opens ComplainActivity; its sendReport() is empty in the first commit, so only the form's checks run. */
	@Test
	public void complainFormNeedsItsContent() throws Exception {
		// Order id 12 is passed only in the intent, so no order record is needed; the form shows
		// it in its order number label.
		Activity main = AppDriver.loginMain("13930000011");
		Intent intent = new Intent(main, com.ralrenex.lorvinex.order.ComplainActivity.class).setAction(com.ralrenex.lorvinex.order.ComplainActivity.ACTION_CHAT_ORDER_COMPLAIN)
				.putExtra(com.ralrenex.lorvinex.order.ComplainActivity.EXTRA_USER_ID, uid("13930000011")).putExtra(com.ralrenex.lorvinex.order.ComplainActivity.EXTRA_ORDER_ID, 12);
		Activity complain = AppDriver.start(intent);
		assertEquals("投诉", ((TextView) complain.findViewById(R.id.action_title)).getText().toString());
		assertEquals("订单号：12", ((TextView) complain.findViewById(R.id.rent_complain_order_id)).getText().toString());
		// Confirming with the content left empty stops at the empty-content toast.
		complain.findViewById(R.id.rent_complain_confirm).performClick();
		AppDriver.idle();
		assertEquals("申诉内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUnitPriceWithCentsShowsThemOnTheOrderForm() throws Exception {
		Store.addUser("13930000021", "secret1").put("nickname", "小美");
		// A unit price of 1250 shows on the form as 12.50, so the cents are kept.
		Map<String, Object> sv = MoneyActions.addService(uid("13930000021"), "陪我看电影", 1250);
		Activity mk = makeOrder(AppDriver.loginMain("13930000022"), sv);
		assertEquals("12.50", ((TextView) mk.findViewById(R.id.label_unit_price)).getText().toString());
	}
}
