package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * Stand-in for the plug-in SDK core, the host program that loads the tool plug-ins (not rebuilt):
 * the base of a tool adapter. Every entry does nothing until a tool overrides it.
 */
public class SsjjFNAdapter {

    /**
     * Whether the name is one of the names, in any case.
     */
    protected boolean isIn(String name, String[] names) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSurportFunc(String func) {
        return false;
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        return false;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
    }

    public void setOauthData(Activity activity, String data) {
    }

    public void share(Activity activity) {
    }

    public void exit(SsjjFNExitListener listener) {
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    public void login(Activity activity) {
    }

    public void switchUser(Activity activity) {
    }

    public void setUserListener(SsjjFNUserListener listener) {
    }

    public void logout(Activity activity) {
    }

    public void logLoginFinish(String uid) {
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
    }

    public void logRoleLevel(String level, String extra) {
    }

    public void logCreateRole(String serverId, String serverName, String roleId, String roleName) {
    }

    public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String extra) {
    }

    public void logSelectServer(String serverId, String serverName, String extra) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }

    public void showFloatBar(Activity activity) {
    }

    public void hideFloatBar(Activity activity) {
    }

    public void showUserCenter(Activity activity) {
    }

    public void showGameCenter(Activity activity) {
    }

    public void showBBS(Activity activity) {
    }
}
