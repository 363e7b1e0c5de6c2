/*
 * Runs a batch copy, move or upload of files from external storage to a target entry, as a task
 * that reports progress and statistics. The constructor maps each source to a target path. runTask
 * then expands folders, runs the precondition checks and a FolderScanTask that fills in the totals
 * once, and walks the expanded list. Each item is either handled by CloudHelper or checked and
 * turned into a PathEntry, and the collected entries go to DownloadNotifier when the run ends. A
 * background thread reads processedSize and lastDoneSize to compute a rolling 30-second speed
 * until the volatile finished flag is set.
 */
package managerfile;

import android.os.Environment;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.ConnectionUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.PathEntry;
import com.manager.fs.impl.compress.CompressEntry;
import com.manager.fs.util.FileSizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BatchTransferTask extends Task {

    /**
     * Top-level items built by the constructor; event 4 replaces this list with a new one, putting
     * the new items before the old ones.
     */
    private ArrayList<SourceItem> sourceItems = new ArrayList<>();
    private FileEntry2 target;
    private int action = 0;
    /**
     * Volatile because the speed monitor thread polls it; set to true in runTask's finally block,
     * which stops that thread.
     */
    private volatile boolean finished = false;
    /**
     * Processed size at the last speed sample, shared with the monitor thread and guarded by this
     * object's lock; bytes added here as well as to processedSize do not show up as speed.
     */
    private long lastDoneSize = 0;
    protected com.manager.fs.FileSystemManager manager;
    protected int startCount;
    /**
     * Incremented on each event 8; runTask compares it with startCount to choose between
     * completion events 3 and 0.
     */
    protected int retryCount;
    public int priority = 1;

    /**
     * Created by startSubTask; it can run asynchronously, so listener changes and cancel are
     * forwarded to it while it exists.
     */
    private FolderScanTask scanTask = null;

    /**
     * Read once when the class loads; sources outside this prefix are dropped by the constructor.
     */
    private static final String externalStoragePath;

    static {
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Only sources whose path starts with the external storage path become SourceItems, so the
     * list may end up shorter than sources or empty.
     */
    public BatchTransferTask(com.manager.fs.FileSystemManager manager, List<FileEntry2> sources, FileEntry2 target, int action) {
        this.manager = manager;
        this.target = target;
        this.action = action;
        // Ensures exactly one slash between the target folder and the appended name.
        String targetPath = target.getPath();
        if (!targetPath.endsWith("/"))
            targetPath += "/";
        List<FileEntry2> list = new ArrayList<>(sources);
        final int ls = list.size();
        String itemlPath;
        for (int i = 0; i < ls; i++) {
            FileEntry2 item = list.get(i);
            String srcPath = item.getPath();
            if (srcPath.startsWith(externalStoragePath)) {
                // For action 4 the path relative to external storage is kept. For example, with
                // storage at /storage/emulated/0, source /storage/emulated/0/DCIM/a.jpg and target
                // /backup, the target path becomes /backup/DCIM/a.jpg.
                if (action == 4) {
                    String basePath = externalStoragePath;
                    if (!basePath.endsWith("/"))
                        basePath += "/";
                    // replaceFirst takes its first argument as a regular expression, here the
                    // storage path with a trailing slash.
                    itemlPath = srcPath.replaceFirst(basePath, "");
                    itemlPath = targetPath + itemlPath;
                } else {
                    String itemName = item.getName();
                    if (TextUtils.isEmpty(itemName))
                        itemName = PathUtils.getFileName(item.getPath());
                    // For other actions only the name is kept, so /storage/emulated/0/DCIM/a.jpg
                    // goes to /backup/a.jpg; the name falls back to the last path segment when
                    // getName is empty.
                    itemlPath = targetPath + itemName;
                }
                sourceItems.add(new SourceItem(item, itemlPath, 0));
            }
        }

        // Marks the task as restartable and sets its statistics type before putTaskInfo copies
        // both values into the task params.
        isRebootee = true;
        statisticsType = 27;
        putTaskInfo();
    }

    public TaskStatus.BackupProgress getProgress() {
        return this.progress;
    }

    @Override
    public void addProgressListener(TaskStatus l) {
        // A listener added while a scan runs also receives the scan's progress.
        super.addProgressListener(l);
        if (scanTask != null) {
            scanTask.addProgressListener(l);
        }
    }

    @Override
    public void removeProgressListener(TaskStatus l) {
        super.removeProgressListener(l);
        if (scanTask != null) {
            scanTask.removeProgressListener(l);
        }
    }

    @Override
    public boolean isPausable() {
        // Pausing is not offered; callers can only cancel.
        return false;
    }

    @Override
    public void cancel() {
        // The scan is cancelled first so an asynchronous scan stops along with this task.
        if (scanTask != null) {
            scanTask.cancel();
        }
        super.cancel();
    }

    @Override
    public void onEvent(int what, Object... params) {
        switch (what) {
            case 1: {
                // Event 1 adds a file count and sets the current path; params are count then path.
                progress.processedCount += (Long) params[0];
                progress.currentPath = (String) params[1];
                break;
            }
            case 2: {
                // With the "RBT" tag the same byte count is added to lastDoneSize under the lock,
                // so the speed monitor's difference stays unchanged for these bytes.
                if(params.length == 3 && "RBT".equals(params[2])){
                    synchronized (this) {
                        progress.processedSize += (Long) params[0];
                        lastDoneSize += (Long) params[0];
                    }
                }else{
                    progress.processedSize += (Long) params[0];
                }
                progress.currentPath = (String) params[1];
                break;
            }
            case 4: {
                // Event 4 carries extra SourceItems; the old items are appended after them.
                // runTask loops over the list built by expandItems, so a list replaced during a
                // run does not feed that loop.
                ArrayList<SourceItem> newSources = (ArrayList<SourceItem>) params[0];
                if(newSources == null){
                    return;
                }
                for(int i=0; i<sourceItems.size(); i++){
                    newSources.add(sourceItems.get(i));
                }
                sourceItems = newSources;
                break;
            }
            case 9: {
                // Event 9 replaces both skipped values.
                progress.skippedCount = (Long) params[0];
                progress.skippedSize = (Long) params[1];
                break;
            }
            case 14: {
                // Event 14 replaces the skipped count but adds to the skipped size.
                progress.skippedCount = (Long) params[0];
                progress.skippedSize += (Long) params[1];
                break;
            }
            // Event 8 counts a retry and then falls through to the superclass handler like any
            // unhandled event.
            case 8:
                retryCount++;
            default: {
                super.onEvent(what, params);
            }
        }
    }

    @Override
    protected boolean runTask() {
        // Expands folders into their files before any check; a failure while listing yields an
        // empty list.
        List<SourceItem> sourceFiles = expandItems(sourceItems, action);
        final long startTime = System.currentTimeMillis();
        List<PathEntry> uris = null;
        try {
            finished = false;

            // A total of -1 means no scan has happened yet; after a successful scan later runs
            // skip the checks and the scan.
            if (progress.totalCount != -1 || progress.totalSize != -1) {
                //已经扫描过
            } else {
                progress.totalCount = 0;
                progress.totalSize = 0;

                // Each failed check resets both totals to -1, so the next run checks again and
                // scans again.
                if (!checkSourceFiles()) {
                    reportFailure(startTime,false,"vaffi");
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    return false;
                }

                if (!checkDiskCache()) {
                    reportFailure(startTime,false,"vafai");
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    return false;
                }

                if (!checkSpace()) {
                    reportFailure(startTime,false,"vafsf");
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    return false;
                }

                if (!checkSourceNotEmpty(sourceFiles)) {
                    reportFailure(startTime,false,"vafsn");
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    return false;
                }

                // With cloud enabled the scan runs asynchronously and this returns true at once,
                // so the totals may still be 0 while the loop below runs.
                if (!startSubTask(sourceFiles)) {
                    progress.totalCount = -1;
                    progress.totalSize = -1;
                    reportFailure(startTime,false,"vafu");
                    return false;
                }
            }

            // Starts the speed baseline at the current size so bytes done before this run are not
            // counted as speed.
            lastDoneSize = progress.processedSize;

            // Must come after finished is reset to false; otherwise the monitor thread would exit
            // on its first check.
            startSpeedMonitor();

            if (sourceFiles.size() > 0) {
                SourceItem firstSource = sourceFiles.get(0);
                progress.currentPath = firstSource.source.getPath();
                publishProgress(progress);
            }


            progress.stage = 2;
            uris = new ArrayList<>();

            while (sourceFiles.size() > 0) {
                if (isCancelled()) {
                    return false;
                }

                // Items are taken from the front, so the list shrinks to empty and ends the loop.
                SourceItem sourceItem = sourceFiles.remove(0);
                //判断是否为同账号
                String innerPath = sourceItem.source.getPath();
                // A cloud item tagged with user info stops the whole run with false when its owner
                // differs from the current account.
                if (PathUtils.isPcsPath(innerPath)) {
                    Object responseObject = sourceItem.source.getAttribute("user_info");
                    if (responseObject != null) {
                        Object userObj = PcsDialogManager.getInstance().getCurrentUser();
                        if (!CommonUtils.isSameUser(responseObject, userObj)) {
                            return false;
                        }
                    }
                }
                // Items whose source and target match are skipped without producing an entry.
                if (PathUtils.isSameTarget(sourceItem.source.getPath(), sourceItem.targetPath)) {
                    continue;
                }

                // By operator precedence this is (target neither cloud nor remote) or (CloudHelper
                // failed); processItem runs only for cloud or remote targets because of the
                // short-circuit.
                if (!PathUtils.isCloudPath(sourceItem.targetPath) && !PathUtils.isRemotePath(sourceItem.targetPath)
                        || !CloudHelper.processItem(this, sourceItem, action)) {
                    if (!ConnectionUtils.isNetworkAvailable()) {
                        onEvent(9, progress.skippedCount, progress.skippedSize);
                        reportFailure(startTime,true,"vafwi");
                        return false;
                    }

                    if (!checkDiskCache()) {
                        reportFailure(startTime,true,"vafai");
                        return false;
                    }

                    // Result code 1 triggers a space check and code 2 a source folder check,
                    // before the item is queued.
                    if (getResult().code == 1) {
                        if (!checkSpace()) {
                            reportFailure(startTime,true,"vafsf");
                            return false;
                        }
                    }

                    if (getResult().code == 2) {
                        if (!checkSourceFiles()) {
                            reportFailure(startTime,true,"vaffi");
                            return false;
                        }
                    }

                    // Unless the result code is 1, the item is dropped when the target's parent
                    // path cannot be found.
                    if ((getResult().code != 1)
                            && null == com.manager.fs.FileSystemManager.getInstance().getFile(target.getParentPath())) {
                        continue;
                    }

                    PathEntry targetUri = new PathEntry(target, sourceItem.source.getName());
                    uris.add(targetUri);
                } else {
                    // APK entries take their queued name from the computed target path rather than
                    // from getName.
                    if (sourceItem.source instanceof ApkFileEntry) {
                        PathEntry targetUri = new PathEntry(target, PathUtils.getFileName(sourceItem.targetPath));
                        uris.add(targetUri);
                        continue;
                    }
                    PathEntry targetUri = new PathEntry(target, sourceItem.source.getName());
                    uris.add(targetUri);
                }
            }

            // Processed values are set to the totals only when the totals are positive, so a scan
            // that found nothing leaves them as they were.
            if (progress.totalCount > 0) {
                progress.processedCount = progress.totalCount;
            }

            if (progress.totalSize > 0) {
                progress.processedSize = progress.totalSize;
            }
            publishProgress(progress);

            // The Completed event 3 is sent only when a Completed callback is registered and
            // retryCount equals startCount; otherwise event 0 is sent.
            if (getCallbackOf(TaskCallback.Completed.class) != null && retryCount == startCount) {
                onEvent(3, (Object) null);
            } else {
                onEvent(0, (Object) null);
            }
            reportFinish(startTime);

        } catch (Exception e) {
            onEvent(10000, new TaskResult.Error(e.toString(), e));
            return false;
        } finally {
            // Set in finally so the monitor thread stops on success, failure, cancel or exception.
            finished = true;

            // Entries gathered before an early return or an exception are still queued.
            if (uris != null && uris.size() > 0) {
                DownloadNotifier.getInstance().enqueue(uris,priority);
            }
        }
        return true;
    }

    private void reportFinish(long start){
        sendStatistics(true,start,true,null);
    }

    /**
     * isServerError and reason are reported only on failure; reportFinish passes true and null.
     */
    private void reportFailure(long start,boolean isServerError,String reason){
        sendStatistics(false,start,isServerError,reason);
    }

    /**
     * statistics id
     *   kabr
     * params
     *   vaft  Int  任务操作类型
     *   vabis  Int  是否成功
     *   vabtc Int  操作文件个数
     *   vabsc Int  操作成功文件个数
     *   vabd  String  耗时
     *   vabts String 操作文件总大小 B KB MB GB
     *   vafiu Boolean 是否因为服务端导致的错误
     *   vabfr String 具体失败原因
     */
    private void sendStatistics(boolean isSuccss,long start,boolean isServer,String reason) {

        // Any exception from building or sending the report is swallowed, so statistics never
        // affect the task result.
        JSONObject param = new JSONObject();
        try {
            param.put("vaft", action);
            param.put("vabis", isSuccss ? 1 : 0);
            param.put( "vabtc", progress.totalCount);
            param.put( "vabsc", progress.processedCount);
            // Elapsed milliseconds become seconds with two decimals; 1500 ms is reported as
            // "1.50".
            float time = System.currentTimeMillis() - start;
            time /= 1000;//秒
            DecimalFormat df = new DecimalFormat("0.00");
            param.put( "vabd", df.format(time));
            param.put( "vabts", FileSizeFormatter.formatSize(progress.totalSize));
            if(!isSuccss){
                param.put( "vafiu", isServer);
                param.put("vabfr",reason);
            }
            StatisticsManager.getInstance().report("kabr", param);
        } catch (Exception e) {
        }
    }

    /**
     * Only remote or cloud targets are checked; local targets, and a null space info, always pass.
     */
    private boolean checkSpace() {
        if (!PathUtils.isRemotePath(target.getPath()) && !PathUtils.isCloudPath(target.getPath())) {
            return true;
        }
        //check space
        long[] spaceinfo = FileSizeUtil.getSpaceInfo(target.getPath());
        if (spaceinfo == null) {
            return true;
        }
        // Free space is the first value minus the second; [100, 100] gives 0, which fails and
        // sends event 12 with the total size and this value.
        long space = spaceinfo[0] - spaceinfo[1];
        if (space <= 0) {
            onEvent(12, new TaskResult.Error("Error", new Long[]{progress.totalSize, space}));

            return false;
        }
        return true;
    }

    /**
     * Passes only when an account is selected; otherwise sets status 14 and sends event 15.
     */
    private boolean checkDiskCache() {
        boolean isReady = (AppSettings.getInstance().getSelectedAccount(FileExplorerApplication.getAppContext()) != null);
        if (!isReady) {
            updateStatus(14);
            onEvent(15, (Object) null);
            return false;
        }
        return true;
    }

    /**
     * Counts backup folders for this action that are missing or whose lookup throws.
     */
    private boolean checkSourceFiles() {
        List<BackupFolder> mFolders = BackupFolderDao.getInstance(FileExplorerApplication.getAppContext()).getFolders(action);
        int count = 0;
        for (BackupFolder folder : mFolders) {
           try {
            if (!com.manager.fs.FileSystemManager.getInstance().exists(folder.path)) {
                count++;
             }
           } catch (FileSystemException e) {
                count++;
           }
        }
        // Fails when no folder exists; an empty folder list also fails, because 0 >= 0.
        if (count >= mFolders.size()) {
            onEvent(17, (Object) null);
            return false;
        }
        return true;
    }

    /**
     * An empty source list is rejected only for remote or cloud targets.
     */
    private boolean checkSourceNotEmpty(List<SourceItem> sourceFiles) {
        boolean needCheck = (PathUtils.isRemotePath(target.getPath()) || PathUtils.isCloudPath(target.getPath()));
        if (needCheck && (sourceFiles == null || sourceFiles.size() <= 0)) {
            updateStatus(14);
            onEvent(16, (Object) null);
            return false;
        }
        return true;
    }

    @Override
    protected void refreshActivity() {
        // Only result codes 0 and 4 mark the file list for refresh.
        int code = getResult().code;
        if (0 == code || 4 == code) {
            FileExplorerActivity.setNeedRefresh(true);
        }
    }

    /**
     * Lists each source recursively and flattens the result: each found entry targets the item's
     * target folder plus its own file name, and entries already recorded for that folder are left
     * out.
     */
    private List<SourceItem> expandItems(ArrayList<SourceItem> sourceFiles, int action) {
        List<SourceItem> expandedFiles;
        try {
            updateStatus(10);//for expand items
            expandedFiles = new ArrayList<>();
            for (int i = 0; i < sourceFiles.size(); i++) {
                SourceItem sourceFile = sourceFiles.get(i);
                List<FileEntry2> subFiles = null;
                try {
                    // Archive entries are listed with FileFilter.ALL; other entries use the filter
                    // for this action, which is null for actions outside 1 to 4.
                    if(sourceFile.source instanceof CompressEntry){
                        subFiles = com.manager.fs.FileSystemManager.getInstance().listFiles(sourceFile.source, true, FileFilter.ALL);
                    }else{
                        subFiles = com.manager.fs.FileSystemManager.getInstance().listFiles(sourceFile.source, true, createOperation(action));
                    }
                } catch (FileSystemException e) {
                    //处理文件夹的目录读不到问题
                }

                // A null listing, from an exception or a null return, keeps the item only while
                // its parent folder exists.
                if (subFiles == null) {
                    boolean isSourceDirExists = com.manager.fs.FileSystemManager.getInstance().exists(sourceFile.source.getParentPath());
                    if(isSourceDirExists){
                        expandedFiles.add(sourceFile);
                    }
                }
                else if (subFiles.size() == 0) {//for empty dir tag
                    // An empty listing keeps the item itself, so an empty folder is still carried
                    // over.
                    expandedFiles.add(sourceFile);
                } else {
                    String parent = sourceFile.targetPath;
                    if (!parent.endsWith("/")) {
                        parent += "/";
                    }
                    //如果本地目录已经记录过该传输过程，需要走更细粒度的判断
                    BackupFolderDao mDao = BackupFolderDao.getInstance(FileExplorerApplication.getAppContext());
                    // Records are looked up by the target folder with its trailing slash.
                    ArrayList<PathRecord> records = mDao.getRecords(parent);
                    List<FileEntry2> needAddFiles = new ArrayList<>();
                    if (records.size() <= 0) {
                        needAddFiles.addAll(subFiles);
                    } else {
                        for (int idx = 0; idx < subFiles.size(); idx++) {
                            boolean canAdd = true;
                            FileEntry2 entry = subFiles.get(idx);
                            String entryPath = entry.getPath();
                            long entrySize = entry.getSize();
                            for (int index = 0; index < records.size(); index++) {
                                PathRecord record = records.get(index);
                                // An entry is skipped when a record has its path and a time at or
                                // after its modified time; a file changed after its record is
                                // added again.
                                if (entryPath.equals(record.path) && entry.getModifiedTime() <= record.time) {
                                    canAdd = false;
                                    break;
                                }
                            }
                            if (canAdd) {
                                needAddFiles.add(entry);
                            }
                        }
                    }

                    for (int nindex = 0; nindex < needAddFiles.size(); nindex++) {
                        // Each kept entry targets the parent folder plus its file name.
                        expandedFiles.add(new SourceItem(needAddFiles.get(nindex), parent + PathUtils.getFileName(needAddFiles.get(nindex).getPath()), 0));
                    }
                }
            }
        } catch (FileSystemException e) {
            // A FileSystemException from an exists call ends the expansion with an empty,
            // immutable list.
            return Collections.emptyList();
        }

        return expandedFiles;
    }

    /**
     * Maps actions 1 to 4 to a helper filter used when listing folders; any other action gives
     * null.
     */
    private com.manager.fs.FileFilter createOperation(int action) {
        com.manager.fs.FileFilter op;
        switch (action) {
            case 1:
                op = new CloudHelper();
                break;
            case 2:
                op = new ArchiveHelper();
                break;
            case 3:
                op = new LocalMoveHelper();
                break;
            case 4:
                op = new LocalCopyHelper();
                break;
            default:
                op = null;
                break;
        }

        return op;
    }

    /**
     * Does nothing when the constructor kept no sources; otherwise it describes the task using the
     * first source.
     */
    private void putTaskInfo() {
        if (sourceItems == null || sourceItems.size() == 0) {
            return;
        }
        FileEntry2 file = sourceItems.get(0).source;
        // startTime is set only if it is still -1, so an earlier value is kept.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        putParam("task_id", getTaskId());
        putParam("start_time", startTime);
        putParam("task_type", statisticsType);
        putParam("restartable", isRebootee);
        if (file.getFileType().hasType()) {
            putParam("file_type", file.getFileType().getType());
        } else {
            putParam("file_type", FileTypeUtils.getFileType(file.getName()));
        }
        putParam("items_selected_count", sourceItems.size());
        // Archive entries report the root of their own path, other entries the root of their
        // parent path.
        if(file instanceof CompressEntry){
            putParam("source", PathUtils.toStatPath(PathUtils.getRootPath(file.getPath())));
        }else{
            putParam("source", PathUtils.toStatPath(PathUtils.getRootPath(file.getParentPath())));
        }
        putParam("target", PathUtils.toStatPath(target.getParentPath()));
        putParam("status", 1);
    }

    /**
     * Samples once a second and keeps the last 30 samples in a ring buffer with a running sum, so
     * the reported speed is a rolling average.
     */
    private void startSpeedMonitor() {
        new Thread() {public void run() {
            int INTERVAL = 1000;
            final int MILLS = 30000;
            // 30000 / 1000 gives 30 slots.
            final int SAMPLE_COUNT = MILLS / INTERVAL;
            long[] speeds = new long[SAMPLE_COUNT];
            int count = 0, idx = 0;
            long sum = 0;
            Arrays.fill(speeds, 0);
            while (!finished) {
                try {
                    Thread.sleep(INTERVAL);
                } catch (Exception e) {

                }
                count++;
                if (isRunning()) {
                    long speed;
                    synchronized (BatchTransferTask.this) {
                        speed = progress.processedSize - lastDoneSize;
                        lastDoneSize = progress.processedSize;
                    }
                    // Replaces the oldest sample in the running sum. For example, with 5 samples
                    // summing to 5,000,000 bytes, the speed below is 5,000,000 / 5 = 1,000,000
                    // bytes per second.
                    sum += (speed - speeds[idx]);
                    speeds[idx] = speed;

                    boolean zero = false;
                    // Needs count above 3 so that the three previous slots hold real samples.
                    if (speed == 0 && count > 3) {
                        // stalled only if the three previous samples were zero as well
                        int i1 = (SAMPLE_COUNT + idx - 1) % SAMPLE_COUNT;
                        int i2 = (SAMPLE_COUNT + i1 - 1) % SAMPLE_COUNT;
                        int i3 = (SAMPLE_COUNT + i2 - 1) % SAMPLE_COUNT;
                        zero = (speeds[i1] == 0 && speeds[i2] == 0 && speeds[i3] == 0);
                    }

                    // Speed is 0 once processed reaches total, and also after four zero samples in
                    // a row; the divisor is the number of samples in seconds, at most 30.
                    if (progress.processedSize < progress.totalSize && !zero) {
                        progress.speed = (int) ((float) sum / (Math.min(count, SAMPLE_COUNT) * INTERVAL / 1000.0));
                    } else {
                        progress.speed = 0;
                    }

                    // Progress is published from here only while the task status is 12.
                    if (getStatus() == 12) {
                        publishProgress(progress);
                    }
                }
                // The slot advances on every tick, even while the task is not running, and the
                // slot left then keeps its older sample.
                idx = count % SAMPLE_COUNT;
            }
        };}.start();
    }

    /**
     * Uses the parent's callback and the same action, so the scan counts the same expanded list
     * that runTask walks.
     */
    private boolean startSubTask(List<SourceItem> sourceFiles) {
        scanTask = new FolderScanTask(manager, sourceFiles, true, action);
        scanTask.setCallback(getCallback());

        // The asynchronous path updates the totals only when the scan reaches status 4; on any
        // other outcome the totals stay 0.
        if (AppSettings.getInstance().isCloudEnabled()) {
            scanTask.addTaskListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                    if (scanTask.getStatus() == 4) {
                        updateSizeFromSubTask();
                    }
                }
            });
            scanTask.execute();

            return true;
        } else {
            // The synchronous path forwards a failed scan's result code and detail as an event of
            // this task.
            scanTask.executeSync();
            if (scanTask.getStatus() != 4) {
                TaskResult r = scanTask.getResult();
                onEvent(r.code, r.detail);
                return false;
            } else {
                updateSizeFromSubTask();
                return true;
            }
        }
    }

    /**
     * Adds the file and folder counts and sizes from every scan node to the totals; a positive
     * size makes progress determinate and is stored as the size param.
     */
    private void updateSizeFromSubTask() {
        List<FolderScanTask.ScanNode> results = scanTask.getResults();
        for (int i = 0; i < results.size(); i++) {
            FolderScanTask.ScanNode r = results.get(i);
            progress.totalCount += r.fileCount + r.dirCount;
            progress.totalSize += r.size;
        }

        if (progress.totalSize > 0) {
            progress.determinate = true;
        }

        putParam("size", progress.totalSize);
    }
}
