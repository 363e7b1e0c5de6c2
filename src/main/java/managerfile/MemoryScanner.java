/*
 * Lists running apps as memory items under one "Memory" root. startScan collects running services
 * and then running app processes into a map keyed by package name, merging the pids of each
 * package, and addMemoryUsage sums the dirty memory of those pids into one child item per package
 * before the callback gets onScanFinished. The volatile scanning flag is shared between the worker
 * thread and stopScan; clearing it makes both collection loops stop early, and what was gathered
 * so far is still reported. Scans hold the scanner's monitor, so a second startScan waits for the
 * first to end.
 */
package managerfile;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryScanner {
    private CleanItem rootItem;
    private final String policyText;
    private volatile boolean scanning;
    private ScanCallback callback;

    /**
     * Groups all pids seen for one package together with the last process name seen for it.
     */
    class ProcessEntry {
        List<Integer> pids;
        String processName;

        ProcessEntry() {
        }

        /**
         * Keeps pids unique, so a process reached through several services is measured once.
         */
        public void addPid(int pid) {
            if (pids == null) {
                pids = new ArrayList();
                pids.add(pid);
            } else if (!pids.contains(Integer.valueOf(pid))) {
                pids.add(pid);
            }
        }

        public int[] getPids() {
            if (pids == null) {
                // Null, not an empty array, means no pid was added; addMemoryUsage skips such
                // entries.
                return null;
            }
            int i = 0;
            int[] pidArr = new int[pids.size()];
            Iterator<Integer> it = pids.iterator();
            while (it.hasNext()) {
                pidArr[i] = it.next().intValue();
                i++;
            }
            return pidArr;
        }

    }

    public MemoryScanner() {

        rootItem = new CleanItem(1);
        rootItem.setType(0);
        rootItem.setPriority(1);
        rootItem.setName("Memory");
        Context context = FileExplorerApplication.getAppContext();
        rootItem.setDisplayName(context.getString(R.string.clean_category_memory));
        // This policy text is given to every child item the scan creates.
        policyText = context.getString(R.string.clean_policy_clean);
        scanning = false;
    }

    /**
     * Old children are cleared, and the scan and the onScanFinished callback then run, on a new
     * worker thread. Scans run one at a time.
     */
    public void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MemoryScanner.this) {
                clearItems();
                Logger.e("Memory", "Memory start scan...");
                scanning = true;
                ActivityManager activityManager = (ActivityManager) FileExplorerApplication.getAppContext().getSystemService("activity");
                PackageManager pm = FileExplorerApplication.getAppContext().getPackageManager();
                Map<String, ProcessEntry> temp = new HashMap();
                // Services go first and processes second, so for a package found by both, the
                // process name from the running app processes is the one kept.
                collectRunningServices(activityManager, pm, temp);
                collectRunningProcesses(activityManager, pm, temp);
                addMemoryUsage(activityManager, temp);
                if (callback != null) {
                    // Runs on the worker thread, not the main thread.
                    callback.onScanFinished(rootItem);
                }
                scanning = false;
                Logger.e("Memory", "Memory finish scan!");
                temp.clear();
                }
            }
        }).start();
    }

    public void removeCallback(ScanCallback callback) {
    }

    public void stopScan() {
        scanning = false;
    }

    public void setCallback(ScanCallback listener) {
        this.callback = listener;
    }

    public CleanItem getRootItem() {
        return rootItem;
    }

    /**
     * Each child's list is emptied bottom up before the root's own list is cleared.
     */
    public void clearItems() {
        List<CleanItem> items = rootItem.getChildren();
        clearItemsRecursive(items);
        items.clear();
    }

    private void clearItemsRecursive(List<CleanItem> items) {
        if (items != null) {
            for (CleanItem item : items) {
                List<CleanItem> dirItems = item.getChildren();
                clearItemsRecursive(dirItems);
                dirItems.clear();
            }
        }
    }

    private void collectRunningServices(ActivityManager activityManager, PackageManager pm, Map<String, ProcessEntry> temp) {
        // Integer.MAX_VALUE asks for every running service with no cap.
        List<ActivityManager.RunningServiceInfo> processes = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (processes != null) {
            for (ActivityManager.RunningServiceInfo process : processes) {
                if (!scanning) {
                    break;
                }
                String pkgName = process.service.getPackageName();
                // Packages rejected by PackageFilter and processes rejected by ProcessFilter are
                // left out; the same filters apply to app processes below.
                if (!(pkgName == null || PackageFilter.getInstance().isIgnored(pkgName))) {
                    String processName = process.process;
                    if (!(processName == null || ProcessFilter.isIgnored(processName))) {
                        ProcessEntry entry;
                        // A package with several services shares one entry: its process name is
                        // overwritten by each service and its pids are merged.
                        if (!temp.containsKey(pkgName)) {
                            entry = new ProcessEntry();
                            temp.put(pkgName, entry);
                        } else {
                            entry = temp.get(pkgName);
                        }
                        entry.processName = processName;
                        entry.addPid(process.pid);
                    }
                }
            }
        }
    }

    private void collectRunningProcesses(ActivityManager activityManager, PackageManager pm, Map<String, ProcessEntry> temp) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (!scanning) {
                    break;
                }
                // Only the first package in pkgList is used as the key, so a process shared by
                // several packages is counted under the first one.
                String[] pkgs = process.pkgList;
                if (!(pkgs == null || pkgs.length <= 0 || pkgs[0] == null || PackageFilter.getInstance().isIgnored(pkgs[0]))) {
                    String processName = process.processName;
                    if (!(processName == null || ProcessFilter.isIgnored(processName))) {
                        ProcessEntry entry;
                        if (!temp.containsKey(pkgs[0])) {
                            entry = new ProcessEntry();
                            temp.put(pkgs[0], entry);
                        } else {
                            entry = temp.get(pkgs[0]);
                        }
                        entry.processName = processName;
                        entry.addPid(process.pid);
                    }
                }
            }
        }
    }

    private void addMemoryUsage(ActivityManager activityManager, Map<String, ProcessEntry> temp) {
        long allMemory;
        for (String packageName : temp.keySet()) {
            ProcessEntry entry = temp.get(packageName);
            if (!(entry == null || entry.getPids() == null)) {
                // Returns one memory record per pid in the given array.
                Debug.MemoryInfo[] memoryInfoArr = activityManager.getProcessMemoryInfo(entry.getPids());
                // allMemory totals kB over the package's pids, and setSize shifts it left by 10 to
                // get bytes: 2,000 kB private plus 500 kB shared gives 2,560,000.
                allMemory = 0;
                for (Debug.MemoryInfo memoryInfo : memoryInfoArr) {
                    allMemory += (long) (memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalSharedDirty());
                }
                // The id comes from the package name's hash, so the same package gets the same id
                // in every scan.
                CleanItem item = new CleanItem(packageName.hashCode(), rootItem.getLevel() + 1, rootItem);
                item.setName(packageName);
                item.setDisplayName(entry.processName);
                item.setType(5);
                item.setPriority(1);
                // memory info is reported in KB
                item.setSize(allMemory << 10L);
                item.setPolicy(policyText);
                item.setPath(packageName);
            }
        }
    }
}
