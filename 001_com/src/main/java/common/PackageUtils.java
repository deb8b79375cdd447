/*
 * Looks up PackageInfo through the application context held by SdkContext, so that context must
 * already be set. An unknown package name is logged and yields null.
 */
package common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static PackageInfo getAppPackageInfo() {
        return getPackageInfo(SdkContext.getAppContext().getPackageName());
    }

    /**
     * @return null if `pkgName` is not found.
     */
    public static PackageInfo getPackageInfo(String pkgName) {
        try {
            // GET_CONFIGURATIONS also asks the package manager to fill in the package's
            // configuration preferences.
            return SdkContext.getAppContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Package '%s' not found, %s", pkgName, e.getMessage());
            return null;
        }
    }
}
