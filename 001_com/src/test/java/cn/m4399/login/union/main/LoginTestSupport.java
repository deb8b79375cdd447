package cn.m4399.login.union.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;

import common.SdkContext;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import stub.server.LoginServer;

/**
 * Starts the login stand-in server, points the setting at it and clears the SDK's process-wide
 * state, which outlives a test in Robolectric's sandbox.
 */
public class LoginTestSupport {
    public static final String CLIENT_ID = "40001";

    public static LoginServer startServer() throws Exception {
        LoginServer server = LoginServer.start(0);
        System.setProperty(ApiUtils.BASE_URL_KEY, server.baseUrl());
        LoginUnionSdk sdk = LoginUnionSdk.getInstance();
        set(LoginUnionSdk.class, sdk, "client", null);
        set(LoginUnionSdk.class, sdk, "loginListener", null);
        set(LoginImplSelector.class, sdk.implSelector, "currentImpl", null);
        Object cache = get(sdk, "configCache");
        set(ClientConfigCache.class, cache, "config", null);
        set(ClientConfigCache.class, cache, "configUrl", null);
        // A host process may hold the common context before this SDK's init; ResUtils needs it.
        new SdkContext.Options2(RuntimeEnvironment.getApplication());
        set(SdkContext.class, null, "options", null);
        return server;
    }

    public static void setSim(String operator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    /**
     * Inits the SDK and waits for init's answer.
     */
    public static Result init() {
        final Result result = new Result();
        Context app = RuntimeEnvironment.getApplication();
        LoginUnionSdk.getInstance().init(new Options(app, true), new Client(CLIENT_ID, "demo"), result);
        return result.await();
    }

    public static <T> T await(AtomicReference<T> ref) {
        long deadline = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ref.get();
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * An OnResultListener that keeps the first answer.
     */
    public static class Result implements OnResultListener {
        public final AtomicReference<Result> done = new AtomicReference<>();
        public long code;
        public String message;

        @Override
        public void onResult(long code, String message) {
            this.code = code;
            this.message = message;
            done.compareAndSet(null, this);
        }

        public Result await() {
            if (LoginTestSupport.await(done) == null) {
                throw new AssertionError("no answer");
            }
            return this;
        }
    }
}
