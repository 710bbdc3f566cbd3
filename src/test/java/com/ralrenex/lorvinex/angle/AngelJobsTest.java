/*
 * Exercises the angel and service screens against the stub server's MoneyActions and GroupsActions
 * stores. It covers applying for real-name auth, buying a service into an order, publishing and
 * editing a service, applying for a group buy, setting chat hours and changing a service's price.
 * Several screens are started directly with the extras their openers would pass, and each test
 * then reads the stub's maps to check what the screen sent. Amounts are kept in hundredths, so 50
 * entered on a screen is stored as 5000.
 */
package com.ralrenex.lorvinex.angle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.stubserver.GroupsActions;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.order.OrderDetailActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.order.PlaceOrderActivity;
import com.ralrenex.lorvinex.order.address.ChoseAddressActivity;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.userData.ProfileJobsTest;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AngelJobsTest {

	/**
	 * Reads the user's id from the stub store's map; it throws NullPointerException when no user
	 * has that phone, since userByPhone then returns null.
	 */
	static int uid(String phone) {
		return (Integer) Store.userByPhone(phone).get("id");
	}

	/**
	 * Each call opens a fresh AngleActivity from the me tab, so the screen loads the applicant's
	 * current status anew.
	 */
	static Activity angelFromMeTab(Activity main) throws Exception {
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		main.findViewById(R.id.angleLayout).performClick();
		Activity a = AppDriver.next(main);
		assertTrue(a instanceof AngleActivity);
		return a;
	}

	/**
	 * Opens the upload button's menu and picks row 1. It then takes the activity started for a
	 * result and replies with result code RESCODE_BITMAPPATHS and the picture path, as the image
	 * chooser would.
	 */
	static void pick(Activity a, int button, File picture) {
		a.findViewById(button).performClick();
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(album, ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putExtra("path", picture.getPath()));
		AppDriver.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void applyToBeAnAngelThenTheStatusFollowsTheServer() throws Exception {
		String phone = "13960000001";
		Activity main = AppDriver.loginMain(phone);
		Activity a = angelFromMeTab(main);
		// One 8×8 PNG serves all three uploads.
		File picture = new File(a.getCacheDir(), "id.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((EditText) a.findViewById(R.id.nameEditText)).setText("王小美");
		((EditText) a.findViewById(R.id.idEditText)).setText("11010519900101123");
		pick(a, R.id.uploadBtn1, picture);
		pick(a, R.id.uploadBtn2, picture);
		pick(a, R.id.uploadBtn3, picture);
		// With the 17-digit id the confirm button stays off; the 18-digit id set below turns it
		// on.
		assertTrue(!a.findViewById(R.id.comfinBtn).isEnabled());
		((EditText) a.findViewById(R.id.idEditText)).setText("110105199001011234");
		a.findViewById(R.id.comfinBtn).performClick();
		AppDriver.idle();
		// The map returned for this user is changed below to move the review along, and each fresh
		// screen is expected to reflect it.
		Map<String, Object> application = MoneyActions.angelAuth(uid(phone), 1);
		assertEquals("110105199001011234", application.get("id_code"));
		// Status 0 is pending, and the screen shows the submitted message.
		assertEquals(0, application.get("status"));
		assertEquals("您的实名认证资料已提交，请等待工作人员审核", text(a, R.id.faildStatusText));

		// Status -1 with a note is a refusal; a new screen shows 审核失败 and the note.
		application.put("status", -1);
		application.put("note", "身份证照片不清晰");
		Activity again = angelFromMeTab(main);
		assertEquals("审核失败", text(again, R.id.faildStatusText));
		assertEquals("身份证照片不清晰", text(again, R.id.faildText));

		// Status 1 is a pass: the screen closes at once, and the user's cached info reads is_auth
		// 1.
		application.put("status", 1);
		Activity passed = angelFromMeTab(main);
		assertTrue(passed.isFinishing());
		assertEquals(1, LorvinexConfig.getUserInfo().getIs_auth());
	}

	/** Nothing in the app opens OtherServiceListActivity any more (NewOtherDataActivity's "more services" did): started with its extra. */
	@Test
	public void aServiceFromTheListOpensItsDetailAndBuyingItCreatesAnOrderWithTheChosenAddress() throws Exception {
		// The seller gets a nickname and a 3000 service (shown as 30.00) of type 3, whose one
		// photo is a video.
		Store.addUser("13960000002", "secret1").put("nickname", "小美");
		Map<String, Object> sv = MoneyActions.addService(uid("13960000002"), "手工蛋糕邮寄", 3000);
		sv.put("type", 3);
		sv.put("unit", "份");
		sv.put("photoList", java.util.Collections.singletonList(MoneyActions.map("path", "http://127.0.0.1/cake.mp4", "bgImage", "", "type", 3)));
		String phone = "13960000003";
		Activity main = AppDriver.loginMain(phone);
		// The buyer's address id is one past the current count, and its uid ties it to the buyer.
		MoneyActions.addresses.add(MoneyActions.map("id", MoneyActions.addresses.size() + 1, "uid", uid(phone), "name", "李四", "phone", "13900000000", "address", "解放路2号"));
		// The list screen takes ServiceInfo objects under extraTag, so one is built to match the
		// stub service.
		ServiceInfo info = new ServiceInfo();
		info.setId((Integer) sv.get("id"));
		info.setUid(uid("13960000002"));
		info.setTitle("手工蛋糕邮寄");
		info.setPrice(3000);
		info.setUnit("份");
		ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
		list.add(info);
		Activity services = AppDriver.start(new Intent(main, OtherServiceListActivity.class).putExtra("extraTag", list));
		ListView lv = (ListView) services.findViewById(R.id.listView);
		assertTrue(AppDriver.visibleTexts(lv).contains("手工蛋糕邮寄"));
		lv.getChildAt(0).findViewById(R.id.serviceActionBtn).performClick();
		Activity detail = AppDriver.next(services);
		assertTrue(detail instanceof ServiceInfoActivity);
		assertEquals("手工蛋糕邮寄", text(detail, R.id.serviceName));
		// the play icon of a video photo opens the player on the video
		((ServiceInfoActivity) detail).pageViews.get(0).findViewById(R.id.imageTypeIcon).performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1/cake.mp4", video.getStringExtra("path"));
		detail.findViewById(R.id.buyServiceBtn).performClick();
		Activity place = AppDriver.next(detail);
		assertTrue(place instanceof PlaceOrderActivity);
		// This is the order count before buying; a confirm with no address chosen must not add an
		// order.
		int orders = MoneyActions.orders.size();
		// moreBtn raises the quantity once, giving the 2 units the seller later sees.
		place.findViewById(R.id.moreBtn).performClick();
		place.findViewById(R.id.confirmBtn).performClick();
		AppDriver.idle();
		assertEquals(orders, MoneyActions.orders.size());
		place.findViewById(R.id.place_order_button2).performClick();
		Activity chooser = AppDriver.next(place);
		assertTrue(chooser instanceof ChoseAddressActivity);
		ListView addresses = (ListView) chooser.findViewById(R.id.chose_one_address_list);
		// Choosing the first address and passing the chooser's result back fills in the order's
		// address.
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		AppDriver.returnResult(place, chooser);
		place.findViewById(R.id.confirmBtn).performClick();
		AppDriver.idle();
		assertTrue(place.isFinishing());
		Map<String, Object> order = MoneyActions.orders.get(MoneyActions.orders.size() - 1);
		assertEquals(uid(phone), order.get("uid"));
		assertEquals(sv.get("uid"), order.get("suid"));
		// The address travels inside the model_data text, not in a field of its own.
		assertTrue(((String) order.get("model_data")).contains("解放路2号"));
		Activity orderDetail = AppDriver.next(place);
		assertTrue(orderDetail instanceof OrderDetailActivity);
		// the buyer of an unpaid order sees 立即付款 and none of the seller's 拒单 / 接受订单 / 确认完成
		assertTrue(orderDetail.findViewById(R.id.order_detail_btn_pay).isShown() && orderDetail.findViewById(R.id.order_detail_btn_pay).getHeight() > 0);
		for (int id : new int[] { R.id.btn_server_refuse, R.id.btn_server_receive, R.id.btn_server_affirm_complete }) assertFalse(orderDetail.findViewById(id).isShown());
		// the order keeps the service's unit: the buyer sees the unit price, the seller the count of units bought
		assertEquals("30.00￥/份", text(orderDetail, R.id.order_detail_unit_price));
		// Logs the buyer out so the seller can log in; the seller opens the order directly by its
		// id.
		UserHelper.loginOut();
		Activity seller = AppDriver.loginMain("13960000002");
		assertEquals("2份", text(AppDriver.start(new Intent(seller, OrderDetailActivity.class).putExtra("extra_order_id", (Integer) order.get("id"))), R.id.order_detail_unit_price));
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly, or null when none
	 * does.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Nothing in the app opens EditServiceActivity any more (ServiceSettingActivity is reached only from AngleFragment, which AngleActivity never shows): started as it would start it, then again on the published service as ServiceListActivity starts it. */
	@Test
	public void publishingAServiceWithATagAPriceAndAPicture() throws Exception {
		String phone = "13960000004";
		Activity main = AppDriver.loginMain(phone);
		Activity edit = AppDriver.start(new Intent(main, EditServiceActivity.class));
		edit.findViewById(R.id.selectTagBtn).performClick();
		Activity tags = AppDriver.next(edit);
		assertTrue(tags instanceof SelectServiceTagActivity);
		((View) withText(tags.findViewById(R.id.tagParentLayout), "跑腿").getParent()).performClick();
		tags.findViewById(R.id.confimBtn).performClick();
		AppDriver.returnResult(edit, tags);
		assertTrue(AppDriver.visibleTexts(edit.findViewById(R.id.tagLayout)).contains("跑腿"));
		((EditText) edit.findViewById(R.id.nameEdittext)).setText("帮忙跑腿");
		((EditText) edit.findViewById(R.id.desEditText)).setText("同城代买代送文件");
		((EditText) edit.findViewById(R.id.signPriceEditText)).setText("50");
		// A sign price of 50 shows a final amount of 40.00.
		assertEquals("40.00", ((TextView) edit.findViewById(R.id.finalMoneyText)).getText().toString());
		((EditText) edit.findViewById(R.id.weigthText)).setText("次");
		edit.findViewById(R.id.xsImageView).performClick();
		((CheckBox) edit.findViewById(R.id.cb_agreement)).setChecked(true);
		// This is the count before the first confirm; with no picture yet, confirm must not
		// publish.
		int count = GroupsActions.services.size();
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals(count, GroupsActions.services.size());
		File picture = new File(edit.getCacheDir(), "service.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((GridView) edit.findViewById(R.id.gridImages)).performItemClick(null, 0, 0);
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		// Replies with a paths list, unlike pick's single path extra.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putStringArrayListExtra("paths", paths));
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		Map<String, Object> sv = GroupsActions.services.get(GroupsActions.services.size() - 1);
		assertEquals(uid(phone), sv.get("uid"));
		assertEquals("帮忙跑腿", sv.get("title"));
		// 50 entered is stored as 5000, and the 跑腿 tag as tagid 3.
		assertEquals(5000, sv.get("price"));
		assertEquals(3, sv.get("tagid"));
		// Reopening with EXTRA_ID loads the stored service; the agreement box must be ticked again
		// before saving.
		Activity again = AppDriver.start(new Intent(main, EditServiceActivity.class).putExtra(EditServiceActivity.EXTRA_ID, (Integer) sv.get("id")));
		assertEquals("次", text(again, R.id.weigthText));
		((CheckBox) again.findViewById(R.id.cb_agreement)).setChecked(true);
		again.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Nothing in the app opens ApplyPurchaseActivity (ServiceSettingActivity does, which nothing reaches): started with its extra. */
	@Test
	public void applyingForAGroupBuyChecksItsConditions() throws Exception {
		String phone = "13960000005";
		Activity main = AppDriver.loginMain(phone);
		Map<String, Object> sv = MoneyActions.addService(uid(phone), "上门理发", 5000);
		ServiceInfo info = new ServiceInfo();
		info.setId((Integer) sv.get("id"));
		info.setPrice(5000);
		// Only id and price are set on the ServiceInfo handed in; price 5000 is the original 50
		// that the group price is checked against.
		Activity apply = AppDriver.start(new Intent(main, ApplyPurchaseActivity.class).putExtra("serviceInfo", info));
		apply.findViewById(R.id.conditionText).performClick();
		assertEquals(PurchaseConditionActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		((EditText) apply.findViewById(R.id.priceEditText)).setText("50");
		((EditText) apply.findViewById(R.id.pipoNumText)).setText("3");
		((EditText) apply.findViewById(R.id.dayEditText)).setText("7");
		((EditText) apply.findViewById(R.id.tripEditText)).setText("三人成团");
		apply.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		// 50 equals the original price and is refused, so the group price must be strictly lower.
		assertEquals("价格需低于原价", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.priceEditText)).setText("38");
		apply.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertTrue(apply.isFinishing());
		Map<String, Object> groupon = MoneyActions.grouponApplies.get(MoneyActions.grouponApplies.size() - 1);
		assertEquals(sv.get("id"), groupon.get("sid"));
		// 38 is stored as 3800, and succ_num takes the 3 from pipoNumText.
		assertEquals(3800, groupon.get("t_price"));
		assertEquals(3, groupon.get("succ_num"));
	}

	/** Nothing opens AngleSetTimeActivity for chat hours (EditRentalActivity opens it for rental hours, which stay local): started with its default type. */
	@Test
	public void settingChatHoursKeepsThemOnTheServer() throws Exception {
		String phone = "13960000006";
		Activity main = AppDriver.loginMain(phone);
		// Started with no extra, so the screen uses its default type, which sets chat hours.
		Activity times = AppDriver.start(new Intent(main, AngleSetTimeActivity.class));
		// Confirming with no time chosen is refused.
		times.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("至少选择一个时间点", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) times.findViewById(R.id.timeGrid);
		// Grid positions 9 and 10 are expected on the server as the strings "9" and "10", in that
		// order.
		grid.performItemClick(null, 9, 9);
		grid.performItemClick(null, 10, 10);
		times.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertTrue(times.isFinishing());
		assertEquals(java.util.Arrays.asList("9", "10"), MoneyActions.angelChatTimes.get(uid(phone)));
	}

	/** Nothing in the app opens ServiceListActivity (ServiceSettingActivity does, which nothing reaches): started with the list it is handed. */
	@Test
	public void changingTheUnitPriceOfOnesService() throws Exception {
		String phone = "13960000007";
		Activity main = AppDriver.loginMain(phone);
		// The stub service is given a tag, content, type and a photo, so the edit screen has a
		// full service to load.
		Map<String, Object> sv = MoneyActions.addService(uid(phone), "帮忙跑腿", 5000);
		sv.put("tagid", 3);
		sv.put("content", "同城代买代送文件");
		sv.put("type", 2);
		sv.put("photos", "http://127.0.0.1/s.png");
		ServiceInfo info = new ServiceInfo();
		info.setId((Integer) sv.get("id"));
		info.setUid(uid(phone));
		info.setTitle("帮忙跑腿");
		ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
		list.add(info);
		// ServiceListActivity reads its list under eatraTag.
		Activity services = AppDriver.start(new Intent(main, ServiceListActivity.class).putExtra("eatraTag", list));
		ListView lv = (ListView) services.findViewById(R.id.listView);
		// Tapping row 0 opens EditServiceActivity for that service.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity edit = AppDriver.next(services);
		assertTrue(edit instanceof EditServiceActivity);
		// The stored 5000 shows as 50.
		assertEquals("50", ((EditText) edit.findViewById(R.id.signPriceEditText)).getText().toString());
		((EditText) edit.findViewById(R.id.signPriceEditText)).setText("60");
		((CheckBox) edit.findViewById(R.id.cb_agreement)).setChecked(true);
		edit.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		// 60 is saved as 6000, and the title is kept.
		assertEquals(6000, sv.get("price"));
		assertEquals("帮忙跑腿", sv.get("title"));
	}
}
