package com.lanvelor.fnsdk.core.entity;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt): a product to pay for; the tools read none of it.
 */
public class SsjjFNProduct {
}
