/*
 * Forwards game events (registration, login, purchase, level-up, role creation) to the AppLog
 * GameReportHelper SDK and reads install attribution from HumeSDK. initInAdapter builds an
 * InitConfig from FNToolConfig values and calls AppLog.init with the mContext inherited from
 * AbsStat. onResume and onPause pass that same mContext to AppLog. getStatChannelInfo parses the
 * Hume channel string into digit-only cid, aid and oid values and hands them to a callback. Many
 * lifecycle and pay hooks are left empty.
 */
package com.lanvelor.fnsdk.tool.toutiao_stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.tool.stat.AbsStat;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoCallBack;
import com.lanvelor.fnsdk.tool.stat.info.ChannelInfoEntry;
import com.lanvelor.fnsdk.tool.stat.log.CZLogEntry;
import com.lanvelor.fnsdk.tool.stat.log.FNYDLogHolder;
import com.lanvelor.fnsdk.tool.stat.utils.DebugUtils;

public class FNStatImpl extends AbsStat {

	public FNStatImpl(String pluginTag) {
		super(pluginTag);
	}

	@Override
	public void postRegEvent(String regId) {
		GameReportHelper.onEventRegister("account", true);
	}

	@Override
	public void postPayEvent(String api, String payId, String count, String cost) {
		// count and cost are parsed with Integer.valueOf, so an empty or non-numeric string throws
		// NumberFormatException here. payId is passed as both of the first two arguments, and the
		// currency is fixed to CNY.
		GameReportHelper.onEventPurchase(payId, payId, api, Integer.valueOf(count), "", "CNY", true, Integer.valueOf(cost));
		LogUtil.i("头条 stat充值上报productId：" + api + " price:" + cost);
	}

	@Override
	public void postRoleLevelUpEvent(int level) {
		GameReportHelper.onEventUpdateLevel(level);
	}

	@Override
	public void postLoginEvent(Activity activity, String userid) {
		// The user id is set before onEventLogin so that the login event carries this id.
		AppLog.setUserUniqueID(userid);
		LogUtil.i("post login event");
		GameReportHelper.onEventLogin("", true);
	}

	@Override
	public void logout(Activity activity) {

	}

	@Override
	public void onResume() {
		AppLog.onResume(mContext);
	}

	@Override
	public void onPause() {
		AppLog.onPause(mContext);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void exit() {

	}

	@Override
	public void checkOrderStatSucc(CZLogEntry czLogEntry) {

	}

	@Override
	public void initInApplication(Application application) {

	}

	@Override
	public void logEnterGame(String serverId, String serverName, String roleId, String roleName,
			String roleLevel) {

	}

	@Override
	public void initInAdapter(Context context) {

		// The channel falls back in order: the SY channel from the log manager, then the "cid"
		// info value, then the platform id. Each is used only when the one before it is null or
		// empty, since TextUtils.isEmpty covers both.
		String ch = SsjjFNLogManager.getInstance().getSyChannel();
		if (TextUtils.isEmpty(ch)) {
			ch = FNInfo.getValue("cid");
		}
		if (TextUtils.isEmpty(ch)) {
			ch = FNConfig.fn_platformId;
		}

		InitConfig config =
				new InitConfig(String.valueOf(FNToolConfig.aid), ch);
		// Test mode is on if either DebugUtils or FNToolConfig.isTest says so. It turns SDK
		// logging on and turns encryption and compression of uploads off.
		boolean isTest = DebugUtils.isTestMode() || FNToolConfig.isTest;

		config.setUriConfig(FNToolConfig.initDomain);
		LogUtil.i("toutiao cannel=" + ch + "  appid:" + FNToolConfig.aid + " appName:" + FNToolConfig.gameTag);
		config.setLogEnable(isTest);
		config.setLogger(new ILogger() {
			@Override
			public void log(String s, Throwable throwable) {
				LogUtil.i("== toutiao ==:  " + s);
			}
		});

		config.setImeiEnable(false);
		config.setMacEnable(false);

		config.setLogEnable(isTest);
		AppLog.setEncryptAndCompress(!isTest);
		config.setEnablePlay(true);
		// AppLog.init runs after every config setter, so the settings above are in the config it
		// receives.
		AppLog.init(mContext, config);

		// 初始化成功上报
		String str = FNYDLogHolder.getEventValue(FNYDLogHolder.MSG_RET_SUCC);
		// The "init" event sends the value looked up for MSG_RET_SUCC, while "open" sends the
		// MSG_RET_SUCC constant itself.
		FNYDLogHolder.logYdEvent(mContext, "init", str);
		FNYDLogHolder.logYdEvent(mContext, "open",
				FNYDLogHolder.MSG_RET_SUCC);

	}

	@Override
	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener innerListener) {

	}

	@Override
	public void postCreatRole(String roleName, String rid, String sid, String level) {
		GameReportHelper.onEventCreateGameRole(roleName);
	}

	// 获取当前包渠道号
	@Override
	public boolean getStatChannelInfo(Context context, ChannelInfoCallBack channelInfoCallBack) {
		// The callback fires only when Hume returns a non-empty channel. On an empty channel or an
		// exception it is not called, yet the method returns true in every case.
		ChannelInfoEntry channelInfoEntry = new ChannelInfoEntry();

		try {
			String humeSDKVersion = HumeSDK.getVersion();
			String channelInfo = HumeSDK.getChannel(context);
			LogUtil.i("获取的当前渠道信息：" + channelInfo + " humeSDK版本号为：" + humeSDKVersion);
			if (!TextUtils.isEmpty(channelInfo)) {
				String[] channelInfos = channelInfo.split("_");
				// Only the first three underscore-separated segments are read, or fewer if there
				// are fewer. For example, "C123_A45_O6_X9" gives cid 123, aid 45 and oid 6, and X9
				// is ignored.
				int segmentCount = 3;
				if (channelInfos.length <= segmentCount) {
					segmentCount = channelInfos.length;
				}
				for (int index = 0; index < segmentCount; ++index) {
					// The field is chosen by the segment's first letter, case-insensitively. A
					// later segment with the same letter overwrites the earlier value.
					if (channelInfos[index].toUpperCase().startsWith("C")) {
						channelInfoEntry.cid = getValidId(channelInfos[index]);
					} else if (channelInfos[index].toUpperCase().startsWith("A")) {
						channelInfoEntry.aid = getValidId(channelInfos[index]);
					} else if (channelInfos[index].toUpperCase().startsWith("O")) {
						channelInfoEntry.oid = getValidId(channelInfos[index]);
					}
					// isValid becomes true once any segment is read, even one with no C, A or O
					// prefix.
					channelInfoEntry.isValid = true;
				}
				LogUtil.i("归因信息 " + channelInfoEntry.isValid + " cid:" + channelInfoEntry.cid + " aid:" + channelInfoEntry.aid + " oid:" + channelInfoEntry.oid);
				if (channelInfoCallBack != null) {
					channelInfoCallBack.callBack(channelInfoEntry);
				}
			} else {
				LogUtil.i("channelInfo is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Keeps only the ASCII digits, in order; for example, "c12x3" becomes "123". Null, empty or
	 * digit-free input gives "".
	 */
	private String getValidId(String id) {
		if (TextUtils.isEmpty(id)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < id.length(); ++i) {
			char c = id.charAt(i);
			if (c >= '0' && c <= '9') {
				builder.append(c);
			}
		}
		return builder.toString();
	}

}
