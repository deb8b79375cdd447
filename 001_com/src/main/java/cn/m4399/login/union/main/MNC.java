/*
 * Maps the SIM operator code read from TelephonyManager to one of four carriers. It matches the
 * code exactly against each carrier's list and falls back to Other. Each carrier has a short type
 * string, which PreLoginStatus and the mnType helpers use. loginImpl picks the carrier's login
 * implementation for a config service type; only Mobile with "cmcc" has one.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.pritelix.PriteLixService;

import common.SdkContext;

/**
 * The carrier of the SIM, told by its operator code (MCC + MNC).
 */
public enum MNC {
    Mobile("CM", "46000", "46002", "46004", "46007", "46008", "46013"),
    Unicom("CU", "46001", "46006", "46009"),
    Telecom("CT", "46003", "46005", "46011"),
    /**
     * Has no codes, so of() can reach it only as the fallback.
     */
    Other("UN");

    /**
     * The short carrier type sent in reports and login parameters.
     */
    public final String type;
    private final String[] values;

    MNC(String type, String... values) {
        this.type = type;
        this.values = values;
    }

    public static MNC current() {
        return of(value());
    }

    /**
     * The SIM's operator code, or an empty string when there is no SIM.
     */
    public static String value() {
        TelephonyManager tm = (TelephonyManager) SdkContext.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both become "". That string matches no
        // code and therefore maps to Other.
        String operator = null == tm ? null : tm.getSimOperator();
        return null == operator ? "" : operator;
    }

    public static String mnType() {
        return current().type;
    }

    public static String mnType(String value) {
        return of(value).type;
    }

    private static MNC of(String value) {
        // Checks carriers in declaration order and returns the first exact string match.
        for (MNC mnc : values()) {
            for (String v : mnc.values) {
                if (v.equals(value)) return mnc;
            }
        }
        return Other;
    }

    /**
     * The login impl of this carrier for a service type of the config, or null when there is
     * none.
     */
    public LoginImpl loginImpl(String type) {
        if (Mobile == this && "cmcc".equals(type)) {
            // Makes a new instance on every call, built with the service type string.
            return new PriteLixService(type);
        }
        return null;
    }
}
