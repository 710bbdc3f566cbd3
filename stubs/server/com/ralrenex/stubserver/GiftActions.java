/*
 * Keeps gifts, sent gifts, the points mall, exchanges, points and sign-in dates in static
 * collections, seeds the shop and the mall in the static block, and registers their handlers on
 * StubServer. Handlers here that change these collections hold the GiftActions class lock, the
 * same lock its synchronized static methods take. Money moves under MoneyActions.class, and
 * gift.send takes the two locks one after the other, never nested: it debits the sender and writes
 * the bill before it records the gift. page serves 20 items a page, with page 0 or 1 as the first,
 * so 45 items on page 3 give the last five; newestOf keeps one uid's entries, newest first. In
 * this file points change only through addPoints, which logs each change in pointRecords, and
 * sign.sign adds SIGN_POINTS at most once per LocalDate.now().
 */
package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;
import static com.ralrenex.stubserver.MoneyActions.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stub server actions of gifts and points (gift shop, sending gifts, points mall, sign-in, exchanges, coin detail). */
public class GiftActions {
	static final int PAGE = 20;
	/** sign-in reward in points */
	static final int SIGN_POINTS = 5;
	/** the gift shop: id, name, pic, price (约币, paid from MoneyActions.money) */
	public static final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
	/** gifts sent: fromuid, touid, giftid, name, pic, price, num, add_value, time */
	public static final List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
	/** the points mall: id, type (1 needs a delivery address), name, num (stock), price (points), long_pic */
	public static final List<Map<String, Object>> presents = new ArrayList<Map<String, Object>>();
	/** exchanges: id, uid, presentid, type, name, num, price, long_pic, contact, phone, address, time */
	public static final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
	public static final Map<Integer, Integer> points = new HashMap<Integer, Integer>();
	/** point changes: uid, jifen, extra, time */
	public static final List<Map<String, Object>> pointRecords = new ArrayList<Map<String, Object>>();
	public static final Map<Integer, Set<LocalDate>> signDates = new HashMap<Integer, Set<LocalDate>>();
	/** gift cards (the wallet's card bag): id, uid, name, time, content (pic, text, url) */
	public static final List<Map<String, Object>> awards = new ArrayList<Map<String, Object>>();

	static {
		gifts.add(map("id", 1, "name", "玫瑰", "pic", "", "price", 10));
		gifts.add(map("id", 2, "name", "香水", "pic", "", "price", 100));
		gifts.add(map("id", 3, "name", "跑车", "pic", "", "price", 1000));
		presents.add(map("id", 1, "type", 1, "name", "抱枕", "num", 5, "price", 20, "long_pic", new String[] { "", "" }));
		presents.add(map("id", 2, "type", 2, "name", "会员体验卡", "num", 100, "price", 5, "long_pic", new String[] { "" }));
	}

	static <T> List<T> page(List<T> list, int page) {
		int from = Math.max(page - 1, 0) * PAGE;
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
	}

	static Map<String, Object> byId(List<Map<String, Object>> list, int id) {
		for (Map<String, Object> m : list) {
			if ((Integer) m.get("id") == id) {
				return m;
			}
		}
		return null;
	}

