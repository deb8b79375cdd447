/*
 * Parses the response of a login token exchange. Two answers are accepted: a normal login (code
 * 100) or a multiple-account answer (ERROR_MULTI_USER). isSuccess must run before parse, because
 * it stores the code that parse uses to choose which fields to read. Code 100 fills uid, the
 * tokens and the register flag; otherwise the masked phone and the account candidates are filled.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.support.network.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static cn.m4399.login.union.main.LoginCodes.ERROR_MULTI_USER;

public class LoginResponse implements ResponseParser {
    protected String uid;
    protected String accessToken;
    protected String refreshToken;
    protected boolean register;
    private int code;
    String desensitizedPhone;
    final List<AccountCandidate> candidates = new ArrayList<>();

    /**
     * @return The user token
     */
    public String accessToken() {
        return accessToken;
    }

    /**
     * @return The login user refresh token
     */
    public String refreshToken() {
        return refreshToken;
    }

    /**
     * @return The register flag of the response
     */
    public boolean register() {
        return register;
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject obj) {
        // Stored for parse. A missing code reads as 0 and fails the check.
        code = obj.optInt("code");
        // Example: HTTP 200 with code 100001 and a non-null result counts as success, so callers
        // must check the code again to tell a normal login from a multi-account one.
        return 200 == statusCode && (100 == code || ERROR_MULTI_USER == code) && !obj.isNull("result");
    }

    @Override
    public void parse(JSONObject obj) {
        if (100 == code) {
            uid = obj.optString("uid");
            accessToken = obj.optString("accessToken");
            refreshToken = obj.optString("refreshToken");
            // Only the value 1 counts as registered; a missing field reads as 0, so register is
            // false.
            register = obj.optInt("register", 0) == 1;
        } else {
            // A missing phone falls back to a fixed masked placeholder.
            desensitizedPhone = obj.optString("phone", "1**********");
            JSONArray array = obj.optJSONArray("data");
            if (null != array) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject el = array.optJSONObject(i);
                    // Non-object entries in data are skipped, so candidates can be shorter than
                    // the array.
                    if (null != el) {
                        candidates.add(new AccountCandidate(el.optString("uid"),
                                el.optString("username"), el.optString("nick"),
                                el.optString("loginTime"), el.optString("sface")));
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints only the fields filled on code 100; the phone and candidates are left out.
        return "User{" +
                "uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", register='" + register + '\'' +
                '}';
    }

    /**
     * @return User UId
     */
    public String uid() {
        return uid;
    }
}
