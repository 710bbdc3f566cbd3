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

	static void register() {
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
			}
			return ok(null);
		});
		StubServer.register("wallet", "fortuneExpenses", call -> ok(map("data", after(of(bills, "uid", call.uid), call.getInt("pageid")))));
		StubServer.register("pay", "prepare", call -> {
			synchronized (MoneyActions.class) {
				Map<String, Object> o = map("orderid", payOrders.size() + 1, "pay_order_id", payOrders.size() + 1,
						"prepay_id", "wx" + (payOrders.size() + 1), "uid", call.uid, "pay_type", call.getInt("pay_type"),
						"buy_type", call.getInt("buy_type"), "buy_val", call.getInt("buy_val"), "paid", false);
				payOrders.add(o);
				return ok(o);
			}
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
