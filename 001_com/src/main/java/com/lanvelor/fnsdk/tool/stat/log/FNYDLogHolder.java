/*
 * Formats stat events and sends them to the host's log manager as custom events under the tool's
 * YD event name. getEventValue builds the value string, and logYdEvent puts the name and value
 * into params and logs them, swallowing any failure.
 */
package com.lanvelor.fnsdk.tool.stat.log;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.toutiao_stat.FNToolConfig;

import java.util.UUID;

/**
 * The stat plug-ins' events to the host's log, in the same form as the ad tool's custom events.
 */
public class FNYDLogHolder {

	public static final String MSG_RET_SUCC = "ret:succ";

	/**
	 * The parts joined by "|", with a new uuid for each report.
	 */
	public static String getEventValue(String... values) {
		StringBuilder value = new StringBuilder();
		for (String v : values) {
			// Every part, including the last, is followed by '|', so the uuid always comes after a
			// separator: getEventValue("a", "b") gives "a|b|uuid:" plus a random uuid. A null part
			// is appended as "null".
			value.append(v).append('|');
		}
		return value.append("uuid:").append(UUID.randomUUID().toString()).toString();
	}

	public static void logYdEvent(Context context, String name, String value) {
		// Any exception from building the params or from logging is caught and printed, so a
		// failed report never reaches the caller.
		try {
			SsjjFNParams params = new SsjjFNParams();
			params.put("event", FNToolConfig.YD_VALUE_EVENT_NAME);
			params.put("eventname", name);
			params.put("eventvalue", value);
			FNLog2Manager.getInstance().logCustomEvent(FNToolConfig.YD_VALUE_EVENT_NAME, params);
			LogUtil.i("stat -> logYdEvent eventName = " + name + " eventValue = " + value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
