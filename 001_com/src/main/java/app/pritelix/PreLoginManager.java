/*
 * Keeps the cached result of the China Mobile SDK pre-login (getPhoneInfo) and refreshes it on
 * demand. Every refresh goes through requestPhoneInfo, which replaces preLoginStatus, reports
 * invalid results and then hands control to the caller's listener. preLogin must run first because
 * it stores the config that requestPhoneInfo reads. ensurePreLogin reuses the cached status while
 * it is still valid and otherwise requests a new one. resetToken drops the cache and fetches again
 * in the background.
 */
package app.pritelix;

import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenTokenListener;

import common.Logger;
import common.ResultCallback;

import org.json.JSONObject;

import report.ErrorReportRequest;
import report.JsonReport;
import report.TraceEvent;

/**
 * 预登录管理器，维护中国移动预登录状态
 */
class PreLoginManager {

    /**
     * 保存开发者的 appId、appKey 等信息
     */
    ClientConfig config;

    /**
     * Null until the first requestPhoneInfo completes. After that it is replaced by each response
     * or by resetToken, and every callback reads it only after the replacement.
     */
    ScripPreLoginStatus preLoginStatus;

    private boolean hasValidPreLogin() {
        return preLoginStatus != null && preLoginStatus.isValid();
    }

    void resetToken() {
        // A fresh instance carries ERROR_NOT_PRE_LOGIN, so hasValidPreLogin stays false until the
        // new response arrives. An ensurePreLogin call made during that gap starts its own
        // request.
        preLoginStatus = new ScripPreLoginStatus();
        requestPhoneInfo(new GenTokenListener() {

            @Override
            public void onGetTokenComplete(int resultCode, JSONObject result) {
                Logger.logIfEnabled("====== 5.0 CmUnion reset token: %s", hasValidPreLogin());
                Logger.debugChunked("****** 5.0 CmUnion reset token: %s", result);
            }
        });
    }

    /**
     * 执行预登录操作，发送结果回调
     *
     * @param config    开发者用户信息
     * @param callback  预登录结果回调
     */
    void preLogin(ClientConfig config, final OnResultListener callback) {
        // requestPhoneInfo dereferences config, so this must be stored before ensurePreLogin or
        // resetToken can run.
        this.config = config;
        requestPhoneInfo(new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int resultCode, JSONObject result) {
                Logger.logIfEnabled("====== 1.2 Pre-Login CmUnion SDK: %s", hasValidPreLogin());
                Logger.debugChunked("****** 1.2 Pre-Login CmUnion SDK: %s", result);

                // By this point requestPhoneInfo has already replaced preLoginStatus with the
                // parsed response, so the code and message are the new ones.
                callback.onResult(preLoginStatus.resultCode, preLoginStatus.resultDesc);
            }
        });
    }

    void ensurePreLogin(final ResultCallback<ScripPreLoginStatus> callback) {
        // 1. 当前缓存的预登录结果是否有效，有效则直接返回，不再重复预登录
        if (hasValidPreLogin()) {
            Logger.printChunked("====== 2.1.0 CmUnion use current preLogin state");
            // The OK result carries no status object; callers only check success, code and
            // message.
            callback.onResult(new AlResult<>(AlResult.OK));
            return;
        }

        // 2. 当前缓存的预登录结果无效，发起异步的预登录请求，然后返回结果
        requestPhoneInfo(new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int resultCode, JSONObject result) {
                Logger.logIfEnabled("====== 2.1.1 CmUnion preLogin now: %s", hasValidPreLogin());
                Logger.debugChunked("****** 2.1.1 CmUnion preLogin now: %s", result);

                // Success is judged by hasValidPreLogin, not by the code alone. A status with code
                // 0 but an expiry already passed is reported as failure.
                callback.onResult(new AlResult<>(
                        preLoginStatus.resultCode, hasValidPreLogin(),
                        preLoginStatus.resultDesc));
            }
        });
    }

    /**
     * 请求本机号码信息，更新预登录状态
     *
     * @param callback  请求完成后的回调
     */
    private void requestPhoneInfo(final GenTokenListener callback) {
        // The trace is started before the SDK call and sent only when the result is valid. Invalid
        // results go to the error report instead.
        final TraceEvent trace = new TraceEvent().
                addFilter("cmcc", config.cmId()).
                setAction("pre_login").start();
        // The network code is captured once when the request starts and reused in the error
        // report.
        final String mnc = MNC.value();

        PriteLixService.getAuthHelper().getPhoneInfo(config.cmId(), config.cmKey(), new GenTokenListener() {

            @Override
            public void onGetTokenComplete(int resultCode, JSONObject result) {
                // The status is replaced before the caller's listener runs, so the listener and
                // hasValidPreLogin see the new value.
                preLoginStatus = ScripPreLoginStatus.fromJson(result);

                if (!preLoginStatus.isValid()) {
                    ErrorReportRequest.report(new JsonReport().setSubject("pre_login")
                            .putValue("p3rdErr", result)
                            .setThirdPartyInfo("cmcc",
                                    "5.9.3", mnc,
                                    config.cmId()).build());
                } else {
                    trace.stopAndSend();
                }

                callback.onGetTokenComplete(resultCode, result);
            }
        }, 111);
     }

    PreLoginStatus getPreLoginStatus() {
        // Builds the public status from the cached code and the ordinal of the current MNC, with
        // an empty message.
        return new PreLoginStatus(preLoginStatus.resultCode, MNC.current().ordinal(), "");
    }
}
