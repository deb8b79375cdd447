/*
 * Picks the login backend for the current MNC, using the service type the client config gives for
 * that MNC's lowercased name, and keeps it as currentImpl. A backend whose name matches the
 * current one is reused without a new init. A different one replaces it and is initialised, and it
 * stays in place only if init succeeds. Each outcome goes to an ImplResultListener as a code, a
 * message and a backend, with a null backend on every failure path.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.support.AlResult;

import common.Logger;
import common.ResUtils;
import common.SdkContext;
import report.ErrorReportRequest;
import report.JsonReport;

import static cn.m4399.login.union.main.LoginCodes.ERROR_OVER_LIMIT;
import static cn.m4399.login.union.main.LoginCodes.SUCCESS;

class LoginImplSelector {
    private LoginImpl currentImpl;

    LoginImpl getCurrentImpl() {
        return currentImpl;
    }

    void selectImpl(ClientConfig config, final ImplResultListener listener) {
        MNC mnc = MNC.current();
        Logger.debugChunked("****** x.0 Init LoginImpl, %s ----> %s",
                null == currentImpl ? MNC.Other : currentImpl.getName(), mnc.name());
        // MNC.Other drops any current backend. The error is reported only when mobile data is
        // connected and MNC.value() is non-empty.
        if (MNC.Other == mnc) {
            currentImpl = null;
            String msg = ResUtils.getString(R.string.m4399_login_error_over_limit);
            listener.onResult(ERROR_OVER_LIMIT, msg, null);
            if (isNetworkConnected() && !TextUtils.isEmpty(MNC.value())) {
                reportError(new AlResult<>(ERROR_OVER_LIMIT, false, msg));
            }
            return;
        }
        String type = config.getServiceType(mnc.name().toLowerCase());
        Logger.debugChunked("****** use service type: %s, %s", mnc.name(), type);
        LoginImpl impl = mnc.loginImpl(type);
        // Unlike the Other case, this error is always reported, and currentImpl is left as it was.
        if (null == impl) {
            String msg = ResUtils.getString(R.string.m4399_login_error_over_limit);
            listener.onResult(ERROR_OVER_LIMIT, msg, null);
            reportError(new AlResult<>(ERROR_OVER_LIMIT, false, msg));
        } else if (null != currentImpl && currentImpl.getName().equals(impl.getName())) {
            Logger.logIfEnabled("****** x.1 Use current LoginImpl ");
            listener.onResult(SUCCESS, "OK", currentImpl);
        } else {
            // currentImpl is set before init finishes and cleared when init fails, so the next
            // selection initialises a new impl.
            currentImpl = impl;
            currentImpl.init(config, new OnResultListener() {
                @Override
                public void onResult(long code, String message) {
                    Logger.debugChunked("****** x.1 Init LoginImpl: %s, %s", code, message);
                    Logger.logIfEnabled("====== x.1 Init LoginImpl: %s, %s", code, message);
                    if (SUCCESS == code) {
                        listener.onResult(code, message, currentImpl);
                    } else {
                        currentImpl = null;
                        listener.onResult(code, message, null);
                    }
                }
            });
        }
    }

    /**
     * Checks only the mobile network type, so a device connected only by Wi-Fi gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) SdkContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != mobNetInfo && mobNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void reportError(AlResult<?> result) {
        ErrorReportRequest.report(new JsonReport()
                .setSubject("select_p3rd")
                .setResult(result)
                .build());
    }

    /**
     * impl is null on every failure path and set only when code is SUCCESS.
     */
    interface ImplResultListener {
        void onResult(long code, String message, LoginImpl impl);
    }
}
