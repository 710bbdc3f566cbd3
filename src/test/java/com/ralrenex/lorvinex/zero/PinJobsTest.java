/*
 * Robolectric tests walk the app's group-buying screens: from a shared post to the pin status, the
 * offer list, the offer detail, the order form and payment. They check both the texts on screen
 * and what the in-process server recorded. Each test first seeds Store users and the static
 * GroupsActions lists (offers, pins, pinOrders), then logs in through AppDriver and reaches its
 * first screen with openShared. Pin ids are derived from the current size of GroupsActions.pins,
 * so a new id never repeats one taken from the list's size earlier.
 */
package com.ralrenex.lorvinex.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.groupon.GrouponInfo;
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

	/** a pin or an offer shared in a post of {@code phone} (content {@code key}), opened from the Me tab's posts */
	static Activity openShared(Activity main, String phone, String key, Object id) throws Exception {
		// The post is added for the user of phone, and only then is its type set to 9 and the id
		// put under key in its content. The tests expect the opened screen to follow these two
		// fields: grouponId leads to OnePinStatusActivity and grouponServiceId leads to
		// OnePinServiceActivity.
		Map<String, Object> post = GroupsActions.addPost((Integer) Store.userByPhone(phone).get("id"), "一起拼团吧");
		post.put("type", 9);
		((Map<String, Object>) post.get("content")).put(key, id);
		// Each click opens one screen deeper: the Me tab, then the user's posts, then the shared
		// target. The idle call lets the tab switch finish before its layout is clicked.
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.userQQLayout).performClick();
		Activity posts = AppDriver.next(main);
		posts.findViewById(R.id.qqLinkLayout).performClick();
		return AppDriver.next(posts);
	}

	static Map<String, Object> offer(int id, String title, int succNum, int pinPrice, int price) {
		Map<String, Object> offer = new LinkedHashMap<String, Object>();
		offer.put("id", id);
		offer.put("title", title);
		offer.put("succ_num", succNum);
		offer.put("t_price", pinPrice);
		offer.put("price", price);
		// The offer goes to the head of GroupsActions.offers, and the same map is returned so a
		// caller can still add fields such as uid.
		GroupsActions.offers.add(0, offer);
		return offer;
	}

	/** picks an address on the order form (as the address list hands it back) and confirms */
	static void chooseAddressAndConfirm(Activity order) {
		Bundle addr = new Bundle();
		addr.putString("NAME", "王小明");
		addr.putString("PHONE", "13900000501");
		addr.putString("ADDRESS", "城南路8号");
		// The address must be handed back before btn_confirm is clicked. Without it, the order
		// form only toasts 请选择一个地址, as the first test checks.
		order.findViewById(R.id.place_order_button2).performClick();
		Intent chose = shadowOf(order).getNextStartedActivity();
		// The intent started by the address button is answered with RESULT_OK and the bundle as
		// extras, which is how the order form receives NAME, PHONE and ADDRESS.
		shadowOf(order).receiveResult(chose, Activity.RESULT_OK, new Intent().putExtras(addr));
		order.findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * Keeps the gid of each adapter item that is a GrouponInfo.Groupon, in adapter order, and
	 * skips any other item such as a header. An offer without pins therefore gives an empty list.
	 */
	static List<Integer> listedPins(Activity detail) {
		android.widget.ListAdapter a = ((android.widget.ListView) detail.findViewById(R.id.list_content)).getAdapter();
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof GrouponInfo.Groupon) out.add(((GrouponInfo.Groupon) a.getItem(i)).getGid());
		}
		return out;
	}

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
		// Status 2 with a single member (the sponsor, role 1) makes a pin that the status screen
		// shows with a visible join button.
		pin.put("status", 2);
		pin.put("server", server.get("id"));
		List<Object> users = new ArrayList<Object>();
		Map<String, Object> sponsor = new LinkedHashMap<String, Object>();
		sponsor.put("cuid", server.get("id"));
		sponsor.put("role", 1);
		users.add(sponsor);
		pin.put("users", users);
		GroupsActions.pins.add(pin);
		Activity status = openShared(main, "13900000501", "grouponId", pin.get("id"));
		assertTrue(status instanceof OnePinStatusActivity);
		assertEquals("三人拼团摄影", ((TextView) status.findViewById(R.id.serviceName)).getText().toString());
		// succ_num 3 gives 3人团 and the one entry in users gives 1人参团，还差, so the missing count is 3
		// - 1 = 2.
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
		chooseAddressAndConfirm(order);
		// Joining passes through ConfirmInfoActivity and PayActivity. Starting a pin in the third
		// test instead goes from the order form straight to the status screen.
		Activity confirm = AppDriver.next(order);
		assertTrue(confirm instanceof ConfirmInfoActivity);
		assertEquals("城南路8号", ((TextView) confirm.findViewById(R.id.label_receiver_address)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		Activity pay = AppDriver.next(confirm);
		assertTrue(pay instanceof PayActivity);
		pay.findViewById(R.id.pay_way_alipay_layout).performClick();
		pay.findViewById(R.id.pay_affirm_button).performClick();
		AppDriver.idle();
		// The newest pinOrders entry is this join. Choosing the alipay row is recorded as pay_type
		// 2, paid stays false, the pay screen stays open, and the pin's users list still holds
		// only the sponsor.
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
		offer(41, "双人咖啡拼团", 2, 3000, 5000);
		Map<String, Object> pin = new LinkedHashMap<String, Object>();
		// With an empty pins list, this pin gets id 800 and the copy below gets 801, because pins
		// grows by one in between.
		pin.put("id", 800 + GroupsActions.pins.size());
		pin.put("gsid", 41);
		pin.put("title", "双人咖啡拼团");
		pin.put("photos", "");
		pin.put("t_price", 3000);
		pin.put("succ_num", 2);
		// Status 1 is the one the status screen shows as 已完成, with the success layout visible and
		// 炫耀一下 on the share button.
		pin.put("status", 1);
		pin.put("server", server.get("id"));
		List<Object> users = new ArrayList<Object>();
		Map<String, Object> me = new LinkedHashMap<String, Object>();
		me.put("cuid", Store.userByPhone("13900000503").get("id"));
		me.put("role", 1);
		users.add(me);
		pin.put("users", users);
		GroupsActions.pins.add(pin);
		// a second pin of mine still open, so 我的拼团 lists rows of two statuses
		Map<String, Object> open = new LinkedHashMap<String, Object>(pin);
		open.put("id", 800 + GroupsActions.pins.size());
		open.put("status", 2);
		GroupsActions.pins.add(open);
		Activity status = openShared(main, "13900000503", "grouponId", pin.get("id"));
		assertEquals("已完成", ((TextView) status.findViewById(R.id.timeText)).getText().toString());
		assertEquals(View.VISIBLE, status.findViewById(R.id.succLayout).getVisibility());
		assertEquals("炫耀一下", ((TextView) status.findViewById(R.id.shareBtn)).getText().toString());
		status.findViewById(R.id.moreBtn).performClick();
		Activity offers = AppDriver.next(status);
		assertTrue(offers instanceof ZeroGroupActivity);
		List<String> texts = AppDriver.visibleTexts(offers.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("双人咖啡拼团"));
		assertTrue(texts.toString(), texts.contains("2人成团"));
		android.widget.ListView offerList = (android.widget.ListView) offers.findViewById(R.id.list_zero_group);
		// Position headerCount - 1 is the last header row, for example 0 when there is one header,
		// and tapping it must start no activity.
		offerList.performItemClick(null, offerList.getHeaderViewsCount() - 1, 0);
		assertEquals(null, shadowOf(offers).getNextStartedActivity());
		offers.findViewById(R.id.label_my_pin).performClick();
		Activity mine = AppDriver.next(offers);
		assertTrue(mine instanceof MyPinActivity);
		texts = AppDriver.visibleTexts(mine.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("已完成"));
		assertTrue(texts.toString(), texts.contains("2人团"));
		View decor = mine.getWindow().getDecorView();
		// In MyPinActivity, the completed row's 炫耀一下 button and the open row's 邀请好友 button have
		// different fill colours, read from each button's GradientDrawable found by its text.
		assertEquals(0xFFFFCC24, ((android.graphics.drawable.GradientDrawable) AppDriver.find(decor, "炫耀一下").getBackground()).getColor().getDefaultColor());
		assertEquals(0xFF19C2A8, ((android.graphics.drawable.GradientDrawable) AppDriver.find(decor, "邀请好友").getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void offerDetailListsItsPinsAndStartsANewOne() throws Exception {
		Activity main = AppDriver.loginMain("13914140021");
		Map<String, Object> server = Store.addUser("13914140022", "secret1");
		offer(61, "三人烘焙课", 3, 6000, 9000).put("uid", server.get("id"));
		Map<String, Object> other = new LinkedHashMap<String, Object>();
		other.put("id", 900 + GroupsActions.pins.size());
		other.put("gsid", 61);
		other.put("status", 2);
		// The member list is wrapped in an ArrayList so it can be changed, while the single member
		// inside is an immutable map holding only cuid.
		other.put("users", new ArrayList<Object>(java.util.Collections.singletonList(java.util.Collections.singletonMap("cuid", server.get("id")))));
		GroupsActions.pins.add(other);
		Activity detail = openShared(main, "13914140021", "grouponServiceId", 61);
		assertTrue(detail instanceof OnePinServiceActivity);
		List<String> texts = AppDriver.visibleTexts(detail.getWindow().getDecorView());
		// t_price 6000 shows as ¥60.00 and succ_num 3 shows as 3人团.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("三人烘焙课", "3人团", "¥60.00")));
		assertEquals(java.util.Collections.singletonList(other.get("id")), listedPins(detail));
		// each pin shows as a row with its 去参团 (a shape the adapter recolours)
		android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.list_content);
		// Scrolling to the first row after the headers gets the pin row laid out, so its 去参团 text
		// can be found.
		list.setSelection(list.getHeaderViewsCount());
		AppDriver.idle();
		texts = AppDriver.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("去参团"));
		detail.findViewById(R.id.btn_pin).performClick();
		Activity order = AppDriver.next(detail);
		// The order form is titled 发起团购 when starting a pin and 参加团购 when joining one.
		assertEquals("发起团购", ((TextView) order.findViewById(R.id.action_title)).getText().toString());
		chooseAddressAndConfirm(order);
		AppDriver.idle();
		Activity status = AppDriver.next(order);
		assertTrue(status instanceof OnePinStatusActivity);
		Map<String, Object> pin = GroupsActions.pins.get(GroupsActions.pins.size() - 1);
		assertEquals(61, pin.get("gsid"));
		// The new pin's status screen counts its starter as its only member.
		assertEquals("1人参团，还差", ((TextView) status.findViewById(R.id.desPipoNumText)).getText().toString());
		// After pausing and resuming, the detail lists its pins again, with the new pin ahead of
		// the older one.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
		AppDriver.idle();
		assertEquals(java.util.Arrays.asList(pin.get("id"), other.get("id")), listedPins(detail));
	}

	@Test
	public void tappingTheOfferHeaderOrFooterStaysOnTheOffer() throws Exception {
		Activity main = AppDriver.loginMain("13914140023");
		offer(62, "双人插花课", 2, 4000, 6000).put("uid", Store.addUser("13914140024", "secret1").get("id"));
		Activity detail = openShared(main, "13914140023", "grouponServiceId", 62);
		android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.list_content);
		// Position 0 is the offer header and the last adapter position is the footer. Neither tap
		// may open a screen or finish the detail.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertTrue(!detail.isFinishing());
	}
}
