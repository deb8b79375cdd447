/*
 * Static helpers for login requests. They give the host app's package name, the server base URL
 * read from a system property with a fixed default, and a signature made by digesting the
 * concatenation of the given parts.
 */
package cn.m4399.login.union.main;

import common.SdkContext;
import crypto.StringDigest;

public class ApiUtils {
    /**
     * The setting that holds the login server's base URL.
     */
    public static final String BASE_URL_KEY = "m4399.login.union.baseUrl";

    public static String getPackageName() {
        return SdkContext.getAppContext().getPackageName();
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_KEY, "https://login-union.example");
    }

    /**
     * The digest of the parts joined in their order.
     */
    public static String sign(String... parts) {
        // Parts are joined with no separator, so ("ab", "c") and ("a", "bc") produce the same
        // digest.
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return StringDigest.digest(builder.toString());
    }
}
