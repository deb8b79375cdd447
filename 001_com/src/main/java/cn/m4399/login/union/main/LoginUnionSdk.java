/*
 * Singleton entry point that connects the config cache and the backend selector to the public
 * init, pre-login and login calls. init stores the client, sets up the shared SDK context and
 * crash handler, then fetches the config and selects a backend. preLogin and startLogin need that
 * state and fail with ERROR_NOT_INIT without it. preLogin moves through the config's third-party
 * entries until one backend pre-logs in or none are left. startLogin checks its arguments, selects
 * a backend and hands it the activity, UI model and listener. The listener of a running login is
 * kept in loginListener until notifyLoginFinished clears it.
 */
package cn.m4399.login.union.main;

import android.app.Activity;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.AccountCandidate;
import cn.m4399.login.union.api.AccountNegotiation;
import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.api.OnLoginFinishedListener;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;
import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.support.AlResult;

import common.ActivityUtils;
import common.Logger;
import common.ResUtils;
import common.ResultCallback;
import common.SdkContext;
import crypto.StringDigest;
import report.CrashHandler;

import static cn.m4399.login.union.main.LoginCodes.CODE_METHOD_CHANGED;
import static cn.m4399.login.union.main.LoginCodes.CODE_USER_CANCELLED;
import static cn.m4399.login.union.main.LoginCodes.ERROR_INVALID_ACTIVITY;
import static cn.m4399.login.union.main.LoginCodes.ERROR_INVALID_LISTENER;
import static cn.m4399.login.union.main.LoginCodes.ERROR_INVALID_NEGOTIATION;
import static cn.m4399.login.union.main.LoginCodes.ERROR_NOT_INIT;
import static cn.m4399.login.union.main.LoginCodes.ERROR_NO_OPERATOR_PRIVACY;
import static cn.m4399.login.union.main.LoginCodes.ERROR_OBJECT_DEAD;
import static cn.m4399.login.union.main.LoginCodes.SUCCESS;

public class LoginUnionSdk {
    static {
        // Runs once when the class loads, before the singleton is built, so logging is ready
        // before any instance code runs.
        SdkContext.initLogger("login_union", "release");
    }

    /**
     * Fixed once per singleton: an uppercased digest of the time the instance was created.
     */
    private final String sessionId =
            StringDigest.digest(String.valueOf(System.currentTimeMillis())).toUpperCase();
    private final ClientConfigCache configCache = new ClientConfigCache();
    final LoginImplSelector implSelector = new LoginImplSelector();

    private Client client;
    OnLoginFinishedListener loginListener;

    private static final class SingletonHolder {
        /**
         * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class
         * initialisation makes that creation happen once across threads.
         */
        private static final LoginUnionSdk INSTANCE = new LoginUnionSdk();
    }

    public static LoginUnionSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LoginUnionSdk() {
    }

    public String getCustomer() {
        // Needs init to have run first; client is null before that.
        return client.customer();
    }

