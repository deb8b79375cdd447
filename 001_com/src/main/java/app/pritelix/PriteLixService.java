/*
 * Implements LoginImpl for China Mobile one-tap login. init validates the config, obtains the SDK
 * helper and starts pre-login. login makes sure pre-login is valid, then authorize opens the SDK
 * auth page and restyles it through activity lifecycle callbacks. When authorization succeeds, the
 * token is exchanged through TokenExchanger. apiUrl (set by login) and authResult (set by a
 * successful authorize) are shared with selectAccount and buildLoginParams, so selectAccount
 * depends on a prior successful authorization.
 */
package app.pritelix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ui.AuthPageStyler;
import ui.PageStyler;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.main.ApiUtils;
import cn.m4399.login.union.main.ClientConfig;
import cn.m4399.login.union.main.LoginImpl;
import cn.m4399.login.union.main.LoginUnionSdk;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.TokenExchanger;
import cn.m4399.login.union.support.AlResult;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import common.Logger;
import common.ResUtils;
import common.ResultCallback;
import common.SdkContext;

import lifecycle.ExtendViewLifecycle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import report.ErrorReportRequest;
import report.JsonReport;

import static cn.m4399.login.union.main.LoginCodes.CODE_METHOD_CHANGED;
import static cn.m4399.login.union.main.LoginCodes.CODE_USER_CANCELLED;

/**
 * 接入中国移动运营商 SDK 一键登录相关服务
 */
public class PriteLixService implements LoginImpl {

    /**
     * Set from config.cmApi() just before each authorize and used as the endpoint by both
     * exchangeToken and exchangeMultiToken.
     */
    private String apiUrl;
    /**
     * The last successful auth result. buildLoginParams takes the access token from it, so it must
     * be set before any token exchange.
     */
    private CmPreLoginStatus authResult;

    private GenAuthnHelper authHelper;

    private final String appId;

    /**
     * 预登录管理器，维护中国移动预登录状态
     */
    private final PreLoginManager preLoginManager;

    /**
     * Created once per service with the "cmcc" label and the appId; init later gives it the cmId
     * as account token.
     */
    private final TokenExchanger loginHelper;

    public PriteLixService(String appId) {
        this.appId = appId;
        loginHelper = new TokenExchanger("cmcc", "5.9.3", appId);
        preLoginManager = new PreLoginManager();
    }

    /**
     * 获取中国移动 SDK 业务服务实例
     */
    static GenAuthnHelper getAuthHelper() {
        // PreLoginManager calls this same accessor, so pre-login and auth both go through the
        // instance for the application context.
        return GenAuthnHelper.getInstance(SdkContext.getAppContext());
    }

    @Override
    public String getName() {
        return appId;
    }

    @Override
    public void init(ClientConfig config, OnResultListener callback) {
        if (TextUtils.isEmpty(config.cmId()) || TextUtils.isEmpty(config.cmKey())
                || TextUtils.isEmpty(config.cmApi())) {
            // Rejects the config if any of the three values is empty, with code 180 and the
            // missing-config message. No helper is obtained and no pre-login starts.
            callback.onResult(180L, ResUtils.getString(R.string.m4399_login_error_config_miss));
            return;
        }

        Logger.debugChunked("****** 0 CmUnion version: %s", "quick_login_android_5.9.3");

        // authHelper is assigned only here, so init must get past the config check before login
        // can authorize.
        authHelper = getAuthHelper();

        // init's callback receives the pre-login result code and message, not a separate init
        // result.
        preLoginManager.preLogin(config, callback);

        loginHelper.setAccountToken(config.cmId());
    }

    @Override
    public void preLogin(final OnResultListener callback) {
        preLoginManager.ensurePreLogin(new ResultCallback<ScripPreLoginStatus>() {

            @Override
            public void onResult(AlResult<ScripPreLoginStatus> result) {
                // Passes on only code and message; the status object is not exposed.
                callback.onResult(result.code(), result.message());
            }
        });
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLoginManager.getPreLoginStatus();
    }

