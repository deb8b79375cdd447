package com.lanvelor.fnsdk.tool.stat.log;

/**
 * A checked recharge order handed to the stat plug-ins; none of them reads it yet.
 */
public class CZLogEntry {
}
