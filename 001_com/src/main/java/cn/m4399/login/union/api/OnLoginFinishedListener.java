/*
 * Single-method callback that reports a login's result code, its message and the user.
 */
package cn.m4399.login.union.api;

/**
 * Gets the end of a login: code 0 with the user, or an error code and message with a null user.
 */
public interface OnLoginFinishedListener {
    void onLoginFinished(long code, String message, User user);
}
