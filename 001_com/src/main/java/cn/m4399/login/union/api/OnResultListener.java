/*
 * Single-method callback that reports a numeric code and a message.
 */
package cn.m4399.login.union.api;

public interface OnResultListener {
    void onResult(long code, String message);
}
