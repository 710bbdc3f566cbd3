/*
 * Covers rental cards against the stub server: listing and opening a card, booking as a verified
 * user through time selection into an order, and the owner accepting that order. It also covers
 * visitors being sent to login, an angel (is_server user) publishing, editing and taking down a
 * card, and non-angels being sent to apply. Tests seed Store users and MoneyActions.rentals
 * directly, then drive activities with AppDriver. card() opens the list's first data row.
 * ownRental() builds an owner's card and reaches it through the publish button. pickTag()
 * round-trips the tag chooser.
 */
package com.ralrenex.lorvinex.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.angle.AngleSetTimeActivity;
import com.ralrenex.lorvinex.auth.AuthenticationActivity;
import com.ralrenex.lorvinex.order.OrderDetailActivity;
import com.ralrenex.lorvinex.time.SelectTimeActivity;
import com.ralrenex.lorvinex.userData.ProfileJobsTest;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;
import com.ralrenex.until.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {

	@Test
	public void rentalListShowsCardsAndOpensADetail() throws Exception {
		// Clearing the rentals makes this card the list's first data row, which card() opens.
		MoneyActions.rentals.clear();
		Store.addUser("13950000001", "secret1").put("nickname", "小租");
		// A price of 8800 is listed as "88", so prices are stored in hundredths; card() checks for
		// that text.
		Map<String, Object> r = MoneyActions.addRental((Integer) Store.userByPhone("13950000001").get("id"), 8800, "周末陪逛街");
		Activity detail = card(AppDriver.loginMain("13950000002"));
		// The detail screen receives the card's id as its rentalId extra.
		assertEquals(r.get("id"), detail.getIntent().getIntExtra("rentalId", 0));
		// another user may book the card; with no identity verification the tap leads to 去认证 and the verification screen
		TextView rent = (TextView) detail.findViewById(R.id.menuAction1);
		assertEquals("点击租他", rent.getText().toString());
		rent.performClick();
		TextView verify = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton);
		assertEquals("去认证", verify.getText().toString());
		verify.performClick();
		assertTrue(AppDriver.next(detail) instanceof AuthenticationActivity);
	}

	/** the first card of the rental list, opened from the main screen */
	static Activity card(Activity main) throws Exception {
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.rentalListView);
		// The list's visible texts are passed as the failure message, so a missing "88" shows what
		// was listed instead.
		assertTrue(AppDriver.visibleTexts(lv).toString(), AppDriver.visibleTexts(lv).contains("88"));
		// Header views come first in the ListView, so the first card sits at the position equal to
		// the header count.
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Activity detail = AppDriver.next(list);
		assertTrue(detail instanceof RentalDetailActivity);
		return detail;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aVerifiedUserBooksTheCardAndChatsOnceTheOwnerAcceptsTheOrder() throws Exception {
		MoneyActions.rentals.clear();
		Store.addUser("13950000008", "secret1").put("nickname", "小租");
		// The card offers hours 20 and 21. auth_flag 2 makes the renter verified, so the rent tap
		// opens time selection instead of the verification dialog seen in the first test.
		MoneyActions.addRental((Integer) Store.userByPhone("13950000008").get("id"), 8800, "周末陪逛街").put("times", "20,21");
		Store.addUser("13950000009", "secret1").put("auth_flag", 2);
		Activity detail = card(AppDriver.loginMain("13950000009"));
		detail.findViewById(R.id.menuAction1).performClick();
		Activity select = AppDriver.next(detail);
		assertTrue(select instanceof SelectTimeActivity);
		// the day tabs stand side by side in one row, each wide enough for its word, and 租TA is on the screen
		ViewGroup days = (ViewGroup) select.findViewById(R.id.timeTitleLayout);
		String[] words = {"今天", "明天", "后天"};
		for (int i = 0; i < 3; i++) {
			TextView day = (TextView) days.getChildAt(i).findViewById(R.id.timeTitle);
			assertEquals(words[i], day.getText().toString());
			// A top of 0 for every tab means all three share one row.
			assertEquals(0, days.getChildAt(i).getTop());
			assertTrue(day.getWidth() >= day.getPaint().measureText(words[i]));
		}
		TextView rent = (TextView) select.findViewById(R.id.confirmBtn);
		assertEquals("租TA", rent.getText().toString());
		Rect shown = new Rect();
		// The button is counted as fully on screen only when a visible rect exists and its height
		// equals the button's whole height.
		assertTrue(rent.getGlobalVisibleRect(shown) && shown.height() == rent.getHeight());
		// both of the card's hours tomorrow from 20:00, at a meeting place
		((GridView) ((ViewGroup) select.findViewById(R.id.timeGridLayout)).getChildAt(1)).performItemClick(null, 20, 20);
		select.findViewById(R.id.moreBtn).performClick();
		((EditText) select.findViewById(R.id.rentalAddrText)).setText("人民路一号咖啡馆");
		select.findViewById(R.id.confirmBtn).performClick();
		AppDriver.idle();
		Activity order = AppDriver.next(select);
		assertTrue(order instanceof OrderDetailActivity);
		assertEquals("176.00元", text(order, R.id.order_detail_total_price));
		assertEquals("小租", ((TextView) order.findViewById(R.id.layout_detail_server_info).findViewById(R.id.order_detail_angle_nickname)).getText().toString());
		assertEquals("人民路一号咖啡馆", text(order, R.id.order_detail_place));
		assertTrue(text(order, R.id.order_detail_service_time).endsWith("20:00"));
		// Reopening the card from the order screen shows 申请中 while the renter's order is pending.
		assertEquals("申请中", text(card(order), R.id.menuAction1));
		// once paid (the test's own call), the owner accepts the order in its detail, and the card offers the chat
		Map<String, Object> o = MoneyActions.orders.get(MoneyActions.orders.size() - 1);
		o.put("order_status", 2);
		// The session is logged out before each switch of user, so loginMain signs in the owner
		// and later the renter afresh.
		UserHelper.loginOut();
		// The owner's order detail is opened directly by its id, taken from the last stored order.
		Activity owner = AppDriver.start(new Intent(AppDriver.loginMain("13950000008"), OrderDetailActivity.class).putExtra("extra_order_id", (Integer) o.get("id")));
		owner.findViewById(R.id.btn_server_receive).performClick();
		// Accepting needs the confirmation dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		UserHelper.loginOut();
		// After acceptance, the renter's card offers 聊天 in the same action slot.
		assertEquals("聊天", text(card(AppDriver.loginMain("13950000009")), R.id.menuAction1));
	}

	@Test
	public void rentalDetailSendsAVisitorToLogin() throws Exception {
		MoneyActions.rentals.clear();
		Store.addUser("13950000003", "secret1").put("nickname", "小租");
		MoneyActions.addRental((Integer) Store.userByPhone("13950000003").get("id"), 6600, "陪看展");
		// No one is logged in here. The detail screen finishes itself and starts LoginActivity.
		Activity main = AppDriver.next(AppDriver.launch());
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.rentalListView);
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Activity detail = AppDriver.next(list);
		assertTrue(detail.isFinishing());
		assertTrue(AppDriver.next(detail) instanceof LoginActivity);
	}

	/**
	 * Depth-first search for a CheckBox whose label equals text exactly. It returns null when none
	 * matches, and the caller then throws.
	 */
	static CheckBox box(View v, String text) {
		if (v instanceof CheckBox && text.equals(((CheckBox) v).getText().toString())) return (CheckBox) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CheckBox b = box(((ViewGroup) v).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * The row opens SelectRentalTagActivity. The pick is checked there, back is pressed so the
	 * chooser sets its result, and AppDriver.returnResult delivers that result to the editor.
	 */
	static void pickTag(Activity edit, int row, String tag) throws Exception {
		edit.findViewById(row).performClick();
		Activity tags = AppDriver.next(edit);
		assertTrue(tags instanceof SelectRentalTagActivity);
		box(tags.getWindow().getDecorView(), tag).setChecked(true);
		tags.onBackPressed();
		AppDriver.returnResult(edit, tags);
	}

	@Test
	public void anAngelPublishesARentalCardWithTagsHoursAndAPrice() throws Exception {
		MoneyActions.rentals.clear();
		String phone = "13950000004";
		// is_server 1 makes this user an angel, and info_finished_flag 1 marks the profile
		// complete. Without them the publish button leads elsewhere, as the last test shows.
		Store.addUser(phone, "secret1").put("is_server", 1);
		Store.userByPhone(phone).put("info_finished_flag", 1);
		Activity main = AppDriver.loginMain(phone);
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		list.findViewById(R.id.createRentalBtn).performClick();
		AppDriver.idle();
		Activity edit = AppDriver.next(list);
		assertTrue(edit instanceof EditRentalActivity);
		pickTag(edit, R.id.rentalTagLayout, "逛街");
		pickTag(edit, R.id.likeLayout, "摄影");
		edit.findViewById(R.id.rentalTimeLayout).performClick();
		Activity times = AppDriver.next(edit);
		assertTrue(times instanceof AngleSetTimeActivity);
		((GridView) times.findViewById(R.id.timeGrid)).performItemClick(null, 20, 20);
		times.findViewById(R.id.confimBtn).performClick();
		AppDriver.returnResult(edit, times);
		edit.findViewById(R.id.priceLayout).performClick();
		// The price wheel is a popup window; confirming it without turning the wheel stores a
		// price of 8800.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheelConfirm).performClick();
		// An 8x8 PNG is written to the cache directory, so the picture result below points at a
		// real file.
		File picture = new File(edit.getCacheDir(), "rental.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		((GridView) edit.findViewById(R.id.gridImages)).performItemClick(null, 0, 0);
		ListView menu = ProfileJobsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putStringArrayListExtra("paths", paths));
		((EditText) edit.findViewById(R.id.rentalDesText)).setText("周末陪逛街看电影");
		((CheckBox) edit.findViewById(R.id.cb_agreement)).setChecked(true);
		// The send button must be enabled once the description, agreement and other fields are
		// filled.
		assertTrue(edit.findViewById(R.id.sendRentalBtn).isEnabled());
		edit.findViewById(R.id.sendRentalBtn).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		// The newly published card is the last entry in rentals.
		Map<String, Object> r = MoneyActions.rentals.get(MoneyActions.rentals.size() - 1);
		assertEquals(Store.userByPhone(phone).get("id"), r.get("uid"));
		assertEquals(8800, r.get("price"));
		// Of the two picks, the first one is stored as the card's tag.
		assertEquals("逛街", r.get("tag"));
		assertEquals("20", r.get("times"));
	}

	/** an angel's own rental card, opened as the rental list's publish button leads to it */
	static Activity ownRental(String phone) throws Exception {
		// Because this angel already has a card, the publish button opens that card's detail
		// instead of the editor. tag, skill and times are filled in so the card is complete.
		Store.addUser(phone, "secret1").put("is_server", 1);
		Store.userByPhone(phone).put("info_finished_flag", 1);
		Map<String, Object> r = MoneyActions.addRental((Integer) Store.userByPhone(phone).get("id"), 8800, "周末陪逛街");
		r.put("tag", "逛街");
		r.put("skill", "摄影");
		r.put("times", "20");
		Activity list = AppDriver.start(new Intent(AppDriver.loginMain(phone), RentalListActivity.class));
		list.findViewById(R.id.createRentalBtn).performClick();
		AppDriver.idle();
		Activity detail = AppDriver.next(list);
		assertTrue(detail instanceof RentalDetailActivity);
		return detail;
	}

	@Test
	public void anOwnerEditsTheRentalCard() throws Exception {
		Activity detail = ownRental("13950000006");
		// On the owner's own card, menuAction2 opens the editor.
		detail.findViewById(R.id.menuAction2).performClick();
		Activity edit = AppDriver.next(detail);
		((EditText) edit.findViewById(R.id.rentalDesText)).setText("周末陪看展览");
		((CheckBox) edit.findViewById(R.id.cb_agreement)).setChecked(true);
		assertTrue(edit.findViewById(R.id.sendRentalBtn).isEnabled());
		edit.findViewById(R.id.sendRentalBtn).performClick();
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		assertEquals("周末陪看展览", MoneyActions.rentals.get(MoneyActions.rentals.size() - 1).get("description"));
	}

	@Test
	public void anOwnerTakesTheRentalCardOff() throws Exception {
		Activity detail = ownRental("13950000007");
		// On the owner's own card, menuAction1 takes the card off after confirmation, leaving its
		// status 0 and closing the detail screen.
		detail.findViewById(R.id.menuAction1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(detail.isFinishing());
		assertEquals(0, MoneyActions.rentals.get(MoneyActions.rentals.size() - 1).get("status"));
	}

	@Test
	public void aUserWhoIsNotAnAngelIsSentToApplyInsteadOfPublishing() throws Exception {
		// This user is neither is_server nor profile-complete, so the publish button opens
		// AngleActivity instead of the editor.
		Activity main = AppDriver.loginMain("13950000005");
		Activity list = AppDriver.start(new Intent(main, RentalListActivity.class));
		list.findViewById(R.id.createRentalBtn).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.next(list) instanceof com.ralrenex.lorvinex.angle.AngleActivity);
	}
}
