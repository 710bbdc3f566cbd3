package com.ralrenex.lorvinex.order6;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtil {

	/**
	 * 解析线下邀约订单的地址
	 *
	 * @param jsonData 邀约数据
	 * @return 地址
	 */
	public static String parseAddress(String jsonData) {
		String address = null;
		// Null, empty, non-JSON input or a missing "addr" or "address" key all yield null.
		if (jsonData != null && !jsonData.isEmpty()) {
			try {
				JSONObject json = new JSONObject(jsonData);
				address = json.getJSONObject("addr").getString("address");
			} catch (JSONException e) {
				//If an address not exit, no error should be reported.
			}
		}
		return address;
	}
}
