package com.dalnovan.filemanager.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: whole calendar days between two times and a short date-time text.
 */
public class TimeFormatter {

    /** Calendar days from start to end in the local time zone; 0 on the same day. */
    public static long daysBetween(long start, long end) {
        return (dayStart(end) - dayStart(start) + 12 * 3600_000L) / (24 * 3600_000L);
    }

    public static String formatTime(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
