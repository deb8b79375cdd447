/*
 * Sends error reports to a fixed trace endpoint as JSON POST requests on the shared network queue.
 * report gathers the messages into one payload nested under the current session id. Failures are
 * only printed, and the reply is logged when debug output is on.
 */
package report;

import cn.m4399.login.union.main.LoginUnionSdk;
import cn.m4399.login.union.support.network.NetworkManager;
import cn.m4399.login.union.support.network.UserAgentProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportRequest extends Request<String> {
    JSONObject payload;

    public ErrorReportRequest(JSONObject payload) {
        super(Method.POST, "https://trace.example/trace/com.example.quicklogin/v1.0/android/",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        this.payload = payload;
    }

    public static void report(JSONObject... messages) {
        try {
            JSONArray msgs = new JSONArray();
            for (int i = 0; i < messages.length; ++i) {
                // Indexed puts keep the messages in argument order.
                msgs.put(i, messages[i]);
            }
            // The payload has the shape {"Msgs":{"<sessionId>":{"onekey_report_error":[msg,
            // ...]}}}.
            JSONObject payload = new JSONObject()
                    .put("Msgs", new JSONObject().put(LoginUnionSdk.getInstance().getSessionId(),
                            new JSONObject().put("onekey_report_error", msgs)));
            NetworkManager.enqueue(new ErrorReportRequest(payload));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody() {
        try {
            // The body is the payload as UTF-8 JSON text, or no body when payload is null.
            return payload != null ? payload.toString().getBytes("utf-8") : null;
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    payload, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // These replace the request's default headers; the user agent comes from the SDK's shared
        // provider.
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", UserAgentProvider.userAgent());

        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String result;
        try {
            // The charset comes from the response's Content-Type header; if it is not supported,
            // the platform default charset is used.
            result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            result = new String(response.data);
        }

        // Cache headers from the response are kept, so the queue's caching rules apply to the
        // reply.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Both lines print only when Logger's debug output is on.
        Logger.debugChunked("****** [report exception] %s", String.valueOf(payload));
        Logger.debugChunked("****** [report exception] %s", response);
    }
}
