package com.ralrenex.stubserver;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the chat and media part (conversations, system messages, customer service, emoticons). */
public class ChatActions {
	/** System announcements, each with its receiver "uid"; ids grow. */
	public static final List<Map<String, Object>> announcements = new ArrayList<Map<String, Object>>();

	/** Customer service conversations: each message has "uid" (the user's side), "fromuid" (0: service) and "msg". */
	public static final List<Map<String, Object>> serviceChats = new ArrayList<Map<String, Object>>();

	/** Order notices, each with its receiver "uid", "orderid", "title", "content", "create_time". */
	public static final List<Map<String, Object>> orderNotices = new ArrayList<Map<String, Object>>();

	/** Emoticon packs of the mall: "id", "name", "price" (0: free), "description", "isgif", "isnew". */
	public static final List<Map<String, Object>> faces = new ArrayList<Map<String, Object>>();

	/** Free packs each user has claimed: uid -> face ids. */
	public static final Map<Integer, java.util.Set<Integer>> ownedFaces = new java.util.HashMap<Integer, java.util.Set<Integer>>();

	static Map<String, Object> findFace(int id) {
		synchronized (faces) {
			for (Map<String, Object> f : faces) if (((Number) f.get("id")).intValue() == id) return f;
		}
		return null;
	}

	/** Red packets: "reid", "key", "uid" (sender), "money" and "num" (fen, shares), "note", "type" (1 normal, 2 lucky), "time", "grabs" (uid -> fen). */
	public static final List<Map<String, Object>> redpacks = new ArrayList<Map<String, Object>>();

