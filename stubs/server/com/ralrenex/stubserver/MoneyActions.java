/*
 * Keeps balances, bills, orders, treasure draws, rentals and other money records in static
 * collections and registers their handlers on StubServer. Ids are assigned as the list size plus
 * one, and byId scans for them. Its synchronized static methods and
 * synchronized(MoneyActions.class) blocks share one lock; services belong to GroupsActions and go
 * under that class's lock. Payment with pay_type 1 debits the balance, adds a negative bill and
 * applies the purchase; any other pay_type only returns a newPayOrder entry. after keeps ids below
 * pageid (all for 0) in reverse: ids 1..5 with pageid 4 give 3, 2, 1, so getOrderList sorts by id
 * first.
 */
package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the money part (wallet, VIP, orders, angel services, rentals, treasure, gifts, points). */
public class MoneyActions {
	/** balance in cents by user id */
	public static final Map<Integer, Integer> money = new HashMap<Integer, Integer>();
	public static final Map<Integer, String> payPasswords = new HashMap<Integer, String>();
	public static final List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
	/** withdraws: id, uid, money, status (0 waiting, 1 paid out, -1 failed with a note), bank_card, account_name, withdraw_time */
	public static final List<Map<String, Object>> withdraws = new ArrayList<Map<String, Object>>();
	/** pay orders made by pay.prepare; none is ever paid (the pay stand-ins answer unpaid) */
	public static final List<Map<String, Object>> payOrders = new ArrayList<Map<String, Object>>();
	/** gratuities (red packets): from, to, money, is_luck */
	public static final List<Map<String, Object>> gratuities = new ArrayList<Map<String, Object>>();
	/** cash coupons: uid, status (1 usable, 5 expired), type, money, expire, limit_money */
	public static final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	/** order list tab (type) -> order_status values, as buyer (is 0) and as seller (is 1) */
	static final int[][][] ORDER_TABS = { { { 4, 0, 1 }, { 1, 2, 4 }, { 2, 7 }, { 3, 3 } }, { { 5, 2 }, { 1, 4 }, { 2, 7 }, { 6, 14 } } };

	/** a date one offers (GroupsActions.services, as service.add keeps them): price in cents an hour */
	public static Map<String, Object> addService(int uid, String title, int price) {
		synchronized (GroupsActions.class) {
			Map<String, Object> sv = map("id", GroupsActions.services.size() + 1, "uid", uid, "title", title, "price", price, "is_sale", 1);
			GroupsActions.services.add(sv);
			return sv;
		}
	}

	static synchronized Map<String, Object> byId(List<Map<String, Object>> list, int id) {
		for (Map<String, Object> m : list) {
			if ((Integer) m.get("id") == id) {
				return m;
			}
		}
		return null;
	}

	public static Map<String, Object> person(int uid) {
		Map<String, Object> u = Store.user(uid);
		return map("id", uid, "nickname", u == null ? "" : u.get("nickname"), "avatar", "", "sex", u == null || u.get("sex") == null ? 1 : u.get("sex"), "born_year", 1995);
	}

