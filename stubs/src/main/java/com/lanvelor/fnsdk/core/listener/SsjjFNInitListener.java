package com.lanvelor.fnsdk.core.listener;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): a listener that the host hands to a tool; the tools call none of its methods.
 */
public interface SsjjFNInitListener {
}
