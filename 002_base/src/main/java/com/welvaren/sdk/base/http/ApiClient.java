package com.welvaren.sdk.base.http;

import android.content.Context;

import com.welvaren.common.utils.tool.TextUtil;
import com.welvaren.sdk.base.common.CommonParams;
import com.welvaren.sdk.base.login.ApiCallback;
import com.welvaren.sdk.base.login.ServerConfig;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpRequest;
import com.welvaren.xutils.http.client.RetryHandler;

import java.io.IOException;

import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Http client supporting fallback request.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    String api = "";

    /**
     * Send http request.
     *
     * @param context  context
     * @param url      request url
     * @param method   POST or GET
     * @param params   request parameters
     * @param callback response callback, can be null.
     * @deprecated You should never use it, just use {@code request}.
     */
    @Deprecated
    final void sendRequest(Context context, String url, HttpRequest.HttpMethod method, RequestParams params, ApiCallback callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.a(100L);
        httpUtils.b(10000);
        httpUtils.a(10000);
        httpUtils.a(new InnerRetryPolicy(0));

        httpUtils.send(method, url, params, new LoggingCallback(this, callback, context));
    }

    /**
     * Send http request to the api, falling back to the bgp url on failure.
     *
     * @param context  context
     * @param api      request api
     * @param method   POST or GET
     * @param params   request parameters
     * @param callback response callback, can't be null.
     */
    public void request(Context context, String api, HttpRequest.HttpMethod method, RequestParams params, ApiCallback callback) {

        if (TextUtil.isEmpty(api)) {
            DebugLog.warn(TAG, "Please check your api, is it valid?");
            return;
        }

        this.api = api;

        if (callback == null || params == null) {
            DebugLog.warn(TAG, "Please check your callback or params, are they null?");
            return;
        }


        String url = ServerConfig.apiUrl + api;
        String bgpUrl = ServerConfig.bgpApiUrl + api;

        //在request之前添加通用mix参数
        CommonParams.getInstance(context).appendTo(params);

        requestWithFallback(context, url, bgpUrl, method, params, callback);
    }

    /**
     * Send http request to url, falling back to bgpUrl on failure.
     *
     * @param context  context
     * @param url      request url
     * @param bgpUrl   fallback url
     * @param method   POST or GET
     * @param params   request parameters
     * @param callback response callback, can't be null.
     */
    public void requestWithFallback(Context context, String url, String bgpUrl, HttpRequest.HttpMethod method, RequestParams params, ApiCallback callback) {

        if (TextUtil.isEmpty(url) || TextUtil.isEmpty(bgpUrl)) {
            DebugLog.warn(TAG, "Please check your url or bgpUrl, are they valid?");
            return;
        }

        if (callback == null || params == null) {
            DebugLog.warn(TAG, "Please check your callback or params, are they null?");
            return;
        }

        // Fallback callback.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.a(100L);
        httpUtils.b(10000);
        httpUtils.a(5000);
        httpUtils.a(new InnerRetryPolicy(1));

        httpUtils.send(method, url, params, new FallbackCallback(this, callback, context, bgpUrl, method, params));
    }

    private static class InnerRetryPolicy extends RetryHandler {

        InnerRetryPolicy(int maxRetryCount) {
            super(maxRetryCount);
        }

        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            try {
                if (context != null && context instanceof DefaultedHttpContext) {
                    DebugLog.warn(TAG, "From inner, do not retry!!!");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.retryRequest(exception, executionCount, context);
        }
    }
}
