package com.lanvelor.fnsdk.core;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): the callback of a tool's call or of a host event.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
