/*
 * Reports an activity as alive only when it exists and is not finishing.
 */
package common;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
