/*
 * Handles the fallback attempt sent by ApiClient.sendRequest. It records every outcome through
 * HttpEventLogger and forwards it unchanged to the caller's ApiCallback, without any further
 * retry.
 */
package com.welvaren.sdk.base.http;

import android.content.Context;

import com.welvaren.sdk.base.event.HttpEventLogger;
import com.welvaren.sdk.base.login.ApiCallback;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

class LoggingCallback extends RequestCallBack {

    final Context context;
    final ApiCallback callback;
    final ApiClient client;

    LoggingCallback(ApiClient client, ApiCallback callback, Context context) {
        this.client = client;
        this.callback = callback;
        this.context = context;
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
    public void onFailure(HttpException error, String msg) {
        // log for http bad request~
        if (error != null && error.getCause() != null) {
            // The cause's simple class name is the logged outcome; a failure without a cause is
            // forwarded but not logged.
            HttpEventLogger.logRequest(context, client.api, "", error.getCause().getClass().getSimpleName());
        }

        // 调用底层错误上报
        if (callback != null) {
            callback.onFailure(error, msg);
        }
    }

    /**
     * Success is logged with an empty outcome, whereas a failure logs an exception class name.
     */
    @Override
    public void onSuccess(ResponseInfo result) {
        // 成功
        HttpEventLogger.logRequest(context, client.api, "", "");

        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
