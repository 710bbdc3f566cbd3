/*
 * Keeps users, passwords, SMS codes and checked keys in static collections for one JVM run.
 * Lookups by id or phone search the retired users before the current ones, and retireUsers moves
 * every current user into that retired list.
 */
package com.ralrenex.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The stub server's data, kept in memory for one run; tests read it (an SMS code is read from here, never from the app). */
public class Store {
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	public static final Map<String, String> checkedKeys = new HashMap<String, String>();
	public static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	public static final Map<Integer, String> passwords = new HashMap<Integer, String>();
	/** users that retireUsers() took out of the lists of people: still found by id and phone, oldest first */
	private static final List<Map<String, Object>> retired = new ArrayList<Map<String, Object>>();
	private static final Random random = new Random();
	/** ids count on past the retired users, so none is handed out twice */
	private static int lastId = 10000;

	public static synchronized String newSmsCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(phone, code);
		return code;
	}

	public static synchronized Map<String, Object> userByPhone(String phone) {
		return find("phone", phone);
	}

	public static synchronized Map<String, Object> user(int id) {
		return find("id", id);
	}

	private static Map<String, Object> find(String key, Object value) {
		for (List<Map<String, Object>> list : java.util.Arrays.asList(retired, users)) {
			for (Map<String, Object> u : list) {
				if (value.equals(u.get(key))) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * The server of a run holds every user its tests registered: a test that reads the lists of people
	 * (home lists, ranking, encounter cards) calls this first, so that the users of earlier tests leave
	 * those lists. They stay known by id and phone, since the other data of the stub names them.
	 */
	public static synchronized void retireUsers() {
		retired.addAll(users);
		users.clear();
	}

	public static synchronized Map<String, Object> addUser(String phone, String password) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		int id = ++lastId;
		u.put("id", id);
		u.put("phone", phone);
		u.put("nickname", "");
		u.put("info_finished_flag", 0);
		u.put("key", Long.toHexString(random.nextLong()));
		u.put("code_p", Long.toHexString(random.nextLong()));
		users.add(u);
		passwords.put(id, password);
		return u;
	}
}
