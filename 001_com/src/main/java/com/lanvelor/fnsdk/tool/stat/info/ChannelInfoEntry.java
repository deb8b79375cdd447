/*
 * A mutable holder that a stat plug-in fills in; isValid is false until some code sets it.
 */
package com.lanvelor.fnsdk.tool.stat.info;

/**
 * The package's channel as its ids: channel (cid), account (aid) and other (oid).
 */
public class ChannelInfoEntry {
	public String cid = "";
	public String aid = "";
	public String oid = "";
	public boolean isValid;
}
