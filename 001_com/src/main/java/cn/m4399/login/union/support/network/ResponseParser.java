/*
 * Two-step contract used by NetworkRequest.request, which creates implementations by reflection
 * and therefore needs a no-argument constructor.
 */
package cn.m4399.login.union.support.network;

import org.json.JSONObject;

/**
 * Reads a server answer. isSuccess sees the HTTP status and the whole body; parse then gets the
 * body's "result" object.
 */
public interface ResponseParser {
    boolean isSuccess(int statusCode, JSONObject body);

    void parse(JSONObject result);
}
