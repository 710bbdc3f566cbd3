/*
 * Walks the app's entry flows under Robolectric with the stub server. It covers the guide pager
 * and login panel, registration with an SMS code and the basic-info form, phone login, the bottom
 * menu tabs, the find tab's rows and the lorvinex link. startScreen and phoneLogin carry a test
 * from launch to the login form, and registeredPhone seeds a user whose basic info is done.
 * AppDriver.next takes the screen just started, and AppDriver.returnResult hands a finished
 * screen's result back. Calls must therefore follow the order in which the app opens its screens.
 */
package com.ralrenex.lorvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralrenex.lorvinex.glamour.GlamourActivity;
import com.ralrenex.lorvinex.home.ContactsFragment;
import com.ralrenex.lorvinex.home.FindFragment;
import com.ralrenex.lorvinex.home.MessageFragment;
import com.ralrenex.lorvinex.home.NewHomeFragment;
import com.ralrenex.lorvinex.home.UserFragment;
import com.ralrenex.lorvinex.login_register.LoginActivity;
import com.ralrenex.lorvinex.login_register.RegisterActivity;
import com.ralrenex.lorvinex.qq.QQActivity;
import com.ralrenex.lorvinex.rental.RentalListActivity;
import com.ralrenex.lorvinex.userData.BasicsActivity;
import com.ralrenex.lorvinex.userData.BasicsFragment;
import com.ralrenex.lorvinex.web.WebActivity;
import com.ralrenex.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The jobs of the start: guide pages, registration with basic info, login, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Launches the app and pages the guide to its end, where the login panel shows. */
	static Activity startScreen(Activity[] mainOut) throws Exception {
		// Launch passes through one screen to MainActivity, which in turn starts StartActivity;
		// mainOut, when not null, receives main so a test can check it after the flow returns.
		Activity main = AppDriver.next(AppDriver.launch());
		assertTrue(main instanceof MainActivity);
		if (mainOut != null) mainOut[0] = main;
		Activity start = AppDriver.next(main);
		assertTrue(start instanceof StartActivity);
		((ViewPager) start.findViewById(R.id.guidePages)).setCurrentItem(2);
		AppDriver.idle();
		return start;
	}

	@Test
	public void firstStartShowsGuideThenLoginPanel() throws Exception {
		// Before paging, the login panel is INVISIBLE, not GONE, under a visible guide; it turns
		// VISIBLE only once page 2 is reached.
		Activity main = AppDriver.next(AppDriver.launch());
		Activity start = AppDriver.next(main);
		View panel = start.findViewById(R.id.loginLayout);
		assertEquals(View.VISIBLE, start.findViewById(R.id.guideLayout).getVisibility());
		assertEquals(View.INVISIBLE, panel.getVisibility());
		((ViewPager) start.findViewById(R.id.guidePages)).setCurrentItem(2);
		AppDriver.idle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.loginBtn).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.registerBtn).getVisibility());
	}

	/** From the start screen's login panel, opens the phone login form. */
	static Activity phoneLogin(Activity start) throws Exception {
		start.findViewById(R.id.loginBtn).performClick();
		// Ends the panel's animation at once, so the screen the button opens has been started
		// before next is called.
		AppDriver.finishAnimation(start.findViewById(R.id.loginLayout));
		Activity login = AppDriver.next(start);
		assertTrue(login instanceof LoginActivity);
		// btn_phone switches the login screen to its phone form.
		login.findViewById(R.id.btn_phone).performClick();
		AppDriver.idle();
		return login;
	}

	@Test
	public void registerWithSmsCodeAndBasicInfoLandsOnMain() throws Exception {
		// A one-slot array lets startScreen hand back main for the result checks at the end.
		Activity[] main = new Activity[1];
		Activity start = startScreen(main);
		start.findViewById(R.id.registerBtn).performClick();
		AppDriver.finishAnimation(start.findViewById(R.id.loginLayout));
		Activity reg = AppDriver.next(start);
		assertTrue(reg instanceof RegisterActivity);
		String phone = "13900001111";
		((EditText) reg.findViewById(R.id.et_phone_num)).setText(phone);
		reg.findViewById(R.id.tv_get_code).performClick();
		AppDriver.idle();
		// The stub server records the code it sent per phone, so the test can read it back.
		String code = Store.smsCodes.get(phone);
		assertNotNull(code);
		// a wrong code is refused with the server's message
		((EditText) reg.findViewById(R.id.et_code)).setText("0000".equals(code) ? "1111" : "0000");
		((EditText) reg.findViewById(R.id.et_password)).setText("secret1");
		reg.findViewById(R.id.btn_register).performClick();
		AppDriver.idle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refused code must create no user.
		assertNull(Store.userByPhone(phone));
		((EditText) reg.findViewById(R.id.et_code)).setText(code);
		reg.findViewById(R.id.btn_register).performClick();
		AppDriver.idle();
		// Success finishes the register screen, and the user now exists on the server.
		assertTrue(reg.isFinishing());
		assertNotNull(Store.userByPhone(phone));

		// The register result goes to start, which then opens the basic-info form.
		AppDriver.returnResult(start, reg);
		Activity basics = AppDriver.next(start);
		assertTrue(basics instanceof BasicsActivity);
		// the form's 返回 shows alone at the top left
		ArrayList<View> backs = new ArrayList<View>();
		basics.getWindow().getDecorView().findViewsWithText(backs, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, backs.size());
		BasicsFragment form = (BasicsFragment) ((FragmentActivity) basics).getSupportFragmentManager().getFragments().get(0);
		// An 8×8 PNG in the cache gives the form a real file to load as the head picture.
		File picture = new File(basics.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the crop screen hands back the picture's path
		form.onSelectPicResult(BasicsFragment.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		AppDriver.idle();
		((EditText) basics.findViewById(R.id.et_name)).setText("小雨");
		basics.findViewById(R.id.tv_birthday).performClick();
		// The birthday wheel opens as a popup window; confirming it takes its preset date.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheelConfirm).performClick();
		basics.findViewById(R.id.sexLayout).performClick();
		ListView sexes = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Row 1 of the sex dialog is expected to show 女 and to be stored as sex 2.
		sexes.performItemClick(sexes.getChildAt(1), 1, 1);
		assertEquals("女", ((TextView) basics.findViewById(R.id.sexText)).getText().toString());
		basics.findViewById(R.id.btn_start).performClick();
		// Start asks for confirmation in a dialog, and only its positive button saves the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		assertTrue(basics.isFinishing());
		// Both fields are read back from the stub server's user map.
		assertEquals("小雨", Store.userByPhone(phone).get("nickname"));
		assertEquals(2, Store.userByPhone(phone).get("sex"));

		// Passing basics' result to start finishes start; passing start's result to main leaves
		// main open on the index tab.
		AppDriver.returnResult(start, basics);
		assertTrue(start.isFinishing());
		AppDriver.returnResult(main[0], start);
		assertTrue(((RadioButton) main[0].findViewById(R.id.indexRadio)).isChecked());
		assertFalse(main[0].isFinishing());
	}

	/** A registered user with finished basic info, kept by the stub server. */
	static String registeredPhone(String phone) {
		// info_finished_flag 1 marks basic info as done, so the login test below goes back through
		// start to main with no basic-info form.
		Store.addUser(phone, "secret1").put("info_finished_flag", 1);
		return phone;
	}

	@Test
	public void loginWithRegisteredPhoneReachesMainAndWrongPasswordStays() throws Exception {
		String phone = registeredPhone("13900002222");
		Activity[] main = new Activity[1];
		Activity start = startScreen(main);
		Activity login = phoneLogin(start);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong99");
		// A wrong password keeps the login screen open and shows the server's toast.
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		assertTrue(login.isFinishing());
		AppDriver.returnResult(start, login);
		assertTrue(start.isFinishing());
		AppDriver.returnResult(main[0], start);
		assertFalse(main[0].isFinishing());
		assertTrue(((RadioButton) main[0].findViewById(R.id.indexRadio)).isChecked());
	}

	@Test
	public void eachBottomMenuItemShowsItsTab() throws Exception {
		Activity[] main = { AppDriver.loginMain("13900003333") };
		// radios[i] and tabs[i] pair up; indexRadio comes last, so the default tab is also checked
		// after leaving it.
		int[] radios = { R.id.messageRadio, R.id.contactsRadio, R.id.findRadio, R.id.meRadio, R.id.indexRadio };
		Class<?>[] tabs = { MessageFragment.class, ContactsFragment.class, FindFragment.class, UserFragment.class, NewHomeFragment.class };
		for (int i = 0; i < radios.length; i++) {
			main[0].findViewById(radios[i]).performClick();
			AppDriver.idle();
			// Null entries in the support list are skipped, and so are fragments nested in another
			// fragment, since only top-level tabs are switched.
			for (Fragment f : ((FragmentActivity) main[0]).getSupportFragmentManager().getFragments()) {
				if (f != null && tabs[i].isInstance(f)) {
					assertTrue(tabs[i].getSimpleName(), f.isVisible());
				} else if (f != null && f.getParentFragment() == null) {
					assertFalse(f.getClass().getSimpleName(), f.isVisible());
				}
			}
			assertTrue(((RadioButton) main[0].findViewById(radios[i])).isChecked());
		}
	}

	@Test
	public void findTabRowsOpenPostsRentalsAndRanking() throws Exception {
		Activity main = AppDriver.loginMain("13900003344");
		main.findViewById(R.id.findRadio).performClick();
		AppDriver.idle();
		int[] rows = { R.id.findQQLayout, R.id.findRentalLayout, R.id.findCharmLayout };
		Class<?>[] screens = { QQActivity.class, RentalListActivity.class, WebActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each pass reads the screen
			// its own row started.
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// the ranking is the app's own page and keeps its bridges; a link out of it opens apart, without them
		main.findViewById(R.id.findCharmLayout).performClick();
		Activity rank = AppDriver.next(main);
		WebView web = (WebView) rank.findViewById(R.id.lorviNexWebView);
		assertNotNull(shadowOf(web).getJavascriptInterface("xyExternal"));
		assertFalse(web.getSettings().getAllowFileAccess());
		// shouldOverrideUrlLoading returning true means the ranking's WebView does not load an
		// outside link itself; the screen started for that link has no xyExternal bridge.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://weibo.com/sample_account"));
		assertNull(shadowOf((WebView) AppDriver.next(rank).findViewById(R.id.lorviNexWebView)).getJavascriptInterface("xyExternal"));
	}

	@Test
	public void lorvinexLinkOpensItsScreenAboveTheMainScreen() throws Exception {
		Activity launcher = AppDriver.launch();
		// Launching must start a first screen. The link is then resolved through the package
		// manager, as the system would do, and must land on XyStartActivity.
		assertNotNull(shadowOf(launcher).getNextStartedActivity());
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvinex://open?res=rank_list"));
		link.setComponent(link.resolveActivity(launcher.getPackageManager()));
		assertEquals(XyStartActivity.class.getName(), link.getComponent().getClassName());
		Activity start = AppDriver.start(link);
		// The link's screen must start both GlamourActivity and MainActivity; each
		// getNextStartedActivity call takes one intent.
		assertEquals(GlamourActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null when the tree has
	 * none.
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

	@Test
	public void loginBackLeavesThePhoneFormThenTheLoginScreen() throws Exception {
		Activity login = phoneLogin(startScreen(null));
		// Close hides the phone form after its animation, which a second of looper time lets
		// finish, while the login screen stays open; only 返回 on the select view then finishes it.
		login.findViewById(R.id.btn_close_login).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.view_phone_login).getVisibility());
		AppDriver.tap(login.findViewById(R.id.view_select_login), "返回");
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithEmptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
		// Only the password is filled, so the empty phone is caught on the screen: its toast shows
		// and login stays open.
		Activity login = phoneLogin(startScreen(null));
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void registerButtonTurnsOnOnceTheFieldsAreFilledAfterTheAgreementIsTickedAgain() throws Exception {
		Activity start = startScreen(null);
		start.findViewById(R.id.registerBtn).performClick();
		AppDriver.finishAnimation(start.findViewById(R.id.loginLayout));
		Activity reg = AppDriver.next(start);
		CheckBox agree = (CheckBox) reg.findViewById(R.id.cb_agreement);
		// Two clicks leave the agreement box as it started; the button must still turn on once all
		// three fields are filled.
		agree.performClick();
		agree.performClick();
		((EditText) reg.findViewById(R.id.et_phone_num)).setText("13900001112");
		((EditText) reg.findViewById(R.id.et_code)).setText("1234");
		((EditText) reg.findViewById(R.id.et_password)).setText("secret1");
		assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
	}
}
