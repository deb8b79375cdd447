/*
 * Parsed through NetworkRequest.request. isSuccess accepts only HTTP 200 with a body code of 100
 * and a non-null result; parse then fills the carrier fields, the provider list and an absolute
 * expiry time. Callers step through the providers with hasNextP3rd and nextP3rd, read
 * getServiceType for each one, and use recycle() to rewind to the first. valid() depends on the
 * clock, so the same object can become invalid later.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.support.network.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's one-key config from the login server: the carrier app id, key and login api, and the
 * third-party providers in the order they are tried, each naming a service type per carrier.
 */
public class ClientConfig implements ResponseParser {
    private String cmId;
    private String cmKey;
    private String cmApi;
    /**
     * Starts as an empty array, so length() works before parse and when the answer has no p3rd
     * array. In both cases valid() is false.
     */
    private JSONArray p3rd = new JSONArray();
    private int p3rdIndex;
    private long expiredAt;

    @Override
    public boolean isSuccess(int statusCode, JSONObject body) {
        return 200 == statusCode && 100 == body.optInt("code") && !body.isNull("result");
    }

    /**
     * "ttl" is the config's lifetime in seconds.
     */
    @Override
    public void parse(JSONObject result) {
        cmId = result.optString("cmId");
        cmKey = result.optString("cmKey");
        cmApi = result.optString("cmApi");
        // A missing or non-array p3rd keeps the list that was already held.
        JSONArray providers = result.optJSONArray("p3rd");
        if (null != providers) {
            p3rd = providers;
        }
        // A ttl of 600 puts the expiry 600 000 ms after now. A missing ttl reads as 0, so valid()
        // is false from the next millisecond on.
        expiredAt = System.currentTimeMillis() + result.optLong("ttl") * 1000L;
    }

    /**
     * Valid while unexpired and naming at least one provider.
     */
    public boolean valid() {
        return p3rd.length() > 0 && System.currentTimeMillis() < expiredAt;
    }

    /**
     * The current provider's service type for a carrier (its lowercased MNC name), or "".
     */
    public String getServiceType(String carrier) {
        // optJSONObject gives null past the end of the list, so an index moved beyond it yields
        // "". A provider without that carrier's key also yields "", because optString defaults to
        // "".
        JSONObject provider = p3rd.optJSONObject(p3rdIndex);
        return null == provider ? "" : provider.optString(carrier);
    }

    /**
     * Back to the first provider.
     */
    public void recycle() {
        p3rdIndex = 0;
    }

    public boolean hasNextP3rd() {
        // With three providers this is true at indexes 0 and 1 and false at 2, the last one.
        return p3rdIndex + 1 < p3rd.length();
    }

    public void nextP3rd() {
        // Does no bound check. Past the end, getServiceType returns "".
        p3rdIndex++;
    }

    public String cmId() {
        return cmId;
    }

    public String cmKey() {
        return cmKey;
    }

    public String cmApi() {
        return cmApi;
    }

    @Override
    public String toString() {
        return "ClientConfig{cmId='" + cmId + "', cmApi='" + cmApi + "', p3rd=" + p3rd
                + ", p3rdIndex=" + p3rdIndex + ", expiredAt=" + expiredAt + '}';
    }
}
