/*
 * Drives account security flows against the stub server: finding a lost password by SMS code from
 * the login screen, changing the login password, and changing the phone with a code sent to the
 * new number. It also covers setting the pay password and changing it with the old one. Results
 * are read from Store.passwords, Store.smsCodes and MoneyActions.payPasswords rather than through
 * the UI; login() checks a password without signing in. findPasswordScreen() walks launch, guide
 * pages and the login form. It can hand back the login activity, so a test can sign in on it after
 * the reset.
 */
package com.ralrenex.lorvinex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.lorvinex.AppDriver;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.setting.SettingJobsTest;
import com.ralrenex.stubserver.MoneyActions;
import com.ralrenex.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password, phone and pay password jobs, from the login screen or the settings' account security. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

	/** Opens the find password screen from the login form, which is kept in {@code loginOut}. */
	static Activity findPasswordScreen(Activity[] loginOut) throws Exception {
		// Two steps after launch reach the start screen with the guide pager.
		Activity start = AppDriver.next(AppDriver.next(AppDriver.launch()));
		((ViewPager) start.findViewById(R.id.guidePages)).setCurrentItem(2);
		AppDriver.idle();
		start.findViewById(R.id.loginBtn).performClick();
		// The login layout's animation is run to its end so the login activity is started.
		AppDriver.finishAnimation(start.findViewById(R.id.loginLayout));
		Activity login = AppDriver.next(start);
		// Choosing phone login comes before the forget-password button is pressed.
		login.findViewById(R.id.btn_phone).performClick();
		login.findViewById(R.id.btn_forget_password).performClick();
		Activity find = AppDriver.next(login);
		assertTrue(find instanceof FindPasswordActivity);
		// loginOut is an optional one-slot array that receives the login activity. Pass null when
		// it is not needed.
		if (loginOut != null) loginOut[0] = login;
		return find;
	}

	static boolean login(String phone, String password) {
		Map<String, Object> u = Store.userByPhone(phone);
		// This is false for an unknown phone, and true only on an exact match with the stored
		// password.
		return u != null && password.equals(Store.passwords.get((Integer) u.get("id")));
	}

	@Test
	public void findPasswordWithSmsCodeSetsTheNewPassword() throws Exception {
		String phone = "13900200001";
		Store.addUser(phone, "secret1").put("info_finished_flag", 1);
		Activity[] loginOut = new Activity[1];
		Activity find = findPasswordScreen(loginOut);
		((EditText) find.findViewById(R.id.et_phone_findpassword)).setText(phone);
		find.findViewById(R.id.tv_findpassword_code).performClick();
		AppDriver.idle();
		((EditText) find.findViewById(R.id.et_findpassword_code)).setText("0000".equals(Store.smsCodes.get(phone)) ? "1111" : "0000");
		find.findViewById(R.id.btn_register_findpasswordnext).performClick();
		AppDriver.idle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.et_findpassword_code)).setText(Store.smsCodes.get(phone));
		find.findViewById(R.id.btn_register_findpasswordnext).performClick();
		AppDriver.idle();
		// A correct code closes this screen and opens ResettingPasswordActivity.
		assertTrue(find.isFinishing());
		Activity reset = AppDriver.next(find);
		assertTrue(reset instanceof ResettingPasswordActivity);
		((EditText) reset.findViewById(R.id.et_newpassword)).setText("newpass2");
		((EditText) reset.findViewById(R.id.et_resetingpassword)).setText("newpass2");
		reset.findViewById(R.id.btn_keeppasword).performClick();
		AppDriver.idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		// The login form kept from findPasswordScreen refuses the old password and accepts the new
		// one.
		Activity login = loginOut[0];
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_password)).setText("newpass2");
		login.findViewById(R.id.btn_login).performClick();
		AppDriver.idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void findPasswordForPhoneWithoutAccountIsRefused() throws Exception {
		Activity find = findPasswordScreen(null);
		((EditText) find.findViewById(R.id.et_phone_findpassword)).setText("13900209999");
		find.findViewById(R.id.tv_findpassword_code).performClick();
		AppDriver.idle();
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		// An unregistered phone gets no code, and the code button stays enabled.
		assertNull(Store.smsCodes.get("13900209999"));
		assertTrue(find.findViewById(R.id.tv_findpassword_code).isEnabled());
		// the screen reads phone, code, then 下一步
		View phone = find.findViewById(R.id.et_phone_findpassword), code = find.findViewById(R.id.et_findpassword_code);
		// Each field's bottom must lie at or above the top of the next one.
		assertTrue(topInWindow(phone) + phone.getHeight() <= topInWindow(code));
		assertTrue(topInWindow(code) + code.getHeight() <= topInWindow(find.findViewById(R.id.btn_register_findpasswordnext)));
	}

	static int topInWindow(View v) {
		// The top is taken from the view's position in the window as AppDriver.at reports it.
		return AppDriver.at(v).top;
	}

	static Activity accountSecurity(String phone) throws Exception {
		Activity settings = SettingJobsTest.fromMeTab(phone, R.id.userSesstingLayout);
		settings.findViewById(R.id.accountSecurityLayout).performClick();
		Activity security = AppDriver.next(settings);
		assertTrue(security instanceof AccountSecurityActivity);
		return security;
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		String phone = "13900200002";
		Activity security = accountSecurity(phone);
		security.findViewById(R.id.mod_pwd_layout).performClick();
		Activity update = AppDriver.next(security);
		((EditText) update.findViewById(R.id.et_oldpassword)).setText("wrong99");
		((EditText) update.findViewById(R.id.et_mnewpassword)).setText("newpass3");
		((EditText) update.findViewById(R.id.et_repetpassword)).setText("newpass3");
		update.findViewById(R.id.btn_updatepasword).performClick();
		AppDriver.idle();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// The refused change leaves the old password in place.
		assertTrue(login(phone, "secret1"));
		((EditText) update.findViewById(R.id.et_oldpassword)).setText("secret1");
		update.findViewById(R.id.btn_updatepasword).performClick();
		AppDriver.idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
		assertTrue(login(phone, "newpass3"));
	}

	@Test
	public void changePhoneWithCodeSentToTheNewPhone() throws Exception {
		String phone = "13900200003", newPhone = "13900200033";
		Activity security = accountSecurity(phone);
		security.findViewById(R.id.changePhoneLayout).performClick();
		Activity change = AppDriver.next(security);
		assertEquals(phone, ((TextView) change.findViewById(R.id.phoneText)).getText().toString());
		((EditText) change.findViewById(R.id.phoneEditText)).setText(newPhone);
		((EditText) change.findViewById(R.id.passwordEditText)).setText("secret1");
		change.findViewById(R.id.phoneConfim).performClick();
		// The change is confirmed in a dialog before the code is sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
		AppDriver.idle();
		Activity code = AppDriver.next(change);
		assertTrue(code instanceof ChangePhoneCodeAcitivty);
		((EditText) code.findViewById(R.id.codeEditText)).setText(Store.smsCodes.get(newPhone));
		code.findViewById(R.id.confimBtn).performClick();
		AppDriver.idle();
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(code.isFinishing());
		// A successful change closes both the code screen and the change screen.
		assertTrue(change.isFinishing());
		// The user found by the new phone must have that phone stored on its record.
		assertEquals(newPhone, Store.user((Integer) Store.userByPhone(newPhone).get("id")).get("phone"));
	}

	@Test
	public void payPasswordIsSetWithCodeAndAShortOneIsRefused() throws Exception {
		String phone = "13900200004";
		Activity security = accountSecurity(phone);
		assertEquals("未设置", ((TextView) security.findViewById(R.id.pay_pwd_status)).getText().toString());
		// 未设置 stands in the 支付密码 row
		View status = security.findViewById(R.id.pay_pwd_status), row = security.findViewById(R.id.mod_pay_pwd_layout);
		// The status text's vertical span must lie inside the row's.
		assertTrue(topInWindow(status) >= topInWindow(row) && topInWindow(status) + status.getHeight() <= topInWindow(row) + row.getHeight());
		security.findViewById(R.id.mod_pay_pwd_layout).performClick();
		Activity pay = AppDriver.next(security);
		assertTrue(pay instanceof AccPaypwdActivity);
		// The code goes to the account's own phone and is read from smsCodes under it.
		pay.findViewById(R.id.tv_get_code).performClick();
		AppDriver.idle();
		((EditText) pay.findViewById(R.id.et_code)).setText(Store.smsCodes.get(phone));
		((EditText) pay.findViewById(R.id.et_xy_pwd)).setText("secret1");
		((EditText) pay.findViewById(R.id.et_pay_pwd)).setText("12345");
		// the pay password hides what is typed
		assertTrue(((EditText) pay.findViewById(R.id.et_pay_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
		((EditText) pay.findViewById(R.id.et_confirm_pwd)).setText("12345");
		pay.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		// A 5-digit pay password is refused in a dialog, and nothing is stored for the user.
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码不能少于6位"));
		assertFalse(MoneyActions.payPasswords.containsKey((Integer) Store.userByPhone(phone).get("id")));
		((EditText) pay.findViewById(R.id.et_pay_pwd)).setText("123456");
		((EditText) pay.findViewById(R.id.et_confirm_pwd)).setText("123456");
		pay.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertTrue(pay.isFinishing());
		assertEquals("123456", MoneyActions.payPasswords.get((Integer) Store.userByPhone(phone).get("id")));
	}

	@Test
	public void payPasswordChangeNeedsTheOldOne() throws Exception {
		String phone = "13900200005";
		Activity main = AppDriver.loginMain(phone);
		int uid = (Integer) Store.userByPhone(phone).get("id");
		// The pay password is stored after loginMain leaves the user in Store but before account
		// security reads it. This shows 已设置 and opens the screen in ACTION_MOD_PWD mode.
		MoneyActions.payPasswords.put(uid, "246810");
		main.findViewById(R.id.meRadio).performClick();
		AppDriver.idle();
		// The account security steps are spelled out here so that the pay password above is stored
		// before account security opens.
		main.findViewById(R.id.userSesstingLayout).performClick();
		Activity settings = AppDriver.next(main);
		settings.findViewById(R.id.accountSecurityLayout).performClick();
		Activity security = AppDriver.next(settings);
		assertEquals("已设置", ((TextView) security.findViewById(R.id.pay_pwd_status)).getText().toString());
		security.findViewById(R.id.mod_pay_pwd_layout).performClick();
		Activity pay = AppDriver.next(security);
		assertEquals(AccPaypwdActivity.ACTION_MOD_PWD, pay.getIntent().getAction());
		((EditText) pay.findViewById(R.id.et_xy_pwd)).setText("111111");
		((EditText) pay.findViewById(R.id.et_pay_pwd)).setText("135790");
		((EditText) pay.findViewById(R.id.et_confirm_pwd)).setText("135790");
		pay.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("原支付密码错误"));
		assertEquals("246810", MoneyActions.payPasswords.get(uid));
		((EditText) pay.findViewById(R.id.et_xy_pwd)).setText("246810");
		pay.findViewById(R.id.btn_confirm).performClick();
		AppDriver.idle();
		assertEquals("支付密码已修改", ShadowToast.getTextOfLatestToast());
		assertEquals("135790", MoneyActions.payPasswords.get(uid));
	}
}