    @Override
    public void login(final Activity activity, final ClientConfig config, final LoginUiModel model,
                      final OnLoginFinishedListener listener, final AccountNegotiation negotiation) {
        preLoginManager.ensurePreLogin(new ResultCallback<ScripPreLoginStatus>() {

            @Override
            public void onResult(AlResult<ScripPreLoginStatus> result) {
                // True when the cached pre-login was still valid or a fresh request produced a
                // valid one.
                if (result.success()) {
                    // 记录登录使用的 api
                    apiUrl = config.cmApi();
                    authorize(activity, config.cmId(), config.cmKey(), model, negotiation);
                } else {
                    // The pre-login failure is sent to the listener passed in. Later outcomes in
                    // authorize go to the SDK-wide login listener instead.
                    LoginUnionSdk.notifyLoginFinished(listener, result.code(), result.message());
                }
            }
        });
    }

    private void authorize(final Activity activity, final String appId, final String appKey,
                           final LoginUiModel model, final AccountNegotiation negotiation) {
        // The listener is taken from the SDK singleton, so all auth outcomes are delivered there,
        // not to the listener given to login.
        final OnLoginFinishedListener listener = LoginUnionSdk.getInstance().getLoginListener();
        // Any page-open code other than "200087" is treated as a failure to show the auth page and
        // is delivered as a finished login with that code.
        authHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject result) {
                Logger.logIfEnabled("====== 3.3 CmUnion activity start result: %s(%s)", resultCode, "200087");
                if (!resultCode.equals("200087")) {
                    LoginUnionSdk.notifyLoginFinished(listener, Integer.parseInt(resultCode), String.valueOf(result));
                }
            }
        });

        Logger.printChunked("====== 3.2 CmUnion use 3rd service...");
        // Registered before loginAuth so the callbacks are already in place when the SDK creates
        // its auth activity.
        registerExtendView(activity, model);

        // 发送请求获取授权
        authHelper.loginAuth(appId, appKey, new GenTokenListener() {

            @Override
            public void onGetTokenComplete(int resultCode, JSONObject result) {
                // The SDK code is mapped through ResultCodeMapper by fromJson; code holds the
                // mapped value used in all checks below.
                final CmPreLoginStatus status = CmPreLoginStatus.fromJson(result);
                final int code = status.resultCode;
                Logger.logIfEnabled("====== 3.3 CmUnion callback: %s", status.isSuccess());
                Logger.debugChunked("****** 3.3 CmUnion callback: %s, %s", resultCode, result);

                if (status.isSuccess()) {
                    // Stored before buildLoginParams runs, because that method reads the token
                    // from authResult.
                    authResult = status;

                    // 关闭授权页面
                    authHelper.quitAuthActivity();

                    // 走具体用户的 api 进行登录
                    final Map<String, String> params = buildLoginParams("", new HashMap<String, String>(model.extraArg()));
                    loginHelper.exchangeToken(PriteLixService.this.apiUrl, params, listener, negotiation);
                } else {
                    // A cancel or a switch to another login method is a user choice. The page is
                    // closed but no failure report is sent.
                    final boolean switchOrRegister =
                            code == CODE_USER_CANCELLED || code == CODE_METHOD_CHANGED;
                    // The page is also closed for the two codes isTokenUsable accepts. For other
                    // failures it is left as is.
                    final boolean refreshToken = switchOrRegister || status.isTokenUsable();
                    if (refreshToken) {
                        authHelper.quitAuthActivity();
                    }
                    // 报告登录失败
                    if (!switchOrRegister) {
                        reportLoginFailure(code, status, appId);
                    }
                    LoginUnionSdk.notifyLoginFinished(listener, status.resultCode, status.resultDesc);
                }

                // Runs after every outcome, success or failure, so the next login cannot reuse the
                // pre-login consumed by this attempt.
                preLoginManager.resetToken();
            }
        }, 110);
    }

    /**
     * 注册自定义授权界面中的自定义控件
     */
    private void registerExtendView(final Activity activity, final LoginUiModel model) {
        Logger.logIfEnabled("==== registerExtendView  ====");

        // 为授权页面中的按钮注册回调
        activity.getApplication().registerActivityLifecycleCallbacks(new ExtendViewLifecycle() {

            /**
             * 判断当前是否为免密登录的授权页面。
             */
            private boolean isLoginAuthActivity(Activity activity) {
                // The SDK auth page is recognised by its fully qualified class name; a change in
                // the SDK's class would skip all styling.
                return activity.getClass().getName().equals("com.cmic.gen.sdk.view.GenLoginAuthActivity");
            }

            /**
             * 修改授权页面中的部分样式和 UI
             */
            private void applyExtendView(Activity activity) {
                // The callback fires for every activity in the app, so only the SDK auth page is
                // restyled.
                if (isLoginAuthActivity(activity)) {
                    final PageStyler styler = new AuthPageStyler(model);

                    // 自定义修改移动数据授权页面布局
                    styler.apply(activity, model);

                    // The theme is built here but handed to the SDK only after both nav buttons
                    // are bound.
                    final GenAuthThemeConfig.Builder builder = styler.buildTheme(activity, model);

                    // 返回按钮关闭授权页面，并通知客户端
                    bindNavButton(activity, R.id.ct_account_nav_return,
                            CODE_USER_CANCELLED, R.string.unicom_message_80200);

                    // 其他登录方式按钮关闭授权页面，并通知客户端
                    bindNavButton(activity, R.id.ct_account_other_login_way,
                            CODE_METHOD_CHANGED, R.string.unicom_message_80201);

                    authHelper.setAuthThemeConfig(builder.build());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.logIfEnabled("++++ onActivityCreated  ++++");
                // The same styling runs on pre-create, create and resume, so buttons missing at
                // one stage can still be bound at a later one.
                applyExtendView(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.logIfEnabled("++++ onActivityResumed  ++++");
                applyExtendView(activity);
            }

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                Logger.logIfEnabled("---- onActivityPreCreated  ----");
                // Android calls onActivityPreCreated only on API 29 and above; on older versions
                // styling relies on the other two hooks.
                applyExtendView(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An auth page whose nav buttons were never bound unregisters here.
                if (isLoginAuthActivity(activity)) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            /**
             * 为导航按钮绑定点击回调。
             *
             * @param activity 登录授权 Activity
             * @param btnId    按钮 id
             * @param resultId 要返回给登录回调的结果码
             * @param resId    要返回给登录回调的错误信息的资源 ID
             */
            private void bindNavButton(final Activity activity,
                                       final int btnId, final int resultId, final int resId) {
                // If the auth layout has no view with this id, nothing is bound and the callback
                // stays registered to try again on the next event.
                final View btn = activity.findViewById(btnId);
                if (btn != null) {
                    btn.setClickable(true);
                    btn.setFocusable(true);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reports the given code and message straight to the SDK
                            // login listener with no account data, then closes the auth page.
                            LoginUnionSdk.getInstance().getLoginListener()
                                    .onLoginFinished(resultId, ResUtils.getString(resId), null);
                            activity.finish();
                        }
                    });
                    // Unregistering after the first bound button still lets the second
                    // bindNavButton in the same applyExtendView call run, because that call has
                    // already started.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Sends a "3rd_login" error report that wraps the mapped code and the full parsed status,
     * tagged with the carrier, network code and cmId.
     */
    private void reportLoginFailure(int errorCode, CmPreLoginStatus status, String cmId) {
        ErrorReportRequest.report(new JsonReport().setSubject("3rd_login")
                .setResult(new AlResult<>(errorCode, false, "cm union login failure", status))
                .setThirdPartyInfo("cmcc",
                        "3.8.12", MNC.value(),
                        cmId)
                .build());
    }

    @Override
    public void selectAccount(String username) {
        // Uses the apiUrl and authResult left by the last successful authorize, with the chosen
        // username and no extra arguments.
        final Map<String, String> params = buildLoginParams(username, new HashMap<String, String>());
        loginHelper.exchangeMultiToken(apiUrl, params, LoginUnionSdk.getInstance().getLoginListener());
    }

    /**
     * 构造登录需要的参数
     */
    private Map<String, String> buildLoginParams(String username, Map<String, String> params) {
        // authResult is assigned only when authorization succeeds, so this needs a prior
        // successful loginAuth.
        params.put("accessToken", authResult.token);
        final String appId = LoginUnionSdk.getInstance().getAppId();
        params.put("clientId", appId);
        final String packageName = ApiUtils.getPackageName();
        params.put("packageName", packageName);
        final String mnType = MNC.mnType();
        params.put("service", mnType);
        params.put("username", username);
        // The signature covers token, appId, package name, service type and username in this
        // order, matching the values put into the map above.
        params.put("sign", ApiUtils.sign(authResult.token, appId, packageName, mnType, username));
        return params;
    }
}
