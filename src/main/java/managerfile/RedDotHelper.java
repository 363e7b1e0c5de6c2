/*
 * Stores a red-dot flag in AppSettings2, along with the time it was last set. Setting the flag to
 * true stamps the current time, while clearing it keeps the old stamp. isRedDotExpired compares
 * that stamp with now.
 */
package managerfile;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.util.TimeFormatter;

public class RedDotHelper {
    private static long getRedDotDate() {
        AppSettings2 appSettings2 = AppSettings2.getInstance();
        return appSettings2.getLong("key_actionbar_changed_red_date", Long.valueOf(0));
    }

    public static void clearRedDot() {
        boolean isRedDot = isRedDot();
        // Writes only when the flag is currently set.
        if (isRedDot) {
            setRedDot(false);
        }
    }

    public static void setRedDot(boolean redDot) {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.putBoolean("key_actionbar_changed_red", redDot);
        if (redDot) {
            long date = System.currentTimeMillis();
            AppSettings2 settings2 = AppSettings2.getInstance();
            settings2.putLong("key_actionbar_changed_red_date", Long.valueOf(date));
        }
    }

    public static boolean isRedDot() {
        AppSettings2 settings2 = AppSettings2.getInstance();
        return settings2.getBoolean("key_actionbar_changed_red", false);
    }

    public static boolean isRedDotExpired() {
        long redDotDate = getRedDotDate();
        long dayInterval = TimeFormatter.daysBetween(redDotDate, System.currentTimeMillis());
        // A stamp of 0, the default when none was stored, counts as expired; otherwise the flag
        // expires once TimeFormatter.daysBetween reaches 7 days.
        return redDotDate == 0 || dayInterval >= 7;
    }
}
