/*
 * Shared setup for the login tests. It starts the local login server, fakes telephony on
 * Robolectric's application, opens the auth page the SDK launched, and waits for answers that
 * arrive later by running the main looper. startServer resets the SDK's process-wide singletons by
 * reflection, so it must run before each test's init. Result and await turn the SDK's callbacks
 * into values a test can assert on.
 */
package cn.m4399.login.union.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.m4399.login.union.api.Client;
import cn.m4399.login.union.api.OnResultListener;
import cn.m4399.login.union.api.Options;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import common.SdkContext;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.LoginServer;

/**
 * Starts the login stand-in server, points the setting at it and clears the SDK's process-wide
 * state, which outlives a test in Robolectric's sandbox.
 */
public class LoginTestSupport {
    public static final String CLIENT_ID = "40001";

    public static LoginServer startServer() throws Exception {
        // Port 0 lets the server pick a free port, and baseUrl carries that port into the system
        // property named by ApiUtils.BASE_URL_KEY.
        LoginServer server = LoginServer.start(0);
        System.setProperty(ApiUtils.BASE_URL_KEY, server.baseUrl());
        // Clearing the client, the listener, the current impl and the config cache makes each test
        // start uninitialized; without this, an earlier test's init would carry over.
        LoginUnionSdk sdk = LoginUnionSdk.getInstance();
        set(LoginUnionSdk.class, sdk, "client", null);
        set(LoginUnionSdk.class, sdk, "loginListener", null);
        set(LoginImplSelector.class, sdk.implSelector, "currentImpl", null);
        Object cache = get(sdk, "configCache");
        set(ClientConfigCache.class, cache, "config", null);
        set(ClientConfigCache.class, cache, "configUrl", null);
        // A host process may hold the common context before this SDK's init; ResUtils needs it.
        new SdkContext.Options(RuntimeEnvironment.getApplication());
        set(SdkContext.class, null, "options", null);
        return server;
    }

    public static void setSim(String operator) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the operator code changes; permissions and the line number stay as they were.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    /**
     * A China Mobile SIM whose number the auth page can read.
     */
    public static void setPhone(String number) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone permissions before setting the number that the auth page reads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        setSim("46000");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /**
     * Waits for the auth page that loginAuth starts, and creates it as the system would.
     */
    public static GenLoginAuthActivity openAuthPage() {
        // Polls the application's record of started activities while running the looper, because
        // loginAuth starts the page later; getNextStartedActivity also removes the entry, so each
        // page is taken once.
        Intent started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (started == null) {
            throw new AssertionError("no auth page");
        }
        // setup brings the page to resumed, so its views exist and can be found and clicked.
        return Robolectric.buildActivity(GenLoginAuthActivity.class, started).setup().get();
    }

    /**
     * Inits the SDK and waits for init's answer.
     */
    public static Result init() {
        final Result result = new Result();
        Context app = RuntimeEnvironment.getApplication();
        // CLIENT_ID is also the key the tests use to edit this client's entry in the server's
        // data.
        LoginUnionSdk.getInstance().init(new Options(app, true), new Client(CLIENT_ID, "demo"), result);
        return result.await();
    }

    /**
     * Runs the main looper until the value is there or 10 s have passed.
     */
    public static <T> T await(Supplier<T> value) {
        // The supplier is tried before each pass; after the deadline a null is returned, and the
        // caller turns it into a failure.
        long deadline = System.currentTimeMillis() + 10000;
        T found;
        while ((found = value.get()) == null && System.currentTimeMillis() < deadline) {
            // idle runs work posted to the main thread, and the 5 ms sleep lets background threads
            // deliver replies between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    /**
     * Looks only at the target's own class, so a field declared on a superclass is not found and
     * NoSuchFieldException is thrown.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // Looks the field up on the given type, so a private field of a superclass can be set, and
        // a null target sets a static field, as with SdkContext's options.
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
            // done is set only by the first call, while every call writes code and message.
            done.compareAndSet(null, this);
        }

        public Result await() {
            if (LoginTestSupport.await(done::get) == null) {
                throw new AssertionError("no answer");
            }
            return this;
        }
    }
}
