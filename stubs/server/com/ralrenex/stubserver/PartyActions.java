package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of parties (create, enrol, manage, search) and group status posts. */
public class PartyActions {
	/** parties: pid, uid, gid, theme, description, addr, phone, num, start_time, pic, status (0 waiting for the group owner, 1 passed, 2 refused), enrolls */
	public static final List<Map<String, Object>> parties = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public static void register() {
		StubServer.register("party", "create", c -> {
			if (c.get("theme").trim().isEmpty()) {
				return err(-2, "请填写聚会主题");
			}
			Map<String, Object> g = c.getInt("gid") == 0 ? null : GroupsActions.group(c.getInt("gid"));
			if (c.getInt("gid") != 0 && (g == null || !GroupsActions.members(g).contains(c.uid))) {
				return err(-3, "只有群成员才可以发起群聚会");
			}
			Map<String, Object> p = addParty(c.uid, c.getInt("gid"), c.get("theme"), c.get("description"), c.get("addr"),
					c.getInt("start_time"));
			p.put("phone", c.get("phone"));
			p.put("num", c.getInt("num"));
			p.put("pic", c.get("pic"));
			p.put("status", g == null || ((Integer) g.get("uid")) == c.uid ? 1 : 0);
			return ok(view(p, c.uid));
		});
		StubServer.register("party", "info", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			return p == null ? err(-4, "聚会不存在") : ok(view(p, c.uid));
		});
		StubServer.register("party", "enroll", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			if (p == null) {
				return err(-4, "聚会不存在");
			}
			Map<String, Object> g = GroupsActions.group(((Integer) p.get("gid")).longValue());
			if (g != null && !GroupsActions.members(g).contains(c.uid)) {
				return err(-3, "只有群成员才可以报名此聚会");
			}
			if (enroll(p, c.uid) != null) {
				return err(-5, "你已经报过名了");
			}
			if ((Integer) p.get("num") > 0 && enrolls(p).size() >= (Integer) p.get("num")) {
				return err(-6, "报名人数已满");
			}
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("uid", c.uid);
			e.put("phone", c.get("phone"));
			e.put("status", 0);
			enrolls(p).add(e);
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("party", "enrollList", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			if (p == null) {
				return err(-4, "聚会不存在");
			}
			List<Object> users = new ArrayList<Object>();
			for (Map<String, Object> e : enrolls(p)) {
				Map<String, Object> u = new LinkedHashMap<String, Object>(Store.user((Integer) e.get("uid")));
				u.put("status", e.get("status"));
				users.add(u);
			}
			return ok(GroupsActions.data(users));
		});
		StubServer.register("party", "search", c -> {
			List<Object> out = new ArrayList<Object>();
			String key = c.get("keyword").trim();
			for (Map<String, Object> p : snapshot()) {
				if ((Integer) p.get("status") == 1 && (key.isEmpty() || p.get("theme").toString().contains(key)
						|| p.get("description").toString().contains(key))) {
					out.add(0, view(p, c.uid));
				}
			}
			return ok(out);
		});
		StubServer.register("party", "myList", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : snapshot()) {
				if (((Integer) p.get("uid")) == c.uid || enroll(p, c.uid) != null) {
					out.add(0, view(p, c.uid));
				}
			}
			return ok(out);
		});
		StubServer.register("party", "checkEnroll", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			if (p == null || ((Integer) p.get("uid")) != c.uid) {
				return err(-1, "只有发起人可以处理报名");
			}
			Map<String, Object> e = enroll(p, c.getInt("uid"));
			if (e == null) {
				return err(-2, "没有这个报名");
			}
			e.put("status", c.getInt("status"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("party", "cancel", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			if (p == null || ((Integer) p.get("uid")) != c.uid) {
				return err(-1, "只有发起人可以取消聚会");
			}
			synchronized (PartyActions.class) {
				parties.remove(p);
			}
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("party", "comments", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			return p == null ? err(-4, "聚会不存在") : ok(GroupsActions.data(p.get("comments")));
		});
		StubServer.register("party", "comment", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			if (p == null) {
				return err(-4, "聚会不存在");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("uid", c.uid);
			m.put("nickname", GroupsActions.nickname(c.uid));
			m.put("msg", c.get("msg"));
			m.put("time", (int) (System.currentTimeMillis() / 1000));
			comments(p).add(m);
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("party", "groupList", c -> {
			int type = c.getInt("type");
			Map<String, Object> g = GroupsActions.group(c.getInt("gid"));
			if (g == null || !GroupsActions.members(g).contains(c.uid)) {
				return err(-3, "你不在该群中");
			}
			if (type == 0 && ((Integer) g.get("uid")) != c.uid) {
				return err(-1, "只有群主可以审核聚会");
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : snapshot()) {
				if (((Integer) p.get("gid")) == c.getInt("gid") && (type == 2 ? ((Integer) p.get("uid")) == c.uid
						: ((Integer) p.get("status")) == (type == 0 ? 0 : 1))) {
					out.add(0, view(p, c.uid));
				}
			}
			return ok(out);
		});
		StubServer.register("party", "verify", c -> {
			Map<String, Object> p = party(c.getInt("pid"));
			Map<String, Object> g = p == null ? null : GroupsActions.group(((Integer) p.get("gid")).longValue());
			if (g == null || ((Integer) g.get("uid")) != c.uid) {
				return err(-1, "只有群主可以审核聚会");
			}
			p.put("status", c.getInt("status"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("tribe", "near", c -> {
			List<Map<String, Object>> all;
			synchronized (GroupsActions.class) {
				all = new ArrayList<Map<String, Object>>(GroupsActions.groups);
			}
			all.sort((a, b) -> Double.compare(distance(a, c), distance(b, c)));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> g : all) {
				out.add(GroupsActions.view(g));
			}
			return ok(GroupsActions.data(out));
		});
		StubServer.register("tribe", "search", c -> {
			List<Object> out = new ArrayList<Object>();
			String key = c.get("keyword").trim();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> g : GroupsActions.groups) {
					if (!key.isEmpty() && (g.get("name").toString().contains(key) || g.get("id").toString().equals(key))) {
						out.add(GroupsActions.view(g));
					}
				}
			}
			return ok(GroupsActions.data(out));
		});
		StubServer.register("tribe", "dynamic", c -> {
			List<Object> out = GroupsActions.groupsOf(c.uid);
			java.util.Collections.reverse(out);
			return ok(GroupsActions.data(out));
		});
		StubServer.register("qq", "add", c -> {
			Map<String, Object> content = new com.google.gson.Gson().fromJson(c.get("content").isEmpty() ? "{}" : c.get("content"),
					Map.class);
			List<?> urls = content.get("urls") instanceof List ? (List<?>) content.get("urls") : new ArrayList<Object>();
			if (c.getInt("type") == 1 && c.get("description").trim().isEmpty()) {
				return err(-2, "内容不能为空哦");
			}
			if (c.getInt("type") == 2 && urls.isEmpty()) {
				return err(-2, "请选择图片再发布吧");
			}
			Map<String, Object> p = GroupsActions.addPost(c.uid, c.get("description"), urls.toArray(new String[0]));
			p.put("type", c.getInt("type"));
			p.put("is_public", c.getInt("is_public"));
			p.put("location", c.get("location"));
			((Map<String, Object>) p.get("content")).putAll(content);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("qqid", p.get("qqid"));
			return ok(d);
		});
		StubServer.register("qq", "buy", c -> {
			Map<String, Object> p = GroupsActions.post(c.getInt("id"));
			if (p == null) {
				return err(-3, "该圈圈已删除");
			}
			if (((Integer) p.get("uid")) == c.uid) {
				return err(-4, "不能打赏自己的圈圈");
			}
			int price = ((List<?>) ((Map<?, ?>) p.get("content")).get("urls")).size() * 100;
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("pay_order_id", (Integer) p.get("qqid") * 100000 + c.uid % 100000);
			if (c.getInt("pay_type") != 1) {
				return ok(d);
			}
			synchronized (MoneyActions.class) {
				if (MoneyActions.balance(c.uid) < price) {
					return err(-5, "钱包余额不足，请充值");
				}
				MoneyActions.money.put(c.uid, MoneyActions.balance(c.uid) - price);
				MoneyActions.money.put((Integer) p.get("uid"), MoneyActions.balance((Integer) p.get("uid")) + price);
			}
			MoneyActions.addBill(c.uid, -price, "圈圈打赏");
			buyers(p).add(c.uid);
			return ok(d);
		});
		StubServer.register("tribe", "agreeInvite", c -> {
			Map<String, Object> g = GroupsActions.group(Long.parseLong("0" + c.get("id")));
			if (g == null) {
				return err(-1, "群不存在");
			}
			if (GroupsActions.members(g).contains(c.uid)) {
				return err(-2, "你已经在该群中");
			}
			List<Integer> requests = joinRequests(g);
			if (!requests.contains(c.uid)) {
				requests.add(c.uid);
			}
			joinMessages(g).put(c.uid, c.get("msg"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("tribe", "status", c -> {
			Map<String, Object> g = GroupsActions.group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null || ((Integer) g.get("uid")) != c.uid) {
				return err(-1, "群不存在");
			}
			return ok(GroupsActions.view(g));
		});
	}

	public static synchronized Map<String, Object> addParty(int uid, int gid, String theme, String description, String addr,
			int startTime) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("pid", 30000 + parties.size() + 1);
		p.put("uid", uid);
		p.put("gid", gid);
		p.put("theme", theme);
		p.put("description", description);
		p.put("addr", addr);
		p.put("phone", "");
		p.put("num", 0);
		p.put("start_time", startTime);
		p.put("pic", "");
		p.put("status", 1);
		p.put("enrolls", new ArrayList<Map<String, Object>>());
		p.put("comments", new ArrayList<Map<String, Object>>());
		parties.add(p);
		return p;
	}

	static synchronized List<Map<String, Object>> snapshot() {
		return new ArrayList<Map<String, Object>>(parties);
	}

	static synchronized Map<String, Object> party(int pid) {
		for (Map<String, Object> p : parties) {
			if (((Integer) p.get("pid")) == pid) {
				return p;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> enrolls(Map<String, Object> p) {
		return (List<Map<String, Object>>) p.get("enrolls");
	}

	/** users waiting for the group owner to let them in */
	@SuppressWarnings("unchecked")
	public static synchronized List<Integer> joinRequests(Map<String, Object> group) {
		if (!group.containsKey("requests")) {
			group.put("requests", new ArrayList<Integer>());
		}
		return (List<Integer>) group.get("requests");
	}

	/** the message each waiting user sent with the request */
	@SuppressWarnings("unchecked")
	public static synchronized Map<Integer, String> joinMessages(Map<String, Object> group) {
		if (!group.containsKey("requestMessages")) {
			group.put("requestMessages", new LinkedHashMap<Integer, String>());
		}
		return (Map<Integer, String>) group.get("requestMessages");
	}

	/** who paid to see a post's pictures (a reward through the wallet) */
	@SuppressWarnings("unchecked")
	public static synchronized List<Integer> buyers(Map<String, Object> post) {
		if (!post.containsKey("buyers")) {
			post.put("buyers", new ArrayList<Integer>());
		}
		return (List<Integer>) post.get("buyers");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> comments(Map<String, Object> p) {
		return (List<Map<String, Object>>) p.get("comments");
	}

	/** a group's distance from the caller's lat/lng; a group with no place of its own counts as farthest */
	static double distance(Map<String, Object> g, StubServer.Call c) {
		if (!(g.get("lat") instanceof Number)) {
			return Double.MAX_VALUE;
		}
		double dl = ((Number) g.get("lat")).doubleValue() - (c.get("lat").isEmpty() ? 0 : Double.parseDouble(c.get("lat")));
		double dg = ((Number) g.get("lng")).doubleValue() - (c.get("lng").isEmpty() ? 0 : Double.parseDouble(c.get("lng")));
		return dl * dl + dg * dg;
	}

	static Map<String, Object> enroll(Map<String, Object> p, int uid) {
		for (Map<String, Object> e : enrolls(p)) {
			if (((Integer) e.get("uid")) == uid) {
				return e;
			}
		}
		return null;
	}

	static Map<String, Object> view(Map<String, Object> p, int viewer) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		v.remove("enrolls");
		v.remove("comments");
		Map<String, Object> owner = Store.user((Integer) p.get("uid"));
		v.put("nickname", owner == null ? "" : owner.get("nickname"));
		v.put("avatar", owner == null ? "" : owner.get("avatar"));
		v.put("is_join", enroll(p, viewer) != null ? 1 : 0);
		return v;
	}
}
