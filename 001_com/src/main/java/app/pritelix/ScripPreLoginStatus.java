/*
 * Holds the result of the China Mobile pre-login (getPhoneInfo) request. fromJson maps the code
 * and turns the relative lifetime into an absolute expiry, and isValid is what PreLoginManager
 * checks to decide whether to reuse the cache.
 */
package app.pritelix;

import org.json.JSONObject;

import static cn.m4399.login.union.main.LoginCodes.ERROR_NOT_PRE_LOGIN;

class ScripPreLoginStatus {
    /**
     * The default makes a newly created instance invalid, which resetToken relies on to clear the
     * cache.
     */
    int resultCode = ERROR_NOT_PRE_LOGIN;
    String resultDesc;
    String operatorType;
    long expiredAt;
    String traceId;

    static ScripPreLoginStatus fromJson(JSONObject result) {
        final ScripPreLoginStatus status = new ScripPreLoginStatus();
        status.resultCode = ResultCodeMapper.mapResultCode(result.optInt("resultCode", ERROR_NOT_PRE_LOGIN), ERROR_NOT_PRE_LOGIN);
        status.resultDesc = result.optString("desc", "false");
        status.operatorType = result.optString("operatorType", "");
        // 默认 2 分钟内有效。
        status.expiredAt = System.currentTimeMillis() + result.optLong("scripExpiresIn", 120000);
        status.traceId = result.optString("traceId", "");

        return status;
    }

    @Override
    public String toString() {
        return "CmPreLoginStatus{" +
                "resultCode=" + resultCode +
                ", resultDesc='" + resultDesc + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", traceId='" + traceId + '\'' +
                ", expiredAt=" + expiredAt +
                '}';
    }

    boolean isValid() {
        // Both conditions must hold: a mapped code of 0 and a current time before expiredAt, so a
        // successful result turns invalid once its lifetime passes.
        return this.resultCode == 0 && System.currentTimeMillis() < expiredAt;
    }
}
