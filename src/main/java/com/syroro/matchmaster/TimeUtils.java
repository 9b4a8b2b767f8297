/*
 * Converts between Date, epoch millis and UTC ISO-8601 strings through one shared formatter, and
 * measures gaps between a time and now. Every "since" helper takes the absolute gap, so past and
 * future dates give the same result. A string that fails to parse becomes the current time, so its
 * gap comes out as zero.
 */
package com.syroro.matchmaster;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static SimpleDateFormat isoFormat;

    static {
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The Z marks UTC, in whatever zone the device is.
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Whole seconds of the absolute gap, with the remainder dropped.
     */
    public static long toSeconds(Date date) {
        return millisSince(date) / 1000;
    }

    public static long millisSince(Date date) {
        Date currentDate = Calendar.getInstance().getTime();
        return Math.abs(date.getTime() - currentDate.getTime());
    }

    public static long hoursSince(Date date) {
        long seconds = toSeconds(date);
        // Integer division truncates: 7199 s gives 1 hour.
        return Math.abs(seconds / 3600);
    }

    public static long daysSince(long date) {
        // The millis value is formatted and parsed back, which keeps millisecond precision before
        // the hours are divided by 24.
        long hoursSince = hoursSince(parseIso(formatMillis(date)));
        return Math.abs(hoursSince / 24);
    }

    public static int yearsSince(String date) {
        long hoursSince = hoursSince(parseIso(date));
        // Divides by 365 × 24 hours, ignoring leap days, so each year counts as exactly 8760
        // hours.
        return (int) Math.abs(hoursSince / 8760);
    }

    public static String timeAgo(Context context, String date) {
        long seconds = toSeconds(parseIso(date));
        seconds = Math.abs(seconds);
        // Counts truncate rather than round, since the division happens on longs before
        // Math.round. For example, 5399 s gives 89 minutes, and any gap under 60 s shows as 1
        // minute, not 0. The plural suffix is appended directly after the number.
        if (seconds < 3600) {
            // Minutes
            int minutes = Math.round(seconds / 60) == 0 ? 1 : Math.round(seconds / 60);
            return minutes + context.getResources().getQuantityString(R.plurals.minute, minutes);
        } else if (seconds < 86400) {
            // Hours
            int hours = Math.round(seconds / 3600);
            return hours + context.getResources().getQuantityString(R.plurals.hour, hours);
        } else {
            // Days
            int days = Math.round(seconds / 86400);
            return days + context.getResources().getQuantityString(R.plurals.day, days);
        }
    }

    public static String formatDate(Date date) {
        return isoFormat.format(date);
    }

    public static String formatMillis(long date) {
        return isoFormat.format(new Date(date));
    }

    public static Date parseIso(String date) {
        try {
            return isoFormat.parse(date);
        } catch (Exception e) {
            // Unparseable or null input yields now rather than an exception.
            return Calendar.getInstance().getTime();
        }
    }

    public static String currentTimestamp() {
        return isoFormat.format(Calendar.getInstance().getTime());
    }

    public static String nowMillis() {
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    public static String threeHoursAgo() {
        Calendar instance = Calendar.getInstance();
        // Subtracts three hours from the device's current time; the result is then formatted in
        // UTC.
        instance.add(Calendar.HOUR, -3);
        return isoFormat.format(instance.getTime());
    }
}
