/*
 * Keeps LikeService running on a schedule. scheduleLikeAlarm first cancels any earlier alarm built
 * from the same broadcast PendingIntent. It then sets a repeating RTC_WAKEUP alarm that fires at
 * once and every half day after that. Each firing reaches onReceive, which starts LikeService
 * while it holds a partial wake lock.
 */
package com.syroro.matchmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.syroro.matchmaster.service.LikeService;

import java.util.Calendar;

public class LikeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off, so the
        // startService call below can be made before the device sleeps again.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        mWakeLock.acquire();

        context.startService(new Intent(context, LikeService.class));

        mWakeLock.release();
    }

    public static void scheduleLikeAlarm(Context context) {
        // Cancelling first means that repeated calls, for example on each app start, leave a
        // single alarm instead of several at once.
        cancelLikeAlarm(context);

        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an explicit Intent for this class make this PendingIntent equal to
        // the one in cancelLikeAlarm, and that equality is what lets cancel find the alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, LikeReceiver.class), 0);
        // The first trigger time is the current moment, so a like pass starts right away and then
        // again about every 12 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pi);
    }

    public static void cancelLikeAlarm(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, LikeReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }
}
