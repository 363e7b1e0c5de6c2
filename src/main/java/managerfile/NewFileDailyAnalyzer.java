/*
 * Builds a summary of files created yesterday, grouped by owning app or folder, for a storage
 * chart. load posts onStart, then on a background executor queries FileSearcher for a fixed set of
 * type codes within yesterday's window and sums sizes per group key. It keeps the first five
 * groups in sorted order plus one combined others entry and computes chart percentages. The
 * finished StorageSummary goes back through onResult. Each load builds its own map and lists, so
 * calls share no data.
 */
package managerfile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.pop.StorageRoots;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFileDailyAnalyzer {

    private final String tag = "newFileDaily";


    public NewFileDailyAnalyzer() {

    }


    public void load(final AnalysisCallback callback) {

        // The start notice is sent before the search is queued, and both notices go through
        // CommonUtils.runOnMainThread rather than the executor thread.
        notifyStart(callback);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // Steps back one day, so the window covers the previous day from hour
                // 0.
                calendar.add(Calendar.DAY_OF_MONTH, -1);

                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long start = calendar.getTimeInMillis();
                // The default lenient Calendar rolls hour 24 over to midnight of the next day, so
                // end is the start of today: run on the 10th, start is the 9th 00:00 and end the
                // 10th 00:00.
                calendar.set(Calendar.HOUR_OF_DAY, 24);
                long end = calendar.getTimeInMillis();

                FileQuery query = new FileQuery();
                query.addType(1);
                query.addType(2);
                query.addType(3);
                query.addType(4);
                query.addType(6);
                query.addType(5);
                query.addType(7);
                query.addType(100);
                query.setTimeRange(start, end);

                FileSearcher searcher = FileSearcher.getInstance();
                List<ScanResult> allFiles = searcher.query(query);
                Logger.log(tag, "all files size = " + allFiles.size());

                // Keyed by package name, or by parent folder name when a file has none; each key
                // gets one DailyAppItem holding the summed size.
                Map<String, DailyAppItem> groupItems = new HashMap<>();
                // by packageName
                for(ScanResult item : allFiles) {
                    String path = item.getPath();
                    String packageName = item.getPackageName();
                    long size = item.getSize();

                    addToGroup(path, packageName, size, groupItems);
                }

                List<DailyAppItem> groups = new ArrayList<>();
                groups.addAll(groupItems.values());
                // DailyAppItem's own ordering decides which groups become the five named slices.
                Collections.sort(groups);
                Logger.log(tag, "all groups size = " + groups.size());

                List<DailyAppItem> result = new ArrayList<>();
                long totalSize = 0;

                final int firstLevelSize = 5;

                DailyAppItem others = null;
                // Every group's size goes into totalSize, including those folded into others, so
                // the slice percentages cover the whole. Example: eight groups give entries with
                // index 0 to 4 plus an others entry at index 5 holding the sum of groups 5 to 7;
                // with five or fewer groups no others entry is made.
                for(int i = 0; i < groups.size(); i++) {
                    DailyAppItem item = groups.get(i);
                    totalSize += item.size;

                    if(i < firstLevelSize) {
                        item.index = i;
                        result.add(item);
                    } else {
                        if(others == null) {
                            others = new DailyAppItem();
                            others.size = 0;
                            others.name = getOthersLabel();
                        }

                        others.size += item.size;
                    }
                }

                if(others != null) {
                    others.index = result.size();
                    result.add(others);
                }

                Logger.log(tag, "result size = " + result.size());
                Logger.log(tag, "new file total size = " + totalSize);


                // data for chart
                List<String> sdCards = PathUtils.getStorageRoots();
                // Internal free and total space feed only the fallback chart used when no files
                // were found.
                String internal = StorageRoots.getPrimaryStoragePath();
                File internalFs = new File(internal);
                long internalTotal = internalFs.getTotalSpace();
                long internalFree = internalFs.getUsableSpace();
                long chartStorageTotalSize = 0;

                // Only mounted roots count toward the summary's total capacity; the internal path
                // counts only if getStorageRoots lists it.
                for(String sdcard : sdCards) {
                    if(PathUtils.isMounted(sdcard)) {
                        File sdcardFs = new File(sdcard);
                        chartStorageTotalSize += sdcardFs.getTotalSpace();
                        sdcardFs.getUsableSpace();
                    }
                }

                StorageSummary summary = new StorageSummary();
                summary.usedSize = totalSize;
                summary.totalSize = chartStorageTotalSize;
                summary.setGroups(result);

                float[] percentages;
                // With no new files the chart shows internal storage as used versus free: 25 of
                // 100 bytes usable gives percentages [75, 25]. Otherwise each entry is that
                // slice's share of totalSize in result order, e.g. sizes 60 and 40 give [60, 40].
                if(result.isEmpty()) {
                    summary.hasGroups = false;
                    percentages = new float[2];
                    float freePercent = internalFree * 100.0f / internalTotal;
                    percentages[0] = 100 - freePercent;
                    percentages[1] = freePercent;
                } else {
                    summary.hasGroups = true;
                    percentages = new float[result.size()];
                    for(int i = 0; i < result.size(); i++) {
                        percentages[i] = result.get(i).size * 100.0f / totalSize;
                    }
                }

                summary.percentages = percentages;

                notifyResult(summary, callback);
            }
        });
    }

    public void stop() {

    }

    /**
     * Merges one file into groups and returns its group. The map key stays the raw package or
     * folder name, while the display name is resolved once, when the group is first created. A
     * null or empty package name falls back to the parent folder's name, so files of one folder
     * share a group.
     */
    private DailyAppItem addToGroup(String path, String packageName, long size, Map<String, DailyAppItem> groups) {
        if(TextUtils.isEmpty(packageName)) {
            packageName = PathUtils.getFileName(PathUtils.getParentPath(path));
        }

        DailyAppItem item;
        if(groups.containsKey(packageName)) {
            item = groups.get(packageName);
            item.size += size;
        } else {
            item = new DailyAppItem();
            item.name = getGroupName(packageName);
            item.size = size;
            groups.put(packageName, item);
        }

        return item;
    }


    /**
     * Five fixed folder keys map to localized strings. Any other key is looked up as a package and
     * shown by its app label. When the lookup throws, for example for a folder name that is no
     * installed package, the key itself is kept.
     */
    private String getGroupName(String packageName) {
        String label;
        if("DCIM".equals(packageName)) {
            label = getStringRes(R.string.log_txt_dcim);
        } else if("Screenshots".equals(packageName)) {
            label = getStringRes(R.string.log_txt_screenhot);
        } else if("Download".equals(packageName)) {
            label = getStringRes(R.string.log_txt_download);
        } else if("Backups".equals(packageName)) {
            label = getStringRes(R.string.log_txt_backup);
        } else if("SDCards".equals(packageName)) {
            label = getStringRes(R.string.log_txt_root);
        } else {
            label = packageName;
            try {
                PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                label = packageInfo.applicationInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                Logger.log(tag, e.toString());
            }
        }


        return label;
    }


    private String getOthersLabel() {
        return getStringRes(R.string.others);
    }

    private String getStringRes(int id) {
        Context context = FileExplorerApplication.getInstance();
        return context.getString(id);
    }

    //---interface---start
    public interface AnalysisCallback {
        void onStart();
        void onResult(StorageSummary summary);
    }

    /**
     * The null check runs inside the posted task, so load accepts a null callback and drops both
     * notices.
     */
    private void notifyStart(final AnalysisCallback callback) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    private void notifyResult(final StorageSummary summary, final AnalysisCallback callback) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    callback.onResult(summary);
                }
            }
        });
    }

}
