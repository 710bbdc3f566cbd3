package com.ralrenex.stubserver;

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

	static void register() {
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
			faces.add(f);
		}
		return f;
	}
}
