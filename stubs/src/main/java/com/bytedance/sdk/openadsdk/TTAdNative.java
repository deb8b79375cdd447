package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): the ad network's request interface; the tool makes one but requests through mediation.
 */
public class TTAdNative {
}
