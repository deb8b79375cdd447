package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the China Mobile one-key login SDK (a sign-in service, not rebuilt). Pre-login
 * succeeds for a China Mobile SIM; the auth page hands a token that stands for the SIM's phone
 * number. Answers come on the main thread.
 */
public class GenAuthnHelper {
    public static final int SUCCESS = 103000;
    public static final int NOT_CM_SIM = 200010;
    public static final int USER_BACK = 200020;
    public static final String TOKEN_PREFIX = "cmtoken-";
    private static final List<String> CM_OPERATORS =
            Arrays.asList("46000", "46002", "46004", "46007", "46008", "46013");
    private static GenAuthnHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private GenTokenListener authListener;
    private GenLoginPageInListener pageInListener;
    private GenAuthThemeConfig themeConfig;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (null == instance) {
            instance = new GenAuthnHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Here appId, appKey and requestCode are ignored, in this and in loginAuth, so any credentials
     * pass; the SDK checks the app's id and key.
     */
    public void getPhoneInfo(String appId, String appKey, final GenTokenListener listener, int requestCode) {
        final JSONObject result = new JSONObject();
        final int code = isMobileSim() ? SUCCESS : NOT_CM_SIM;
        try {
            result.put("resultCode", code).put("traceId", String.valueOf(System.nanoTime()));
            if (SUCCESS == code) {
                result.put("desc", "success").put("operatorType", "1").put("scripExpiresIn", 120000);
            } else {
                result.put("desc", "not a China Mobile SIM");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onGetTokenComplete(code, result));
    }

    /**
     * Opens the auth page; its login button or its back key answers the listener.
     */
    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        authListener = listener;
        context.startActivity(new Intent(context, GenLoginAuthActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void quitAuthActivity() {
        GenLoginAuthActivity.quit();
    }

    public GenLoginPageInListener pageInListener() {
        return pageInListener;
    }

    /**
     * The SIM's phone number, or "" when it can't be read.
     */
    public String phoneNumber() {
        try {
            String number = telephony().getLine1Number();
            return null == number ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Called by the auth page: 103000 with the phone's token, or the code of how it was left.
     */
    public void finishAuth(int code) {
        if (null == authListener) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            if (SUCCESS == code) {
                result.put("desc", "success").put("token", TOKEN_PREFIX + phoneNumber())
                        .put("authType", "1").put("tokenExpiresIn", 120);
            } else {
                result.put("desc", "user back");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GenTokenListener listener = authListener;
        authListener = null;
        listener.onGetTokenComplete(code, result);
    }

    private boolean isMobileSim() {
        return CM_OPERATORS.contains(telephony().getSimOperator());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
