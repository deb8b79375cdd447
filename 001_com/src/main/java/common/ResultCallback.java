/*
 * Receives the outcome of an asynchronous operation as an AlResult of T.
 */
package common;

import cn.m4399.login.union.support.AlResult;

public interface ResultCallback<T> {
    void onResult(AlResult<T> result);
}
