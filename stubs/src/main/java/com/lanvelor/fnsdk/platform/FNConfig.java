package com.lanvelor.fnsdk.platform;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): the platform's config.
 */
public class FNConfig {
    public static String fn_platformId = "";
}
