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
	private static final Random random = new Random();

	public static synchronized String newSmsCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(phone, code);
		return code;
	}

	public static synchronized Map<String, Object> userByPhone(String phone) {
		for (Map<String, Object> u : users) {
			if (phone.equals(u.get("phone"))) {
				return u;
			}
		}
		return null;
	}

	public static synchronized Map<String, Object> user(int id) {
		for (Map<String, Object> u : users) {
			if (((Integer) u.get("id")) == id) {
				return u;
			}
		}
		return null;
	}

	public static synchronized Map<String, Object> addUser(String phone, String password) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		int id = 10000 + users.size() + 1;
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
