package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the groups, dates, posts and parties part. */
public class GroupsActions {
	/** groups (tribes): id, name, description, uid (owner), members (uids) */
	public static final List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();

	static void register() {
		StubServer.register("tribe", "joinList", c -> ok(data(groupsOf(c.uid))));
		StubServer.register("tribe", "otherJoinList", c -> ok(data(groupsOf(c.getInt("uid")))));
		StubServer.register("tribe", "create", c -> {
			String[] uids = c.get("uids").isEmpty() ? new String[0] : c.get("uids").split(",");
			Map<String, Object> g = addGroup(c.uid, "", "");
			StringBuilder name = new StringBuilder(nickname(c.uid));
			for (String u : uids) {
				members(g).add(Integer.parseInt(u.trim()));
				name.append("、").append(nickname(Integer.parseInt(u.trim())));
			}
			g.put("name", name.toString());
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("tribe_data", view(g));
			return ok(d);
		});
		StubServer.register("tribe", "info", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null) {
				return err(-1, "群不存在");
			}
			Map<String, Object> v = view(g);
			v.put("role", ((Integer) g.get("uid")) == c.uid ? 2 : 0);
			v.put("nickname", nickname((Integer) g.get("uid")));
			List<Object> man = new ArrayList<Object>();
			List<Object> woman = new ArrayList<Object>();
			for (int u : members(g)) {
				Map<String, Object> user = Store.user(u);
				(Integer.valueOf(2).equals(user.get("sex")) ? woman : man).add(user);
			}
			Map<String, Object> num = new LinkedHashMap<String, Object>();
			num.put("man_num", man.size());
			num.put("woman_num", woman.size());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("man", man);
			m.put("woman", woman);
			m.put("num", num);
			v.put("members", m);
			return ok(v);
		});
		StubServer.register("tribe", "edit", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null || ((Integer) g.get("uid")) != c.uid) {
				return err(-1, "只有群主可以修改群资料");
			}
			Map<?, ?> fields = new com.google.gson.Gson().fromJson(c.get("fields"), Map.class);
			if (fields.containsKey("name") && fields.get("name").toString().trim().isEmpty()) {
				return err(-2, "群名称不能为空");
			}
			for (Object k : fields.keySet()) {
				g.put(k.toString(), fields.get(k));
			}
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("tribe", "getMembers", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null) {
				return err(-1, "群不存在");
			}
			List<Object> users = new ArrayList<Object>();
			for (int u : members(g)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(Store.user(u));
				m.put("role", ((Integer) g.get("uid")) == u ? 2 : 0);
				users.add(m);
			}
			return ok(data(users));
		});
	}

	public static synchronized Map<String, Object> addGroup(int owner, String name, String description) {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("id", (long) (20000 + groups.size() + 1));
		g.put("name", name);
		g.put("description", description);
		g.put("uid", owner);
		g.put("time", (int) (System.currentTimeMillis() / 1000));
		g.put("members", new ArrayList<Integer>(Collections.singletonList(owner)));
		groups.add(g);
		return g;
	}

	static String nickname(int uid) {
		Map<String, Object> u = Store.user(uid);
		return u == null ? "" : String.valueOf(u.get("nickname"));
	}

	@SuppressWarnings("unchecked")
	static List<Integer> members(Map<String, Object> g) {
		return (List<Integer>) g.get("members");
	}

	static synchronized Map<String, Object> group(long id) {
		for (Map<String, Object> g : groups) {
			if ((Long) g.get("id") == id) {
				return g;
			}
		}
		return null;
	}

	static Map<String, Object> view(Map<String, Object> g) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(g);
		v.remove("members");
		v.put("join_num", members(g).size());
		v.put("role", 0);
		return v;
	}

	static synchronized List<Object> groupsOf(int uid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : groups) {
			if (members(g).contains(uid)) {
				Map<String, Object> v = view(g);
				v.put("role", ((Integer) g.get("uid")) == uid ? 2 : 0);
				out.add(v);
			}
		}
		return out;
	}

	static Map<String, Object> data(Object list) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("data", list);
		return d;
	}
}
