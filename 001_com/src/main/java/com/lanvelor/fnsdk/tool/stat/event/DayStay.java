/*
 * Works out how many whole calendar days have passed since the app was first installed on this
 * device, and passes that count to a listener supplied by the caller.
 */
package com.lanvelor.fnsdk.tool.stat.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;

/**
 * 渠道留存
 *
 */
public class DayStay {

	public void checkDayStay(Context context, DayStayListener listener) {

		// Stays -1 if the package lookup or the date math throws, so the listener is still called.
		int dayCount = -1;

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

			long installTime = packageInfo.firstInstallTime;
			Calendar installCal = Calendar.getInstance();
			installCal.setTimeInMillis(installTime);
			// Both dates are cut back to local midnight, so installing at 23:00 and checking at
			// 01:00 the next day gives 1.
			installCal.set(Calendar.HOUR_OF_DAY, 0);
			installCal.set(Calendar.MINUTE, 0);
			installCal.set(Calendar.SECOND, 0);
			installCal.set(Calendar.MILLISECOND, 0);

			Calendar nowCal = Calendar.getInstance();
			nowCal.set(Calendar.HOUR_OF_DAY, 0);
			nowCal.set(Calendar.MINUTE, 0);
			nowCal.set(Calendar.SECOND, 0);
			nowCal.set(Calendar.MILLISECOND, 0);

			long time = nowCal.getTimeInMillis() - installCal.getTimeInMillis();

			dayCount = (int) (time / (1000 * 60 * 60 * 24));

		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (listener != null) {
			listener.onDayStay(dayCount);
		}

	}

	public static interface DayStayListener {
		void onDayStay(int dayCount);
	}

}
