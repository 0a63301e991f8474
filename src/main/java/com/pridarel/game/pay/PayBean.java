/*
 * Parses the order server's JSON reply into a state, a message and the data object that holds the
 * payment fields.
 */
package com.pridarel.game.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 订单服务器的回复: {"state":…, "msg":…, "data":{appid, mch_id, prepay_id, nonce_str, package, timestamp, sign}}
 */
public class PayBean {

    /**
     * -1 marks a reply that could not be read; PayManager acts only on 0 and 100.
     */
    private int state = -1;
    private String msg = "";
    /**
     * Starts empty, so getExtraData never answers null, even when "data" is absent.
     */
    private JSONObject extraData = new JSONObject();

    /**
     * A reply that is missing or not JSON gives state -1, which nothing acts on.
     */
    public static PayBean create(String json_str, HashMap<String, String> params) {
        PayBean bean = new PayBean();
        if (json_str == null) {
            return bean;
        }
        try {
            JSONObject jso = new JSONObject(json_str);
            // A missing or non-integer state throws here, which leaves state at -1 and msg empty;
            // msg and data are optional.
            bean.state = jso.getInt("state");
            bean.msg = jso.optString("msg");
            JSONObject data = jso.optJSONObject("data");
            if (data != null) {
                bean.extraData = data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
