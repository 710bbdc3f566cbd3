package com.ralrenex.lorvinex.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Group buying as the code reaches it from the start: a shared pin in a post opens its status, and join leads to the order form. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {

	@Test
	public void sharedPinShowsStatusAndJoinPaysThroughUnpaidStandIn() throws Exception {
		Activity main = AppDriver.loginMain("13900000501");
		Map<String, Object> server = Store.addUser("13900000502", "secret1");
		server.put("nickname", "阿杰");
		Map<String, Object> pin = new LinkedHashMap<String, Object>();
		pin.put("id", 700 + GroupsActions.pins.size());
		pin.put("gsid", 31);
		pin.put("title", "三人拼团摄影");
		pin.put("photos", "http://img.example/photo.jpg");
		pin.put("t_price", 9900);
		pin.put("succ_num", 3);
		pin.put("status", 2);
		pin.put("server", server.get("id"));
		List<Object> users = new ArrayList<Object>();
		Map<String, Object> sponsor = new LinkedHashMap<String, Object>();
		sponsor.put("cuid", server.get("id"));
		sponsor.put("role", 1);
		users.add(sponsor);
		pin.put("users", users);
		GroupsActions.pins.add(pin);
		Map<String, Object> post = GroupsActions.addPost((Integer) Store.userByPhone("13900000501").get("id"), "一起拼团吧");
		post.put("type", 9);
		((Map<String, Object>) post.get("content")).put("grouponId", pin.get("id"));
		((Map<String, Object>) post.get("content")).put("name", "三人拼团摄影");
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userQQLayout).performClick();
		Activity posts = AppDriver.next(main);
		posts.findViewById(R.id.qqLinkLayout).performClick();
		Activity status = AppDriver.next(posts);
		assertTrue(status instanceof OnePinStatusActivity);
		assertEquals("三人拼团摄影", ((TextView) status.findViewById(R.id.serviceName)).getText().toString());
		assertEquals("3人团", ((TextView) status.findViewById(R.id.pipoNumText)).getText().toString());
		assertEquals("1人参团，还差", ((TextView) status.findViewById(R.id.desPipoNumText)).getText().toString());
		assertEquals("2", ((TextView) status.findViewById(R.id.faildNumText)).getText().toString());
		assertEquals(View.VISIBLE, status.findViewById(R.id.joinBtn).getVisibility());
		status.findViewById(R.id.joinBtn).performClick();
		Activity order = AppDriver.next(status);
		assertTrue(order instanceof StartPinActivity);
		assertEquals("参加团购", ((TextView) order.findViewById(R.id.action_title)).getText().toString());
		order.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertEquals("请选择一个地址", ShadowToast.getTextOfLatestToast());
		Bundle addr = new Bundle();
		addr.putString("NAME", "王小明");
		addr.putString("PHONE", "13900000501");
		addr.putString("ADDRESS", "城南路8号");
		order.findViewById(R.id.place_order_button2).performClick();
		Intent chose = shadowOf(order).getNextStartedActivity();
		shadowOf(order).receiveResult(chose, Activity.RESULT_OK, new Intent().putExtras(addr));
		order.findViewById(R.id.btn_confirm).performClick();
		Activity confirm = AppDriver.next(order);
		assertTrue(confirm instanceof ConfirmInfoActivity);
		assertEquals("城南路8号", ((TextView) confirm.findViewById(R.id.label_receiver_address)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		Activity pay = AppDriver.next(confirm);
		assertTrue(pay instanceof PayActivity);
		pay.findViewById(R.id.pay_way_alipay_layout).performClick();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		Map<String, Object> join = GroupsActions.pinOrders.get(GroupsActions.pinOrders.size() - 1);
		assertEquals(pin.get("id"), join.get("pin"));
		assertEquals(2, join.get("pay_type"));
		assertEquals(false, join.get("paid"));
		assertTrue(!pay.isFinishing());
		assertEquals(1, users.size());
	}

	@Test
	public void completedPinLeadsToOffersAndMyPins() throws Exception {
		Activity main = AppDriver.loginMain("13900000503");
		Map<String, Object> server = Store.addUser("13900000504", "secret1");
		Map<String, Object> offer = new LinkedHashMap<String, Object>();
		offer.put("id", 41);
		offer.put("title", "双人咖啡拼团");
		offer.put("succ_num", 2);
		offer.put("t_price", 3000);
		offer.put("price", 5000);
		GroupsActions.offers.add(0, offer);
		Map<String, Object> pin = new LinkedHashMap<String, Object>();
		pin.put("id", 800 + GroupsActions.pins.size());
		pin.put("gsid", 41);
		pin.put("title", "双人咖啡拼团");
		pin.put("photos", "");
		pin.put("t_price", 3000);
		pin.put("succ_num", 2);
		pin.put("status", 1);
		pin.put("server", server.get("id"));
		List<Object> users = new ArrayList<Object>();
		Map<String, Object> me = new LinkedHashMap<String, Object>();
		me.put("cuid", Store.userByPhone("13900000503").get("id"));
		me.put("role", 1);
		users.add(me);
		pin.put("users", users);
		GroupsActions.pins.add(pin);
		Map<String, Object> post = GroupsActions.addPost((Integer) Store.userByPhone("13900000503").get("id"), "拼成了");
		post.put("type", 9);
		((Map<String, Object>) post.get("content")).put("grouponId", pin.get("id"));
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userQQLayout).performClick();
		Activity posts = AppDriver.next(main);
		posts.findViewById(R.id.qqLinkLayout).performClick();
		Activity status = AppDriver.next(posts);
		assertEquals("已完成", ((TextView) status.findViewById(R.id.timeText)).getText().toString());
		assertEquals(View.VISIBLE, status.findViewById(R.id.succLayout).getVisibility());
		assertEquals("炫耀一下", ((TextView) status.findViewById(R.id.shareBtn)).getText().toString());
		status.findViewById(R.id.moreBtn).performClick();
		Activity offers = AppDriver.next(status);
		assertTrue(offers instanceof ZeroGroupActivity);
		List<String> texts = AppDriver.visibleTexts(offers.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("双人咖啡拼团"));
		assertTrue(texts.toString(), texts.contains("2人成团"));
		offers.findViewById(R.id.label_my_pin).performClick();
		Activity mine = AppDriver.next(offers);
		assertTrue(mine instanceof MyPinActivity);
		texts = AppDriver.visibleTexts(mine.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("已完成"));
		assertTrue(texts.toString(), texts.contains("2人团"));
	}
}
