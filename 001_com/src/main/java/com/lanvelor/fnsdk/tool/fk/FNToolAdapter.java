/*
 * Forwards SDK events and role logs to ReportMgr for reporting. The constructor registers an
 * observer on FNEventManager for three event names. Config responses and network errors go
 * straight to ReportMgr, and "init" events are timed from a start event to a later one. init
 * stores the activity that logCreateRole and logEnterGame pass on, so before init they pass null.
 * The other adapter methods do nothing, and isSurportFunc reports every function as unsupported.
 */
package com.lanvelor.fnsdk.tool.fk;

import fk.report.impl.ReportMgr;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public class FNToolAdapter extends SsjjFNAdapter {

	private Activity mActivity;
	/**
	 * Holds 0 until an "init" event with state "3" sets it; the next init event of any other state
	 * measures elapsed time from it.
	 */
	private long initStartTime;

	public FNToolAdapter () {
		LogUtil.i("init fk toolAdapter");
		registerInitcfgData();
	}

	private void registerInitcfgData() {
		// The observer receives only these keys, and the params key "eventName" tells which one
		// fired.
		String[] keys = new String[]{ "initcfg_response", "init", "net_err"};
		FNEventManager.getInstance().addObserver(keys, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (params == null) {
					return;
				}

				// Any exception, such as a NullPointerException when eventName or eventState is
				// missing, is caught and dropped, so the callback never throws back into
				// FNEventManager.
				try {
					String eventName = params.get("eventName");
					if (eventName.equals("initcfg_response")) {
						String data = params.get("initcfg_response_data");
						ReportMgr.getInstance().onDataResponse(data);

					} else if (eventName.equals("init")) {
						String eventState = params.get("eventState");
						// State "3" marks the start. For example, a start at 1000 ms and a later
						// event at 1450 ms report a cost of 450.
						if (eventState.equals("3")) {
							initStartTime = System.currentTimeMillis();
						} else {
							long currentTime = System.currentTimeMillis();
							long costTime = currentTime - initStartTime;
							// Clamped so that a wall-clock step backwards reports 0 instead of a
							// negative time.
							if (costTime < 0) {
								costTime = 0;
							}
							ReportMgr.getInstance().onInitTime(costTime);
						}
					} else if (eventName.equals("net_err")) {
						String url = params.get("url");
						String errCode = params.get("errCode");
						String errMsg = params.get("errMsg");
						ReportMgr.getInstance().onNetError(url, errCode, errMsg);
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	@Override
	public void exit(SsjjFNExitListener listener) {
	}

	@Override
	public boolean isSurportFunc(String func) {
		return false;
	}

	@Override
	public void init(Activity activity, SsjjFNInitListener listener) {
		// Kept for the role-log calls, which pass this activity to ReportMgr.
		mActivity = activity;

		ReportMgr.getInstance().init(activity);
	}

	@Override
	public void login(Activity activity) {

	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {

	}

	@Override
	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {

	}

	@Override
	public void logRoleLevel(String roleId, String level) {

	}

	@Override
	public void logCreateRole(String roleId, String roleName, String level, String serverId) {
		ReportMgr.getInstance().onRoleLog(mActivity);
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		ReportMgr.getInstance().onRoleLog(mActivity);
	}

	@Override
	public void logSelectServer(String serverId, String serverName, String serverAddr) {

	}

	@Override
	public void logLoginFinish(String userId) {

	}
}