	static boolean inTab(Map<String, Object> o, int is, int type) {
		for (int[] tab : ORDER_TABS[is == 1 ? 1 : 0]) {
			if (tab[0] == type) {
				for (int i = 1; i < tab.length; i++) {
					if (tab[i] == (Integer) o.get("order_status")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** treasure draws: id, title, price (a share), static_inventory (shares), inventory (left), snatch_status (1 doing, 2 opened), end_time */
	public static final List<Map<String, Object>> treasures = new ArrayList<Map<String, Object>>();

	public static synchronized Map<String, Object> addTreasure(String title, int shares, int status) {
		Map<String, Object> t = map("id", treasures.size() + 1, "service_id", treasures.size() + 1, "title", title, "photos", "",
				"price", 100, "static_inventory", shares, "inventory", shares, "snatch_status", status, "end_time", now() + 86400,
				"content", title, "suid", 0, "my_sn_total", 0, "order_num", 0);
		treasures.add(t);
		return t;
	}

	/** joins of treasure draws, one a user and draw: id, uid, tid (the draw), number (shares) */
	public static final List<Map<String, Object>> treasureJoins = new ArrayList<Map<String, Object>>();

	public static synchronized Map<String, Object> addJoin(int uid, int tid, int number) {
		Map<String, Object> j = joinOf(uid, tid);
		if (j != null) {
			j.put("number", (Integer) j.get("number") + number);
			return j;
		}
		j = map("id", treasureJoins.size() + 1, "uid", uid, "tid", tid, "number", number, "create_time", now());
		treasureJoins.add(j);
		return j;
	}

	/** uid's join of the draw tid, or null */
	static synchronized Map<String, Object> joinOf(int uid, int tid) {
		for (Map<String, Object> j : treasureJoins) {
			if ((Integer) j.get("uid") == uid && (Integer) j.get("tid") == tid) {
				return j;
			}
		}
		return null;
	}

	/** a join as my treasures show it, under its draw's id; my_snatch_status: 0 not drawn, 2 lost, 3 won, 4 prize received (the join's "status" once drawn) */
	static Map<String, Object> joinView(Map<String, Object> j, Map<String, Object> t) {
		Object st = j.containsKey("status") ? j.get("status") : (Integer) t.get("snatch_status") == 2 ? 2 : 0;
		return map("id", t.get("id"), "title", t.get("title"), "photos", t.get("photos"), "inventory", t.get("inventory"),
				"end_time", t.get("end_time"), "my_sn_total", String.valueOf(j.get("number")), "my_snatch_status", st,
				"create_time", j.get("create_time"), "sn", "", "snatch_sn", 0, "my_snatch_sn", j.containsKey("lucky") ? j.get("lucky") : 0,
				"order_list", new ArrayList<Object>());
	}

	/** rental cards: id, uid, price, description, pics, status */
	public static final List<Map<String, Object>> rentals = new ArrayList<Map<String, Object>>();

	public static synchronized Map<String, Object> addRental(int uid, int price, String description) {
		Map<String, Object> r = map("id", rentals.size() + 1, "uid", uid, "price", price, "description", description, "status", 1, "point", 45);
		Map<String, Object> u = person(uid);
		r.put("nickname", u.get("nickname"));
		r.put("sex", u.get("sex"));
		r.put("born_year", u.get("born_year"));
		r.put("pics", java.util.Collections.singletonList(map("type", 3, "url", "http://127.0.0.1/p.png", "url_back", "http://127.0.0.1/p.png")));
		rentals.add(r);
		return r;
	}

	/** the caller's rental card on offer (status 1; rentme.cancel takes one off with 0), or null */
	static synchronized Map<String, Object> liveRental(int uid) {
		for (Map<String, Object> r : of(rentals, "uid", uid)) {
			if ((Integer) r.get("status") == 1) {
				return r;
			}
		}
		return null;
	}

	/** the words of a rental's tag, skill or times text as the editor sends them ("逛街 看电影", "9,10") */
	static List<String> words(Object text, String separator) {
		List<String> out = new ArrayList<String>();
		for (String w : text == null ? new String[0] : ((String) text).split(separator)) {
			if (!w.trim().isEmpty()) {
				out.add(w.trim());
			}
		}
		return out;
	}

	/** order states that end an order: cancelled, refused, expired */
	static final List<Integer> ENDED = java.util.Arrays.asList(3, 5, 14);

	/** the hours (the epoch second each starts at) that uid's rental orders hold until they end */
	static synchronized List<Integer> bookedHours(int uid) {
		List<Integer> out = new ArrayList<Integer>();
		for (Map<String, Object> o : of(orders, "suid", uid)) {
			if (o.containsKey("rentid") && !ENDED.contains(o.get("order_status"))) {
				for (int h = 0; h < (Integer) o.get("number"); h++) {
					out.add((Integer) o.get("start_time") + h * 3600);
				}
			}
		}
		return out;
	}

	/** the viewer's request on a rental card as RentalDetailActivity.initMenu reads it, from their last order on it: 0 none (or it ended), 1 not accepted yet, 2 accepted */
	static synchronized int rentState(int viewer, Object rentid) {
		int state = 0;
		for (Map<String, Object> o : of(orders, "uid", viewer)) {
			if (rentid.equals(o.get("rentid"))) {
				int st = (Integer) o.get("order_status");
				state = ENDED.contains(st) ? 0 : st <= 2 ? 1 : 2;
			}
		}
		return state;
	}

	static java.time.ZonedDateTime at(int time) {
		return java.time.Instant.ofEpochSecond(time).atZone(java.time.ZoneId.systemDefault());
	}

	static final Object[][] VIP_OPTIONS = { { 1, "1个月会员", 3000, 30 }, { 2, "3个月会员", 8000, 90 } };

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static synchronized Map<String, Object> newPayOrder(int uid, int payType, int buyType, int val, int money) {
		Map<String, Object> o = map("orderid", payOrders.size() + 1, "pay_order_id", payOrders.size() + 1,
				"prepay_id", "wx" + (payOrders.size() + 1), "uid", uid, "pay_type", payType, "buy_type", buyType,
				"buy_val", val, "real_pay_money", money, "paid", false);
		payOrders.add(o);
		return o;
	}

	public static synchronized void addBill(int uid, int money, String note) {
		bills.add(map("id", bills.size() + 1, "uid", uid, "money", money, "note", note, "time", (int) (System.currentTimeMillis() / 1000)));
	}

	static synchronized List<Map<String, Object>> of(List<Map<String, Object>> list, String key, int uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (((Integer) m.get(key)) == uid) {
				out.add(m);
			}
		}
		return out;
	}

	public static synchronized Map<String, Object> addGratuity(int from, int to, int money, int luck) {
		Map<String, Object> g = map("id", gratuities.size() + 1, "reid", gratuities.size() + 1, "from", from, "to", to,
				"money", money, "num", 1, "draw_num", 1, "is_luck", luck, "type", 1, "status", 1,
				"time", (int) (System.currentTimeMillis() / 1000), "nickname", String.valueOf(Store.user(from).get("nickname")));
		gratuities.add(g);
		return g;
	}

	static synchronized List<Map<String, Object>> gratuitiesOf(int uid, String side) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : gratuities) {
			if (((Integer) g.get(side)) == uid) {
				out.add(g);
			}
		}
		return out;
	}

	static Map<String, Object> gratuityTotals(List<Map<String, Object>> list) {
		int sum = 0, luck = 0;
		for (Map<String, Object> g : list) {
			sum += (Integer) g.get("money");
			luck += (Integer) g.get("is_luck");
		}
		return map("num", list.size(), "money", sum, "luck_num", luck);
	}

	static List<Map<String, Object>> after(List<Map<String, Object>> list, int lastId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (lastId == 0 || (Integer) m.get("id") < lastId) {
				out.add(0, m);
			}
		}
		return out;
	}

	static synchronized int balance(int uid) {
		Integer m = money.get(uid);
		return m == null ? 0 : m;
	}

	/** angel applications by uid and type (1 angel, 2 service qualification, 3 identity): status 0 waiting, 1 passed, -1 refused with a note */
	public static final Map<String, Map<String, Object>> angelAuths = new HashMap<String, Map<String, Object>>();

	public static synchronized Map<String, Object> angelAuth(int uid, int type) {
		return angelAuths.get(uid + "/" + type);
	}

	/** delivery addresses: id, uid, name, phone, address */
	public static final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();

	/** group-buy applications of one's services: sid, uid, t_price, succ_num, days, tip, status (0 waiting for review) */
	public static final List<Map<String, Object>> grouponApplies = new ArrayList<Map<String, Object>>();

	/** an angel's chat hours ("0".."23") by uid, as angel.setFreetime keeps them */
	public static final Map<Integer, List<String>> angelChatTimes = new HashMap<Integer, List<String>>();

	static void register() {
		StubServer.register("angel", "setFreetime", call -> {
			if (call.get("times").isEmpty()) {
				return err(0, "至少选择一个时间点");
			}
			synchronized (MoneyActions.class) {
				angelChatTimes.put(call.uid, new ArrayList<String>(java.util.Arrays.asList(call.get("times").split(","))));
			}
			return ok(null);
		});
		StubServer.register("angel", "freetimes", call -> {
			// the free hours of a day: those of the user's rental card (the app asks with type 2, renting); busy: the hours of the next seven days that rental orders hold
			int uid = call.getInt("uid");
			Map<String, Object> card = liveRental(uid);
			List<Integer> free = new ArrayList<Integer>();
			for (String h : words(card == null ? null : card.get("times"), ",")) {
				free.add(Integer.parseInt(h));
			}
			List<List<Integer>> busy = new ArrayList<List<Integer>>();
			for (int d = 0; d < 7; d++) {
				busy.add(new ArrayList<Integer>());
			}
			for (int t : bookedHours(uid)) {
				long day = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), at(t).toLocalDate());
				if (day >= 0 && day < 7) {
					busy.get((int) day).add(at(t).getHour());
				}
			}
			return ok(map("freetime", free, "seven_busytime", busy));
		});
		StubServer.register("rentOrder", "create", call -> {
			int hours = call.getInt("buy_hours"), start = call.getInt("start_time");
			synchronized (MoneyActions.class) {
				Map<String, Object> r = byId(rentals, call.getInt("rentid"));
				if (r == null || (Integer) r.get("status") != 1) {
					return err(0, "租约不存在");
				}
				int owner = (Integer) r.get("uid");
				if (owner == call.uid) {
					return err(0, "不能租自己");
				}
				if (hours < 1 || call.get("meet_addr").isEmpty()) {
					return err(0, "请选择时长和见面地点");
				}
				List<Integer> booked = bookedHours(owner);
				List<String> times = words(r.get("times"), ",");
				for (int h = 0; h < hours; h++) {
					if (booked.contains(start + h * 3600) || !times.contains(String.valueOf(at(start + h * 3600).getHour()))) {
						return err(0, "该时间不可预约");
					}
				}
				Map<String, Object> buyer = Store.user(call.uid);
				int amount = (Integer) r.get("price") * hours;
				Map<String, Object> o = map("id", orders.size() + 1, "uid", call.uid, "suid", owner, "rentid", r.get("id"), "title", "租友",
						"type", 1, "order_type", 1, "price", r.get("price"), "number", hours, "order_amount", amount, "service_amount", amount, "unit", "小时",
						"order_status", 1, "start_time", start, "create_time", now(), "msg", "", "user", person(call.uid), "server", person(owner),
						"model_data", new com.google.gson.Gson().toJson(map("addr", map("name", buyer.get("nickname"), "mobile", buyer.get("phone"), "address", call.get("meet_addr")))));
				orders.add(o);
				return ok(map("order_id", o.get("id")));
			}
		});
		StubServer.register("groupon", "apply", call -> {
			synchronized (GroupsActions.class) {
				Map<String, Object> sv = byId(GroupsActions.services, call.getInt("sid"));
				if (sv == null || (Integer) sv.get("uid") != call.uid) {
					return err(0, "服务不存在");
				}
				if (Integer.valueOf(1).equals(sv.get("is_groupon"))) {
					return err(0, "已申请过拼团");
				}
				if (call.getInt("t_price") <= 0 || call.getInt("t_price") >= (Integer) sv.get("price") || call.getInt("succ_num") < 2 || call.getInt("days") <= 0) {
					return err(0, "拼团条件不正确");
				}
				sv.put("is_groupon", 1);
				grouponApplies.add(map("sid", sv.get("id"), "uid", call.uid, "t_price", call.getInt("t_price"), "succ_num", call.getInt("succ_num"),
						"days", call.getInt("days"), "tip", call.get("tip"), "status", 0));
			}
			return ok(null);
		});
		StubServer.register("user", "getAddress", call -> ok(map("data", of(addresses, "uid", call.uid))));
		StubServer.register("user", "addAddress", call -> {
			if (call.get("name").isEmpty() || call.get("phone").isEmpty() || call.get("address").isEmpty()) {
				return err(0, "没有填写完整");
			}
			synchronized (MoneyActions.class) {
				addresses.add(map("id", addresses.size() + 1, "uid", call.uid, "name", call.get("name"), "phone", call.get("phone"), "address", call.get("address")));
			}
			return ok(null);
		});
		StubServer.register("user", "editAddress", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> a = byId(addresses, call.getInt("id"));
				if (a == null || (Integer) a.get("uid") != call.uid) {
					return err(0, "地址不存在");
				}
				Map<?, ?> f = new com.google.gson.Gson().fromJson(call.get("fields"), Map.class);
				for (String k : new String[] { "name", "phone", "address" }) {
					if (f.get(k) != null) {
						a.put(k, f.get(k));
					}
				}
			}
			return ok(null);
		});
		StubServer.register("auth", "result", call -> {
			Map<String, Object> a = angelAuth(call.uid, call.getInt("type"));
			return a == null ? err(-4, "没有认证过") : ok(a);
		});
		StubServer.register("auth", "auth", call -> {
			if (call.get("name").isEmpty() || call.get("id_code").length() < 18) {
				return err(-1, "请填写真实姓名和身份证号码");
			}
			if (call.get("id_pic1").isEmpty() || call.get("id_pic2").isEmpty()) {
				return err(-1, "请上传身份证照片");
			}
			synchronized (MoneyActions.class) {
				Map<String, Object> a = angelAuth(call.uid, 1);
				if (a != null && (Integer) a.get("status") != -1) {
					return err(-1, "您已提交过申请");
				}
				angelAuths.put(call.uid + "/1", map("status", 0, "note", "", "name", call.get("name"), "id_code", call.get("id_code"),
						"pic", call.get("id_pic1") + "," + call.get("id_pic2") + "," + call.get("id_pic3")));
			}
			return ok(null);
		});
		StubServer.register("wallet", "info", call -> {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("money", balance(call.uid));
			d.put("is_set_password", payPasswords.containsKey(call.uid) ? 1 : 0);
			Map<String, Object> u = Store.user(call.uid);
			d.put("setCard", u != null && u.get("bank_card") != null);
			d.put("account_name", u == null ? null : u.get("account_name"));
			d.put("bank_card", u == null ? null : u.get("bank_card"));
			d.put("conpons_total_money", 0);
			d.put("is_auth", u != null && u.get("is_auth") != null ? u.get("is_auth") : 0);
			return ok(d);
		});
		StubServer.register("wallet", "withDraw", call -> {
			int m = call.getInt("money");
			synchronized (MoneyActions.class) {
				if (call.params.containsKey("password") && !call.get("password").equals(payPasswords.get(call.uid))) {
					return err(0, "支付密码错误");
				}
				if (m <= 0 || m > balance(call.uid)) {
					return err(0, "余额不足");
				}
				money.put(call.uid, balance(call.uid) - m);
				addBill(call.uid, -m, "提现");
				Map<String, Object> u = Store.user(call.uid);
				withdraws.add(map("id", withdraws.size() + 1, "uid", call.uid, "money", m, "status", 0, "note", "",
						"bank_card", u.get("bank_card"), "account_name", u.get("account_name"), "withdraw_time", now()));
			}
			return ok(null);
		});
		StubServer.register("wallet", "fortuneExpenses", call -> ok(map("data", after(of(bills, "uid", call.uid), call.getInt("pageid")))));
		StubServer.register("wallet", "withdrawExpenses", call -> ok(map("data", after(of(withdraws, "uid", call.uid), call.getInt("pageid")))));
		StubServer.register("pay", "prepare", call -> {
			int val = call.getInt("buy_val"), price = val;
			if (call.getInt("buy_type") == 2) {
				// a VIP purchase names its option by the index in the config's vip_pay_options
				List<?> options = (List<?>) new com.google.gson.Gson().fromJson(StubServer.config(), Map.class).get("vip_pay_options");
				if (val < 0 || val >= options.size()) {
					return err(0, "没有这个会员项目");
				}
				price = ((Number) ((Map<?, ?>) options.get(val)).get("money")).intValue();
			}
			return ok(newPayOrder(call.uid, call.getInt("pay_type"), call.getInt("buy_type"), val, price));
		});
		StubServer.register("service", "info", call -> {
			Map<String, Object> d;
			synchronized (GroupsActions.class) {
				Map<String, Object> sv = byId(GroupsActions.services, call.getInt("sid"));
				if (sv == null) {
					return err(0, "服务不存在");
				}
				d = new LinkedHashMap<String, Object>(sv);
			}
			Map<String, Object> u = person((Integer) d.get("uid"));
			for (String k : new String[] { "nickname", "avatar", "sex", "born_year" }) {
				d.put(k, u.get(k));
			}
			d.putIfAbsent("unit", "小时");
			d.putIfAbsent("photos", "");
			d.putIfAbsent("discount", 100);
			d.putIfAbsent("tip", "");
			d.put("tags", java.util.Collections.singletonList(map("tagid", d.get("tagid"))));
			List<Map<String, Object>> photoList = new ArrayList<Map<String, Object>>();
			for (String photo : ((String) d.get("photos")).split(",")) {
				if (!photo.isEmpty()) {
					photoList.add(map("path", photo, "bgImage", photo, "id", 1));
				}
			}
			d.putIfAbsent("photoList", photoList);
			return ok(d);
		});
		StubServer.register("service", "edit", call -> {
			synchronized (GroupsActions.class) {
				Map<String, Object> sv = byId(GroupsActions.services, call.getInt("sid"));
				if (sv == null || (Integer) sv.get("uid") != call.uid) {
					return err(0, "服务不存在");
				}
				Map<?, ?> f = new com.google.gson.Gson().fromJson(call.get("fields"), Map.class);
				for (Map.Entry<?, ?> e : f.entrySet()) {
					String k = (String) e.getKey(), v = String.valueOf(e.getValue());
					sv.put(k, k.equals("price") || k.equals("type") || k.equals("discount") ? (Object) (int) Double.parseDouble(v) : v);
				}
			}
			return ok(null);
		});
		StubServer.register("order", "buy", call -> {
			Map<String, Object> sv;
			synchronized (GroupsActions.class) {
				sv = byId(GroupsActions.services, call.getInt("id"));
			}
			if (sv == null) {
				return err(0, "服务不存在");
			}
			if ((Integer) sv.get("uid") == call.uid) {
				return err(0, "不能购买自己的服务");
			}
			int number = Math.max(1, call.getInt("number"));
			synchronized (MoneyActions.class) {
				Map<String, Object> o = map("id", orders.size() + 1, "uid", call.uid, "suid", sv.get("uid"), "title", sv.get("title"),
						"type", 1, "order_type", 1, "price", sv.get("price"), "number", number,
						"order_amount", (Integer) sv.get("price") * number, "service_amount", (Integer) sv.get("price") * number, "unit", sv.containsKey("unit") ? sv.get("unit") : "小时",
						"order_status", 1, "start_time", call.getInt("start"), "create_time", now(), "model_data", call.get("model"),
						"msg", call.get("msg"), "user", person(call.uid), "server", person((Integer) sv.get("uid")));
				orders.add(o);
				return ok(map("order_id", o.get("id")));
			}
		});
		StubServer.register("order", "lists", call -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				for (Map<String, Object> o : orders) {
					if ((Integer) o.get(call.getInt("is") == 1 ? "suid" : "uid") == call.uid && inTab(o, call.getInt("is"), call.getInt("type"))) {
						mine.add(o);
					}
				}
			}
			return ok(map("data", after(mine, call.getInt("pageid"))));
		});
		StubServer.register("order", "info", call -> {
			Map<String, Object> o = byId(orders, call.getInt("id"));
			if (o == null || ((Integer) o.get("uid") != call.uid && (Integer) o.get("suid") != call.uid)) {
				return err(0, "订单不存在");
			}
			return ok(o);
		});
		StubServer.register("order", "status", call -> {
			Map<String, Object> o = byId(orders, call.getInt("id"));
			if (o == null || ((Integer) o.get("uid") != call.uid && (Integer) o.get("suid") != call.uid)) {
				return err(0, "订单不存在");
			}
			int st = call.getInt("status");
			int cur = (Integer) o.get("order_status");
			if (st == 3 && cur > 1) {
				return err(0, "订单已支付，不能取消");
			}
			o.put("order_status", st);
			return ok(o);
		});
		StubServer.register("order", "addCourier", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> o = byId(orders, call.getInt("orderid"));
				if (o == null || (Integer) o.get("suid") != call.uid) {
					return err(0, "订单不存在");
				}
				if (call.get("type").isEmpty() || call.get("sn").isEmpty()) {
					return err(0, "请填写快递信息");
				}
				Map<String, Object> model = o.get("model_data") == null || "".equals(o.get("model_data")) ? new LinkedHashMap<String, Object>()
						: new com.google.gson.Gson().fromJson((String) o.get("model_data"), LinkedHashMap.class);
				model.put("courier", map("type", call.get("type"), "sn", call.get("sn"), "time", now()));
				o.put("model_data", new com.google.gson.Gson().toJson(model));
			}
			return ok(null);
		});
		StubServer.register("order", "pay", call -> {
			Map<String, Object> o = byId(orders, call.getInt("order_id"));
			if (o == null || (Integer) o.get("uid") != call.uid || (Integer) o.get("order_status") > 1) {
				return err(0, "订单不能支付");
			}
			int amount = (Integer) o.get("order_amount");
			if (call.getInt("pay_type") != 1) {
				return ok(newPayOrder(call.uid, call.getInt("pay_type"), 2, (Integer) o.get("id"), amount));
			}
			synchronized (MoneyActions.class) {
				if (balance(call.uid) < amount) {
					return err(0, "余额不足");
				}
				money.put(call.uid, balance(call.uid) - amount);
				addBill(call.uid, -amount, "支付订单");
				o.put("order_status", 2);
			}
			return ok(map("pay_order_id", 0, "real_pay_money", amount));
		});
		StubServer.register("snatch", "getServiceList", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				for (Map<String, Object> t : treasures) {
					if ((Integer) t.get("snatch_status") == call.getInt("type")) {
						out.add(t);
					}
				}
			}
			return ok(map("data", after(out, call.getInt("pageid")), "push", new ArrayList<Object>()));
		});
		StubServer.register("snatch", "getOrderList", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				for (Map<String, Object> j : treasureJoins) {
					Map<String, Object> t = byId(treasures, (Integer) j.get("tid"));
					if ((Integer) j.get("uid") == call.uid && (call.getInt("type") == 0 || (Integer) t.get("snatch_status") == call.getInt("type"))) {
						out.add(joinView(j, t));
					}
				}
			}
			out.sort(java.util.Comparator.comparing(m -> (Integer) m.get("id")));
			return ok(map("data", after(out, call.getInt("pageid"))));
		});
		StubServer.register("snatch", "getServiceInfo", call -> {
			Map<String, Object> t = byId(treasures, call.getInt("id"));
			return t == null ? err(0, "夺宝不存在") : ok(t);
		});
		StubServer.register("snatch", "getServiceInv", call -> {
			Map<String, Object> t = byId(treasures, call.getInt("id"));
			return t == null ? err(0, "夺宝不存在") : ok(map("inventory", t.get("inventory"), "static_inventory", t.get("static_inventory")));
		});
		StubServer.register("snatch", "buy", call -> {
			int number = call.getInt("number");
			synchronized (MoneyActions.class) {
				Map<String, Object> t = byId(treasures, call.getInt("id"));
				if (t == null || (Integer) t.get("snatch_status") != 1) {
					return err(0, "本期夺宝已结束");
				}
				if (number < 1 || number > (Integer) t.get("inventory")) {
					return err(0, "库存不足");
				}
				int amount = 200 * number;
				if (call.getInt("pay_type") != 1) {
					return ok(newPayOrder(call.uid, call.getInt("pay_type"), 3, (Integer) t.get("id"), amount));
				}
				if (!call.get("password").equals(payPasswords.get(call.uid))) {
					return err(-30, "支付密码错误");
				}
				if (balance(call.uid) < amount) {
					return err(0, "余额不足");
				}
				money.put(call.uid, balance(call.uid) - amount);
				addBill(call.uid, -amount, "参与夺宝");
				t.put("inventory", (Integer) t.get("inventory") - number);
				addJoin(call.uid, (Integer) t.get("id"), number);
				return ok(map("pay_order_id", 0, "real_pay_money", amount));
			}
		});
		StubServer.register("snatch", "getOrderInfo", call -> {
			Map<String, Object> j = joinOf(call.uid, call.getInt("id"));
			if (j == null) {
				return err(0, "夺宝记录不存在");
			}
			return ok(joinView(j, byId(treasures, (Integer) j.get("tid"))));
		});
		StubServer.register("snatch", "getAward", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> j = joinOf(call.uid, call.getInt("id"));
				if (j == null || !Integer.valueOf(3).equals(j.get("status"))) {
					return err(0, "没有可领取的奖品");
				}
				if (!call.get("model_data").contains("address")) {
					return err(0, "请选择收货地址");
				}
				j.put("status", 4);
				j.put("model_data", call.get("model_data"));
				j.put("msg", call.get("msg"));
			}
			return ok(null);
		});
		StubServer.register("rentme", "index", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				int from = call.getInt("page") * Math.max(1, call.getInt("pagesize"));
				for (int i = from; i < rentals.size() && out.size() < Math.max(1, call.getInt("pagesize")); i++) {
					if ((Integer) rentals.get(i).get("status") == 1) {
						out.add(rentals.get(i));
					}
				}
			}
			return ok(map("data", out));
		});
		StubServer.register("rentme", "isBublishRentme", call -> {
			Map<String, Object> mine = liveRental(call.uid);
			return ok(map("id", mine == null ? 0 : mine.get("id")));
		});
		StubServer.register("rentme", "add", call -> {
			if (call.getInt("price") <= 0 || call.get("tag").isEmpty() || call.get("times").isEmpty() || call.get("pics").length() < 3) {
				return err(0, "请填写完整的租约信息");
			}
			synchronized (MoneyActions.class) {
				if (liveRental(call.uid) != null) {
					return err(0, "您已发布过租约");
				}
				Map<String, Object> r = addRental(call.uid, call.getInt("price"), call.get("description"));
				r.put("tag", call.get("tag"));
				r.put("skill", call.get("skill"));
				r.put("times", call.get("times"));
				r.put("pics", new com.google.gson.Gson().fromJson(call.get("pics"), List.class));
				return ok(map("id", r.get("id")));
			}
		});
		StubServer.register("rentme", "info", call -> {
			Map<String, Object> r = byId(rentals, call.getInt("id"));
			if (r == null) {
				return err(0, "租约不存在");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>(r);
			// status answers the viewer's own request on the card (rentOrder.create), not the card's on-offer flag
			d.put("status", rentState(call.uid, r.get("id")));
			d.put("tags", words(r.get("tag"), " "));
			d.put("skills", words(r.get("skill"), " "));
			d.put("timeList", words(r.get("times"), ","));
			return ok(d);
		});
		StubServer.register("rentme", "edit", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> r = byId(rentals, call.getInt("id"));
				if (r == null || (Integer) r.get("uid") != call.uid) {
					return err(0, "租约不存在");
				}
				Map<?, ?> f = new com.google.gson.Gson().fromJson(call.get("fields"), Map.class);
				for (String k : new String[] { "price", "tag", "skill", "times", "description", "pics" }) {
					Object v = f.get(k);
					if (v != null) {
						r.put(k, k.equals("price") ? (Object) Integer.parseInt((String) v) : k.equals("pics") ? new com.google.gson.Gson().fromJson((String) v, List.class) : v);
					}
				}
			}
			return ok(null);
		});
		StubServer.register("rentme", "cancel", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> r = byId(rentals, call.getInt("id"));
				if (r == null || (Integer) r.get("uid") != call.uid || (Integer) r.get("status") != 1) {
					return err(0, "租约不存在");
				}
				r.put("status", 0);
			}
			return ok(null);
		});
		StubServer.register("vip", "getVipList", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Object[] o : VIP_OPTIONS) {
				out.add(map("id", o[0], "title", o[1], "money", o[2]));
			}
			return ok(map("data", out));
		});
		StubServer.register("vip", "isVip", call -> {
			Map<String, Object> u = Store.user(call.uid);
			Object end = u == null ? null : u.get("vip_end");
			if (end == null || (Integer) end < now()) {
				return err(0, "您还不是会员");
			}
			return ok(map("start_time", u.get("vip_start"), "end_time", end));
		});
		StubServer.register("vip", "buy", call -> {
			for (Object[] o : VIP_OPTIONS) {
				if ((Integer) o[0] == call.getInt("id")) {
					int price = (Integer) o[2];
					if (call.getInt("pay_type") != 1) {
						return ok(newPayOrder(call.uid, call.getInt("pay_type"), 1, call.getInt("id"), price));
					}
					synchronized (MoneyActions.class) {
						if (balance(call.uid) < price) {
							return err(0, "余额不足");
						}
						money.put(call.uid, balance(call.uid) - price);
						addBill(call.uid, -price, "购买" + o[1]);
						Map<String, Object> u = Store.user(call.uid);
						Object end = u.get("vip_end");
						int from = end == null || (Integer) end < now() ? now() : (Integer) end;
						if (end == null || (Integer) end < now()) {
							u.put("vip_start", now());
						}
						u.put("vip_end", from + (Integer) o[3] * 86400);
						u.put("isvip", 1);
						// the member level the screens read (1 VIP, 2 SVIP): a purchase makes at least a VIP
						u.put("isSvip", Math.max(1, u.get("isSvip") == null ? 0 : (Integer) u.get("isSvip")));
					}
					return ok(map("pay_order_id", 0, "real_pay_money", price));
				}
			}
			return err(0, "没有这个会员项目");
		});
		StubServer.register("redenve", "myreceive", call -> ok(gratuityTotals(gratuitiesOf(call.uid, "to"))));
		StubServer.register("redenve", "mysend", call -> ok(gratuityTotals(gratuitiesOf(call.uid, "from"))));
		StubServer.register("redenve", "myreceiveList", call -> {
			Map<String, Object> d = gratuityTotals(gratuitiesOf(call.uid, "to"));
			d.put("data", after(gratuitiesOf(call.uid, "to"), call.getInt("pageid")));
			return ok(d);
		});
		StubServer.register("redenve", "mysendList", call -> ok(map("data", after(gratuitiesOf(call.uid, "from"), call.getInt("pageid")))));
		StubServer.register("conpons", "list", call -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			synchronized (MoneyActions.class) {
				for (Map<String, Object> c : coupons) {
					if ((Integer) c.get("uid") == call.uid && (Integer) c.get("status") == call.getInt("status")) {
						out.add(c);
					}
				}
			}
			return ok(map("data", out));
		});
	}
}
