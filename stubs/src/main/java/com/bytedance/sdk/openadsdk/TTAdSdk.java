package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): the ad network's entry.
 */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
