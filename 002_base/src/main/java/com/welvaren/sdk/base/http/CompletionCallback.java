/*
 * Wraps the base ApiCallback to log failures and, on a non-null success response, marks the stored
 * url as completed in RequestTracker; each override runs the superclass behaviour first.
 */
package com.welvaren.sdk.base.http;

import android.content.Context;
import android.util.Log;

import com.welvaren.sdk.base.login.ApiCallback;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

class CompletionCallback extends ApiCallback {

    final Context context;
    final String url;

    CompletionCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);

        Log.i(RequestTracker.TAG, "onFailure: " + error.getExceptionCode() + " " + msg);
    }

    @Override
    public void onSuccess(ResponseInfo result) {
        super.onSuccess(result);

        DebugLog.info(RequestTracker.TAG, "onSuccess");
        // A null result skips marking, so the url is not recorded as completed.
        if (result != null) {
            RequestTracker.markCompleted(context, url);
        }
    }
}
