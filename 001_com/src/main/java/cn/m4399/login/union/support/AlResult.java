/*
 * Immutable result handed to ResultCallback by the network code. code and success are stored
 * separately, so a success need not carry code OK; HTTP results, for example, use the status as
 * the code. The one-argument constructor derives success from code == 0 and uses an empty message.
 */
package cn.m4399.login.union.support;

import common.ResUtils;

/**
 * The outcome of an operation: a code, whether it succeeded, a message and its data.
 */
public class AlResult<T> {
    public static final int OK = 0;

    private final int code;
    private final boolean success;
    private final String message;
    private final T data;

    public AlResult(int code) {
        this(code, OK == code, "");
    }

    public AlResult(int code, boolean success, String message) {
        this(code, success, message, null);
    }

    /**
     * The message is resolved through ResUtils at the moment the result is built, not when it is
     * read.
     */
    public AlResult(int code, boolean success, int messageId) {
        this(code, success, ResUtils.getString(messageId));
    }

    public AlResult(int code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public int code() {
        return code;
    }

    public boolean success() {
        return success;
    }

    public String message() {
        return message;
    }

    public T data() {
        return data;
    }

    @Override
    public String toString() {
        return "AlResult{code=" + code + ", success=" + success + ", message='" + message
                + "', data=" + data + '}';
    }
}
