/*
 * Gives static access to strings, colors and pixel offsets from the resources of the application
 * context in SdkContext. Each call reads that context anew, so it must be set before any of these
 * run.
 */
package common;

import android.content.Context;
import android.content.res.Resources;

public class ResUtils {
    public static String getString(int id, Object... formatArgs) {
        // formatArgs are applied to the resource string by the usual String.format rules.
        return getAppContext().getString(id, formatArgs);
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    private static Context getAppContext() {
        return SdkContext.getAppContext();
    }

    public static String getString(int res) {
        return getAppContext().getString(res);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static int getDimensionOffset(int id) {
        // Get pixel size.
        return getResources().getDimensionPixelOffset(id);
    }
}
