package com.ralrenex.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the people part (home lists, search, profiles, friends, induce, glamour, encounters). */
public class PeopleActions {
	static final int PAGE_SIZE = 10;

	static void register() {
		StubServer.register("home", "recommend", call -> {
			List<Map<String, Object>> list = others(call.uid);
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
			Map<String, Object> u = Store.user(call.getInt("uid"));
			if (u == null) {
				return StubServer.err(0, "用户不存在");
			}
			Map<String, Object> d = new HashMap<String, Object>(u);
			d.remove("key");
			d.remove("code_p");
			d.put("fans_num", count(call.getInt("uid"), true));
			d.put("atten_num", count(call.getInt("uid"), false));
			d.put("is_atten", attentions.contains(call.uid + ">" + call.getInt("uid")) ? 1 : 0);
			return StubServer.ok(d);
		});
		StubServer.register("friend", "relationship", call -> {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("isAttention", attentions.contains(call.uid + ">" + call.getInt("uid")) ? 1 : 0);
			d.put("isForbin", 0);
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
	}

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
