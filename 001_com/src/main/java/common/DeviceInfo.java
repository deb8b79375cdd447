/*
 * Reads the device model, OS release and API level once, at class load, and keeps the API level as
 * text too.
 */
package common;

import android.os.Build;

public class DeviceInfo {
    public final static String model = Build.MODEL;
    public final static String release = Build.VERSION.RELEASE;
    public final static int sdkInt = Build.VERSION.SDK_INT;
    public final static String sdkIntText = String.valueOf(DeviceInfo.sdkInt);
}
