/*
 * Immutable pair of an HTTP status and the decoded body text. Its constructor is package-private,
 * so only this package can create one.
 */
package cn.m4399.login.union.support.network;

/**
 * A raw answer: the HTTP status and the body as text.
 */
public class NetworkResult {
    public final int statusCode;
    public final String body;

    NetworkResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
