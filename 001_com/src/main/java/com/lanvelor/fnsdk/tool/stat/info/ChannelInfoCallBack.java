/*
 * Receives the ChannelInfoEntry that a stat plug-in produces from getStatChannelInfo.
 */
package com.lanvelor.fnsdk.tool.stat.info;

public interface ChannelInfoCallBack {
	void callBack(ChannelInfoEntry entry);
}
