/*
 * Keeps MatchService running on a schedule. scheduleMatchAlarm cancels any earlier alarm built
 * from the same broadcast PendingIntent. It then sets a repeating RTC_WAKEUP alarm that fires at
 * once and every half hour after that. Each firing reaches onReceive, which starts MatchService
 * while it holds a partial wake lock.
 */
package com.syroro.matchmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.syroro.matchmaster.service.MatchService;

import java.util.Calendar;

public class MatchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU awake only for the startService call below, which
        // returns before the service itself does any work.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        mWakeLock.acquire();

        context.startService(new Intent(context, MatchService.class));

        mWakeLock.release();
    }

    public static void scheduleMatchAlarm(Context context) {
        // Cancelling first keeps one repeating alarm even when scheduling runs many times.
        cancelMatchAlarm(context);

        Calendar calendar = Calendar.getInstance();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent is built the same way as the one in cancelMatchAlarm: request code 0
        // and an explicit Intent for MatchReceiver. AlarmManager treats the two as the same alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, MatchReceiver.class), 0);
        // Using the current time as the first trigger starts a pass at once, and then one about
        // every 30 minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pi);
    }

    public static void cancelMatchAlarm(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, MatchReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }
}
