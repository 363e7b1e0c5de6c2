package managerfile;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What marks an installed app's files and processes: its folders on shared storage (relative
 * path patterns for PathUtils.pathMatches), and its running processes.
 */
public class AppSignatures {

    /** Each installed user app with the folders it keeps on shared storage. */
    public static Map<AppCategory, List<String>> getAppPathPatterns() {
        Map<AppCategory, List<String>> map = new HashMap<>();
        PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            List<String> patterns = Arrays.asList("Android/data/" + info.packageName,
                    "Android/media/" + info.packageName, "Android/obb/" + info.packageName);
            map.put(new AppCategory(info, new ArrayList<AppFolderUri>()), patterns);
        }
        return map;
    }

    /** The pids of the package's running processes and services, each once. */
    public static int[] findProcessIds(List<ActivityManager.RunningServiceInfo> services,
                                       List<ActivityManager.RunningAppProcessInfo> processes, String pkgName) {
        Set<Integer> pids = new LinkedHashSet<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pkgList != null && Arrays.asList(p.pkgList).contains(pkgName)) {
                    pids.add(p.pid);
                }
            }
        }
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                if (s.service != null && pkgName.equals(s.service.getPackageName()) && s.pid > 0) {
                    pids.add(s.pid);
                }
            }
        }
        int[] out = new int[pids.size()];
        int i = 0;
        for (int pid : pids) {
            out[i++] = pid;
        }
        return out;
    }

    /** Total PSS of the given pids, in bytes. */
    public static long computeMemorySize(ActivityManager am, List<ActivityManager.RunningServiceInfo> services,
                                         List<ActivityManager.RunningAppProcessInfo> processes, String pkgName, int[] pids) {
        if (pids.length == 0) {
            return 0L;
        }
        long total = 0L;
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                total += info.getTotalPss() * 1024L;
            }
        }
        return total;
    }
}