	static Map<String, Object> redpack(String keyOrId) {
		synchronized (redpacks) {
			for (Map<String, Object> r : redpacks) if (keyOrId.equals(r.get("key")) || keyOrId.equals(String.valueOf(r.get("reid")))) return r;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static Map<Integer, Integer> grabs(Map<String, Object> r) {
		return (Map<Integer, Integer>) r.get("grabs");
	}

	static void register() {
		StubServer.register("redenve", "add", call -> {
			int money = call.getInt("money"), num = Math.max(1, call.getInt("num"));
			if (money < num) return StubServer.err(0, "红包金额不正确");
			if (call.getInt("pay_order") != 0) return StubServer.err(-15, "订单未支付");
			synchronized (MoneyActions.class) {
				if (MoneyActions.balance(call.uid) < money) return StubServer.err(0, "余额不足");
				MoneyActions.money.put(call.uid, MoneyActions.balance(call.uid) - money);
				MoneyActions.addBill(call.uid, -money, "发红包");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			synchronized (redpacks) {
				r.put("reid", redpacks.size() + 1);
				r.put("key", "rp" + (redpacks.size() + 1) + "_" + call.uid);
				r.put("uid", call.uid);
				r.put("money", money);
				r.put("num", num);
				r.put("note", call.get("note"));
				r.put("type", call.getInt("type") == 2 ? 2 : 1);
				r.put("time", (int) (System.currentTimeMillis() / 1000));
				r.put("grabs", new LinkedHashMap<Integer, Integer>());
				redpacks.add(r);
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("reid", r.get("reid"));
			d.put("key", r.get("key"));
			return StubServer.ok(d);
		});
		StubServer.register("grab", "open", call -> {
			Map<String, Object> r = redpack(String.valueOf(call.get("reid")));
			if (r == null) return StubServer.err(0, "红包不存在");
			Map<String, Object> sender = Store.user((Integer) r.get("uid"));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("uid", r.get("uid"));
			d.put("nickname", sender == null ? "" : sender.get("nickname"));
			d.put("type", r.get("type"));
			d.put("time", r.get("time"));
			synchronized (r) {
				d.put("action_status", grabs(r).containsKey(call.uid) ? 4 : grabs(r).size() >= (Integer) r.get("num") ? 3 : 1);
			}
			return StubServer.ok(d);
		});
		StubServer.register("grab", "get", call -> {
			Map<String, Object> r = redpack(String.valueOf(call.get("reid")));
			if (r == null) return StubServer.err(0, "红包不存在");
			int share;
			synchronized (r) {
				if (grabs(r).containsKey(call.uid)) return StubServer.err(-7, "你已领取过这个红包");
				int left = (Integer) r.get("num") - grabs(r).size();
				if (left <= 0) return StubServer.err(-6, "红包已被领完");
				int rest = (Integer) r.get("money");
				for (int g : grabs(r).values()) rest -= g;
				share = left == 1 ? rest : (Integer) r.get("type") == 2 ? 1 + new java.util.Random().nextInt(rest - left + 1) : (Integer) r.get("money") / (Integer) r.get("num");
				grabs(r).put(call.uid, share);
			}
			synchronized (MoneyActions.class) {
				MoneyActions.money.put(call.uid, MoneyActions.balance(call.uid) + share);
				MoneyActions.addBill(call.uid, share, "领取红包");
			}
			return StubServer.ok(new LinkedHashMap<String, Object>());
		});
		StubServer.register("redenve", "info", call -> {
			Map<String, Object> r = redpack(String.valueOf(call.getInt("reid")));
			if (r == null) return StubServer.err(-3, "红包不存在");
			Map<String, Object> sender = Store.user((Integer) r.get("uid"));
			Map<String, Object> d = new LinkedHashMap<String, Object>(r);
			d.remove("grabs");
			d.put("nickname", sender == null ? "" : sender.get("nickname"));
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			synchronized (r) {
				for (Map.Entry<Integer, Integer> g : grabs(r).entrySet()) {
					Map<String, Object> u = Store.user(g.getKey());
					Map<String, Object> rec = new LinkedHashMap<String, Object>();
					rec.put("reword_uid", g.getKey());
					rec.put("nickname", u == null ? "" : u.get("nickname"));
					rec.put("money", g.getValue());
					records.add(rec);
				}
				d.put("grab_num", grabs(r).size());
				d.put("grab_money", grabs(r).containsKey(call.uid) ? grabs(r).get(call.uid) : 0);
			}
			d.put("grab_record", records);
			return StubServer.ok(d);
		});
		StubServer.register("face", "buyFree", call -> {
			Map<String, Object> f = findFace(call.getInt("id"));
			if (f == null) return StubServer.err(0, "表情不存在");
			if (((Number) f.get("price")).floatValue() != 0) return StubServer.err(0, "该表情需要购买");
			synchronized (ownedFaces) {
				ownedFaces.computeIfAbsent(call.uid, k -> new java.util.HashSet<Integer>()).add(call.getInt("id"));
			}
			return StubServer.ok("");
		});
		StubServer.register("face", "download", call -> {
			Map<String, Object> f = findFace(call.getInt("faceid"));
			if (f == null) return StubServer.err(0, "表情不存在");
			// Every image in the zip is this one placeholder, read from a path relative to the
			// working directory, so all packs look the same here, unlike real packs with their own
			// pictures.
			byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/image_loading_bg.png"));
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
				String dir = "face" + f.get("id") + "/";
				zip.putNextEntry(new java.util.zip.ZipEntry(dir + "plane_png"));
				zip.write(png);
				for (int i = 0; i < ((List<?>) f.get("detail_urls")).size(); i++) {
					zip.putNextEntry(new java.util.zip.ZipEntry(dir + i + "_png"));
					zip.write(png);
				}
			}
			return bytes.toByteArray();
		});
		StubServer.register("face", "detail", call -> {
			synchronized (faces) {
				for (Map<String, Object> f : faces) {
					if (((Number) f.get("id")).intValue() == call.getInt("faceid")) {
						Map<String, Object> d = new LinkedHashMap<String, Object>();
						d.put("data", f);
						return StubServer.ok(d);
					}
				}
			}
			return StubServer.err(0, "表情不存在");
		});
		StubServer.register("face", "list", call -> {
			boolean free = call.getInt("isfree") == 2;
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			synchronized (faces) {
				for (Map<String, Object> f : faces) {
					boolean isFree = ((Number) f.get("price")).floatValue() == 0;
					if (isFree == free && ((Number) f.get("id")).intValue() > call.getInt("pageid") && data.size() < 20) data.add(f);
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("data", data);
			return StubServer.ok(d);
		});
		StubServer.register("order", "getOrderMsg", call -> {
			int page = Math.max(1, call.getInt("page"));
			int size = call.getInt("pagesize") > 0 ? call.getInt("pagesize") : 30;
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			synchronized (orderNotices) {
				for (int i = orderNotices.size() - 1; i >= 0; i--) {
					if (((Number) orderNotices.get(i).get("uid")).intValue() == call.uid) mine.add(orderNotices.get(i));
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("data", mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
			return StubServer.ok(d);
		});
		StubServer.register("order", "clearOrderMsg", call -> {
			synchronized (orderNotices) {
				orderNotices.removeIf(o -> ((Number) o.get("uid")).intValue() == call.uid);
			}
			return StubServer.ok("");
		});
		StubServer.register("serviceChat", "addChat", call -> {
			Map<?, ?> msg = new com.google.gson.Gson().fromJson(call.get("msg"), Map.class);
			if (msg == null || String.valueOf(msg.get("content")).trim().isEmpty()) {
				return StubServer.err(0, "消息不能为空");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("uid", call.uid);
			m.put("fromuid", call.uid);
			m.put("time", (int) (System.currentTimeMillis() / 1000));
			m.put("msg", msg);
			synchronized (serviceChats) {
				m.put("id", serviceChats.size() + 1);
				serviceChats.add(m);
			}
			return StubServer.ok("");
		});
		StubServer.register("serviceChat", "getChat", call -> {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			synchronized (serviceChats) {
				for (Map<String, Object> m : serviceChats) {
					if (((Number) m.get("uid")).intValue() == call.uid) data.add(m);
				}
			}
			int size = call.getInt("pagesize");
			if (size > 0 && data.size() > size) data = new ArrayList<Map<String, Object>>(data.subList(data.size() - size, data.size()));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("data", data);
			return StubServer.ok(d);
		});
		StubServer.register("announcement", "get", call -> {
			int before = call.getInt("pageid");
			int size = call.getInt("pagesize");
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			synchronized (announcements) {
				for (int i = announcements.size() - 1; i >= 0 && (size <= 0 || data.size() < size); i--) {
					Map<String, Object> a = announcements.get(i);
					if (((Number) a.get("uid")).intValue() == call.uid && (before <= 0 || ((Number) a.get("id")).intValue() < before)) {
						data.add(a);
					}
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("data", data);
			return StubServer.ok(d);
		});
		StubServer.register("chat", "getImList", call -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			IYWConversationService convs = YWIMCore.of(String.valueOf(call.uid), null).getConversationService();
			for (YWConversation c : convs.getConversationList()) {
				if (!(c.getConversationBody() instanceof YWP2PConversationBody)) continue;
				String peer = ((YWP2PConversationBody) c.getConversationBody()).getContact().getUserId();
				for (YWMessage m : ((Conversation) c).getAllMessages()) {
					Map<String, Object> role = new LinkedHashMap<String, Object>();
					role.put("id", Integer.parseInt(m.getAuthorUserId()));
					Map<String, Object> author = Store.user(Integer.parseInt(m.getAuthorUserId()));
					role.put("nickname", author == null ? m.getAuthorUserId() : author.get("nickname"));
					Map<String, Object> chat = new LinkedHashMap<String, Object>();
					chat.put("id", (int) m.getMsgId());
					chat.put("userid", Integer.parseInt(peer));
					chat.put("msg", "{\"type\":1,\"text\":" + new com.google.gson.Gson().toJson(m.getContent()) + "}");
					chat.put("time", (int) m.getTime());
					chat.put("createRole", role);
					all.add(chat);
				}
			}
			all.sort((a, b) -> a.get("time").equals(b.get("time")) ? Integer.compare((Integer) b.get("id"), (Integer) a.get("id"))
					: Integer.compare((Integer) b.get("time"), (Integer) a.get("time")));
			int page = Math.max(1, call.getInt("page"));
			int size = call.getInt("pagesize") > 0 ? call.getInt("pagesize") : 20;
			if ((page - 1) * size >= all.size() && page > 1) return StubServer.err(0, "没有更多了");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("pindex", page);
			d.put("lchat", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
			return StubServer.ok(d);
		});
		StubServer.register("announcement", "clear", call -> {
			synchronized (announcements) {
				announcements.removeIf(a -> ((Number) a.get("uid")).intValue() == call.uid);
			}
			return StubServer.ok("");
		});
	}

	/** The server's side of a system announcement (type 1: text) to user {@code uid}. */
	public static Map<String, Object> announce(int uid, String text) {
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("text", text);
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		synchronized (announcements) {
			a.put("id", announcements.size() + 1);
			a.put("uid", uid);
			a.put("type", 1);
			a.put("time", (int) (System.currentTimeMillis() / 1000));
			a.put("content", content);
			announcements.add(a);
		}
		return a;
	}

	/** The server's side of an order notice to user {@code uid}. */
	public static Map<String, Object> orderNotice(int uid, int orderid, String title, String content) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("uid", uid);
		o.put("orderid", orderid);
		o.put("title", title);
		o.put("content", content);
		o.put("create_time", (int) (System.currentTimeMillis() / 1000));
		o.put("isread", 0);
		synchronized (orderNotices) {
			orderNotices.add(o);
		}
		return o;
	}

	/** Puts an emoticon pack in the mall. */
	public static Map<String, Object> face(String name, float price) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		synchronized (faces) {
			f.put("id", faces.size() + 1);
			f.put("name", name);
			f.put("price", price);
			f.put("description", name);
			f.put("isgif", 0);
			f.put("isnew", 1);
			f.put("is_buy", 0);
			List<Map<String, Object>> urls = new ArrayList<Map<String, Object>>();
			for (int i = 1; i <= 3; i++) {
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("th", "");
				u.put("src", "");
				urls.add(u);
			}
			f.put("detail_urls", urls);
			f.put("download_url", "http://127.0.0.1:" + StubServer.PORT + "/?c=face&a=download&faceid=" + f.get("id") + "&f=/face" + f.get("id") + ".zip");
			faces.add(f);
		}
		return f;
	}
}
