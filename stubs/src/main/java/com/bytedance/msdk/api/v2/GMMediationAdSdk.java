package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): initialize loads the config at once; the registered callbacks hear it on the main thread.
 */
public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();
    private static boolean configLoaded;

    public static synchronized void initialize(Context context, GMAdConfig config) {
        Log.i("GMMediationAdSdk", "initialize appId=" + config.appId + " appName=" + config.appName);
        configLoaded = true;
        final List<GMSettingConfigCallback> callbacks = new ArrayList<>(CALLBACKS);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GMSettingConfigCallback callback : callbacks) {
                callback.configLoad();
            }
        });
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static synchronized void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }
}
