/*
 * Turns the JSON that the China Mobile SDK returns from a login-auth request into a status object.
 * The result code goes through ResultCodeMapper, and a relative lifetime in seconds becomes an
 * absolute expiry in milliseconds. isSuccess and isTokenUsable then sort the outcome for the
 * caller.
 */
package app.pritelix;

import org.json.JSONObject;

import static cn.m4399.login.union.main.LoginCodes.FAILED;

/**
 * 中国移动登录服务返回的登录结果。
 */
public class CmPreLoginStatus {

    int resultCode;

    String resultDesc;

    String authType;

    String authTypeDes;

    String token;

    String traceId;

    long expiredAt;

    static CmPreLoginStatus fromJson(JSONObject result) {
        final CmPreLoginStatus status = new CmPreLoginStatus();
        // A missing resultCode falls back to FAILED, and the mapper also turns a raw 0 into
        // FAILED, so resultCode only ends up 0 if a mapped code such as SUCCESS is 0.
        status.resultCode = ResultCodeMapper.mapResultCode(result.optInt("resultCode", FAILED), FAILED);
        status.resultDesc = result.optString("desc", "");
        status.authType = result.optString("authType");
        status.authTypeDes = result.optString("authTypeDes");
        status.token = result.optString("token");
        status.traceId = result.optString("traceId");
        // A value under the key "0", if present, overrides the authType read above; otherwise the
        // earlier value is kept.
        status.authType = result.optString("0", status.authType);
        // tokenExpiresIn is in seconds and is converted to milliseconds; with the default of 120
        // the expiry is now + 120000 ms.
        status.expiredAt = System.currentTimeMillis() + (result.optLong("tokenExpiresIn", 120L) * 1000L);
        return status;
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultDesc='" + resultDesc + '\'' +
                ", authType='" + authType + '\'' +
                ", authTypeDes='" + authTypeDes + '\'' +
                ", token='" + token + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiredAt=" + expiredAt +
                '}';
    }

    public boolean isTokenUsable() {
        // PriteLixService uses this to close the auth page for these two codes even though the
        // login failed.
        return resultCode == 102102 || resultCode == 102101;
    }
}
