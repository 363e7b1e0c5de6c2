/*
 * Reads device memory figures: available memory from ActivityManager, total memory from the first
 * line of /proc/meminfo, and a usage percent derived from the two.
 */
package managerfile;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {
    public static boolean isEnabled = true;
    public static boolean isLoaded = false;
    public static String channelName = "Market";
    public static String extraInfo = "";
    public static boolean isDebug = false;
    public static boolean isVisible = true;
    private static int totalMemoryMb = 0;
    private static boolean initialized = false;
    private static Object lock = new Object();

    public static int getAvailableMemoryMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1048576 gives whole megabytes, rounded down.
        return (int) (memoryInfo.availMem / 1048576);
    }

    public static int getTotalMemoryMb() {
        // Zero means not yet read, so after a failed read the file is tried again on the next
        // call.
        if (totalMemoryMb != 0) {
            return totalMemoryMb;
        }
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 2048);
            String meminfo = reader.readLine();
            String meminfo_item = meminfo.substring(meminfo.indexOf("MemTotal:"));
            reader.close();
            fileReader.close();
            // All non-digits are removed and the kB figure is divided by 1024: "MemTotal: 3923456
            // kB" gives 3831.
            totalMemoryMb = Integer.parseInt(meminfo_item.replaceAll("\\D+", "")) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalMemoryMb;
    }

    public static int getUsagePercent(Context context) {
        // For 1000 MB available of 4000 MB total, 1 - 0.25 gives 0.75, returned as 75.
        int percent = (int) Math.round((1.0d - (((double) getAvailableMemoryMb(context)) / getTotalMemoryMb())) * 100.0d);
        if (percent > 100) {
            return randomUsagePercent();
        }
        return percent;
    }

    private static int randomUsagePercent() {
        // Returns a value from 40 to 79.
        return ((int) (Math.random() * 40.0d)) + 40;
    }
}
