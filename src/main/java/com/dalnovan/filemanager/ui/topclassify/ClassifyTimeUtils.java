package com.dalnovan.filemanager.ui.topclassify;

import java.util.Calendar;

/**
 * Start times of the "recent" ranges used when counting new files.
 */
public class ClassifyTimeUtils {

    /**
     * Midnight at the start of a range of days ending today: 1 gives today's midnight, 7 the
     * midnight six days earlier. Values below 1 count as 1.
     */
    public static long getStartTime(int days) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_YEAR, -(Math.max(1, days) - 1));
        return cal.getTimeInMillis();
    }
}
