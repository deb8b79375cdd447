package com.lanvelor.fnsdk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): named text values; the typed getters give the default when a value is missing or is
 * not a number.
 */
public class SsjjFNParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String get(String key, String def) {
        String value = values.get(key);
        return null == value ? def : value;
    }

    public int get(String key, int def) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long get(String key, long def) {
        try {
            return Long.parseLong(values.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