    public void init(Options options, Client client,
                     final OnResultListener listener) {
        // client is set before SdkContext.init, and isInitialized checks both, so the SDK counts
        // as initialised only once both are in place.
        this.client = client;

        SdkContext.init(new SdkContext.Options(options.appContext())
                .setAppId(this.client.id())
                .setDebuggable(options.debuggable())
                .setSdkName("LoginUnion")
                .setSdkVersion(LoginUnionSdk.getVersion())
                .setAuthority("login_union"));
        CrashHandler.install();
        Logger.errorAlways("====== 1.0 Init SDK: %s, %s, %s",
                getVersion(), options.debuggable(), client.id());

        configCache.requestCachedConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                if (result.success()) {
                    implSelector.selectImpl(result.data(), new LoginImplSelector.ImplResultListener() {
                        @Override
                        public void onResult(long code, String message, LoginImpl impl) {
                            // init's caller gets only the code and message; the chosen backend
                            // stays in implSelector.
                            listener.onResult(code, message);
                        }
                    });
                } else {
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    public void preLogin(final OnResultListener listener) {
        // Before init, ERROR_NOT_INIT goes through the listener. A null listener is only logged
        // and the call is dropped.
        if (null != listener && !isInitialized()) {
            listener.onResult(ERROR_NOT_INIT, ResUtils.getString(R.string.m4399_login_error_not_init));
            return;
        } else if (null == listener) {
            Logger.error("OnResultListener invalid, error code: %s", ERROR_INVALID_LISTENER);
            return;
        }

        configCache.requestConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                if (result.success()) {
                    ClientConfig conf = result.data();
                    // recycle runs before any backend is tried, and tryLoginImpls then moves this
                    // same config forward with nextP3rd.
                    conf.recycle();
                    tryLoginImpls(conf, listener);
                } else {
                    listener.onResult(result.code(), result.message());
                }
            }
        });
    }

    /**
     * Recursive walk. Each failure, whether from selection or from the backend's preLogin, moves
     * the config to the next p3rd and selects again. The listener hears only the first success or
     * the last failure. Example: with two entries where the first fails pre-login, nextP3rd runs
     * once, a second selection follows, and its result goes to the listener.
     */
    private void tryLoginImpls(final ClientConfig config, final OnResultListener listener) {
        implSelector.selectImpl(config, new LoginImplSelector.ImplResultListener() {
            @Override
            public void onResult(long code, String message, LoginImpl impl) {
                Logger.logIfEnabled("====== 2.0 Login-%s canSupport? %s, %s",
                        null == impl ? "None" : impl.getName(), code, message);
                if (SUCCESS == code && null != impl) {
                    Logger.debugChunked("////// %s cannot supply, has next p3rd? %s",
                            impl.getName(), config.hasNextP3rd());

                    impl.preLogin(new OnResultListener() {
                        @Override
                        public void onResult(long code, String message) {
                            if (SUCCESS != code) {
                                retryOrFinish(code, message);
                            } else {
                                listener.onResult(code, message);
                            }
                        }
                    });
                } else {
                    Logger.debugChunked("////// cannot support service, has next p3rd? %s",
                            config.hasNextP3rd());
                    retryOrFinish(code, message);
                }
            }

            private void retryOrFinish(long code, String message) {
                if (config.hasNextP3rd()) {
                    Logger.logIfEnabled("/=/=/=/======== WARING: retry more p3rd....");
                    config.nextP3rd();
                    tryLoginImpls(config, listener);
                } else {
                    listener.onResult(code, message);
                }
            }
        });
    }

    public void login(final Activity activity,
                      final OnLoginFinishedListener listener,
                      final LoginUiModel uiModel) {
        // Uses DefaultAccountNegotiation, so a multi-account response ends as a failure instead of
        // reaching a caller's handler.
        startLogin(activity, listener, new DefaultAccountNegotiation(), uiModel);
    }

    /**
     * Start login, account negotiation.
     *
     * @param activity    current activity
     * @param listener    login result listener
     * @param negotiation onMultiAccount handler, get the user's decision data from this
     */
    public void startLogin(final Activity activity,
                           final OnLoginFinishedListener listener,
                           final AccountNegotiation negotiation,
                           final LoginUiModel uiModel) {
        // On failure checkLoginArgs has already told the listener, except when the listener is
        // null; that case is only logged.
        if (!checkLoginArgs(activity, listener, negotiation, uiModel)) return;

        configCache.requestConfig(new ConfigResultHandler(this,
                listener, activity, uiModel, negotiation));
    }

    public void onAccountSelected(AccountCandidate candidate) {
        Logger.logIfEnabled("======= Account Negotiation: %s", candidate);
        // loginListener is set only once a backend starts login, so before that this error goes to
        // whatever listener is stored, possibly none.
        if (null == implSelector.getCurrentImpl()) {
            notifyLoginFinished(loginListener, ERROR_OBJECT_DEAD,
                    ResUtils.getString(R.string.m4399_login_error_object_dead));
        } else {
            implSelector.getCurrentImpl().selectAccount(candidate.username());
        }
    }

    public synchronized void clearListener() {
        loginListener = null;
    }

    public PreLoginStatus preLoginStatus() {
        // Before any backend has been selected, gives a status carrying ERROR_NOT_INIT.
        return null != implSelector.getCurrentImpl()
                ? this.implSelector.getCurrentImpl().getPreLoginStatus()
                : new PreLoginStatus(ERROR_NOT_INIT, "UN", "");
    }

    public boolean isInitialized() {
        return null != this.client && null != SdkContext.getAppContext();
    }

    public LoginImpl currentLoginImpl() {
        return this.implSelector.getCurrentImpl();
    }

    public OnLoginFinishedListener getLoginListener() {
        return loginListener;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Checks run in order: listener, negotiation, activity, initialisation, privacy text. The
     * first failure is sent and the later checks are skipped. uiModel is read without a null
     * check, so it must be non-null.
     */
    private boolean checkLoginArgs(Activity activity, OnLoginFinishedListener listener, AccountNegotiation negotiation, LoginUiModel uiModel) {
        if (null == listener) {
            Logger.error("OnLoginFinishedListener invalid, error code: %s",
                    ERROR_INVALID_LISTENER);
            return false;
        } else if (null == negotiation) {
            notifyLoginFinished(listener, ERROR_INVALID_NEGOTIATION,
                    ResUtils.getString(R.string.m4399_login_error_invalid_negotiation));
            return false;
        } else if (!ActivityUtils.isActivityAlive(activity)) {
            notifyLoginFinished(listener, ERROR_INVALID_ACTIVITY, "'activity invalid: null or is finishing");
            return false;
        } else if (!isInitialized()) {
            notifyLoginFinished(listener, ERROR_NOT_INIT,
                    activity.getString(R.string.m4399_login_error_not_init));
            return false;
        } else {
            // validate gives 0 when the privacy text is acceptable, otherwise a string resource id
            // that becomes the error message.
            int err = uiModel.privacySpannableHolder().validate();
            if (0 != err) {
                notifyLoginFinished(listener, ERROR_NO_OPERATOR_PRIVACY, activity.getString(err));
                return false;
            }
        }

        Logger.logIfEnabled("====== 2.0 Login-Check args: OK ======");
        return true;
    }

    public String getAppId() {
        return this.client.id();
    }

    /**
     * Always hands a null user and clears the stored listener. The config is refetched with
     * reset=true unless the user cancelled or changed login method, or the SDK is not initialised
     * (the config URL needs the client).
     */
    public static void notifyLoginFinished(OnLoginFinishedListener listener,
                                           long code, String message) {
        if (null != listener) {
            listener.onLoginFinished(code, message, null);
            LoginUnionSdk sdk = LoginUnionSdk.getInstance();
            sdk.clearListener();
            if (CODE_USER_CANCELLED != code && CODE_METHOD_CHANGED != code && sdk.isInitialized()) {
                sdk.configCache.reset();
            }
        } else {
            Logger.debugChunked("OnLoginFinishedListener invalid, maybe disposed, error code: %s", code);
        }
    }

    public static String getVersion() {
        return "2.6.1-SNAPSHOT+79";
    }

    /**
     * Carries the login arguments across two async steps: the config fetch, then the backend
     * selection.
     */
    class ConfigResultHandler implements ResultCallback<ClientConfig> {
        final LoginUnionSdk sdk;
        final OnLoginFinishedListener listener;
        final Activity activity;
        final LoginUiModel model;
        final AccountNegotiation negotiation;

        ConfigResultHandler(LoginUnionSdk sdk, OnLoginFinishedListener listener, Activity activity, LoginUiModel model, AccountNegotiation negotiation) {
            this.sdk = sdk;
            this.listener = listener;
            this.activity = activity;
            this.model = model;
            this.negotiation = negotiation;
        }

        @Override
        public void onResult(AlResult<ClientConfig> result) {
            if (result.success()) {
                sdk.implSelector.selectImpl(result.data(), new LoginImplResultHandler(this, result));
            } else {
                notifyLoginFinished(this.listener, result.code(), result.message());
            }
        }

        class LoginImplResultHandler implements LoginImplSelector.ImplResultListener {
            final ConfigResultHandler outer;
            final AlResult<ClientConfig> result;

            LoginImplResultHandler(ConfigResultHandler outer, AlResult<ClientConfig> result) {
                this.outer = outer;
                this.result = result;
            }

            @Override
            public void onResult(long code, String message, LoginImpl impl) {
                if (SUCCESS == code && null != impl) {
                    // Stored just before login starts, so onAccountSelected and
                    // notifyLoginFinished can reach this listener later.
                    outer.sdk.loginListener = outer.listener;
                    impl.login(outer.activity, this.result.data(), outer.model,
                            outer.listener, outer.negotiation);
                } else {
                    // This failure path calls the listener directly rather than
                    // notifyLoginFinished, so the stored listener is not cleared and the config is
                    // not reset.
                    outer.listener.onLoginFinished(code, message, null);
                }
            }
        }
    }
}
