/*
 * Parses the courier part of an order's model JSON once, in the constructor, and records in
 * hasCourier whether that worked.
 */
package com.ralrenex.lorvinex.order.delivery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的快递信息：从订单 model_data 的 "courier" 对象中读取快递方式 type、快递单号 sn 和发货时间 time。
 */
public class Courier {
    public boolean hasCourier;

    private String type;
    private String sn;
    private int time;

    public Courier(String modelJson) {
        try {
            // Each of these throws JSONException and leaves hasCourier false: JSON that cannot be
            // parsed, a missing or non-object "courier", or a missing type or sn. Fields already
            // read keep their values, so check hasCourier before the getters.
            JSONObject obj = new JSONObject(modelJson).getJSONObject("courier");
            type = obj.getString("type");
            sn = obj.getString("sn");
            // optInt gives 0 when time is absent, and that does not count as a failure.
            time = obj.optInt("time");
            hasCourier = true;
        } catch (JSONException e) {
            hasCourier = false;
        }
    }

    public String getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }

    public int getTime() {
        return time;
    }
}
