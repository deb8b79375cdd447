/*
 * Sends fk tool events to the host's log manager through a lazily built singleton. init stores the
 * package name, which onRoleLog falls back on when it gets no Activity. Every public method passes
 * through report, which stamps the shared fields onto the caller's params.
 */
package fk.report.impl;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import java.util.UUID;

/**
 * The fk tool's reports. Each goes to the host's log as an fk event: tid, a new event_uuid,
 * event_name, event_value, and the fields of its kind.
 */
public class ReportMgr {
	private static final String REPORT_TID = "fk";
	/**
	 * Created on the first getInstance call; the method is synchronized so that concurrent first
	 * calls share one instance.
	 */
	private static ReportMgr sInstance;

	/**
	 * Empty until init runs, so an onRoleLog with a null Activity before init reports an empty
	 * package.
	 */
	private String mPackageName = "";

	public static synchronized ReportMgr getInstance() {
		if (sInstance == null) {
			sInstance = new ReportMgr();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		mPackageName = activity.getPackageName();
		report("init", mPackageName, new SsjjFNParams());
	}

	/**
	 * The host's init config as it came.
	 */
	public void onDataResponse(String data) {
		report("initcfg_response", data, new SsjjFNParams());
	}

	public void onInitTime(long costTime) {
		report("init_time", String.valueOf(costTime), new SsjjFNParams());
	}

	public void onNetError(String url, String errCode, String errMsg) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("url", url);
		params.put("err_msg", errMsg);
		// The error code becomes the event value, while the url and the message travel as separate
		// fields.
		report("net_err", errCode, params);
	}

	/**
	 * A role was created or entered the game; the value is the time in seconds.
	 */
	public void onRoleLog(Activity activity) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("package", activity != null ? activity.getPackageName() : mPackageName);
		// Milliseconds divided by 1000 and truncated, so 1500 ms becomes "1".
		report("role_log", String.valueOf(System.currentTimeMillis() / 1000), params);
	}

	private void report(String name, String value, SsjjFNParams params) {
		// These keys are written after the caller's own, so a caller field with the same name is
		// overwritten.
		params.put("tid", REPORT_TID);
		params.put("event_uuid", UUID.randomUUID().toString());
		params.put("event_name", name);
		params.put("event_value", value);
		FNLog2Manager.getInstance().logFkEvent(params);
		LogUtil.i("fk -> report " + name + " = " + value);
	}
}
