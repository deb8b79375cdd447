/*
 * Defines what a stat plug-in must provide. The host builds it with a tag, calls init with any
 * context, and then forwards registration, login, role, pay and lifecycle events to the abstract
 * hooks. init reduces the given context to its application context before passing it to
 * initInAdapter, so mContext does not hold the Activity that was passed in. initInApplication
 * takes the Application on its own path, and init never calls it.
 */
package com.lanvelor.fnsdk.tool.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoCallBack;
import com.lanvelor.fnsdk.tool.stat.log.CZLogEntry;

/**
 * The base of a stat plug-in: the host inits it with a context, then hands it the game's events.
 */
public abstract class AbsStat {

	/**
	 * Fixed at construction; subclasses can read it but cannot reassign it.
	 */
	protected final String mPluginTag;
	/**
	 * Null until init runs, so a hook called before init sees null here.
	 */
	protected Context mContext;

	public AbsStat(String pluginTag) {
		mPluginTag = pluginTag;
	}

	/**
	 * The host's entry: keeps the application context, then lets the plug-in init.
	 */
	public void init(Context context) {
		// A null context fails here with NullPointerException, before initInAdapter is reached.
		mContext = context.getApplicationContext();
		initInAdapter(mContext);
	}

	public abstract void initInApplication(Application application);

	public abstract void initInAdapter(Context context);

	public abstract void postRegEvent(String regId);

	public abstract void postPayEvent(String api, String payId, String count, String cost);

	public abstract void postRoleLevelUpEvent(int level);

	public abstract void postLoginEvent(Activity activity, String userid);

	public abstract void postCreatRole(String roleName, String rid, String sid, String level);

	public abstract void logEnterGame(String serverId, String serverName, String roleId, String roleName,
			String roleLevel);

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener innerListener);

	public abstract void checkOrderStatSucc(CZLogEntry czLogEntry);

	public abstract boolean getStatChannelInfo(Context context, ChannelInfoCallBack channelInfoCallBack);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStart();

	public abstract void onRestart();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void exit();
}
