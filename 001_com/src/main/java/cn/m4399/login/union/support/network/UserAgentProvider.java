/*
 * Builds the User-Agent header from SdkContext options and DeviceInfo on every call.
 */
package cn.m4399.login.union.support.network;

import common.DeviceInfo;
import common.SdkContext;

public class UserAgentProvider {

    /**
     * The options' own user agent when one is set, else "sdkName/sdkVersion (Android release;
     * model)".
     */
    public static String userAgent() {
        SdkContext.Options options = SdkContext.getOptions();
        // Any non-null override wins, even an empty string, and the SDK and device parts are then
        // left out entirely.
        if (null != options.userAgent) {
            return options.userAgent;
        }
        return options.sdkName + "/" + options.sdkVersion
                + " (Android " + DeviceInfo.release + "; " + DeviceInfo.model + ")";
    }
}
