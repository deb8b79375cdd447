package example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PrivacySpannableHolder;
import cn.m4399.login.union.api.User;
import cn.m4399.login.union.main.LoginUnionSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * An app that uses the login SDK: it inits and pre-logs in when created, then logs in on request.
 */
public class LoginExampleActivity extends Activity {
    /**
     * Package-private so LoginExample can read it; only non-null users are added.
     */
    final List<User> users = new ArrayList<>();

    /**
     * Shared by both login paths, so users collects the results of the first and the second login.
     */
    private final OnLoginFinishedListener onLogin = (code, message, user) -> {
        System.out.println("login: " + code + " " + message + " " + user);
        if (null != user) {
            users.add(user);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step runs inside the previous step's callback whatever its code, so a failed init
        // still goes on to preLogin and login.
        LoginUnionSdk.getInstance().init(new Options(this, true), new Client("40001", "demo"), (code, message) -> {
            System.out.println("init: " + code + " " + message);
            LoginUnionSdk.getInstance().preLogin((preCode, preMessage) -> {
                System.out.println("preLogin: " + preCode + " " + preMessage);
                LoginUnionSdk.getInstance().login(this, onLogin, uiModel());
            });
        });
    }

    /**
     * Logs in with the second account when the phone holds several.
     */
    void loginWithSecondAccount() {
        // Selects candidates.get(1), so at least two candidates must be offered or the call
        // throws.
        AccountNegotiation pickSecond = (phone, candidates) -> {
            System.out.println("accounts of " + phone + ": " + candidates);
            LoginUnionSdk.getInstance().onAccountSelected(candidates.get(1));
        };
        LoginUnionSdk.getInstance().startLogin(this, onLogin, pickSecond, uiModel());
    }

    private static LoginUiModel uiModel() {
        // The %1$s and %2$s in the format are filled with the two privacy names, each shown in
        // blue and linked to its address.
        return new LoginUiModel(new PrivacySpannableHolder("登录即同意%1$s和%2$s",
                new PrivacySpannableHolder.Privacy("《中国移动认证服务条款》", Color.BLUE, "https://terms.example/cm"),
                new PrivacySpannableHolder.Privacy("《用户协议》", Color.BLUE, "https://app.example/agreement")));
    }
}
