/*
 * Builds a report object step by step. The set and put methods add keys to one inner JSON object
 * and return the builder for chaining. build then adds sdk, app and device sections and wraps the
 * whole in {"ts": time, "kv": inner}. JSON errors are printed and never thrown, so a failed step
 * just leaves its key out.
 */
package report;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.m4399.login.union.main.LoginUnionSdk;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

import common.DeviceInfo;
import common.PackageUtils;

import hash.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonReport {
    private final JSONObject json = new JSONObject();

    public JsonReport putString(String key, String value) {
        // An empty key or null value is silently skipped.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    public JsonReport putValue(String key, Object value) {
        try {
            if (value == null) {
                // A null value is stored as an empty string.
                json.put(key, "");
            } else {
                if (value instanceof JSONObject) {
                    json.put(key, value);
                } else if (value instanceof String) {
                    // A string is taken as JSON object text: "{\"a\":1}" becomes a nested object,
                    // while "abc" fails to parse and the catch below stores it as plain text.
                    json.put(key, new JSONObject(String.valueOf(value)));
                } else {
                    json.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                json.put(key, String.valueOf(value));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return this;
    }

    public JsonReport setSubject(String subject) {
        return putString("subject", subject);
    }

    public JsonReport setThirdPartyInfo(String name, String version, String mnc, String appId) {
        try {
            json.put("p3rdInfo", new JSONObject()
                    .put("name", name)
                    .put("version", version)
                    .put("appId", appId)
                    .put("carrier", MNC.mnType(mnc))
                    .put("mnc_prev", String.valueOf(HashUtils.hash(mnc.getBytes()))));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JsonReport setResult(AlResult<?> result) {
        try {
            json.put("result", new JSONObject()
                    .put("code", result.code())
                    .put("success", result.success())
                    .put("message", result.message())
                    .put("data", String.valueOf(result.data())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public JSONObject build() {
        // info is dereferenced below, so looking up the app's own package must succeed.
        PackageInfo info = PackageUtils.getAppPackageInfo();

        try {
            // build writes into the same inner object, so calling it again replaces these sections
            // with fresh values.
            json.put("sdk", new JSONObject()
                    .put("versionName", "2.6.1-SNAPSHOT")
                    .put("versionCode", 79)
            ).put("app", new JSONObject()
                    .put("clientId", LoginUnionSdk.getInstance().getAppId())
                    .put("pkgName", info.packageName)
                    .put("versionName", info.versionName)
                    .put("versionCode", info.versionCode)
            ).put("device", new JSONObject()
                    .put("platform", "Android")
                    .put("model", DeviceInfo.model)
                    .put("version", DeviceInfo.release)
                    .put("apiLevel", DeviceInfo.sdkInt)
                    .put("carrier", MNC.mnType())
                    .put("mnc_now", String.valueOf(HashUtils.hash(MNC.value().getBytes())))
            );

            return new JSONObject()
                    .put("ts", System.currentTimeMillis())
                    .put("kv", json);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the caller gets an empty object, not the partial report.
            return new JSONObject();
        }
    }
}
