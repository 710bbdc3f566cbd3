/*
 * Answers the client's group-buying, circle-post, comment, service, date and tribe calls from
 * in-memory data, with no outside backend. register() hooks one lambda per module and action name
 * into StubServer, so it has to run before any of these calls can be answered. Each lambda reads
 * parameters from the call c and returns a map built by ok(...) or err(code, message), often
 * wrapping a list with data(...). State lives in the static lists of maps declared below, in
 * ProfileActions.dates and in Store's user records, and most reads and writes lock on the
 * GroupsActions class. Lookups such as post, pin, offer, group and oldDate scan their list in
 * order, and new ids come from counters, a list's size or one more than the largest existing id.
 */
package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import com.alibaba.mobileim.conversation.IYWConversationService;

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
	/** offers (services sold by group buying): id, uid (the server), sid, title, pic, photos, content, unit, type, tip, days (a pin's time), succ_num, t_price (pin price), price */
	public static final List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
	/** joins waiting for payment: pay_order_id, pin, uid, model, pay_type, paid (a join counts once paid) */
	public static final List<Map<String, Object>> pinOrders = new ArrayList<Map<String, Object>>();

	/** free times of the dates part: id, uid, starttime, endtime, repeat; commonTimes: uid -> mask of the usual free times */
	public static final List<Map<String, Object>> freeTimes = new ArrayList<Map<String, Object>>();
	public static final Map<Integer, Integer> commonTimes = new java.util.HashMap<Integer, Integer>();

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
		StubServer.register("groupon", "info", c -> {
			Map<String, Object> offer = offer(c.getInt("id"));
			if (offer == null) {
				return err(-1, "该拼团服务不存在");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(offer);
			info.putIfAbsent("photos", offer.get("pic"));
			int server = offer.get("uid") instanceof Integer ? (Integer) offer.get("uid") : 0;
			int done = 0;
			synchronized (MoneyActions.class) {
				for (Map<String, Object> o : MoneyActions.orders) {
					done += o.get("suid").equals(server) && Integer.valueOf(7).equals(o.get("order_status")) ? 1 : 0;
				}
			}
			Map<String, Object> s = user(server);
			s.put("order_num", done);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("info", info);
			d.put("groupons", openPins(offer));
			d.put("server", s);
			d.put("isAttention", PeopleActions.attentions.contains(c.uid + ">" + server) ? 1 : 0);
			return ok(d);
		});
		StubServer.register("groupon", "getServiceGrouponList", c -> {
			Map<String, Object> offer = offer(c.getInt("id"));
			return offer == null ? err(-1, "该拼团服务不存在") : ok(data(openPins(offer)));
		});
		StubServer.register("groupon", "sponsor", c -> {
			Map<String, Object> offer = offer(c.getInt("id"));
			if (offer == null) {
				return err(-1, "该拼团服务不存在");
			}
			Map<String, Object> sponsor = new LinkedHashMap<String, Object>();
			sponsor.put("cuid", c.uid);
			sponsor.put("role", 1);
			sponsor.put("model", c.get("model"));
			sponsor.put("msg", c.get("msg"));
			Map<String, Object> pin = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				int id = 1;
				for (Map<String, Object> p : pins) {
					id = Math.max(id, (Integer) p.get("id") + 1);
				}
				pin.put("id", id);
				pins.add(pin);
			}
			int now = (int) (System.currentTimeMillis() / 1000);
			for (String k : new String[] { "title", "t_price", "succ_num" }) {
				pin.put(k, offer.get(k));
			}
			pin.put("gsid", offer.get("id"));
			pin.put("photos", offer.containsKey("photos") ? offer.get("photos") : offer.get("pic"));
			pin.put("status", 2);
			pin.put("s_time", now);
			pin.put("e_time", now + 86400 * (offer.containsKey("days") ? (Integer) offer.get("days") : 1));
			pin.put("server", offer.get("uid"));
			pin.put("users", new ArrayList<Object>(Collections.singletonList(sponsor)));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("gid", pin.get("id"));
			return ok(d);
		});
		StubServer.register("qq", "getQQByUid", c -> postPage(postsOf(c.getInt("uid"), c.uid, c.getInt("pageid")), 0, c));
		StubServer.register("qq", "get", c -> postPage(feed(p -> ((Integer) p.get("uid")) == c.uid, c.getInt("pageid")), 0, c));
		StubServer.register("qq", "friends", c -> {
			List<Integer> friends = PeopleActions.friendsOf(c.uid);
			return postPage(feed(p -> friends.contains(p.get("uid")) && isPublic(p), c.getInt("pageid")), 0, c);
		});
		StubServer.register("qq", "index", c -> postPage(feed(p -> isPublic(p), 0), (Math.max(1, c.getInt("pageid")) - 1) * Math.max(1, c.getInt("pagesize")), c));
		StubServer.register("qqComment", "msg", c -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> p : posts) {
					for (Object o : (List<?>) p.get("comments")) {
						Map<String, Object> cm = (Map<String, Object>) o;
						int msgid = (Integer) cm.get("msgid");
						if (!cm.get("uid").equals(c.uid) && (p.get("uid").equals(c.uid) || cm.get("touid").equals(c.uid)) && !clearedNotices.contains(c.uid + ">" + msgid)
								&& (c.getInt("pageid") == 0 || msgid < c.getInt("pageid"))) {
							Map<String, Object> row = user((Integer) cm.get("uid"));
							row.putAll(cm);
							row.put("id", p.get("qqid"));
							row.put("type", p.get("type"));
							List<?> urls = (List<?>) ((Map<?, ?>) p.get("content")).get("urls");
							row.put("content", urls.isEmpty() ? p.get("description") : urls.get(0));
							row.put("description", p.get("description"));
							row.put("postuid", p.get("uid"));
							row.put("postnickanme", nickname((Integer) p.get("uid")));
							rows.add(row);
						}
					}
				}
			}
			rows.sort((a, b) -> (Integer) b.get("msgid") - (Integer) a.get("msgid"));
			return ok(data(rows.subList(0, Math.min(rows.size(), Math.max(1, c.getInt("pagesize"))))));
		});
		StubServer.register("qqComment", "clearMsg", c -> {
			if (Store.user(c.uid) == null) {
				return ProfileActions.needLogin();
			}
			synchronized (GroupsActions.class) {
				for (Map<String, Object> p : posts) {
					for (Object o : (List<?>) p.get("comments")) {
						int msgid = (Integer) ((Map<?, ?>) o).get("msgid");
						if (c.getInt("id") == 0 || c.getInt("id") == msgid) {
							clearedNotices.add(c.uid + ">" + msgid);
						}
					}
				}
			}
			return ok(new LinkedHashMap<String, Object>());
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
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("commid", addComment(p, c.uid, c.get("msg"), c.getInt("touid")).get("commid"));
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
		StubServer.register("qq", "delete", c -> {
			Map<String, Object> p = post(c.getInt("qqid"));
			if (p == null) {
				return err(-3, "该圈圈已删除");
			}
			if (!p.get("uid").equals(c.uid)) {
				return err(-1, "只能删除自己的圈圈");
			}
			synchronized (GroupsActions.class) {
				posts.remove(p);
			}
			return ok(new LinkedHashMap<String, Object>());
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
			for (String k : new String[] { "type", "discount", "conpons_activity", "unit", "photos", "tip" }) {
				if (c.params.containsKey(k)) {
					sv.put(k, k.equals("unit") || k.equals("photos") || k.equals("tip") ? c.get(k) : (Object) c.getInt(k));
				}
			}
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
		StubServer.register("date", "addTime", c -> {
			if (c.getInt("end_time") <= c.getInt("start_time")) {
				return err(-3, "结束时间要晚于开始时间");
			}
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				t.put("id", freeTimes.size() + 1);
				freeTimes.add(t);
			}
			t.put("uid", c.uid);
			t.put("starttime", c.getInt("start_time"));
			t.put("endtime", c.getInt("end_time"));
			t.put("repeat", c.getInt("repeat"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("date", "getTime", c -> {
			int uid = c.getInt("uid");
			Map<String, Object> u = Store.user(uid);
			if (u == null) {
				return err(-3, "用户不存在");
			}
			List<Object> list = new ArrayList<Object>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> t : freeTimes) {
					if (((Integer) t.get("uid")) == uid) {
						list.add(t);
					}
				}
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("free_time", list);
			info.put("normal_free_time", commonTimes.containsKey(uid) ? commonTimes.get(uid) : 0);
			info.put("sex", u.containsKey("sex") ? u.get("sex") : 0);
			return ok(data(info));
		});
		StubServer.register("date", "setCommonTime", c -> {
			commonTimes.put(c.uid, c.getInt("normal_free_time"));
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("date", "delTime", c -> {
			synchronized (GroupsActions.class) {
				for (Map<String, Object> t : freeTimes) {
					if (((Integer) t.get("id")) == c.getInt("id") && ((Integer) t.get("uid")) == c.uid) {
						freeTimes.remove(t);
						return ok(new LinkedHashMap<String, Object>());
					}
				}
			}
			return err(-3, "时间不存在");
		});
		StubServer.register("date", "publish", c -> {
			if (Store.user(c.uid) == null) {
				return ProfileActions.needLogin();
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("uid", c.uid);
			for (String k : new String[] { "cate", "expire", "type", "target" }) {
				d.put(k, c.getInt(k));
			}
			d.put("status", 1);
			d.put("remark", java.net.URLDecoder.decode(c.get("remark"), "UTF-8"));
			d.put("localinfo", java.net.URLDecoder.decode(c.get("localinfo"), "UTF-8"));
			if (c.getInt("touid") != 0) {
				uids(d, "sent").add(c.getInt("touid"));
			}
			synchronized (GroupsActions.class) {
				int id = 0;
				for (Map<String, Object> o : ProfileActions.dates) {
					id = Math.max(id, (Integer) o.get("id"));
				}
				d.put("id", id + 1);
				ProfileActions.dates.add(d);
			}
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("date", "userList", c -> {
			int kind = c.getInt("kind");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> d : ProfileActions.dates) {
					boolean mine = d.get("uid").equals(c.uid);
					if (kind == 1 && mine || kind == 2 && uids(d, "joins").contains(c.uid)
							|| kind == 3 && mine && !uids(d, "sent").isEmpty() || kind == 4 && uids(d, "agrees").contains(c.uid)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (String k : new String[] { "id", "uid", "cate", "type", "target", "status", "remark", "bus_name" }) {
							row.put(k, d.get(k));
						}
						row.putAll(user((Integer) d.get("uid")));
						row.put("id", d.get("id"));
						rows.add(0, row);
					}
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("status", 1);
			answer.put("data", page(rows, c.getInt("page")));
			return answer;
		});
		StubServer.register("date", "commentNotices", c -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			synchronized (GroupsActions.class) {
				for (Map<String, Object> d : ProfileActions.dates) {
					if (!d.get("uid").equals(c.uid)) {
						continue;
					}
					for (Map<String, Object> m : comments(d)) {
						if (!m.get("uid").equals(c.uid) && !uids(Store.user(c.uid), "clearedComments").contains(m.get("commid"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(m);
							row.put("id", d.get("id"));
							row.put("remark", d.get("remark"));
							rows.add(row);
						}
					}
				}
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("s", 1);
			answer.put("list", page(rows, c.getInt("page")));
			return answer;
		});
		StubServer.register("date", "delCommentNotice", c -> {
			boolean found = false;
			synchronized (GroupsActions.class) {
				for (Map<String, Object> d : ProfileActions.dates) {
					if (d.get("uid").equals(c.uid)) {
						for (Map<String, Object> m : comments(d)) {
							// type 0 clears them all, type 1 the one named by commid
							if (c.getInt("type") == 0 || c.getInt("type") == 1 && m.get("commid").equals(c.getInt("commid"))) {
								uids(Store.user(c.uid), "clearedComments").add((Integer) m.get("commid"));
								found = true;
							}
						}
					}
				}
			}
			if (c.getInt("type") != 0 && !found) {
				return err(-3, "fields字段有误");
			}
			return ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("date", "info", c -> {
			Map<String, Object> d = oldDate(c.getInt("did"));
			if (d == null) {
				return err(-4, "指定约会不存在");
			}
			synchronized (GroupsActions.class) {
				if (!d.get("uid").equals(c.uid) && c.getInt("is_record") == 0 && !uids(d, "viewers").contains(c.uid)) {
					uids(d, "viewers").add(c.uid);
				}
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "id", "uid", "cate", "type", "target", "status", "expire", "remark", "bus_name", "bus_addr", "bus_pic", "lat", "lon" }) {
				if (d.containsKey(k)) {
					v.put(k, d.get(k));
				}
			}
			v.putAll(user((Integer) d.get("uid")));
			v.put("id", d.get("id"));
			v.put("uid", d.get("uid"));
			v.put("view_num", uids(d, "viewers").size());
			v.put("join_num", uids(d, "joins").size());
			v.put("send_num", uids(d, "sent").size());
			v.put("agree_num", uids(d, "agrees").size());
			v.put("comm_num", comments(d).size());
			v.put("is_joined", uids(d, c.getInt("type") == 0 ? "agrees" : "joins").contains(c.uid) ? 1 : 0);
			return ok(data(Collections.singletonList(v)));
		});
		StubServer.register("date", "comments", c -> {
			Map<String, Object> d = oldDate(c.getInt("did"));
			return d == null ? err(-3, "约会id有误") : ok(data(page(comments(d), c.getInt("page"))));
		});
		StubServer.register("date", "addComment", c -> {
			Map<String, Object> d = oldDate(c.getInt("did"));
			if (d == null) {
				return err(-4, "id错误");
			}
			if (c.getInt("touid") != 0 && Store.user(c.getInt("touid")) == null) {
				return err(-5, "touid错误");
			}
			if (c.get("msg").length() > 140) {
				Map<String, Object> size = new LinkedHashMap<String, Object>();
				size.put("size", 140);
				Map<String, Object> answer = err(-7, "超过限制");
				answer.put("d", size);
				return answer;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>(user(c.uid));
			synchronized (GroupsActions.class) {
				m.put("commid", ++lastCommentId);
				comments(d).add(0, m);
			}
			m.put("uid", c.uid);
			m.put("msg", c.get("msg"));
			m.put("time", (int) (System.currentTimeMillis() / 1000));
			if (c.getInt("touid") != 0) {
				m.put("touid", c.getInt("touid"));
				m.put("tonickname", Store.user(c.getInt("touid")).get("nickname"));
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("commid", m.get("commid"));
			return ok(r);
		});
		StubServer.register("date", "delComment", c -> {
			synchronized (GroupsActions.class) {
				for (Map<String, Object> d : ProfileActions.dates) {
					for (Map<String, Object> m : comments(d)) {
						if (m.get("commid").equals(c.getInt("commid"))) {
							if (!m.get("uid").equals(c.uid)) {
								return err(-4, "不能删除别人的评论");
							}
							comments(d).remove(m);
							return ok(new LinkedHashMap<String, Object>());
						}
					}
				}
			}
			return err(-3, "评论不存在");
		});
		StubServer.register("date", "visitors", c -> users(c.getInt("did"), "viewers", c.getInt("page")));
		StubServer.register("date", "joinUsers", c -> users(c.getInt("did"), "joins", c.getInt("page")));
		StubServer.register("date", "agreeUsers", c -> users(c.getInt("did"), c.getInt("kind") == 0 ? "sent" : "agrees", c.getInt("page")));
		StubServer.register("date", "join", c -> {
			Map<String, Object> d = oldDate(c.getInt("did"));
			if (d == null) {
				return err(-4, "非法的约会ID");
			}
			if (!Integer.valueOf(1).equals(d.get("status"))) {
				return err(-5, "约会已过期");
			}
			Object sex = Store.user(c.uid).get("sex");
			if (Integer.valueOf(1).equals(d.get("target")) && !Integer.valueOf(1).equals(sex)) {
				return err(-6, "该约会只限男生");
			}
			if (Integer.valueOf(2).equals(d.get("target")) && !Integer.valueOf(2).equals(sex)) {
				return err(-7, "该约会只限妹子");
			}
			List<Integer> list = uids(d, c.getInt("type") == 0 ? "agrees" : "joins");
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			synchronized (GroupsActions.class) {
				boolean had = list.remove(Integer.valueOf(c.uid));
				if (!had) {
					list.add(0, c.uid);
				}
				r.put("ac", had ? 2 : 1);
			}
			return ok(r);
		});
		StubServer.register("date", "end", c -> {
			Map<String, Object> d = oldDate(c.getInt("did"));
			if (d == null) {
				return err(-3, "约会的id有误");
			}
			if (!d.get("uid").equals(c.uid)) {
				return err(-4, "不能结束其他用户约会");
			}
			d.put("status", 0);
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
			List<String> imIds = new ArrayList<String>();
			for (int u : members(g)) {
				imIds.add(String.valueOf(u));
			}
			IYWConversationService.addTribeMembers((Long) g.get("id"), imIds);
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

	/** group ids are never reused: a dismissed group's id stays unknown */
	static long lastGroupId = 20000;

	public static synchronized Map<String, Object> addGroup(int owner, String name, String description) {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("id", ++lastGroupId);
		g.put("name", name);
		g.put("description", description);
		g.put("icon", "");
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

	static int lastQqid;

	public static synchronized Map<String, Object> addPost(int uid, String text, String... urls) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("qqid", ++lastQqid);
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
		v.putAll(user((Integer) p.get("uid")));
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

	static int lastQQMsgId;
	/** the comment notices a user cleared from 圈圈消息 (the comments stay), as "uid>msgid" */
	static final java.util.Set<String> clearedNotices = new java.util.HashSet<String>();

	/** a comment on a post, newest first; msgid orders the comments of all posts (the comment notices page by it) */
	public static synchronized Map<String, Object> addComment(Map<String, Object> post, int uid, String msg, int touid) {
		@SuppressWarnings("unchecked")
		List<Object> comments = (List<Object>) post.get("comments");
		Map<String, Object> cm = new LinkedHashMap<String, Object>();
		cm.put("commid", comments.size() + 1);
		cm.put("msgid", ++lastQQMsgId);
		cm.put("uid", uid);
		cm.put("nickname", nickname(uid));
		cm.put("msg", msg);
		cm.put("touid", touid);
		cm.put("tonickname", touid == 0 ? "" : nickname(touid));
		cm.put("time", (int) (System.currentTimeMillis() / 1000));
		comments.add(0, cm);
		return cm;
	}

	static boolean isPublic(Map<String, Object> post) {
		return !Integer.valueOf(0).equals(post.get("is_public"));
	}

	/** the posts that {@code shown} lets through, newest first, older than the post {@code before} (0: from the newest) */
	static synchronized List<Map<String, Object>> feed(java.util.function.Predicate<Map<String, Object>> shown, int before) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Map<String, Object> p = posts.get(i);
			if (shown.test(p) && (before == 0 || ((Integer) p.get("qqid")) < before)) {
				out.add(p);
			}
		}
		return out;
	}

	/** the posts of {@code uid} that {@code viewer} sees (all of their own, the public ones of others), newest first, older than {@code before} */
	static List<Map<String, Object>> postsOf(int uid, int viewer, int before) {
		return feed(p -> ((Integer) p.get("uid")) == uid && (viewer == uid || isPublic(p)), before);
	}

	/** a page of "pagesize" posts from {@code from}, as the caller sees them */
	static Map<String, Object> postPage(List<Map<String, Object>> feed, int from, StubServer.Call c) {
		return ok(data(postViews(feed, from, Math.max(1, c.getInt("pagesize")), c.uid)));
	}

	/** up to {@code size} posts of {@code feed} from {@code from}, as {@code viewer} sees them */
	static List<Object> postViews(List<Map<String, Object>> feed, int from, int size, int viewer) {
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < feed.size() && out.size() < size; i++) {
			out.add(postView(feed.get(i), viewer));
		}
		return out;
	}

	static synchronized Map<String, Object> offer(int id) {
		for (Map<String, Object> o : offers) {
			if (((Integer) o.get("id")) == id) {
				return o;
			}
		}
		return null;
	}

	/** the pins of an offer that are on or done (not failed), newest first, as the offer's detail lists them */
	static synchronized List<Object> openPins(Map<String, Object> offer) {
		List<Object> out = new ArrayList<Object>();
		for (int i = pins.size() - 1; i >= 0; i--) {
			Map<String, Object> p = pins.get(i);
			if (offer.get("id").equals(p.get("gsid")) && ((Integer) p.get("status")) != 3) {
				List<?> users = (List<?>) p.get("users");
				Map<String, Object> g = user((Integer) ((Map<?, ?>) users.get(0)).get("cuid"));
				g.put("gid", p.get("id"));
				g.put("e_time", p.get("e_time"));
				g.put("status", p.get("status"));
				g.put("succ_num", p.get("succ_num"));
				g.put("cur_num", users.size());
				out.add(g);
			}
		}
		return out;
	}

	static synchronized Map<String, Object> pin(int id) {
		for (Map<String, Object> p : pins) {
			if (((Integer) p.get("id")) == id) {
				return p;
			}
		}
		return null;
	}

	static int lastCommentId;

	/** a date of the older date screens (kept in ProfileActions.dates, where the date list reads them) */
	static synchronized Map<String, Object> oldDate(int id) {
		for (Map<String, Object> d : ProfileActions.dates) {
			if (Integer.valueOf(id).equals(d.get("id"))) {
				return d;
			}
		}
		return null;
	}

	/** the uids a date keeps under key: viewers, joins (报名), sent (sent to, 应约 dates), agrees (应约) */
	@SuppressWarnings("unchecked")
	public static synchronized List<Integer> uids(Map<String, Object> d, String key) {
		if (!d.containsKey(key)) {
			d.put(key, new ArrayList<Integer>());
		}
		return (List<Integer>) d.get(key);
	}

	@SuppressWarnings("unchecked")
	public static synchronized List<Map<String, Object>> comments(Map<String, Object> d) {
		if (!d.containsKey("comments")) {
			d.put("comments", new ArrayList<Map<String, Object>>());
		}
		return (List<Map<String, Object>>) d.get("comments");
	}

	static Map<String, Object> user(int uid) {
		Map<String, Object> u = Store.user(uid);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("id", uid);
		for (String k : new String[] { "nickname", "avatar", "sex", "born_year", "isSvip", "auth_flag", "sign" }) {
			if (u != null && u.get(k) != null) {
				v.put(k, u.get(k));
			}
		}
		return v;
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * 10);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + 10)));
	}

	static Map<String, Object> users(int did, String key, int page) {
		Map<String, Object> d = oldDate(did);
		if (d == null) {
			return err(-3, "约会id有误");
		}
		List<Object> out = new ArrayList<Object>();
		for (Integer uid : page(uids(d, key), page)) {
			out.add(user(uid));
		}
		return ok(data(out));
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
		v.put("initJoinNum", members(g).size());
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
