/*
 * Registers the people handlers with StubServer by module and action name, so they answer only
 * after register() has run. They read users from Store.users under the Store class lock and
 * services from GroupsActions.services under the GroupsActions class lock. They keep their own
 * state in static synchronized collections of encoded strings: follows as "from>to", friendships
 * as "a-b" with the smaller id first, masks, and visits with their times. row, count and friendsOf
 * decode these strings, and page cuts out ten entries for a 1-based page number.
 */
package com.ralrenex.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the people part (home lists, other users' profiles, following, friends and their requests, glamour ranking). */
public class PeopleActions {
	static final int PAGE_SIZE = 10;

	static void register() {
		StubServer.register("home", "recommend", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : others(call.uid)) list.add(row(u, call.uid));
			list.sort(Comparator.comparingInt((Map<String, Object> u) -> num(u, "charm")).reversed());
			return page(list, call.getInt("page"));
		});
		StubServer.register("home", "near", call -> {
			final double lat = Double.parseDouble(call.get("lat").isEmpty() ? "0" : call.get("lat"));
			final double lon = Double.parseDouble(call.get("lon").isEmpty() ? "0" : call.get("lon"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : others(call.uid)) {
				if (dnum(u, "lat") != 0 || dnum(u, "lon") != 0) {
					list.add(u);
				}
			}
			list.sort(Comparator.comparingDouble((Map<String, Object> u) -> distance(lat, lon, dnum(u, "lat"), dnum(u, "lon"))));
			return page(list, call.getInt("page"));
		});
		StubServer.register("info", "getOther", call -> {
			Map<String, Object> u = call.get("phone").isEmpty() ? Store.user(call.getInt("uid")) : Store.userByPhone(call.get("phone"));
			if (u == null) {
				return StubServer.err(-3, "用户不存在");
			}
			Map<String, Object> d = row(u, call.uid);
			d.put("is_atten", attentions.contains(call.uid + ">" + num(u, "id")) ? 1 : 0);
			List<Map<String, Object>> dates = new ArrayList<Map<String, Object>>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> sv : GroupsActions.services) {
					if (num(sv, "uid") == num(u, "id") && num(sv, "category") <= 1 && num(sv, "is_sale") == 1) dates.add(sv);
				}
			}
			d.put("date", dates);
			// the profile's first page of posts (20, as qq.getQQByUid is asked for the next pages)
			List<Map<String, Object>> posts = GroupsActions.postsOf(num(u, "id"), call.uid, 0);
			d.put("qq", GroupsActions.postViews(posts, 0, 20, call.uid));
			if (call.getInt("is_record_visit") == 1 && call.uid != 0 && call.uid != num(u, "id")) {
				visits.remove(call.uid + ">" + num(u, "id"));
				visits.add(call.uid + ">" + num(u, "id"));
				visitTimes.put(call.uid + ">" + num(u, "id"), (int) (System.currentTimeMillis() / 1000));
			}
			return StubServer.ok(d);
		});
		StubServer.register("info", "batch", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : call.get("uids").split(",")) {
				Map<String, Object> u = id.trim().isEmpty() ? null : Store.user(Integer.parseInt(id.trim()));
				if (u != null) {
					Map<String, Object> d = new HashMap<String, Object>(u);
					d.remove("key");
					d.remove("code_p");
					list.add(d);
				}
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", list);
			return StubServer.ok(d);
		});
		StubServer.register("friend", "relationship", call -> {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("isAttention", attentions.contains(call.uid + ">" + call.getInt("uid")) ? 1 : 0);
			d.put("isForbin", ProfileActions.blacklist(call.uid).contains(call.getInt("uid")) ? 1 : 0);
			return StubServer.ok(d);
		});
		StubServer.register("friend", "setAttention", call -> {
			int to = call.getInt("to_uid");
			if (Store.user(to) == null || to == call.uid) {
				return StubServer.err(0, "不能关注该用户");
			}
			if (!attentions.remove(call.uid + ">" + to)) {
				attentions.add(call.uid + ">" + to);
			}
			return StubServer.ok("");
		});
		StubServer.register("friend", "getAttention", call -> {
			int uid = call.getInt("uid") == 0 ? call.uid : call.getInt("uid");
			boolean fans = call.getInt("type") == 2;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (attentions) {
				for (String a : attentions) {
					String[] p = a.split(">");
					if (Integer.parseInt(p[fans ? 1 : 0]) == uid) list.add(Store.user(Integer.parseInt(p[fans ? 0 : 1])));
				}
			}
			int size = call.getInt("pagesize") > 0 ? call.getInt("pagesize") : PAGE_SIZE;
			int from = Math.max(0, (call.getInt("page") - 1) * size);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", new ArrayList<Map<String, Object>>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
			return StubServer.ok(d);
		});
		StubServer.register("info", "getOtherFields", call -> {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("fans_num", count(call.uid, true));
			d.put("atten_num", count(call.uid, false));
			d.put("friend_num", friendsOf(call.uid).size());
			return StubServer.ok(d);
		});
		StubServer.register("angel", "rankList", call -> {
			final String key = new String[] { "", "charm_day", "charm_week", "charm_month" }[Math.max(0, Math.min(3, call.getInt("type")))];
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : others(0)) {
				if (num(u, key) > 0) {
					Map<String, Object> item = new HashMap<String, Object>();
					for (String f : new String[] { "sex", "born_year", "avatar", "nickname" }) item.put(f, u.get(f));
					item.put("uid", u.get("id"));
					item.put("totalPoint", u.get(key));
					list.add(item);
				}
			}
			list.sort(Comparator.comparingInt((Map<String, Object> u) -> num(u, "totalPoint")).reversed());
			return page(list, call.getInt("page") + 1);
		});
		StubServer.register("friend", "add", call -> {
			Map<String, Object> to = call.get("phone").isEmpty() ? Store.user(call.getInt("uid")) : Store.userByPhone(call.get("phone"));
			if (to == null || num(to, "id") == call.uid) {
				return StubServer.err(0, "用户不存在");
			}
			if (friendsOf(call.uid).contains(num(to, "id"))) {
				return StubServer.err(0, "你们已经是好友了");
			}
			if (ProfileActions.blacklist(num(to, "id")).contains(call.uid)) {
				return StubServer.err(0, "对方拒绝添加你为好友");
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("id", requests.size() + 1);
			m.put("time", (int) (System.currentTimeMillis() / 1000));
			m.put("msg", call.get("msg"));
			m.put("action", 0);
			m.put("fromuid", call.uid);
			m.put("touid", num(to, "id"));
			m.put("type", 1);
			requests.add(m);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("status", 0);
			return StubServer.ok(d);
		});
		StubServer.register("friend", "getRequireMsg", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (requests) {
				for (int i = requests.size() - 1; i >= 0; i--) {
					Map<String, Object> m = requests.get(i);
					if (num(m, "touid") == call.uid && (call.getInt("pageid") == 0 || num(m, "id") < call.getInt("pageid"))) list.add(m);
				}
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", list.subList(0, Math.min(list.size(), call.getInt("pagesize") > 0 ? call.getInt("pagesize") : PAGE_SIZE)));
			return StubServer.ok(d);
		});
		StubServer.register("friend", "responseAddFriend", call -> {
			Map<String, Object> m = null;
			synchronized (requests) {
				for (Map<String, Object> r : requests) {
					if (num(r, "id") == call.getInt("id") && num(r, "touid") == call.uid) m = r;
				}
			}
			if (m == null || num(m, "action") != 0) {
				return StubServer.err(0, "该请求已处理");
			}
			m.put("action", call.getInt("ac") == 1 ? 1 : 2);
			if (call.getInt("ac") == 1) {
				befriend(call.uid, num(m, "fromuid"));
			}
			return StubServer.ok("");
		});
		StubServer.register("friend", "clearRequireMsg", call -> {
			synchronized (requests) {
				requests.removeIf(m -> num(m, "touid") == call.uid && (call.get("msgid").isEmpty() || num(m, "id") == call.getInt("msgid")));
			}
			return StubServer.ok("");
		});
		StubServer.register("friend", "delete", call -> {
			if (!friends.remove(Math.min(call.uid, call.getInt("uid")) + "-" + Math.max(call.uid, call.getInt("uid")))) {
				return StubServer.err(0, "你们不是好友");
			}
			return StubServer.ok("");
		});
		StubServer.register("friend", "getForbin", call -> {
			if (Store.user(call.getInt("uid")) == null) {
				return StubServer.err(-3, "用户id有误");
			}
			if (ProfileActions.blacklist(call.uid).contains(call.getInt("uid"))) {
				return StubServer.ok(null);
			}
			Map<String, Object> m = StubServer.err(-4, "");
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("from", masks.contains(call.uid + "<" + call.getInt("uid")) ? 1 : 0);
			d.put("to", masks.contains(call.uid + ">" + call.getInt("uid")) ? 1 : 0);
			m.put("d", d);
			return m;
		});
		StubServer.register("friend", "mask", call -> {
			String from = call.uid + "<" + call.getInt("uid"), to = call.uid + ">" + call.getInt("uid");
			if (call.getInt("handle") == 0 && !masks.remove(from)) masks.add(from);
			if (call.getInt("handle") == 3) masks.add(to);
			if (call.getInt("handle") == 2) masks.remove(to);
			return StubServer.ok("");
		});
		StubServer.register("encounter", "cards", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : others(call.uid)) {
				if (call.getInt("sex") <= 0 || num(u, "sex") == call.getInt("sex")) list.add(u);
			}
			String session = call.uid + "@" + call.get("time");
			int from = Math.min(list.size(), encounterShown.getOrDefault(session, 0));
			int to = Math.min(list.size(), from + Math.max(0, call.getInt("num")));
			encounterShown.put(session, to);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", new ArrayList<Map<String, Object>>(list.subList(from, to)));
			return StubServer.ok(d);
		});
		StubServer.register("encounter", "chances", call -> {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("chances", helloChances.getOrDefault(call.uid, 10));
			return StubServer.ok(d);
		});
		StubServer.register("visitor", "get", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (visits) {
				for (int i = visits.size() - 1; i >= 0; i--) {
					String[] v = visits.get(i).split(">");
					if (Integer.parseInt(v[1]) == call.uid && Store.user(Integer.parseInt(v[0])) != null) {
						Map<String, Object> visitor = row(Store.user(Integer.parseInt(v[0])));
						visitor.put("time", visitTimes.get(visits.get(i)));
						list.add(visitor);
					}
				}
			}
			int size = call.getInt("pagesize") > 0 ? call.getInt("pagesize") : PAGE_SIZE;
			int from = Math.min(list.size(), Math.max(0, call.getInt("page")) * size);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + size, list.size()))));
			return StubServer.ok(d);
		});
		StubServer.register("visitor", "clear", call -> {
			return StubServer.ok("");
		});
		StubServer.register("service", "serviceSelect", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<Integer> seen = new ArrayList<Integer>();
			synchronized (GroupsActions.class) {
				for (int i = GroupsActions.services.size() - 1; i >= 0; i--) {
					Map<String, Object> sv = GroupsActions.services.get(i);
					Map<String, Object> u = Store.user(num(sv, "uid"));
					int price = num(sv, "price");
					if (u == null || num(sv, "is_sale") != 1 || seen.contains(num(sv, "uid"))
							|| (call.getInt("cid") > 0 && num(sv, "category") != call.getInt("cid"))
							|| (call.getInt("tid") > 0 && num(sv, "tagid") != call.getInt("tid"))
							|| (call.getInt("discount") == 1 && num(u, "is_discount") != 1)
							|| (call.getInt("sortby") == 4 && num(u, "sex") != 1) || (call.getInt("sortby") == 5 && num(u, "sex") != 2)
							|| !inPriceRange(call.getInt("price"), price)) {
						continue;
					}
					seen.add(num(sv, "uid"));
					Map<String, Object> item = row(u);
					item.put("price", price);
					list.add(item);
				}
			}
			if (call.getInt("sortby") == 1) list.sort(Comparator.comparingInt((Map<String, Object> u) -> num(u, "fans_num")).reversed());
			if (call.getInt("sortby") == 2) list.sort(Comparator.comparingInt((Map<String, Object> u) -> num(u, "point")).reversed());
			int from = Math.min(list.size(), Math.max(0, call.getInt("page") - 1) * 20);
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", new ArrayList<Map<String, Object>>(list.subList(from, Math.min(from + 20, list.size()))));
			return StubServer.ok(d);
		});
		StubServer.register("service", "association", call -> {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", new ArrayList<String>(new java.util.LinkedHashSet<String>(searched(call.get("q"), call.getInt("query")).values())));
			return StubServer.ok(d);
		});
		StubServer.register("service", "serviceSearch", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int uid : searched(call.get("keywords"), call.getInt("query")).keySet()) list.add(row(Store.user(uid)));
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", list);
			return StubServer.ok(d);
		});
		StubServer.register("friend", "get", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int id : friendsOf(call.uid)) {
				Map<String, Object> f = new HashMap<String, Object>(Store.user(id));
				f.remove("key");
				f.remove("code_p");
				f.put("friendGamo", f.get("nickname"));
				list.add(f);
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("friends", list);
			return StubServer.ok(d);
		});
	}

	/** friend requests, in the shape of FriendVerifyMessageInfo plus "touid" */
	public static final List<Map<String, Object>> requests = java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	/** friendships, each as the two ids "a-b" with a < b */
	public static final java.util.Set<String> friends = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

	public static void befriend(int a, int b) {
		friends.add(Math.min(a, b) + "-" + Math.max(a, b));
	}

	static List<Integer> friendsOf(int uid) {
		List<Integer> out = new ArrayList<Integer>();
		synchronized (friends) {
			for (String f : friends) {
				String[] p = f.split("-");
				if (Integer.parseInt(p[0]) == uid) out.add(Integer.parseInt(p[1]));
				else if (Integer.parseInt(p[1]) == uid) out.add(Integer.parseInt(p[0]));
			}
		}
		return out;
	}

	/** encounter cards already handed out, by "uid@time" of the screen's session */
	static final Map<String, Integer> encounterShown = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

	/** hellos a user may still send today (10 when not set) */
	public static final Map<Integer, Integer> helloChances = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

	/** profile visits, oldest first, as "visitor>visited" (a repeated visit moves to the end) */
	public static final List<String> visits = java.util.Collections.synchronizedList(new ArrayList<String>());

	/** when each visit of visits last happened, in seconds */
	public static final Map<String, Integer> visitTimes = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

	/**
	 * What a keyword finds, by user id: with query 1 (by person) the users whose nickname holds it or
	 * whose id it is, else the users with a service on sale whose title or content holds it (newest
	 * service first); each with the text matched (nickname or service title).
	 */
	static Map<Integer, String> searched(String key, int query) {
		Map<Integer, String> found = new java.util.LinkedHashMap<Integer, String>();
		if (key.trim().isEmpty()) return found;
		if (query == 1) {
			for (Map<String, Object> u : others(0)) {
				if (text(u, "nickname").contains(key) || key.equals(text(u, "id"))) found.put(num(u, "id"), text(u, "nickname"));
			}
			return found;
		}
		synchronized (GroupsActions.class) {
			for (int i = GroupsActions.services.size() - 1; i >= 0; i--) {
				Map<String, Object> sv = GroupsActions.services.get(i);
				if (num(sv, "is_sale") == 1 && Store.user(num(sv, "uid")) != null && !found.containsKey(num(sv, "uid"))
						&& (text(sv, "title").contains(key) || text(sv, "content").contains(key))) found.put(num(sv, "uid"), text(sv, "title"));
			}
		}
		return found;
	}

	/** a user as others see it: no keys, with the fans count */
	static Map<String, Object> row(Map<String, Object> u) {
		Map<String, Object> d = new HashMap<String, Object>(u);
		d.remove("key");
		d.remove("code_p");
		d.put("fans_num", count(num(u, "id"), true));
		return d;
	}

	/** a user's row with her 粉丝, 关注 and 动态 counts, the posts counted as {@code viewer} sees them */
	static Map<String, Object> row(Map<String, Object> u, int viewer) {
		Map<String, Object> d = row(u);
		d.put("atten_num", count(num(u, "id"), false));
		d.put("qq_num", GroupsActions.postsOf(num(u, "id"), viewer, 0).size());
		return d;
	}

	static String text(Map<String, Object> m, String key) {
		return m.get(key) == null ? "" : m.get(key).toString();
	}

	/** price codes of the sift panel: 1 below 50, 2 50-100, 3 100-300, 4 above 300; 0 any */
	static boolean inPriceRange(int code, int price) {
		int[][] ranges = { { 0, Integer.MAX_VALUE }, { 0, 49 }, { 50, 100 }, { 101, 300 }, { 301, Integer.MAX_VALUE } };
		int[] r = ranges[Math.max(0, Math.min(4, code))];
		return price >= r[0] && price <= r[1];
	}

	/** masked messages: "me<uid" I don't take uid's messages, "me>uid" uid doesn't take mine */
	public static final java.util.Set<String> masks = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/** who follows whom, as "from>to" */
	public static final java.util.Set<String> attentions = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());

	static int count(int uid, boolean fans) {
		int n = 0;
		synchronized (attentions) {
			for (String a : attentions) {
				String[] p = a.split(">");
				if (Integer.parseInt(p[fans ? 1 : 0]) == uid) n++;
			}
		}
		return n;
	}

	static List<Map<String, Object>> others(int uid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (Store.class) {
			for (Map<String, Object> u : Store.users) {
				if (num(u, "id") != uid) {
					list.add(u);
				}
			}
		}
		return list;
	}

	static Map<String, Object> page(List<Map<String, Object>> list, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		Map<String, Object> d = new HashMap<String, Object>();
		d.put("data", new ArrayList<Map<String, Object>>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()))));
		return StubServer.ok(d);
	}

	static int num(Map<String, Object> u, String key) {
		Object v = u.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	static double dnum(Map<String, Object> u, String key) {
		Object v = u.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
