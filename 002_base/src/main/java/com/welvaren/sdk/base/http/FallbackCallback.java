/*
 * Receives the first attempt of ApiClient.requestWithFallback and decides whether to retry on the
 * fallback url. It logs failed requests and forwards progress and results to the caller's
 * ApiCallback. On failures with a non-positive exception code it resends through
 * ApiClient.sendRequest unless FallbackPolicy is disabled. That resend uses LoggingCallback, which
 * never falls back again, so this path tries a request at most twice.
 */
package com.welvaren.sdk.base.http;

import android.content.Context;

import com.welvaren.sdk.base.event.HttpEventLogger;
import com.welvaren.sdk.base.login.ApiCallback;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest;

class FallbackCallback extends RequestCallBack {

    final Context context;
    final HttpRequest.HttpMethod method;
    /**
     * Holds the fallback url (bgpUrl), not the one first requested.
     */
    final String url;
    final RequestParams params;
    final ApiCallback callback;
    final ApiClient client;

    FallbackCallback(ApiClient client, ApiCallback callback, Context context, String url, HttpRequest.HttpMethod method, RequestParams params) {
        this.client = client;
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.method = method;
        this.params = params;
    }

    @Override
    public void a() {
        super.a();

        if (callback != null) {
            callback.a(h());
            callback.a();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);

        // 调用底层进度提示
        if (callback != null) {
            callback.onLoading(total, current, isUploading);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A null error reports nothing, so the caller's callback gets no failure call.
        if (error != null) {
            // Positive codes are reported straight to the caller with no fallback; zero or
            // negative ones go to the branch below.
            if (error.getExceptionCode() > 0) {
                // log for http bad request~
                if (error.getCause() != null) {
                    // client.api is the last api set on the shared ApiClient, so overlapping
                    // requests on one client may log another request's api.
                    HttpEventLogger.logRequest(context, client.api, "", error.getCause().getClass().getSimpleName());
                }

                // 调用底层错误上报
                if (callback != null) {
                    callback.onFailure(error, msg);
                }
            } else {
                // log for http bad request~
                if (error.getCause() != null) {
                    HttpEventLogger.logRequest(context, client.api, "", error.getCause().getClass().getSimpleName());
                }

                // When FallbackPolicy is disabled, the failure goes straight to the caller.
                // Otherwise the same params and callback are resent to the fallback url, and that
                // outcome reaches the callback through LoggingCallback.
                if (FallbackPolicy.isDisabled()) {
                    // 调用底层错误上报
                    if (callback != null) {
                        callback.onFailure(error, msg);
                    }
                } else {
                    // Fall back to the bgp url.
                    client.sendRequest(context, url, method, params, callback);
                }
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void e() {
        super.e();

        if (callback != null) {
            callback.e();
        }
    }
}
