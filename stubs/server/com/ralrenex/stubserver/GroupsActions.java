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

	/** services a user offers: dates (category 1) and the angel services; id, uid, category, tagid, title, content, price, is_sale */
	public static final List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();

	/** posts (qq): qqid, uid, type, description, time, content {content, urls}, praised (uids), comments */
	public static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();

	/** pins (group buying): id, gsid, title, photos, t_price, succ_num, status (1 done, 2 ongoing, 3 failed), server, users (cuid, role) */
	public static final List<Map<String, Object>> pins = new ArrayList<Map<String, Object>>();
	/** offers (services sold by group buying): id, title, pic, succ_num, t_price (pin price), price */
	public static final List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
	/** joins waiting for payment: pay_order_id, pin, uid, model, pay_type, paid (a join counts once paid) */
	public static final List<Map<String, Object>> pinOrders = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	static void register() {
		StubServer.register("groupon", "list", c -> {
			List<Object> out = new ArrayList<Object>();
			synchronized (GroupsActions.class) {
				int from = Math.max(0, c.getInt("page") - 1) * Math.max(1, c.getInt("pagesize"));
				for (int i = from; i < offers.size() && out.size() < Math.max(1, c.getInt("pagesize")); i++) {
					out.add(offers.get(i));
				}
			}
			return ok(data(out));
		});
		StubServer.register("groupon", "getJoinGroupon", c -> {
			List<Object> out = new ArrayList<Object>();
			synchronized (GroupsActions.class) {
				for (int i = pins.size() - 1; i >= 0; i--) {
					Map<String, Object> p = pins.get(i);
					boolean mine = false;
					for (Object o : (List<?>) p.get("users")) {
						mine |= ((Integer) ((Map<?, ?>) o).get("cuid")) == c.uid;
					}
					if (mine && (c.getInt("status") == 0 || ((Integer) p.get("status")) == c.getInt("status"))) {
						Map<String, Object> item = new LinkedHashMap<String, Object>(p);
						item.remove("users");
						item.put("cur_num", ((List<?>) p.get("users")).size());
						out.add(item);
					}
				}
			}
			return ok(data(out));
		});
		StubServer.register("groupon", "join", c -> {
			Map<String, Object> pin = pin(c.getInt("id"));
			if (pin == null || ((Integer) pin.get("status")) != 2) {
				return err(-1, "该拼团已结束");
			}
			if (c.getInt("pay_type") == 1) {
				return err(-2, "钱包余额不足");
			}
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				order.put("pay_order_id", 8000 + pinOrders.size() + 1);
				pinOrders.add(order);
			}
			order.put("pin", pin.get("id"));
			order.put("uid", c.uid);
			order.put("model", c.get("model"));
			order.put("pay_type", c.getInt("pay_type"));
			order.put("paid", false);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("pay_order_id", order.get("pay_order_id"));
			return ok(d);
		});
		StubServer.register("groupon", "getGrouponInfo", c -> {
			Map<String, Object> pin = pin(c.getInt("id"));
			if (pin == null) {
				return err(-1, "拼团不存在");
			}
			Map<String, Object> groupon = new LinkedHashMap<String, Object>(pin);
			groupon.remove("users");
			groupon.remove("server");
			List<Object> users = new ArrayList<Object>();
			for (Object o : (List<?>) pin.get("users")) {
				Map<String, Object> u = new LinkedHashMap<String, Object>((Map<String, Object>) o);
				u.put("nickname", nickname((Integer) u.get("cuid")));
				users.add(u);
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("groupon", groupon);
			d.put("users", users);
			d.put("server", Store.user((Integer) pin.get("server")));
			return ok(d);
		});
		StubServer.register("qq", "getQQByUid", c -> {
			List<Object> out = new ArrayList<Object>();
			synchronized (GroupsActions.class) {
				for (int i = posts.size() - 1; i >= 0 && out.size() < Math.max(1, c.getInt("pagesize")); i--) {
					Map<String, Object> p = posts.get(i);
					if (((Integer) p.get("uid")) == c.getInt("uid") && (c.getInt("pageid") == 0 || ((Integer) p.get("qqid")) < c.getInt("pageid"))) {
						out.add(postView(p, c.uid));
					}
				}
			}
			return ok(data(out));
		});
		StubServer.register("qq", "getInfo", c -> {
			Map<String, Object> p = post(c.getInt("qqid"));
			return p == null ? err(-3, "该圈圈已删除") : ok(data(Collections.singletonList(postView(p, c.uid))));
		});
		StubServer.register("qqComment", "get", c -> {
			Map<String, Object> p = post(c.getInt("qqid"));
			return p == null ? err(-3, "该圈圈已删除") : ok(data(p.get("comments")));
		});
		StubServer.register("qqComment", "add", c -> {
			Map<String, Object> p = post(c.getInt("qqid"));
			if (p == null) {
				return err(-3, "该圈圈已删除");
			}
			if (c.get("msg").trim().isEmpty()) {
				return err(-1, "评论内容不能为空");
			}
			@SuppressWarnings("unchecked")
			List<Object> comments = (List<Object>) p.get("comments");
			Map<String, Object> cm = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				cm.put("commid", comments.size() + 1);
				comments.add(0, cm);
			}
			cm.put("uid", c.uid);
			cm.put("nickname", nickname(c.uid));
			cm.put("msg", c.get("msg"));
			cm.put("touid", c.getInt("touid"));
			cm.put("tonickname", c.getInt("touid") == 0 ? "" : nickname(c.getInt("touid")));
			cm.put("time", (int) (System.currentTimeMillis() / 1000));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("commid", cm.get("commid"));
			return ok(d);
		});
		StubServer.register("qq", "praise", c -> {
			Map<String, Object> p = post(c.getInt("qqid"));
			if (p == null) {
				return err(-1, "该圈圈已删除");
			}
			List<Integer> praised = praised(p);
			boolean has = praised.remove(Integer.valueOf(c.uid));
			if (!has) {
				praised.add(0, c.uid);
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("ac", has ? 0 : 1);
			return ok(d);
		});
		StubServer.register("service", "add", c -> {
			if (c.getInt("price") <= 0) {
				return err(-1, "请输入时薪");
			}
			Map<String, Object> sv = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				sv.put("id", services.size() + 1);
				services.add(sv);
			}
			sv.put("uid", c.uid);
			sv.put("category", c.getInt("category"));
			sv.put("tagid", c.getInt(c.params.containsKey("tagid") ? "tagid" : "tagids"));
			sv.put("title", c.get("title"));
			sv.put("content", c.get("content"));
			sv.put("price", c.getInt("price"));
			sv.put("is_sale", 1);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("sid", sv.get("id"));
			d.put("id", sv.get("id"));
			return ok(d);
		});
		StubServer.register("service", "list", c -> {
			int uid = c.params.containsKey("uid") ? c.getInt("uid") : c.uid;
			List<Object> out = new ArrayList<Object>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> sv : services) {
					if (((Integer) sv.get("uid")) == uid) {
						out.add(0, sv);
					}
				}
			}
			return ok(data(out));
		});
		StubServer.register("service", "soldOutOrSold", c -> {
			Map<String, Object> sv = service(c.getInt("sid"), c.uid);
			if (sv == null) {
				return err(-1, "约会不存在");
			}
			sv.put("is_sale", c.getInt("ac"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("service", "delete", c -> {
			Map<String, Object> sv = service(c.getInt("sid"), c.uid);
			if (sv == null) {
				return err(-1, "约会不存在");
			}
			synchronized (GroupsActions.class) {
				services.remove(sv);
			}
			return ok(new LinkedHashMap<String, Object>());
		});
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
		StubServer.register("tribe", "join", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null || !members(g).contains(c.uid)) {
				return err(-1, "你不在该群中");
			}
			String[] uids = c.get("uids").split(",");
			if (members(g).size() + uids.length > 50) {
				return err(-6, "群成员已满");
			}
			for (String u : uids) {
				if (!members(g).contains(Integer.parseInt(u.trim()))) {
					members(g).add(Integer.parseInt(u.trim()));
				}
			}
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("tribe", "quit", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null || !members(g).contains(c.uid)) {
				return err(-1, "你不在该群中");
			}
			if (((Integer) g.get("uid")) == c.uid) {
				return err(-2, "群主不能退出，请解散该群");
			}
			members(g).remove(Integer.valueOf(c.uid));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("tribe", "dismiss", c -> {
			Map<String, Object> g = group(Long.parseLong("0" + c.get("tribe_id")));
			if (g == null || ((Integer) g.get("uid")) != c.uid) {
				return err(-1, "只有群主可以解散该群");
			}
			synchronized (GroupsActions.class) {
				groups.remove(g);
			}
			return ok(new LinkedHashMap<String, Object>());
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

	public static synchronized Map<String, Object> addPost(int uid, String text, String... urls) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("qqid", posts.size() + 1);
		p.put("uid", uid);
		p.put("type", urls.length > 0 ? 2 : 1);
		p.put("description", text);
		p.put("time", (int) (System.currentTimeMillis() / 1000));
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("content", text);
		content.put("urls", new ArrayList<String>(java.util.Arrays.asList(urls)));
		p.put("content", content);
		p.put("praised", new ArrayList<Integer>());
		p.put("comments", new ArrayList<Object>());
		posts.add(p);
		return p;
	}

	@SuppressWarnings("unchecked")
	public static List<Integer> praised(Map<String, Object> p) {
		return (List<Integer>) p.get("praised");
	}

	static synchronized Map<String, Object> post(int qqid) {
		for (Map<String, Object> p : posts) {
			if (((Integer) p.get("qqid")) == qqid) {
				return p;
			}
		}
		return null;
	}

	static Map<String, Object> postView(Map<String, Object> p, int viewer) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(p);
		v.remove("praised");
		Map<String, Object> author = Store.user((Integer) p.get("uid"));
		v.put("nickname", author == null ? "" : author.get("nickname"));
		List<Object> users = new ArrayList<Object>();
		for (int u : praised(p)) {
			users.add(Store.user(u));
		}
		Map<String, Object> praise = new LinkedHashMap<String, Object>();
		praise.put("num", users.size());
		praise.put("users", users);
		v.put("praise", praise);
		Map<String, Object> reward = new LinkedHashMap<String, Object>();
		reward.put("num", 0);
		reward.put("users", new ArrayList<Object>());
		v.put("reward", reward);
		v.put("is_praised", praised(p).contains(viewer) ? 1 : 0);
		v.put("comm_num", ((List<?>) p.get("comments")).size());
		return v;
	}

	static synchronized Map<String, Object> pin(int id) {
		for (Map<String, Object> p : pins) {
			if (((Integer) p.get("id")) == id) {
				return p;
			}
		}
		return null;
	}

	static synchronized Map<String, Object> service(int id, int uid) {
		for (Map<String, Object> sv : services) {
			if (((Integer) sv.get("id")) == id && ((Integer) sv.get("uid")) == uid) {
				return sv;
			}
		}
		return null;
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
