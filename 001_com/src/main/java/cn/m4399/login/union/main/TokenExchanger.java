/*
 * Posts the login token exchange for one third-party backend and turns the LoginResponse into a
 * login result. exchangeToken does the first exchange, and a multi-account answer there goes to
 * the AccountNegotiation unless it is the default one. exchangeMultiToken does the exchange after
 * an account was chosen and treats anything but code 100 as a failure. On success the trace event
 * started with the request is stopped and sent. On failure the result goes through
 * notifyLoginFinished and an error report that carries the third-party name, version, customer and
 * account token.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.NetworkRequest;

import common.Logger;
import common.ResultCallback;
import report.ErrorReportRequest;
import report.JsonReport;
import report.TraceEvent;

import java.util.Map;

import static cn.m4399.login.union.main.LoginCodes.SUCCESS;

/**
 * <b>EXAMPLE</b>
 * <ol>
 * <li>Exchange token at first time: {@link #exchangeToken(String, Map, OnLoginFinishedListener, AccountNegotiation)};
 * <li>Set customer account if needed: {@link #setAccountToken(String)};
 * <li>Negotiate with multi account, and then exchange again:{@link #exchangeMultiToken(String, Map, OnLoginFinishedListener)}
 * </ol>
 */
public class TokenExchanger {
    private final String customer;
    private final String p3rdName;
    private final String p3rdVersion;
    /**
     * Read when each trace event is created and on every failure report, so it must be set before
     * an exchange to appear in that exchange's trace filter.
     */
    private String accountToken;

    public TokenExchanger(String p3rdName, String p3rdVersion, String customer) {
        this.p3rdName = p3rdName;
        this.p3rdVersion = p3rdVersion;
        this.customer = customer;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void exchangeToken(String url, Map<String, String> params,
                              final OnLoginFinishedListener listener,
                              final AccountNegotiation negotiation) {
        // The trace event starts before the request, so its timing includes the network round
        // trip; it is sent only on success.
        final TraceEvent event = createTraceEvent();
        NetworkRequest.newPostRequest()
                .url(url)
                .params(params)
                .request(LoginResponse.class, new ResultCallback<LoginResponse>() {
                    @Override
                    public void onResult(AlResult<LoginResponse> result) {
                        Logger.debugChunked("****** 4.0 Login-Exchange token: %s", result);
                        Logger.logIfEnabled("====== 4.0 Login-Exchange token: %s", result.success());

                        if (result.success()) {
                            LoginResponse u = result.data();
                            // Any successful result whose code is not 100 is treated as a
                            // multi-account answer here.
                            if (100 != result.code()) {
                                if (negotiation instanceof DefaultAccountNegotiation) {
                                    reportLoginFailure(listener, result, "login");
                                } else {
                                    // The listener is not called on this path; the login stays
                                    // open until the caller's negotiation handler acts on the
                                    // masked phone and candidates.
                                    negotiation.onMultiAccount(u.desensitizedPhone, u.candidates);
                                }
                            } else {
                                event.stopAndSend();
                                listener.onLoginFinished(SUCCESS,
                                        result.message(), User.fromResult(u));
                            }
                        } else {
                            reportLoginFailure(listener, result, "login");
                        }
                    }
                });
    }

    public void exchangeMultiToken(String url, Map<String, String> params, final OnLoginFinishedListener listener) {
        final TraceEvent event = createTraceEvent();
        NetworkRequest.newPostRequest()
                .url(url)
                .params(params)
                .request(LoginResponse.class, new ResultCallback<LoginResponse>() {
                    @Override
                    public void onResult(AlResult<LoginResponse> result) {
                        Logger.debugChunked("****** 4.1 Login-Exchange token: %s", result);
                        Logger.logIfEnabled("====== 4.1 Login-Exchange token: %s", result.success());

                        if (result.success()) {
                            LoginResponse u = result.data();
                            // In this second exchange a multi-account answer counts as a failure.
                            if (100 != result.code()) {
                                reportLoginFailure(listener, result, "multi_login");
                            } else {
                                event.stopAndSend();
                                listener.onLoginFinished(SUCCESS, result.message(), User.fromResult(u));
                            }
                        } else {
                            reportLoginFailure(listener, result, "multi_login");
                        }
                    }
                });
    }

    private void reportLoginFailure(OnLoginFinishedListener listener, AlResult<LoginResponse> result, String action) {
        // The listener is told first. notifyLoginFinished also clears the stored listener and may
        // refetch the config, and only then is the error report sent.
        LoginUnionSdk.notifyLoginFinished(listener, result.code(), result.message());
        ErrorReportRequest.report(new JsonReport()
                .setSubject(action)
                .setResult(result)
                .setThirdPartyInfo(p3rdName, p3rdVersion, customer, accountToken)
                .build());
    }

    private TraceEvent createTraceEvent() {
        return new TraceEvent()
                .addFilter(p3rdName, accountToken)
                .setAction("login")
                .start();
    }
}
