/*
 * Persists scene display state in AppSettings2: the last show time and type, per-tag unlock show
 * times and counts, a full-screen type with a flag that stays set, and show counters that restart
 * each calendar day. Each daily counter keeps the day and the count in one string, so a value from
 * an earlier day reads as zero without any cleanup.
 */
package managerfile;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

import com.dalnovan.filemanager.pop.AppSettings2;

public class ScenePrefs {

    private static final String KEY_SCENE_SHOW_LAST_DAY = "key_scene_show_last_date";
    private static final String KEY_SCENE_SHOW_LAST_TYPE = "key_scene_show_last_type";

    private static final String KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY = "key_scene_show_total_times_per_day";
    private static final String KEY_SCENE_SHOW_TIMES_PER_DAY = "key_scene_show_times_per_day_";
    private static final String KEY_UNLOCK_SCENE_LAST_DATE = "key_unlock_scene_last_date";
    private static final String KEY_UNLOCK_SCENE_SHOW_COUNT = "key_unlock_scene_show_number";

    private static final String KEY_SCENE_SHOW_FULL_SCREEN = "key_scene_show_full_screen";
    private static final String KEY_SCENE_SHOW_FULL_SCREEN_ONCE = "key_scene_show_full_screen_once";

    public static int getFullScreenType() {
        return AppSettings2.getInstance().getInt(KEY_SCENE_SHOW_FULL_SCREEN, 0);
    }

    /**
     * Reading has a side effect: any positive full-screen type sets the stored flag, so later
     * calls stay true even after the type drops back to 0.
     */
    public static boolean isFullScreenOnce() {
        boolean once = getFullScreenType() > 0;
        if (once) {
            markFullScreenOnce();
            return true;
        }
        return AppSettings2.getInstance().getBoolean(KEY_SCENE_SHOW_FULL_SCREEN_ONCE, false);
    }

    public static void markFullScreenOnce() {
        AppSettings2.getInstance().putBoolean(KEY_SCENE_SHOW_FULL_SCREEN_ONCE, true);
    }

    /**
     * The tag is appended to the key, so each tag has its own time; 0 means it was never set.
     */
    public static long getUnlockLastDate(String tag) {
        return AppSettings2.getInstance().getLong(KEY_UNLOCK_SCENE_LAST_DATE + tag, Long.valueOf(0L));
    }

    public static void setUnlockLastDate(String tag) {
        // Stores the epoch milliseconds at the moment of the call.
        AppSettings2.getInstance().putLong(KEY_UNLOCK_SCENE_LAST_DATE + tag, Long.valueOf(new Date().getTime()));
    }

    public static int getUnlockShowCount(String tag) {
        return AppSettings2.getInstance().getInt(KEY_UNLOCK_SCENE_SHOW_COUNT + tag, 0);
    }

    /**
     * A tag that was never counted starts from 0 and becomes 1.
     */
    public static void incUnlockShowCount(String tag) {
        int count = getUnlockShowCount(tag);
        AppSettings2.getInstance().putInt(KEY_UNLOCK_SCENE_SHOW_COUNT + tag, count + 1);
    }

    public static void setSceneLastDate() {
        AppSettings2.getInstance().putLong(KEY_SCENE_SHOW_LAST_DAY, Long.valueOf(System.currentTimeMillis()));
    }

    public static long getSceneLastDate() {
        return AppSettings2.getInstance().getLong(KEY_SCENE_SHOW_LAST_DAY, Long.valueOf(0L));
    }

    public static void setLastSceneType(int type) {
        AppSettings2.getInstance().putInt(KEY_SCENE_SHOW_LAST_TYPE, type);
    }

    public static int getLastSceneType() {
        return AppSettings2.getInstance().getInt(KEY_SCENE_SHOW_LAST_TYPE, 0);
    }

    public static void incTotalTimesPerDay() {
        writeDailyCount(KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY);
    }

    public static int getTotalTimesPerDay() {
        return readDailyCount(KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY);
    }

    /**
     * Each key gets its own counter beside the total one, and both follow the same daily restart.
     */
    public static void incTimesPerDay(String key) {
        writeDailyCount(KEY_SCENE_SHOW_TIMES_PER_DAY + key);
    }

    public static int getTimesPerDay(String key) {
        return readDailyCount(KEY_SCENE_SHOW_TIMES_PER_DAY + key);
    }

    // Stored as "<start of day>_<count>"; a different day counts as zero.
    private static int readDailyCount(String key) {
        // Today's date with hour, minute and second zeroed; its Date.toString() form is the stored
        // day prefix.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String str = AppSettings2.getInstance().getString(key, "");
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String[] parts = str.split("_");
        // A value that does not split into exactly two parts, carries another day's prefix or
        // holds an unparsable count reads as 0.
        if (parts != null && parts.length == 2) {
            if (("" + calendar.getTime()).equals(parts[0])) {
                try {
                    return Integer.parseInt(parts[1]);
                } catch (Exception ignore) {
                }
            }
        }
        return 0;
    }

    private static void writeDailyCount(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // With "<today>_2" stored, the read gives 2 and "<today>_3" is written. If the stored day
        // is yesterday, the read gives 0 and the count restarts at 1.
        int count = readDailyCount(key);
        count++;
        // The day prefix must match the one readDailyCount builds, so both methods must zero the
        // same calendar fields.
        AppSettings2.getInstance().putString(key, calendar.getTime() + "_" + count);
    }
}
