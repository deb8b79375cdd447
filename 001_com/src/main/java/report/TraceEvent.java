/*
 * Collects parameters for one timed trace event and hands them to TraceSender. Call start before
 * stopAndSend: without it startTime is zero, and tc becomes the whole current epoch time in
 * milliseconds. Each key holds one value, so a later addFilter replaces an earlier one.
 */
package report;

import cn.m4399.login.union.main.MNC;

import java.util.HashMap;
import java.util.Map;

public class TraceEvent {
    private final Map<String, String> params = new HashMap<>();
    private long startTime;

    public TraceEvent() {
        params.put("traceKey", "onekey");
    }

    public TraceEvent setAction(String action) {
        params.put("action", action);
        return this;
    }

    public TraceEvent start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public void stopAndSend() {
        long time = System.currentTimeMillis();
        params.put("tc", String.valueOf(time - startTime));

        TraceSender.send(params);
    }

    public TraceEvent addFilter(String filter, String value) {
        // With filter f, carrier type c and value v this gives "f:c:v".
        String content = filter + ":" + MNC.mnType() + ":" + value;
        params.put("filter", content);

        return this;
    }
}