	/** the records of list whose key is uid, newest first (the caller holds the list's lock) */
	static List<Map<String, Object>> newestOf(List<Map<String, Object>> list, String key, int uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if ((Integer) m.get(key) == uid) {
				out.add(m);
			}
		}
		Collections.reverse(out);
		return out;
	}

	public static synchronized int points(int uid) {
		Integer p = points.get(uid);
		return p == null ? 0 : p;
	}

	public static synchronized void addPoints(int uid, int jifen, String extra) {
		points.put(uid, points(uid) + jifen);
		pointRecords.add(map("uid", uid, "jifen", jifen, "extra", extra, "time", MoneyActions.now()));
	}

	static Map<String, Object> signInfo(int uid) {
		Set<LocalDate> dates = signDates.get(uid);
		return map("total_sign_days", dates == null ? 0 : dates.size(), "is_sign", dates != null && dates.contains(LocalDate.now()));
	}

	static void register() {
		StubServer.register("gift", "lists", call -> ok(page(gifts, call.getInt("page"))));
		StubServer.register("gift", "send", call -> {
			Map<String, Object> gift = byId(gifts, call.getInt("giftid"));
			int num = call.getInt("num");
			if (gift == null || num < 1) {
				return err(-3, "礼物不存在");
			}
			if (Store.user(call.getInt("touid")) == null || call.getInt("touid") == call.uid) {
				return err(-3, "用户不存在");
			}
			int cost = (Integer) gift.get("price") * num;
			synchronized (MoneyActions.class) {
				if (cost > MoneyActions.balance(call.uid)) {
					return err(-4, "余额不足，请先充值");
				}
				MoneyActions.money.put(call.uid, MoneyActions.balance(call.uid) - cost);
				MoneyActions.addBill(call.uid, -cost, "赠送礼物" + gift.get("name"));
			}
			synchronized (GiftActions.class) {
				sent.add(map("fromuid", call.uid, "touid", call.getInt("touid"), "giftid", gift.get("id"), "name", gift.get("name"),
						"pic", gift.get("pic"), "price", gift.get("price"), "num", num, "add_value", cost, "time", MoneyActions.now()));
			}
			return ok(null);
		});
		StubServer.register("gift", "received", call -> {
			synchronized (GiftActions.class) {
				return ok(map("data", page(newestOf(sent, "touid", call.getInt("uid")), call.getInt("page"))));
			}
		});
		StubServer.register("gift", "xybiExpenses", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				for (Map<String, Object> b : newestOf(MoneyActions.bills, "uid", call.uid)) {
					list.add(map("xybi", b.get("money"), "time", b.get("time"), "extra", b.get("note"), "type", (Integer) b.get("money") < 0 ? 2 : 1));
				}
			}
			return ok(map("data", page(list, call.getInt("page"))));
		});
		StubServer.register("user", "field", call -> {
			String field = call.get("field");
			if (field.equals("jifen")) {
				return ok(map(field, points(call.uid)));
			}
			if (field.equals("xyb")) {
				return ok(map(field, MoneyActions.balance(call.uid)));
			}
			return err(-3, "fields字段有误");
		});
		StubServer.register("sign", "info", call -> {
			synchronized (GiftActions.class) {
				return ok(signInfo(call.uid));
			}
		});
		StubServer.register("sign", "sign", call -> {
			synchronized (GiftActions.class) {
				Set<LocalDate> dates = signDates.get(call.uid);
				if (dates == null) {
					signDates.put(call.uid, dates = new HashSet<LocalDate>());
				}
				if (!dates.add(LocalDate.now())) {
					return err(-4, "今天已经签到过了");
				}
				addPoints(call.uid, SIGN_POINTS, "每日签到");
				return ok(signInfo(call.uid));
			}
		});
		StubServer.register("jifen", "presents", call -> ok(page(presents, call.getInt("page"))));
		StubServer.register("jifen", "exchange", call -> {
			synchronized (GiftActions.class) {
				Map<String, Object> present = byId(presents, call.getInt("id"));
				int num = call.getInt("num");
				if (present == null || num < 1) {
					return err(-3, "礼品不存在");
				}
				if (call.get("name").isEmpty() || call.get("phone").isEmpty() || (Integer) present.get("type") == 1 && call.get("address").isEmpty()) {
					return err(-6, "联系人信息不完整");
				}
				if ((Integer) present.get("num") < num) {
					return err(-5, "礼品库存不足");
				}
				int cost = (Integer) present.get("price") * num;
				if (points(call.uid) < cost) {
					return err(-4, "积分不足");
				}
				present.put("num", (Integer) present.get("num") - num);
				addPoints(call.uid, -cost, "兑换" + present.get("name"));
				exchanges.add(map("id", exchanges.size() + 1, "uid", call.uid, "presentid", present.get("id"), "type", present.get("type"),
						"name", present.get("name"), "num", num, "price", cost, "long_pic", present.get("long_pic"),
						"contact", call.get("name"), "phone", call.get("phone"), "address", call.get("address"), "time", MoneyActions.now()));
				return ok(null);
			}
		});
		StubServer.register("jifen", "exchanges", call -> {
			synchronized (GiftActions.class) {
				return ok(page(newestOf(exchanges, "uid", call.uid), call.getInt("page")));
			}
		});
		StubServer.register("jifen", "exchangeInfo", call -> {
			synchronized (GiftActions.class) {
				Map<String, Object> e = byId(exchanges, call.getInt("id"));
				return e == null || (Integer) e.get("uid") != call.uid ? err(-3, "兑换记录不存在") : ok(e);
			}
		});
		StubServer.register("award", "list", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (GiftActions.class) {
				for (Map<String, Object> a : newestOf(awards, "uid", call.uid)) {
					if ((call.getInt("maxid") == 0 || (Integer) a.get("id") < call.getInt("maxid")) && out.size() < Math.max(1, call.getInt("pagesize"))) {
						out.add(a);
					}
				}
			}
			return ok(map("data", out));
		});
		StubServer.register("jifen", "details", call -> {
			synchronized (GiftActions.class) {
				return ok(page(newestOf(pointRecords, "uid", call.uid), call.getInt("page")));
			}
		});
	}
}
