/*
 * Registers the start-up handlers on StubServer; all but config keep state in Store. Registering
 * is three calls: sms.send saves a code, sms.check trades the code for a random cekey, and
 * user.reg removes that cekey first, so a refused password still spends it.
 */
package com.ralrenex.stubserver;

import java.util.HashMap;
import java.util.Map;

/** Stub server actions of the start: dynamic config, SMS code, registration, login, basic info. */
public class AccountActions {
	static void register() {
		// the dynamic config the app fetches is the one its assets carry
		StubServer.register("config", "get", call -> StubServer.config());
		StubServer.register("sms", "send", call -> {
			String phone = call.get("phone");
			// ac 1 (registering) and 4 (a new phone for an account): a code for a phone with no account yet
			boolean forNewPhone = call.getInt("ac") == 1 || call.getInt("ac") == 4;
			if (forNewPhone && Store.userByPhone(phone) != null) {
				return StubServer.err(-2, "该手机号已注册");
			}
			if (!forNewPhone && Store.userByPhone(phone) == null) {
				return StubServer.err(-6, "该手机号未注册");
			}
			Store.newSmsCode(phone);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("vekey", phone);
			return StubServer.ok(d);
		});
		StubServer.register("sms", "check", call -> {
			String phone = call.get("vekey");
			String code = Store.smsCodes.get(phone);
			if (code == null) {
				return StubServer.err(-3, "验证码已过期，请重新获取");
			}
			if (!code.equals(call.get("code"))) {
				return StubServer.err(-4, "验证码错误");
			}
			String cekey = Long.toHexString(Double.doubleToLongBits(Math.random()));
			Store.checkedKeys.put(cekey, phone);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("cekey", cekey);
			return StubServer.ok(d);
		});
		StubServer.register("user", "reg", call -> {
			String phone = Store.checkedKeys.remove(call.get("cekey"));
			if (phone == null) {
				return StubServer.err(-1, "请先验证手机号");
			}
			if (call.get("password").length() < 6) {
				return StubServer.err(-2, "密码至少6位");
			}
			return StubServer.ok(Store.addUser(phone, call.get("password")));
		});
		StubServer.register("user", "login", call -> {
			Map<String, Object> u = Store.userByPhone(call.get("p1"));
			if (u == null || !Store.passwords.get((Integer) u.get("id")).equals(call.get("p2"))) {
				return StubServer.err(-1, "手机号或密码错误");
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("userinfo", u);
			return StubServer.ok(d);
		});
		StubServer.register("info", "complete", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) {
				return StubServer.err(-100, "请先登录");
			}
			for (String k : new String[] { "nickname", "avatar" }) {
				if (call.params.containsKey(k)) u.put(k, call.get(k));
			}
			for (String k : new String[] { "sex", "born_year", "born_month", "born_day" }) {
				if (call.params.containsKey(k)) u.put(k, call.getInt(k));
			}
			u.put("info_finished_flag", 1);
			return StubServer.ok(u);
		});
	}
}
