package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for the carrier's one-key login SDK: the listener of its token requests.
 */
public interface GenTokenListener {
    void onGetTokenComplete(int resultCode, JSONObject result);
}
