package com.lanvelor.fnsdk.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): the game package's info values, which the host sets.
 */
public class FNInfo {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static synchronized String getValue(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }

    public static synchronized void setValue(String key, String value) {
        VALUES.put(key, value);
    }
}
