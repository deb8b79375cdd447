package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Small replacement for the channel reader, which reads the channel written into the installed
 * package. Here the channel comes from the setting "hume.channel" (empty by default).
 */
public class HumeSDK {
    public static final String CHANNEL_KEY = "hume.channel";

    public static String getVersion() {
        // Fixed here; the SDK reports its version.
        return "stand-in";
    }

    public static String getChannel(Context context) {
        return System.getProperty(CHANNEL_KEY, "");
    }
}
