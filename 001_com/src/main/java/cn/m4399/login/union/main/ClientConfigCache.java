/*
 * Holds one client config fetched from the server and hands it to callers. A new fetch starts when
 * no config is held or the held one fails its validity check. Both request methods answer at once
 * with the held config or start a fetch, while reset drops the config and fetches with the reset
 * flag set. The config URL is built on first use and reused afterwards, so the SDK must already
 * have an app id and customer by then. Fetch failures and invalid configs are sent to the error
 * report before the listener hears of them.
 */
package cn.m4399.login.union.main;

import cn.m4399.login.union.R;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.NetworkRequest;

import common.Logger;
import common.ResultCallback;
import report.ErrorReportRequest;
import report.JsonReport;

import static cn.m4399.login.union.main.LoginCodes.SUCCESS;

class ClientConfigCache {
    private ClientConfig config;
    private String configUrl;

    void requestConfig(ResultCallback<ClientConfig> listener) {
        // On a hit the listener is called at once on the caller's thread with SUCCESS and the held
        // config; otherwise it is answered later from the network callback.
        if (null != config && config.valid()) {
            Logger.debugChunked("****** 1.1.3 Use current client config: %s", config);
            Logger.printChunked("====== 1.1.3 Use current client config");
            listener.onResult(new AlResult<>(SUCCESS, true, "", config));
        } else {
            fetchConfig(listener, false);
        }
    }

    /**
     * Behaves the same as requestConfig; only the log messages differ.
     */
    void requestCachedConfig(ResultCallback<ClientConfig> listener) {
        if (null != config && config.valid()) {
            Logger.debugChunked("1.1.2 ****** Use cached client config: %s", config);
            Logger.printChunked("1.1.2 ====== Use cached client config");
            listener.onResult(new AlResult<>(SUCCESS, true, "", config));
        } else {
            fetchConfig(listener, false);
        }
    }

    private String buildConfigUrl() {
        // The URL is cached after the first build, so later changes to app id, package name or
        // customer are not picked up by this object.
        if (null == configUrl) {
            String id = LoginUnionSdk.getInstance().getAppId();
            String pkg = ApiUtils.getPackageName();
            configUrl = ApiUtils.getBaseUrl() + "/user/sdk/android/v1.0/"
                    + "oneKey-config.html?"
                    + "clientId=" + id
                    + "&packageName=" + pkg
                    + "&customer=" + LoginUnionSdk.getInstance().getCustomer()
                    + "&sign=" + ApiUtils.sign(id, pkg);
        }

        return configUrl;
    }

    void reset() {
        // Clearing first means any request made while this fetch runs goes to the network instead
        // of getting the old config.
        config = null;
        // This callback only logs; a valid new config is stored by fetchConfig's own callback.
        fetchConfig(new ResultCallback<ClientConfig>() {
            @Override
            public void onResult(AlResult<ClientConfig> result) {
                Logger.debugChunked("****** 6 reset client config: %s", config);
            }
        }, true);
    }

    private void fetchConfig(final ResultCallback<ClientConfig> listener,
                             final boolean reset) {
        NetworkRequest.newRequest()
                .url(buildConfigUrl())
                .param("reset", String.valueOf(reset))
                .request(ClientConfig.class, new ResultCallback<ClientConfig>() {
                    @Override
                    public void onResult(AlResult<ClientConfig> result) {
                        Logger.debugChunked("****** 1.1.1 Init config callback: %s", result);
                        Logger.logIfEnabled("====== 1.1.1 Init config callback: %s", result.success());

                        if (result.success()) {
                            ClientConfig conf = result.data();
                            // A successful response whose config is invalid is not stored; it
                            // becomes error code 180, and the listener gets that error instead of
                            // the raw result.
                            if (conf.valid()) {
                                // Only configs that pass valid() are stored, so config is either
                                // null or was valid when it was stored.
                                config = conf;
                            } else {
                                AlResult<ClientConfig> error =
                                        new AlResult<>(180, false,
                                                R.string.m4399_login_error_config_miss);
                                reportError(error);
                                listener.onResult(error);
                                return;
                            }
                        } else {
                            // A failed result is reported here and then passed to the listener
                            // unchanged below.
                            reportError(result);
                        }
                        listener.onResult(result);
                    }
                });
    }

    private void reportError(AlResult<?> result) {
        ErrorReportRequest.report(new JsonReport()
                .setSubject("get_config")
                .setResult(result)
                .build());
    }
}
