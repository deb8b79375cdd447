package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small replacement for the analytics SDK (its server can't be had): it keeps and logs what it is given and uploads nothing. The game events, as AppLog events with their params.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        send("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        send("log_in", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        send("purchase", "content_type", type, "content_name", name, "content_id", id,
                "content_num", num, "payment_channel", channel, "currency", currency,
                "is_success", isSuccess, "currency_amount", amount);
    }

    public static void onEventUpdateLevel(int level) {
        send("update_level", "level", level);
    }

    public static void onEventCreateGameRole(String roleId) {
        send("create_gamerole", "gamerole_id", roleId);
    }

    private static void send(String event, Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AppLog.onEventV3(event, params);
    }
}
