/*
 * Sends the given parameters to a fixed statistics URL through NetworkRequest and discards the
 * outcome; the callback ignores both success and failure.
 */
package report;

import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.NetworkRequest;
import cn.m4399.login.union.support.network.NetworkResult;
import common.ResultCallback;

import java.util.Map;

public class TraceSender {
    public static void send(Map<String, String> params) {
        NetworkRequest.create()
                .url("https://stat-img.example/8010/o.jpg")
                .params(params)
                .execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResult(AlResult<NetworkResult> result) {
                        // Do nothing.
                    }
                });
    }
}
