/*
 * A run's id is its 1-based position in runs, so own finds it by index and returns it only to its
 * owner while it has no deleted flag. hunch.send appends a checked run under the runs lock and
 * calls match, which stores the paired run's id under match once and afterwards only rebuilds the
 * answer. info builds that answer and counts the owner's matched runs paired with the same other
 * user. history gives the caller's undeleted matched runs newest first, ten a page; delete flags
 * one of the caller's runs, or all of them with id 0.
 */
package com.ralrenex.stubserver;

import static com.ralrenex.stubserver.StubServer.err;
import static com.ralrenex.stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stub server actions of the induce screens (photo matching, history, settings). */
public class InduceActions {
	static final int PAGE_SIZE = 10;
	/** the induce categories (id -> name) the config's hunch_cate lists */
	public static final String[] CATES = { "", "美食", "旅行", "运动", "电影", "音乐", "宠物" };
	/** every run: id, uid, cate, text, pic, time, lat, lon; once matched, match (the other run's id); deleted from its owner's history */
	public static final List<Map<String, Object>> runs = new ArrayList<Map<String, Object>>();

	public static void register() {
		StubServer.register("index", "hunch", call -> ProfileActions.uploaded("hunch", call));
		StubServer.register("hunch", "send", call -> {
			if (Store.user(call.uid) == null) return err(-7, "当前用户不存在或被锁定");
			String text = call.get("text").trim();
			if (text.isEmpty()) return err(-3, "感应的文字为空");
			if (text.length() > 25) return err(-4, "感应的文字长度不能超过25个长度");
			if (call.get("pic").isEmpty()) return err(-5, "感应的图片不能为空");
			int cate = call.getInt("cate");
			if (cate < 1 || cate >= CATES.length) return err(-6, "分类不存在");
			double lat = Double.parseDouble(call.get("lat").isEmpty() ? "0" : call.get("lat"));
			double lon = Double.parseDouble(call.get("lon").isEmpty() ? "0" : call.get("lon"));
			if (lon == 0 || Math.abs(lon) > 180) return err(-8, "经度非法");
			if (lat == 0 || Math.abs(lat) > 90) return err(-9, "纬度非法");
			Map<String, Object> run = new HashMap<String, Object>();
			synchronized (runs) {
				run.put("id", runs.size() + 1);
				run.put("uid", call.uid);
				run.put("cate", cate);
				run.put("text", text);
				run.put("pic", call.get("pic"));
				run.put("time", (int) (System.currentTimeMillis() / 1000));
				run.put("lat", lat);
				run.put("lon", lon);
				runs.add(run);
			}
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("hunchid", run.get("id"));
			d.put("time", run.get("time"));
			d.put("matchs", match(run));
			return ok(d);
		});
		StubServer.register("hunch", "retry", call -> {
			Map<String, Object> run = own(call.uid, call.getInt("hunchid"));
			return run == null ? err(-3, "感应ID不存在") : ok(match(run));
		});
		StubServer.register("hunch", "history", call -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (runs) {
				for (int i = runs.size() - 1; i >= 0; i--) {
					Map<String, Object> r = runs.get(i);
					if (own(call.uid, PeopleActions.num(r, "id")) != null && r.containsKey("match")) list.add(info(r));
				}
			}
			int from = Math.max(0, call.getInt("page") - 1) * PAGE_SIZE;
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("data", list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
			return ok(d);
		});
		StubServer.register("hunch", "delete", call -> {
			int id = call.getInt("id");
			synchronized (runs) {
				Map<String, Object> run = own(call.uid, id);
				if (id != 0 && run == null) return err(-3, "感应ID不存在");
				for (Map<String, Object> r : runs) {
					if (own(call.uid, PeopleActions.num(r, "id")) != null && (id == 0 || r == run)) r.put("deleted", true);
				}
			}
			return ok(null);
		});
		StubServer.register("hunch", "match", call -> {
			Map<String, Object> run = own(call.uid, call.getInt("id"));
			return run == null || !run.containsKey("match") ? err(-3, "感应ID不存在") : ok(info(run));
		});
	}

	static Map<String, Object> own(int uid, int id) {
		synchronized (runs) {
			Map<String, Object> r = id < 1 || id > runs.size() ? null : runs.get(id - 1);
			return r == null || PeopleActions.num(r, "uid") != uid || r.containsKey("deleted") ? null : r;
		}
	}

	/** Pairs the run with the latest run of another user, of the same category if there is one; null while no one else has run. */
	static Map<String, Object> match(Map<String, Object> run) {
		synchronized (runs) {
			if (!run.containsKey("match")) {
				Map<String, Object> found = null;
				for (Map<String, Object> r : runs) {
					int uid = PeopleActions.num(r, "uid");
					if (uid != PeopleActions.num(run, "uid") && Store.user(uid) != null
							&& (found == null || r.get("cate").equals(run.get("cate")) || !found.get("cate").equals(run.get("cate")))) {
						found = r;
					}
				}
				if (found == null) return null;
				run.put("match", found.get("id"));
			}
			Map<String, Object> m = new HashMap<String, Object>();
			Map<String, Object> info = info(run);
			m.put("is_auto_add_vip", 0);
			m.put("num", info.get("num"));
			m.put("is_same_cate", info.get("is_same_cate"));
			m.put("data", info);
			return m;
		}
	}

	/** The run and its match as the app's HunchUserInfo: my side (my*), the other's (to*, pic, text, time) and the other user. */
	static Map<String, Object> info(Map<String, Object> run) {
		Map<String, Object> other = runs.get(PeopleActions.num(run, "match") - 1);
		Map<String, Object> u = Store.user(PeopleActions.num(other, "uid"));
		int num = 0;
		for (Map<String, Object> r : runs) {
			if (r.get("uid").equals(run.get("uid")) && r.containsKey("match")
					&& runs.get(PeopleActions.num(r, "match") - 1).get("uid").equals(other.get("uid"))) num++;
		}
		Map<String, Object> d = new HashMap<String, Object>();
		d.put("id", run.get("id"));
		d.put("num", num);
		d.put("mycate", run.get("cate"));
		d.put("is_same_cate", run.get("cate").equals(other.get("cate")) ? 1 : 0);
		d.put("mypic", run.get("pic"));
		d.put("mytext", run.get("text"));
		d.put("mytime", run.get("time"));
		for (String k : new String[] { "pic", "text", "time" }) {
			d.put(k, other.get(k));
			d.put("to" + k, other.get(k));
		}
		d.put("lat", other.get("lat"));
		d.put("lon", other.get("lon"));
		d.put("uid", u.get("id"));
		for (String k : new String[] { "nickname", "avatar", "sex", "born_year", "isSvip" }) {
			if (u.get(k) != null) d.put(k, u.get(k));
		}
		return d;
	}
}
