/*
 * Fluent builder: a factory fixes GET or POST, url and param/params collect the target and its
 * arguments, and execute or request sends it. execute wraps everything in a RawRequest on
 * NetworkManager's queue and reports a NetworkResult; there, success means only that some HTTP
 * answer arrived. request adds a ResponseParser on top: the parser decides success from the status
 * and JSON body, then parses the body's "result". Volley delivers results on the main thread.
 */
package cn.m4399.login.union.support.network;

import android.net.Uri;

import cn.m4399.login.union.main.LoginCodes;
import cn.m4399.login.union.support.AlResult;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import common.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one request on the NetworkManager queue. A GET sends its params in the query, a POST as
 * a form. Answers arrive on the main thread.
 */
public class NetworkRequest {
    private final int method;
    private String url;
    /**
     * This same map object is passed to RawRequest, whose getParams returns it as the POST form
     * body.
     */
    private final Map<String, String> params = new HashMap<>();

    private NetworkRequest(int method) {
        this.method = method;
    }

    public static NetworkRequest create() {
        return new NetworkRequest(Request.Method.GET);
    }

    /**
     * Another name for create; it also builds a GET.
     */
    public static NetworkRequest newRequest() {
        return create();
    }

    public static NetworkRequest newPostRequest() {
        return new NetworkRequest(Request.Method.POST);
    }

    public NetworkRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public NetworkRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Copies the given entries in, overwriting keys already set. A null map throws a
     * NullPointerException.
     */
    public NetworkRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Any HTTP answer succeeds with its status as the code; only a request that got no answer
     * fails.
     */
    public void execute(final ResultCallback<NetworkResult> callback) {
        String target = url;
        // Only a GET with params rewrites the URL. A POST keeps the URL as given and sends the
        // same map as its form body through getParams.
        if (Request.Method.GET == method && !params.isEmpty()) {
            // appendQueryParameter encodes each key and value and adds them after any query the
            // URL already has. For example, url?x=1 with a = "b c" becomes url?x=1&a=b%20c.
            // Entries come in HashMap order, which is unspecified.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            target = builder.build().toString();
        }
        NetworkManager.enqueue(new RawRequest(method, target, params, callback));
    }

    /**
     * Makes a parser of the given class; when it accepts the HTTP status and body, it parses the
     * body's "result". The AlResult carries the server's code and message either way.
     */
    public <T extends ResponseParser> void request(final Class<T> parserClass,
                                                   final ResultCallback<T> callback) {
        // The raw callback judges nothing about the server's own code; that judgement happens
        // here.
        execute(new ResultCallback<NetworkResult>() {
            @Override
            public void onResult(AlResult<NetworkResult> result) {
                // Only a request that got no HTTP answer at all arrives unsuccessful. Its code and
                // message are passed on with no data.
                if (!result.success()) {
                    callback.onResult(new AlResult<T>(result.code(), false, result.message()));
                    return;
                }
                try {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // reports as an abnormal response.
                    JSONObject body = new JSONObject(result.data().body);
                    // A body without an integer code gets LoginCodes.ERROR_ABNORMAL_RESPONSE. That
                    // code is carried even when the parser accepts the answer.
                    int code = body.optInt("code", LoginCodes.ERROR_ABNORMAL_RESPONSE);
                    String message = body.optString("message");
                    // A fresh parser for each answer, made through its no-argument constructor. A
                    // class without an accessible one throws a ReflectiveOperationException, which
                    // is reported below.
                    T parser = parserClass.newInstance();
                    if (parser.isSuccess(result.data().statusCode, body)) {
                        // optJSONObject gives null when "result" is missing or not an object. That
                        // null reaches parse unless isSuccess has already refused such a body, as
                        // ClientConfig's isNull("result") check does.
                        parser.parse(body.optJSONObject("result"));
                        // Success carries the body's code, not the HTTP status; ClientConfig, for
                        // example, succeeds with code 100.
                        callback.onResult(new AlResult<>(code, true, message, parser));
                    } else {
                        // A refused answer carries the server's code and message with no data.
                        callback.onResult(new AlResult<T>(code, false, message));
                    }
                } catch (JSONException | ReflectiveOperationException e) {
                    // String.valueOf turns a null exception message into the text "null".
                    callback.onResult(new AlResult<T>(LoginCodes.ERROR_ABNORMAL_RESPONSE, false,
                            String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * A Volley request that turns every outcome into an AlResult<NetworkResult>. Normal answers go
     * through parseNetworkResponse and deliverResponse; failed ones go through the error listener
     * given to the superclass.
     */
    private static class RawRequest extends Request<NetworkResult> {
        private final Map<String, String> params;
        private final ResultCallback<NetworkResult> callback;

        RawRequest(int method, String url, Map<String, String> params,
                   final ResultCallback<NetworkResult> callback) {
            // Volley reports HTTP error statuses such as 404 or 500 through this listener. When
            // such a response exists, it is delivered as a success with that status and body, so
            // only the JSON check upstream decides the outcome.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    if (null != response) {
                        callback.onResult(new AlResult<>(response.statusCode, true, "",
                                new NetworkResult(response.statusCode, text(response))));
                    } else {
                        // No response at all, as when the connection cannot be made, fails with
                        // LoginCodes.FAILED and the error's text.
                        callback.onResult(new AlResult<NetworkResult>(LoginCodes.FAILED, false,
                                "network error: " + error));
                    }
                }
            });
            this.params = params;
            this.callback = callback;
            // Caching is off, so every call reaches the server and is never answered from Volley's
            // cache.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley encodes these as the form body for POST. For GET they are already in the URL
            // and no body is sent.
            return params;
        }

        @Override
        public Map<String, String> getHeaders() {
            // A fresh map for each request, holding only the User-Agent header, which is built at
            // send time.
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgentProvider.userAgent());
            return headers;
        }

        @Override
        protected Response<NetworkResult> parseNetworkResponse(NetworkResponse response) {
            // Statuses that Volley accepts as success land here. The body is decoded the same way
            // as on the error path.
            return Response.success(new NetworkResult(response.statusCode, text(response)),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(NetworkResult response) {
            // Runs on the main thread, and the HTTP status doubles as the AlResult code.
            callback.onResult(new AlResult<>(response.statusCode, true, "", response));
        }

        private static String text(NetworkResponse response) {
            try {
                // Decodes with the charset from Content-Type; Volley's parseCharset falls back to
                // ISO-8859-1 when none is given.
                return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to the platform's default decoding.
                return new String(response.data);
            }
        }
    }
}
