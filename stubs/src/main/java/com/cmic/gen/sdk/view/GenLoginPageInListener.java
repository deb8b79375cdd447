package com.cmic.gen.sdk.view;

import org.json.JSONObject;

/**
 * Stand-in for the carrier's one-key login SDK: hears whether its auth page opened (200087).
 */
public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
