package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small replacement for the analytics SDK (its server can't be had): it keeps and logs what it is given and uploads nothing. Each event is kept as a JSON object: its "event" name, its params, and the user unique id.
 */
public class AppLog {
    public static final List<JSONObject> events = new ArrayList<>();
    public static InitConfig config;
    public static boolean encryptAndCompress = true;
    private static String userUniqueId;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init aid=" + initConfig.aid + " channel=" + initConfig.channel);
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onResume(Context context) {
        onEventV3("onResume", new JSONObject());
    }

    public static void onPause(Context context) {
        onEventV3("onPause", new JSONObject());
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        try {
            events.add(new JSONObject(params.toString()).put("event", event).put("user_unique_id", userUniqueId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        log(event + " " + params);
    }

    private static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
