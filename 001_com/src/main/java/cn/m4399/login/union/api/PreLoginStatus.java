/*
 * Immutable status made of a code, a carrier type string and a message. The int constructor turns
 * an MNC ordinal into that carrier's type string.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.main.MNC;

/**
 * The pre-login state of the current login impl: its code (0 when a one-key login can start) and
 * the carrier type it is for.
 */
public class PreLoginStatus {
    private final long code;
    private final String carrier;
    private final String message;

    public PreLoginStatus(long code, String carrier, String message) {
        this.code = code;
        this.carrier = carrier;
        this.message = message;
    }

    /**
     * @param mnc the ordinal of the carrier's MNC
     */
    public PreLoginStatus(long code, int mnc, String message) {
        // Indexes MNC.values() by ordinal, so 0 gives Mobile's "CM" and 3 gives Other's "UN". An
        // ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
        this(code, MNC.values()[mnc].type, message);
    }

    public long code() {
        return code;
    }

    public String carrier() {
        return carrier;
    }

    public String message() {
        return message;
    }
}
