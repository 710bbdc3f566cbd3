/*
 * Registers the account actions in StubServer's action table and answers them from static maps and
 * lists here and in Store, MoneyActions and Pictures. Nearly every action first looks up the
 * caller with Store.user(call.uid) and answers needLogin's code -100 when there is no such user.
 * Phone and password actions consume a one-time key from Store.checkedKeys, so a second call with
 * the same cekey fails. An invite code is read as the inviter's id in base 36, so id 10001 is the
 * code 7pt. Blacklist, report, invite and date updates lock ProfileActions.class, the same monitor
 * as the synchronized static methods. Uploads are stored with Pictures.keep under names that use a
 * running counter.
 */
package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the account part (password, phone, settings, own profile, reports, verification, invites, contacts). */
public class ProfileActions {
	/** blocked user ids by the id of the user who blocked them */
	public static final Map<Integer, List<Integer>> blacklists = new HashMap<Integer, List<Integer>>();

	/** reports and feedback as sent: uid, type, reason, modelid, description, pics */
	public static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	/** the inviter's id by the id of the user who entered the inviter's code (0 for RBBBB, which names no inviter) */
	public static final Map<Integer, Integer> invitedBy = new HashMap<Integer, Integer>();

	static synchronized List<Map<String, Object>> invitees(int inviter) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, Integer> e : invitedBy.entrySet()) {
			if (e.getValue() == inviter) {
				Map<String, Object> u = new HashMap<String, Object>(Store.user(e.getKey()));
				u.put("uid", e.getKey());
				u.put("inviteid", e.getKey());
				u.put("status", 1);
				out.add(u);
			}
		}
		return out;
	}

	/** identity verification by user id: the picture sent and the status (0 waiting, 1 passed, -1 failed) */
	public static final Map<Integer, Map<String, Object>> idAuths = new HashMap<Integer, Map<String, Object>>();

	/** photo and car verification by user id: pics sent and the status (0 waiting, 1 passed, -1 failed) */
	public static final Map<Integer, Map<String, Object>> photoAuths = new HashMap<Integer, Map<String, Object>>();
	public static final Map<Integer, Map<String, Object>> carAuths = new HashMap<Integer, Map<String, Object>>();

	/** the cover presets that info.getThemes offers, grouped by cate: cate, url, v (1 for members only) */
	public static final List<Map<String, Object>> themes = java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	/** the older report screen's reports: uid, touid, types, msgs */
	public static final List<Map<String, String>> userReports = new ArrayList<Map<String, String>>();

	/** dates of the older date list (uid, cate, type, status, remark, bus_name ...), as date.publish or a test adds them */
	public static final List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();

	static int uploads;

	/** an upload action's answer: the picture sent is kept as upload/KIND/UID_N.jpg in Pictures, answered as its http URL */
	static synchronized Object uploaded(String kind, StubServer.Call call) {
		if (call.file == null) return err(-1, "请选择图片");
		Map<String, Object> d = new HashMap<String, Object>();
		d.put("url", Pictures.keep(call.host, "upload/" + kind + "/" + uploader(call) + "_" + ++uploads + ".jpg", call.file));
		d.put("id", uploads);
		return ok(d);
	}

	/** an upload (multipart) names its user in the form field user_param, not in the header */
	static int uploader(StubServer.Call call) {
		if (call.uid != 0) return call.uid;
		for (String v : call.params.values()) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"uid\":(\\d+)").matcher(v);
			if (m.find()) return Integer.parseInt(m.group(1));
		}
		return 0;
	}

	static Object authStatus(Map<Integer, Map<String, Object>> auths, int uid) {
		if (Store.user(uid) == null) return needLogin();
		Map<String, Object> a = auths.get(uid);
		return a == null ? err(-4, "未认证") : ok(a);
	}

	public static synchronized List<Integer> blacklist(int uid) {
		if (!blacklists.containsKey(uid)) blacklists.put(uid, new ArrayList<Integer>());
		return blacklists.get(uid);
	}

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
		StubServer.register("user", "option", call -> {
			Map<String, Object> u = Store.user(call.uid);
			return u == null ? needLogin() : ok(MoneyActions.map("opt_flag", u.getOrDefault("opt_flag", 0)));
		});
		StubServer.register("user", "setOption", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			u.put("opt_flag", call.getInt("opt_flag"));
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
		StubServer.register("info", "get", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			Map<String, Object> d = new HashMap<String, Object>(u);
			d.put("fans_num", PeopleActions.count(call.uid, true));
			d.put("atten_num", PeopleActions.count(call.uid, false));
			d.put("endtime", u.get("vip_end"));
			return ok(d);
		});
		StubServer.register("info", "getThemes", call -> {
			Map<Object, List<Map<String, Object>>> byCate = new java.util.LinkedHashMap<Object, List<Map<String, Object>>>();
			synchronized (themes) {
				for (Map<String, Object> t : themes) byCate.computeIfAbsent(t.get("cate"), k -> new ArrayList<Map<String, Object>>()).add(t);
			}
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map.Entry<Object, List<Map<String, Object>>> e : byCate.entrySet()) {
				Map<String, Object> cate = new HashMap<String, Object>();
				cate.put("cate", e.getKey());
				cate.put("its", e.getValue());
				data.add(cate);
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", data);
			return ok(d);
		});
		StubServer.register("info", "completAll", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			Map<?, ?> fields = new Gson().fromJson(call.get("fields"), Map.class);
			for (Map.Entry<?, ?> e : fields.entrySet()) {
				Object v = e.getValue();
				u.put((String) e.getKey(), v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).intValue() : v);
			}
			return ok(null);
		});
		StubServer.register("friend", "forbinList", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int id : blacklist(call.uid)) {
				data.add(Store.user(id));
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", data);
			return ok(d);
		});
		StubServer.register("friend", "addOrDelBlack", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			List<Integer> list = blacklist(call.uid);
			synchronized (ProfileActions.class) {
				if (!list.remove((Integer) call.getInt("touid"))) {
					list.add(call.getInt("touid"));
				}
			}
			return ok(null);
		});
		StubServer.register("friend", "clearBlack", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			blacklist(call.uid).clear();
			return ok(null);
		});
		StubServer.Action report = call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (call.get("description").trim().isEmpty()) {
				return err(-1, "请填写内容");
			}
			Map<String, String> r = new HashMap<String, String>(call.params);
			r.put("uid", String.valueOf(call.uid));
			synchronized (ProfileActions.class) {
				reports.add(r);
				if ("1".equals(call.get("is_add_blacklist")) && !blacklist(call.uid).contains(call.getInt("modelid"))) {
					blacklist(call.uid).add(call.getInt("modelid"));
				}
			}
			return ok(null);
		};
		StubServer.register("report", "report", report);
		StubServer.register("report", "feedback", report);
		StubServer.register("invite", "checkInviteCode", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			int inviter;
			try {
				inviter = Integer.parseInt(call.get("code").toLowerCase(), 36);
			} catch (NumberFormatException e) {
				inviter = 0;
			}
			// RBBBB, the code InviteCodeActivity gives a user who has none, names no inviting user (0)
			if ("RBBBB".equalsIgnoreCase(call.get("code"))) {
				inviter = 0;
			} else if (inviter == call.uid || Store.user(inviter) == null) {
				return err(-1, "邀请码错误");
			}
			synchronized (ProfileActions.class) {
				if (invitedBy.containsKey(call.uid)) {
					return err(-2, "您已填写过邀请码");
				}
				invitedBy.put(call.uid, inviter);
			}
			return ok(null);
		});
		StubServer.register("invite", "home", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			List<Map<String, Object>> list = invitees(call.uid);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("ret", invitedBy.containsKey(call.uid) || !list.isEmpty() ? 1 : 0);
			d.put("one_level", list.size());
			d.put("list", list);
			return ok(d);
		});
		StubServer.register("invite", "list", call -> {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : invitees(call.getInt("uid"))) {
				if (call.getInt("pageid") == 0 || (Integer) u.get("inviteid") < call.getInt("pageid")) data.add(u);
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", data);
			return ok(d);
		});
		StubServer.register("friend", "findFriendsByTel", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (String phone : call.get("phones").trim().split("\\s+")) {
				Map<String, Object> u = Store.userByPhone(phone);
				if (u != null && (Integer) u.get("id") != call.uid) {
					Map<String, Object> p = new HashMap<String, Object>();
					p.put("p", phone);
					p.put("uid", u.get("id"));
					p.put("gemo", u.get("nickname"));
					p.put("s", 2);
					data.add(p);
				}
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", data);
			return ok(d);
		});
		StubServer.register("info", "updateAvatarOrTheme", call -> {
			Map<String, Object> u = Store.user(call.uid);
			if (u == null) return needLogin();
			if (call.get("url").isEmpty()) {
				return err(-1, "请先上传图片");
			}
			u.put(call.getInt("ac") == 2 ? "theme" : "avatar", call.get("url"));
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("url", call.get("url"));
			return ok(d);
		});
		StubServer.register("auth", "getPhotoAuth", call -> authStatus(photoAuths, call.uid));
		StubServer.register("auth", "getCarAuth", call -> authStatus(carAuths, call.uid));
		StubServer.register("index", "photoAuth", call -> {
			int uid = uploader(call);
			if (Store.user(uid) == null) return needLogin();
			Map<String, Object> answer = (Map<String, Object>) uploaded("photo", call);
			if (!answer.containsKey("d")) return answer;
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("pics", ((Map<?, ?>) answer.get("d")).get("url"));
			a.put("status", 0);
			photoAuths.put(uid, a);
			return answer;
		});
		StubServer.register("auth", "photo", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (call.get("auth_pic").isEmpty() || call.get("show_pic").isEmpty()) {
				return err(-1, "请上传照片");
			}
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("pics", call.get("auth_pic"));
			a.put("show_pic", call.get("show_pic"));
			a.put("status", 0);
			photoAuths.put(call.uid, a);
			return ok(null);
		});
		StubServer.register("index", "carAuth", call -> Store.user(uploader(call)) == null ? needLogin() : uploaded("car", call));
		StubServer.register("auth", "car", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (call.get("pics").trim().split(" +").length < 2) {
				return err(-1, "请上传照片");
			}
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("pics", call.get("pics"));
			a.put("car_name", call.get("car_name"));
			a.put("status", 0);
			carAuths.put(call.uid, a);
			return ok(null);
		});
		StubServer.register("date", "list", call -> {
			Map<String, Object> me = Store.user(call.uid);
			if (me == null) return needLogin();
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			synchronized (ProfileActions.class) {
				for (Map<String, Object> d : dates) {
					if (d.get("uid").equals(call.uid) && d.get("status").equals(call.getInt("status"))
							&& (call.getInt("cate") == 0 || d.get("cate").equals(call.getInt("cate")))
							&& (call.getInt("type") == 0 || d.get("type").equals(call.getInt("type")))) {
						Map<String, Object> row = new HashMap<String, Object>(d);
						row.put("nickname", me.get("nickname"));
						row.put("avatar", me.get("avatar"));
						mine.add(row);
					}
				}
			}
			int from = Math.min(mine.size(), (Math.max(call.getInt("page"), 1) - 1) * 20);
			Map<String, Object> answer = new HashMap<String, Object>();
			answer.put("status", 1);
			answer.put("data", mine.subList(from, Math.min(mine.size(), from + 20)));
			return answer;
		});
		StubServer.register("report", "user", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (Store.user(call.getInt("touid")) == null) {
				return err(-3, "被举报者id有误");
			}
			if (!call.get("types").matches(",?[1-5](,[1-5])*")) {
				return err(-4, "举报类型有误");
			}
			synchronized (ProfileActions.class) {
				for (Map<String, String> r : userReports) {
					if (r.get("uid").equals(String.valueOf(call.uid)) && r.get("touid").equals(call.get("touid"))) {
						return err(-5, "不能重复举报");
					}
				}
				Map<String, String> r = new HashMap<String, String>(call.params);
				r.put("uid", String.valueOf(call.uid));
				userReports.add(r);
			}
			return ok(null);
		});
		StubServer.register("auth", "getIdAuth", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			Map<String, Object> a = idAuths.get(call.uid);
			return a == null ? err(-4, "未认证") : ok(a);
		});
		StubServer.register("auth", "id", call -> {
			if (Store.user(call.uid) == null) return needLogin();
			if (call.get("auth_pic").isEmpty()) {
				return err(-1, "请上传照片");
			}
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("pic", call.get("auth_pic"));
			a.put("status", 0);
			idAuths.put(call.uid, a);
			return ok(null);
		});
	}
}
