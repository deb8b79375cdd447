package com.bytedance.msdk.api;

/**
 * Stand-in for the ad mediation SDK (an ad service, not rebuilt): why an ad failed.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
