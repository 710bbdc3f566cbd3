/*
 * Parses the string as one JSON object and copies each top-level field into a HashMap with the
 * value org.json produced. Nested objects stay JSONObject, and a string that isn't a JSON object
 * throws JSONException to the caller.
 */
package com.ralrenex.until;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the update notice (a JSON object: version, type, desc, surl, rurl ...) into a map of its
 * fields, numbers as Integer.
 */
public class UpdateJosnUtil {

	public static Map<String, Object> getUpdateData(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.get(key));
		}
		return map;
	}
}
