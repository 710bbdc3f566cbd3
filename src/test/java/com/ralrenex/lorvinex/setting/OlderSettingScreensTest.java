/*
 * Robolectric tests open two older settings screens and the private-date picker directly by
 * Intent, then check both the widgets and the Store and ProfileActions state behind them. Each
 * test first logs a user in through AppDriver.loginMain, so every screen runs with a stored user.
 * Logging out and picking a date both raise a dialog, which confirm answers by finding and
 * pressing its 确定 button through withText. Saved choices are read back by starting a fresh
 * instance of the screen from its own Intent.
 */
package com.ralrenex.lorvinex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Date;
import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.SelectPrivateActivity;
import com.ralrenex.lorvinex.SesstingActivity;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Older screens: nothing in the app opens SesstingActivity (the only screen that opens 防骚扰) or SelectPrivateActivity. */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingScreensTest {

	/**
	 * Depth-first search for the first TextView whose text equals text exactly, starting with v
	 * itself; it returns null when nothing matches, so confirm throws NullPointerException if the
	 * latest dialog has no such button.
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

	static void confirm() {
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Lets the work queued by the click, such as requests and finishing the screen, run before
		// the caller asserts.
		AppDriver.idle();
	}

	@Test
	public void oldSettingsKeepSwitchesOpenTheBlacklistAndLogOut() throws Exception {
		Activity main = AppDriver.loginMain("13900100101");
		Activity settings = AppDriver.start(new Intent(main, SesstingActivity.class));
		CheckBox sound = (CheckBox) settings.findViewById(R.id.sesttingSound);
		// Both the sound box and the gift-animation box start checked, so one click each must
		// leave them unchecked on the reopened screen.
		assertTrue(sound.isChecked());
		sound.performClick();
		settings.findViewById(R.id.isGiftAnim).performClick();
		// A new instance from the same Intent shows what the screen reads back from saved state,
		// not what the live widgets hold.
		Activity again = AppDriver.start(settings.getIntent());
		assertFalse(((CheckBox) again.findViewById(R.id.sesttingSound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.isGiftAnim)).isChecked());

		again.findViewById(R.id.Forbin).performClick();
		assertEquals(BlacklistActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		again.findViewById(R.id.loginOutLayout).performClick();
		confirm();
		assertTrue(again.isFinishing());
		// Logging out must reset the stored user id to 0 and the stored key to null.
		assertEquals(0, LorvinexConfig.getUserId());
		assertEquals(null, LorvinexConfig.getUserInfo().getKey());
	}

	@Test
	public void ownDateIsPickedAndHandedBackToTheChat() throws Exception {
		Activity main = AppDriver.loginMain("13900100102");
		int uid = (Integer) Store.userByPhone("13900100102").get("id");
		Map<String, Object> date = new HashMap<String, Object>();
		date.put("id", 77);
		date.put("uid", uid);
		date.put("cate", 1);
		date.put("type", 2);
		date.put("status", 1);
		date.put("remark", "周末一起看电影");
		date.put("bus_name", "万达影城");
		// The date belongs to the logged-in user, so it shows in that user's own list, while the
		// uid extra passed below names the other user.
		ProfileActions.dates.add(date);
		int other = (Integer) Store.addUser("13900100103", "secret1").get("id");
		Activity pick = AppDriver.start(new Intent(main, SelectPrivateActivity.class).putExtra("uid", other));
		ListView list = (ListView) pick.findViewById(R.id.privateDateList);
		assertTrue(AppDriver.visibleTexts(list).contains("周末一起看电影"));
		assertEquals(View.GONE, pick.findViewById(R.id.xyEmptyImage).getVisibility());
		// Skipping the header rows makes the click land on the first data row; at is passed as
		// both the position and the id.
		int at = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		confirm();
		assertTrue(pick.isFinishing());
		assertEquals(SelectPrivateActivity.REQUEST_CHAT_DATE, Shadows.shadowOf(pick).getResultCode());
		Date.DateData sent = (Date.DateData) Shadows.shadowOf(pick).getResultIntent().getSerializableExtra(SelectPrivateActivity.EXTRA_CHAT_DATE);
		// The picked date goes back through the result Intent as a serializable Date.DateData, so
		// its id must match the seeded 77.
		assertEquals(77, sent.getId());
	}

	@Test
	public void harassmentPickIsSavedAndReadBackOnReopening() throws Exception {
		Activity settings = AppDriver.start(new Intent(AppDriver.loginMain("13900100007"), SesstingActivity.class));
		// Picking the photo-auth row, closing that screen and opening it again must show the row
		// still selected, with the user's opt_flag in Store reading 4.
		settings.findViewById(R.id.harassLayout).performClick();
		Activity harass = AppDriver.next(settings);
		harass.findViewById(R.id.rel_photo_auth).performClick();
		AppDriver.idle();
		harass.finish();
		settings.findViewById(R.id.harassLayout).performClick();
		assertTrue(AppDriver.next(settings).findViewById(R.id.rel_photo_auth).isSelected());
		assertEquals(4, Store.userByPhone("13900100007").get("opt_flag"));
	}
}
