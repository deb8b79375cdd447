package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): the ad network's manager.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
