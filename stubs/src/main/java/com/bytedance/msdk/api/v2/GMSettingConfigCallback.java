package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): hears that the mediation config has loaded.
 */
public interface GMSettingConfigCallback {
    void configLoad();
}
