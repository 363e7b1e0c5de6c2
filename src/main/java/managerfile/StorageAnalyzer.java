/*
 * Computes storage-analysis results for one root path: big, new, redundant, media, in-app and
 * occupancy summaries. start() hands each analysis to BackgroundExecutor. Each task stores its
 * result in a field, then reports a progress code from 0 to 5 to the callback. While no excluded
 * paths exist, the big, new, redundant and app getters return those cached fields. After
 * addExcludedFiles records a path, they drop the cache, query the index again and pass lists
 * through filterExistingFiles, so excluded or vanished files drop out and counts are recomputed
 * from disk. cancel() closes the index reader and stops the size calculator.
 */
package managerfile;

import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageAnalyzer {
    private static final String TAG = "gm";

    /**
     * Fixed root used by start(). The getters take their own path, but the redundant getters still
     * consult rootPath when deciding whether to include empty folders.
     */
    private final String rootPath;
    private final CacheCleaner.ProgressCallback listener;
    private final AnalysisReader fileIndex;
    private final StorageCalculator storageCalculator;

    // 特殊条目
    private final Set<String> excludedPaths;

    /**
     * Set by the tasks in start(). The matching getters return them only while excludedPaths is
     * empty, but overviewResult and overviewMap are returned whenever they are set.
     */
    private AnalysisResult bigFileResult;
    private AnalysisResult newFileResult;
    private AnalysisResult redundantResult;
    private AnalysisResult appFileResult;
    private AnalysisResult overviewResult;
    private Map<String, AnalysisResult> overviewMap;

    public StorageAnalyzer(String path, CacheCleaner.ProgressCallback listener) {
        this.rootPath = path;
        this.listener = listener;
        this.fileIndex = new AnalysisReader();
        this.storageCalculator = new StorageCalculator();
        this.excludedPaths = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Synchronized with start, so it cannot run while tasks are being dispatched.
     */
    public synchronized void cancel() {
        Logger.info(TAG, "cancel...");
        fileIndex.close();
        storageCalculator.cancel();
    }

    public synchronized void start() {
        Logger.info(TAG, "start...");
        // startTime is shared by every task, so each logged duration is measured from the start
        // call, not from when that task began.
        long startTime = System.currentTimeMillis();

        {
            // Big, new and redundant analyses are dispatched for any path; each task stores its
            // result in its field before reporting its code.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // On a first run the field is still null, so getBigFiles takes the quick index
                    // query.
                    bigFileResult = getBigFiles(rootPath);
                    if(listener != null){
                        listener.onProgress(rootPath, 1, false);
                    }

                    long endTiem = System.currentTimeMillis();
                    Logger.log(TAG, "大文件分析完毕！耗时 ms: " + (endTiem- startTime));
                }
            });

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    newFileResult = getNewFiles(rootPath);
                    if(listener != null){
                        listener.onProgress(rootPath, 2, false);
                    }

                    long endTiem = System.currentTimeMillis();
                    Logger.log(TAG, "新文件分析完毕！耗时 ms: " + (endTiem- startTime));
                }
            });

            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    redundantResult = getRedundantFiles(rootPath);
                    if(listener != null){
                        listener.onProgress(rootPath, 3, false);
                    }

                    long endTiem = System.currentTimeMillis();
                    Logger.log(TAG, "冗余分析完毕！耗时 ms: " + (endTiem- startTime));
                }
            });

            // A usable directory gets the single-category overview plus media and in-app analyses;
            // any other path gets only the per-category occupancy map, also reported as code 0.
            if (PathUtils.isUsableDir(rootPath)) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //获取指定目录的空间占用情况
                        if (PathUtils.isStorageVolume(rootPath) || PathUtils.isUsbPath(rootPath)) {
                            // Storage volumes and USB paths take device-wide stats instead of a
                            // per-type calculation.
                            Pair<Integer, Long> pair = DeviceStats.getStats();
                            overviewResult = new AnalysisResult(0, pair.first, pair.second);

                        } else {
                            overviewResult = getOccupancyByType(rootPath);
                        }

                        if(listener != null){
                            listener.onProgress(rootPath, 0, false);
                        }

                        long endTiem = System.currentTimeMillis();
                        Logger.log(TAG, "概要分析完毕！耗时ms: " + (endTiem- startTime));
                    }
                });

                // For volume or USB roots start ends here: media (code 4) and in-app (code 5) are
                // not computed, so their fields stay null.
                if (PathUtils.isStorageVolume(rootPath) || PathUtils.isUsbPath(rootPath)) {
                    return;
                }

                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mediaResult = getMediaFiles(rootPath);
                        if(listener != null){
                            listener.onProgress(rootPath, 4, false);
                        }

                        long endTiem = System.currentTimeMillis();
                        Logger.log(TAG, "全部媒体分析完毕！耗时ms: " + (endTiem- startTime));
                    }
                });

                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        appFileResult = getAppFiles(rootPath);
                        if(listener != null){
                            listener.onProgress(rootPath, 5, false);
                        }

                        long endTiem = System.currentTimeMillis();
                        Logger.log(TAG, "应用内文件分析完毕！耗时 ms: " + (endTiem- startTime));
                    }
                });

            } else {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //获取指定目录的空间占用情况
                        overviewMap = getAllOccupancy(rootPath);

                        if(listener != null){
                            listener.onProgress(rootPath, 0, false);
                        }

                        long endTiem = System.currentTimeMillis();
                        Logger.log(TAG, "概要分析完毕！耗时ms: " + (endTiem- startTime));
                    }
                });
            }
        }
    }

    /**
     * 大文件
     */
    public AnalysisResult getBigFiles(String path) {
        if (excludedPaths.isEmpty()) { //如果不存在临时列表，尝试从全局缓存多获取
            if (bigFileResult != null) {
                return bigFileResult;
            } else {
                return fileIndex.getBigFilesQuickly(path);
            }
        }

        // With exclusions present, the cached result may still list excluded files, so it is
        // dropped and the filtered full list is returned instead.
        this.bigFileResult = null;
        return queryBigFiles(path);
    }

    /**
     * Full index list, filtered only when exclusions exist; getBigFiles uses the quick variant for
     * the unfiltered case.
     */
    public AnalysisResult queryBigFiles(String path) {
        if (excludedPaths.isEmpty()) {
            AnalysisResult result = fileIndex.getBigFileList(path);
            return result;
        } else {
            return filterExistingFiles(fileIndex.getBigFileList(path));
        }
    }

    /**
     * 新文件
     */
    public AnalysisResult getNewFiles(String path) {
        if (excludedPaths.isEmpty()) {
            if (newFileResult != null) {
                return newFileResult;
            } else {
                return fileIndex.getNewFilesQuickly(path);
            }
        }

        // Same cache rule as getBigFiles: any exclusion invalidates newFileResult.
        this.newFileResult = null;
        return queryNewFiles(path);
    }

    public AnalysisResult queryNewFiles(String path) {
        if (excludedPaths.isEmpty()) {
            return fileIndex.getNewCreatedFileList(path);
        } else {
            return filterExistingFiles(fileIndex.getNewCreatedFileList(path));
        }
    }

    /**
     * This and getDuplicateFiles go straight to the index, with no caching or exclusion filtering.
     */
    public AnalysisResult getSmallFiles(String path) {
        return fileIndex.getUnmodifiedFilesQuickly(path);
    }

    public AnalysisResult getDuplicateFiles(String path) {
        return fileIndex.getUnmodifiedFileList(path);
    }

    // 最多取两个条目
    private void copyUpToTwo(List<FileEntry2> source, List<FileEntry2> target) {
        // Stops once target holds two, counting entries it already had; e.g. a target with 1 entry
        // and a source of 5 gains just one.
        for (FileEntry2 it : source) {
            if (target.size() >= 2) {
                break;
            }

            target.add(it);
        }
    }

    /**
     * 冗余文件
     */
    public AnalysisResult getRedundantFiles(String path) {
        // With exclusions, the two-entry preview is taken group by group from the filtered groups.
        // The group map is a HashMap, so which groups supply the entries is not fixed.
        if (!excludedPaths.isEmpty()) {
            this.redundantResult = null;
            RedundantResult result = getRedundantGroups(path);

            int folderCount = result.getFolderCount();
            int fileCount = result.getFileCount();
            long fileSize = result.getTotalSize();

            Map<String, List<FileEntry2>> groupMap = result.getGroups();
            List<FileEntry2> files = new ArrayList<> (2);
            for (Map.Entry<String, List<FileEntry2>> entry : groupMap.entrySet()) {
                if (files.size() >= 2) {
                    break;
                }

                List<FileEntry2> list = entry.getValue();
                copyUpToTwo(list, files);
            }

            return new AnalysisResult(files, folderCount, fileCount, fileSize);

        } else {
            // Without exclusions the result is the cached one if set. Otherwise it is the quick
            // totals of redundant files plus empty files, with empty folders added only when
            // rootPath is not a usable directory.
            if (redundantResult != null) {
                return redundantResult;
            }

            List<FileEntry2> files = new ArrayList<> (2);
            int folderCount = 0;
            AnalysisResult tmpResult = fileIndex.getRedundantFilesQuickly(path);
            int fileCount = tmpResult.getFileCount();

            long fileSize = tmpResult.getTotalSize();
            copyUpToTwo(tmpResult.getFiles(), files);

            // Totals add across queries; e.g. 4 redundant files of 3 MB plus 2 empty files of 0
            // bytes give 6 files and 3 MB. The preview fills from the first query before later
            // ones.
            tmpResult = fileIndex.getEmptyFilesQuickly(path);
            fileCount += tmpResult.getFileCount();
            fileSize += tmpResult.getTotalSize();
            if (files.size() < 2) {
                copyUpToTwo(tmpResult.getFiles(), files);
            }

            // The decision and the folder query both use rootPath rather than the path argument.
            if (!PathUtils.isUsableDir(rootPath)) {
                tmpResult = fileIndex.getEmptyFoldersQuickly(rootPath);
                folderCount = tmpResult.getFolderCount();
                if (files.size() < 2) {
                    copyUpToTwo(tmpResult.getFiles(), files);
                }
            }

            return new AnalysisResult(files, folderCount, fileCount, fileSize);
        }
    }

    public RedundantResult getRedundantGroups(String path) {
        AnalysisResult result;
        if (excludedPaths.isEmpty()) {
            result = fileIndex.getEmptyFiles(path);
        } else {
            result = filterExistingFiles(fileIndex.getEmptyFiles(path));
        }
        int fileCount = result.getFileCount();
        // fileSize takes only the .tmp and .log sizes; the empty-file group adds its count but not
        // its size.
        long fileSize = 0L;

        Map<String, List<FileEntry2>> groupMap = new HashMap<> ();
        groupMap.put("emptyfile://", result.getFiles());

        int folderCount = 0;
        // The .tmp and .log groups always join, as in the card's count (getRedundantFiles).
        {
            if (excludedPaths.isEmpty()) {
                result = fileIndex.getRedundantFileList(path, ".tmp");
            } else {
                result = filterExistingFiles(fileIndex.getRedundantFileList(path, ".tmp"));
            }
            fileCount += result.getFileCount();
            fileSize += result.getTotalSize();
            groupMap.put("tmp://", result.getFiles());

            if (excludedPaths.isEmpty()) {
                result = fileIndex.getRedundantFileList(path, ".log");
            } else {
                result = filterExistingFiles(fileIndex.getRedundantFileList(path, ".log"));
            }
            fileCount += result.getFileCount();
            fileSize += result.getTotalSize();
            groupMap.put("log://", result.getFiles());
        }
        if (!PathUtils.isUsableDir(rootPath)) {
            if (excludedPaths.isEmpty()) {
                result = fileIndex.getEmptyFolders(path);
            } else {
                result = filterExistingFiles(fileIndex.getEmptyFolders(path));
            }
            // folderCount comes only from the empty-folder query; the other groups add to
            // fileCount.
            folderCount = result.getFolderCount();
            groupMap.put("emptyfolder://", result.getFiles());
        }

        return new RedundantResult(groupMap, folderCount, fileCount, fileSize);
    }

    /**
     * 全部媒体
     */
    private AnalysisResult mediaResult;

    /**
     * Flattens the media groups into a list of their AppCategory keys. Callers get one entry per
     * category that kept at least one file, with the totals of all kept files.
     */
    public final AnalysisResult getMediaFiles(String path) {
        MediaResult result = getMediaGroups(path);

        Map<AppCategory, AnalysisResult> groupMap = result.getGroups();
        List<FileEntry2> files = new ArrayList<> (groupMap.size());
        for (Map.Entry<AppCategory, AnalysisResult> entry : groupMap.entrySet()) {
            files.add(entry.getKey()); //数据统一传AppCategory类型
        }

        return new AnalysisResult(files, result.getFolderCount(), result.getFileCount(), result.getTotalSize());
    }

    /**
     * Deletable only with a non-empty path that is not excluded and still exists on disk.
     */
    private boolean isDeletable(FileEntry2 file) {
        if (file == null) {
            return false;
        }

        String path = file.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (excludedPaths.contains(path)) {
            return false;
        }

        return new File(path).exists();
    }


    public final MediaResult getMediaGroups(String path) {
        Map<AppCategory, List<FileEntry2>> fileEntryMap = fileIndex.getFilesInApp(path);

        int fileCount = 0;
        long fileSize = 0L;

        Map<AppCategory, AnalysisResult> groupMap = new HashMap<> ();
        // Each category list is filtered through isDeletable. Categories left empty are omitted
        // from the map, though their zero totals still add in; e.g. 3 files with 1 missing yield 2
        // files and their sizes. folderCount stays 0.
        for (AppCategory appCategory : fileEntryMap.keySet()) {
            List<FileEntry2> list = fileEntryMap.get(appCategory);

            List<FileEntry2> deletableFiles = new ArrayList<> (list.size());
            int _filecount = 0;
            long _filesize = 0L;
            for (FileEntry2 it : list) {
                if (isDeletable(it)) {
                    _filecount++;
                    _filesize += it.getSize();
                    deletableFiles.add(it);
                } else {
                    Logger.log(TAG, "skip deleting file: " + path);
                }
            }
            if (!deletableFiles.isEmpty()) {
                groupMap.put(appCategory, new AnalysisResult(deletableFiles, 0, _filecount, _filesize));
            }

            fileCount += _filecount;
            fileSize += _filesize;
        }

        return new MediaResult(groupMap, 0, fileCount, fileSize);
    }


    /**
     * 应用内文件
     */
    public final AnalysisResult getAppFiles(String path) {
        if (excludedPaths.isEmpty()) {
            if (appFileResult != null) {
                return appFileResult;
            } else {
                return fileIndex.getAllFilesQuickly(path);
            }
        }

        // The list from queryAppFiles, already filtered when exclusions exist, passes through
        // filterExistingFiles again, which recounts from disk.
        this.appFileResult = null;
        AnalysisResult result = queryAppFiles(path);
        return filterExistingFiles(result);
    }

    public final AnalysisResult queryAppFiles(String path) {
        if (excludedPaths.isEmpty()) {
            return fileIndex.getAllFiles(path);
        }

        return filterExistingFiles(fileIndex.getAllFiles(path));
    }


    /**
     * 分析概览
     */
    public AnalysisResult getOccupancyByType(String path) {
        // The overview cached by start() is returned whenever it exists, regardless of the path
        // argument.
        if (overviewResult != null) {
            return overviewResult;
        }

        if (TextUtils.isEmpty(path)) {
            return new AnalysisResult(0L);
        }

        Pair<Integer, Long> pair;
        // The path-type checks run in this order, so a path matching image is classed as image
        // even if it is also a storage volume; unmatched paths use getOtherStats.
        if (PathUtils.isImagePath(path)) {
            pair = storageCalculator.getCategoryStats(2);
        } else if (PathUtils.isStorageVolume(path) || PathUtils.isUsbPath(path)) {
            pair = storageCalculator.getCategoryStats(1);
        } else if (PathUtils.isVideoPath(path)) {
            pair = storageCalculator.getCategoryStats(3);
        } else if (PathUtils.isMusicPath(path)) {
            pair = storageCalculator.getCategoryStats(4);
        } else if (PathUtils.isDocumentPath(path)) {
            pair = storageCalculator.getCategoryStats(6);
        } else {
            pair = storageCalculator.getOtherStats();
        }
        return new AnalysisResult(0, pair.first, pair.second);
    }

    public Map<String, AnalysisResult> getAllOccupancy(String path) {
        if (overviewMap != null) {
            return overviewMap;
        }

        // Category totals are queried with the prefix clause from buildWhereClause, which is null
        // for empty or all-storage paths.
        long startTime = System.currentTimeMillis();
        //统计各分类占用空间
        Map<String, Pair<Integer, Long>> typesMap = storageCalculator.getOccupancyMap(buildWhereClause(path));

        long mediaSize = 0L;
        Map<String, AnalysisResult> map = new HashMap<> ();
        for (Map.Entry<String, Pair<Integer, Long>> entry : typesMap.entrySet()) {
            String key = entry.getKey();
            Pair<Integer, Long> value = entry.getValue();
            if (key.equals("file://") || key.equals("cmpn://") || key.equals("encrypt://")) {
                continue;
            }

            // mediaSize sums only the kept categories, the part of the occupancy already accounted
            // for.
            mediaSize += value.second;
            map.put(key, new AnalysisResult(0, value.first, value.second));
            Logger.log(TAG, "getAllOccupancyOverview: " + key + ", size|" + value.second);
        }

        long occupancy = 0L;
        // A single path measures its own occupancy; the all-storage path sums occupancy over each
        // root from LocalPathUtils.
        if (!PathUtils.isAllStoragePath(path)) {
            occupancy = StorageCalculator.getOccupancy(path);
            Logger.log(TAG, "getAllOccupancyOverview: mediaSize|" + mediaSize + ", occupancy|" + occupancy);
        } else {
            List<String> roots = LocalPathUtils.getRoots();
            for (String root : roots) {
                occupancy += StorageCalculator.getOccupancy(root);
                Logger.log(TAG, "getAllOccupancyOverview: mediaSize|" + mediaSize + ", occupancy|" + occupancy);
            }
        }

        // Zero occupancy yields 0 rather than a negative remainder; e.g. 10 GB occupied with 7 GB
        // in categories leaves 3 GB.
        long fileSize = occupancy == 0L ? 0L : (occupancy - mediaSize);

        // 总占用减去已统计的分类大小，计入 file://
        map.put("file://", new AnalysisResult(fileSize));
        if (map.size() < 6) {
            String[] arr = new String[] {
                    "pic://",
                    "video://",
                    "music://",
                    "book://",
                    "apk://"
            };

            for (String it : arr) {
                if (map.get(it) == null) {
                    map.put(it, new AnalysisResult(0L));
                }
            }
        }

        long endTime = System.currentTimeMillis();
        Logger.log(TAG, "getAllOccupancyOverview: " + (endTime - startTime) + " ms");

        return map;
    }

    /**
     * From the first recorded path on, the big, new, redundant and app getters bypass their caches
     * and filter results; null or empty input changes nothing.
     */
    public void addExcludedFiles(List<FileEntry2> files) {
        if (files == null || files.isEmpty()) {
            return;
        }

        for (FileEntry2 it : files) {
            excludedPaths.add(it.getPath());
        }
    }

    /**
     * Removes entries whose path is excluded or gone from disk, changing the list held by the
     * input result, then recounts from the filesystem. FilePointer entries count as folders;
     * others count as files sized by File.length(). Entries with empty paths stay in the list but
     * are not counted. E.g. 3 files, one excluded and one missing, leave 1 file and its on-disk
     * length. An empty list returns the input unchanged.
     */
    private AnalysisResult filterExistingFiles(AnalysisResult result) {
        List<FileEntry2> all = result.getFiles();
        if (all.isEmpty()) {
            return result;
        }

        List<FileEntry2> removeList = new ArrayList<> (excludedPaths.size());
        long filesize = 0L;
        int filecount = 0;
        int foldercount = 0;
        for (FileEntry2 it : all) {
            String path = it.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            if (excludedPaths.contains(path)) {
                Logger.log(TAG, "skip special file: " + path);
                removeList.add(it);
                continue;
            }

            File file = new File(path);
            if (file.exists()) {
                if (it instanceof FilePointer) {
                    foldercount++;
                } else {
                    filecount++;
                    filesize += file.length();
                }
            } else {
                Logger.log(TAG, "skip noexist file: " + it.getPath());
                removeList.add(it);
            }
        }

        all.removeAll(removeList);
        return new AnalysisResult(all, foldercount, filecount, filesize);
    }

    private String buildWhereClause(String path) {
        String where = null;

        if (TextUtils.isEmpty(path)) {
            return where;
        }

        path = PathUtils.normalizePath(path);
        if (PathUtils.isAllStoragePath(path)) {
            return where;
        }

        if (!PathUtils.isLocalPath(path)) {
            if (path.startsWith("file://")) {
                path = PathUtils.toLocalPath(path);
            } else {
                path = null;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            // The trailing slash keeps a sibling such as /a/bc out of the range for /a/b.
            if (!path.endsWith("/")) {
                path = path + "/";
            }

            // 上界：去掉末尾的 /' 后补 0'，得到该目录前缀的范围
            StringBuilder builder = new StringBuilder ();
            // Each deleteCharAt reads builder.length() after the preceding appends, so the first
            // removes the closing quote and the second the slash; 0' then closes the bound. For
            // /sdcard/Music/ the clause is path>='/sdcard/Music/' AND path<'/sdcard/Music0'. Since
            // 0 follows / in character order, under byte-wise comparison the range holds exactly
            // the strings starting with the prefix.
            builder = builder.append("path")
                    .append(">=")
                    .append(DatabaseUtils.sqlEscapeString(path))
                    .append(" AND ")
                    .append("path")
                    .append("<")
                    .append(DatabaseUtils.sqlEscapeString(path))
                    .deleteCharAt(builder.length() - 1)
                    .deleteCharAt(builder.length() - 1)
                    .append("0'");

            where = builder.toString();
        }

        Logger.log(TAG, "buildWhere: " + where);
        return where;
    }
}
