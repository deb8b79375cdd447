/*
 * Builds SsjjFNParams for tests from alternating key and value arguments.
 */
package com.lanvelor.fnsdk.tool;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class ToolTestSupport {

    /**
     * Params from key, value pairs.
     */
    public static SsjjFNParams params(String... pairs) {
        SsjjFNParams params = new SsjjFNParams();
        // Steps by two, so an odd count of arguments makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
