/*
 * Checks that DayStay counts calendar days since first install rather than elapsed hours.
 */
package com.lanvelor.fnsdk.tool.stat.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayStayTest {

    @Test
    public void installedAtElevenLastNightIsOneDay() {
        Context app = RuntimeEnvironment.getApplication();
        Calendar yesterday = Calendar.getInstance();
        // An install at 23:00 yesterday is less than a day ago if the test runs before 23:00, yet
        // the expected count is still 1.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        // Edits Robolectric's stored package info so DayStay reads this install time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = yesterday.getTimeInMillis();

        // Starts at -2, so a callback that never arrives fails the assertion.
        AtomicInteger days = new AtomicInteger(-2);
        new DayStay().checkDayStay(app, days::set);
        assertEquals(1, days.get());
    }
}
