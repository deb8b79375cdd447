package cn.m4399.login.union.main;

import android.app.Activity;

import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;

/**
 * One login backend per carrier service type. The selector calls init on each newly chosen
 * instance and reuses it while getName returns the same name.
 */
public interface LoginImpl {

    void init(ClientConfig conf, OnResultListener listener);

    void preLogin(OnResultListener listener);

    PreLoginStatus getPreLoginStatus();

    void login(Activity activity, ClientConfig conf, LoginUiModel cache, OnLoginFinishedListener listener, AccountNegotiation negotiation);

    void selectAccount(String memUsername);

    public String getName();
}
