/*
 * Robolectric tests start from the me tab through SettingJobsTest.fromMeTab and change one part of
 * the user's own profile. Each checks both the stub Store record and, where relevant, what a
 * freshly started copy of the screen shows. Editor screens are caught with AppDriver.next and
 * answered back with AppDriver.returnResult. The picture flows skip the album and crop screens by
 * feeding their results straight to the parent through pickPicture. Image checks read pixels from
 * ImageView bitmaps, decode the QR card with ZXing or compare uploaded bytes; the two tests that
 * check decoded pixels run in native graphics mode.
 */
package com.ralrenex.lorvinex.userData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.setting.SettingJobsTest;
import com.ralrenex.stubserver.ProfileActions;
import com.ralrenex.stubserver.Store;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.ralrenex.lorvinex.CropImageActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Own profile jobs, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the field editor through {@code layout}, types {@code value} and confirms it back to the profile. */
	static void edit(Activity profile, int layout, String value) throws Exception {
		profile.findViewById(layout).performClick();
		Activity change = AppDriver.next(profile);
		assertTrue(change instanceof UserChangeDataActivity);
		((EditText) change.findViewById(R.id.changeEditText)).setText(value);
		change.findViewById(R.id.changeDateConfim).performClick();
		// Hands the editor's result back to the profile screen, so its field shows the new value
		// before the final confirm.
		AppDriver.returnResult(profile, change);
	}

	static void pick(Activity from, ListView list, int position) {
		// Passes a freshly built row view so that listeners which read the clicked view get one;
		// position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idle();
	}

	@Test
	public void editedProfileIsSavedOnTheServerAndShownOnReopening() throws Exception {
		String phone = "13900300001";
		Activity profile = SettingJobsTest.fromMeTab(phone, R.id.userInfoLayout);
		assertTrue(profile instanceof UserInfoDataAcitivty);
		edit(profile, R.id.userDataNameLayout, "小雨点");
		edit(profile, R.id.userDataSignLayout, "爱旅行");
		edit(profile, R.id.userDataWeightLayout, "52");
		profile.findViewById(R.id.userDataHeightLayout).performClick();
		Activity heights = AppDriver.next(profile);
		pick(heights, (ListView) heights.findViewById(R.id.userList), 20);
		AppDriver.returnResult(profile, heights);
		profile.findViewById(R.id.userDataCityLayout).performClick();
		Activity area = AppDriver.next(profile);
		pick(area, (ListView) area.findViewById(R.id.areaHead), 1);
		pick(area, (ListView) area.findViewById(R.id.areaBody), 0);
		AppDriver.returnResult(profile, area);
		assertEquals("170cm", text(profile, R.id.userDataHeightText));
		profile.findViewById(R.id.userDataConfim).performClick();
		AppDriver.idle();
		assertTrue(profile.isFinishing());

		Map<String, Object> u = Store.userByPhone(phone);
		assertEquals("小雨点", u.get("nickname"));
		assertEquals("爱旅行", u.get("sign"));
		assertEquals(52, u.get("weight"));
		assertEquals(170, u.get("height"));
		assertEquals("上海浦东新区", u.get("city"));
		// Restarting with the same intent shows the saved values with their units added, e.g.
		// weight 52 as 52kg.
		Activity again = AppDriver.start(profile.getIntent());
		assertEquals("小雨点", text(again, R.id.userDataNameText));
		assertEquals("爱旅行", text(again, R.id.userDataSignText));
		assertEquals("52kg", text(again, R.id.userDataWeightText));
		assertEquals("170cm", text(again, R.id.userDataHeightText));
		assertEquals("上海浦东新区", text(again, R.id.userDataCityText));
	}

	@Test
	public void qrCardShowsACodeMadeFromTheUserId() throws Exception {
		String phone = "13900300002";
		Activity qr = SettingJobsTest.fromMeTab(phone, R.id.userQRCodeBtn);
		assertTrue(qr instanceof QRcodeActivity);
		AppDriver.idle();
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The bitmap's pixels become a luminance source that ZXing's QRCodeReader decodes; only
		// the ending, res=user followed by the user's id, is checked, so any prefix the card uses
		// is left open.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		assertTrue(content, content.endsWith("res=user&uid=" + Store.userByPhone(phone).get("id")));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void avatarIsChangedFromAPictureFile() throws Exception {
		String phone = "13900300003";
		Activity profile = SettingJobsTest.fromMeTab(phone, R.id.userInfoLayout);
		Activity main = SettingJobsTest.main;
		File picture = new File(profile.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			b.eraseColor(android.graphics.Color.RED);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.findViewById(R.id.imageHead).performClick();
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		pickPicture(profile, picture);
		String avatar = (String) Store.userByPhone(phone).get("avatar");
		assertEquals(avatar, com.ralrenex.config.LorvinexConfig.getUserInfo().getAvatar());
		showsRed(profile.findViewById(R.id.imageHead));
		showsRed(AppDriver.start(profile.getIntent()).findViewById(R.id.imageHead));
		// The main screen is paused and resumed so that its resume path shows the new head image.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		AppDriver.idle();
		showsRed(main.findViewById(R.id.userHead));
	}

	/** {@code v} shows the red picture uploaded (the image loader's bitmap, not the placeholder). */
	static void showsRed(View v) {
		Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		// Checks only the centre pixel, so a scaled copy of the 8x8 picture still passes.
		assertEquals(android.graphics.Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	/**
	 * Depth-first search for the first ListView under v, v included, returning null if there is
	 * none; the menu dialogs are searched this way for their option list.
	 */
	public static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	/** Hands {@code parent} the album's and then the crop screen's answer: the path of {@code picture}. */
	public static void pickPicture(Activity parent, File picture) {
		// Each call takes the next intent the parent started for a result, so the album must
		// already have been requested, and the crop intent appears only after the album's
		// RESCODE_BITMAPPATHS answer.
		Intent album = Shadows.shadowOf(parent).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(parent).receiveResult(album, ChooseImageActivity.RESCODE_BITMAPPATHS, new Intent().putExtra("path", picture.getPath()));
		Intent crop = Shadows.shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop answer is RESULT_UPLOADED with the same path, and the idle then lets the parent
		// finish the work that follows.
		Shadows.shadowOf(parent).receiveResult(crop, CropImageActivity.RESULT_UPLOADED, new Intent().putExtra("path", picture.getPath()));
		AppDriver.idle();
	}

	/** Taps the profile's cover and picks "更改我的封面": returns the cover screen. */
	static Activity coverScreen(Activity profile) throws Exception {
		View top = profile.findViewById(R.id.userScrollView);
		// A down at (10,10) and an up at (10,12) form a tap with little movement inside the scroll
		// view, and that tap brings up the cover menu dialog.
		top.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		top.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 12, 0));
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Activity cover = AppDriver.next(profile);
		assertTrue(cover instanceof ChangeCoverActivity);
		return cover;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void coverOfAUserWithoutOneIsTheDefaultPicture() throws Exception {
		Activity profile = SettingJobsTest.fromMeTab("13900300008", R.id.userInfoLayout);
		AppDriver.idle();
		Bitmap b = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.userMeaSureImageView)).getDrawable()).getBitmap();
		Bitmap icon = android.graphics.BitmapFactory.decodeResource(profile.getResources(), R.drawable.app_head_icon);
		assertEquals(icon.getPixel(0, 0), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
	}

	@Test
	public void coverIsChosenFromThePresetsByCategory() throws Exception {
		// Three preset covers in two categories are seeded; row 1 of the cover list shows the
		// second category, and its second tile is the lake entry, which becomes the user's theme.
		ProfileActions.themes.add(Map.of("cate", "默认", "url", "file:///covers/plain", "v", 0));
		ProfileActions.themes.add(Map.of("cate", "风景", "url", "file:///covers/sea", "v", 0));
		ProfileActions.themes.add(Map.of("cate", "风景", "url", "file:///covers/lake", "v", 0));
		Activity profile = SettingJobsTest.fromMeTab("13900300006", R.id.userInfoLayout);
		ListView covers = findList(coverScreen(profile).getWindow().getDecorView());
		View row = covers.getAdapter().getView(1, null, covers);
		assertEquals("风景", ((TextView) row.findViewById(R.id.cover_theme)).getText().toString());
		((ViewGroup) row.findViewById(R.id.cover_tile_view)).getChildAt(1).performClick();
		AppDriver.idle();
		assertEquals("file:///covers/lake", Store.userByPhone("13900300006").get("theme"));
	}

	@Test
	public void coverIsChangedFromAPictureFile() throws Exception {
		String phone = "13900300004";
		Activity profile = SettingJobsTest.fromMeTab(phone, R.id.userInfoLayout);
		File picture = new File(profile.getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity cover = coverScreen(profile);
		android.widget.LinearLayout bar = (android.widget.LinearLayout) cover.findViewById(R.id.actionBarComponents);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		ListView pics = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		pickPicture(cover, picture);
		assertTrue(cover.isFinishing());
		AppDriver.returnResult(profile, cover);
		AppDriver.idle();
		String theme = (String) Store.userByPhone(phone).get("theme");
		assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), new java.net.URL(theme).openStream().readAllBytes());
	}

	@Test
	public void ageIsPickedSavedAndShownOnReopening() throws Exception {
		String phone = "13900300005";
		Activity profile = SettingJobsTest.fromMeTab(phone, R.id.userInfoLayout);
		profile.findViewById(R.id.ageLayout).performClick();
		Activity age = AppDriver.next(profile);
		assertTrue(age instanceof AgeActivity);
		age.findViewById(R.id.userAgeLayout).performClick();
		View wheels = Shadows.shadowOf(age.getApplication()).getLatestPopupWindow().getContentView();
		((kankan.wheel.widget.WheelView) wheels.findViewById(R.id.dateYear)).setCurrentItem(1995 - 1970);
		wheels.findViewById(R.id.wheelConfirm).performClick();
		int years = com.ralrenex.until.ComputingTime.getAge(1995);
		assertEquals(years + "岁", text(age, R.id.userAgeText));
		age.findViewById(R.id.ageGoBackBtn).performClick();
		AppDriver.returnResult(profile, age);
		assertEquals(years + "岁", text(profile, R.id.userDataAgeText));
		profile.findViewById(R.id.userDataConfim).performClick();
		AppDriver.idle();
		assertEquals(1995, Store.userByPhone(phone).get("born_year"));
		Activity again = AppDriver.start(profile.getIntent());
		assertEquals(years + "岁", text(again, R.id.userDataAgeText));
	}

	@Test
	public void voiceTakeWhosePartsWereAllUndoneReturnsNoAudio() throws Exception {
		Activity profile = SettingJobsTest.fromMeTab("13900300007", R.id.userInfoLayout);
		android.widget.GridView grid = (android.widget.GridView) profile.findViewById(R.id.gridImages);
		// The grid's last item is the add tile, so its index is count minus 1; option 1 of its
		// menu opens the voice recorder.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		ListView menu = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Activity voice = AppDriver.next(profile);
		assertTrue(voice instanceof com.ralrenex.lorvinex.voice.RecordVoiceActivity);
		View start = voice.findViewById(R.id.record_voice_start);
		start.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(200);
		start.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		AppDriver.idle();
		for (int i = 0; i < 4; i++) voice.findViewById(R.id.record_voice_cancel).performClick();
		voice.findViewById(R.id.record_voice_confirm).performClick();
		// Idles until the screen is finishing, for at most 20 rounds, since confirm finishes it
		// only after its audio work settles.
		for (int i = 0; i < 20 && !voice.isFinishing(); i++) AppDriver.idle();
		String path = Shadows.shadowOf(voice).getResultIntent().getStringExtra(com.ralrenex.lorvinex.voice.RecordVoiceActivity.RESULT_PATH);
		assertEquals(0, new File(path).length());
	}
}
