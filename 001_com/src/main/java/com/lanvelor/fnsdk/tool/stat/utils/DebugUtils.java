/*
 * Tells whether stat debug output is on, reading the system log level again on each call.
 */
package com.lanvelor.fnsdk.tool.stat.utils;

import android.util.Log;

public class DebugUtils {

	/**
	 * On when the "FNSTAT" log tag is loggable at DEBUG (adb shell setprop log.tag.FNSTAT DEBUG).
	 */
	public static boolean isTestMode() {
		return Log.isLoggable("FNSTAT", Log.DEBUG);
	}
}
