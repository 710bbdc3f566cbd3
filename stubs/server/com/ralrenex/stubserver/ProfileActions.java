package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import java.util.Map;

/** Stub server actions of the account part (password, phone, settings, own profile, reports, verification, invites, contacts). */
public class ProfileActions {
	static Object needLogin() {
		return err(-100, "请先登录");
	}

	static boolean passwordOf(int uid, String password) {
		return password.equals(Store.passwords.get(uid));
	}

	static void register() {
		StubServer.register("user", "findPassword", call -> {
			Map<String, Object> u = Store.userByPhone(String.valueOf(Store.checkedKeys.remove(call.get("cekey"))));
			if (u == null) {
				return err(-1, "请先验证手机号");
			}
			if (call.get("password").length() < 6) {
				return err(-2, "密码至少6位");
			}
			Store.passwords.put((Integer) u.get("id"), call.get("password"));
			return ok(null);
		});
		StubServer.register("user", "updatePassword", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (!passwordOf(call.uid, call.get("oldPassword"))) {
				return err(-1, "原密码错误");
			}
			if (call.get("newPassword").length() < 6) {
				return err(-2, "密码至少6位");
			}
			Store.passwords.put(call.uid, call.get("newPassword"));
			return ok(null);
		});
		StubServer.register("user", "checkPhone", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (!passwordOf(call.uid, call.get("password"))) {
				return err(-1, "密码错误");
			}
			if (Store.userByPhone(call.get("phone")) != null) {
				return err(-2, "该手机号已注册");
			}
			return ok(null);
		});
		StubServer.register("user", "changePhone", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			String phone = Store.checkedKeys.remove(call.get("cekey"));
			if (phone == null) {
				return err(-1, "请先验证手机号");
			}
			u.put("phone", phone);
			return ok(null);
		});
		StubServer.register("wallet", "setPassword", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			if (!u.get("phone").equals(Store.checkedKeys.remove(call.get("cekey")))) {
				return err(-1, "请先验证手机号");
			}
			if (!passwordOf(call.uid, call.get("login_password"))) {
				return err(-2, "登录密码错误");
			}
			if (!call.get("password").matches("\\d{6}")) {
				return err(-3, "支付密码须为6位数字");
			}
			MoneyActions.payPasswords.put(call.uid, call.get("password"));
			return ok(null);
		});
		StubServer.register("wallet", "updatePassword", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (!call.get("old_password").equals(MoneyActions.payPasswords.get(call.uid))) {
				return err(-1, "原支付密码错误");
			}
			if (!call.get("new_password").matches("\\d{6}")) {
				return err(-3, "支付密码须为6位数字");
			}
			MoneyActions.payPasswords.put(call.uid, call.get("new_password"));
			return ok(null);
		});
	}
}
