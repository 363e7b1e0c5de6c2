/*
 * Collects directory-scan events into a DirectoryTags instance and answers summary, root-lookup
 * and delete requests once the scan has finished. onScanStarted creates a one-shot latch and
 * starts the scanner. onScanStopped, reached at the end of a scan or through cancelAnalysis, stops
 * the scanner, opens the latch and reports progress code 6. Each query method waits on that latch
 * first, so onScanStarted must run before any of them.
 */
package managerfile;

import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DirectoryAnalyzer implements DirectoryScanListener {
    private static final String TAG = "go";

    private final String path;
    private final CacheCleaner.ProgressCallback listener;
    private final DirectoryTags scanner;

    /**
     * Recreated with a count of one by each onScanStarted; opened by onScanStopped, or at once
     * when the root list is empty.
     */
    private CountDownLatch readyLatch;

    public DirectoryAnalyzer(String path, CacheCleaner.ProgressCallback listener) {
        this.path = path;
        this.listener = listener;
        this.scanner = new DirectoryTags();
    }

    @Override
    public synchronized void onScanStopped() {
        Logger.log(TAG, "目录分析正常结束...");
        scanner.stop();

        // With no latch, no scan was started, so only the progress report is sent; any exception
        // it throws is caught and printed.
        if (readyLatch == null) {
            try {
                listener.onProgress(path, 6, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        readyLatch.countDown();
        listener.onProgress(path, 6, false);
    }

    public void cancelAnalysis() {
        Logger.log(TAG, "取消目录分析！！");
        onScanStopped();
    }

    @Override
    public void onResultFound(FileGroup result) {
        scanner.addResult(result);
    }

    @Override
    public synchronized void onScanStarted(List<String> roots) {
        readyLatch = new CountDownLatch(1);
        // With no roots the latch opens at once, but only when a listener exists; otherwise it
        // stays closed until onScanStopped.
        if (roots.isEmpty()) {
            if (listener != null) {
                readyLatch.countDown();
                listener.onProgress(path, 6, false);
            }

            return;
        }

        scanner.reset();
        scanner.start(roots);
    }

    public AnalysisResult getSummary() {
        try {
            // On interrupt the flag is restored and totals are built from whatever tags exist at
            // that point.
            readyLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }

        int folderCount = 0;
        int fileCount = 0;
        long fileSize = 0L;
        List<FileEntry2> fileEntry2List = new ArrayList<> ();
        Map<String, FileTag> map = scanner.getTags();
        for (FileTag tag : map.values()) {
            // Null or invalid tags add neither counts nor an entry; e.g. tags (2 folders, 5 files,
            // 10 KB) and (1, 3, 4 KB) sum to 3, 8 and 14 KB with two entries.
            if (tag == null || !tag.isValid()) {
                continue;
            }

            folderCount += tag.getFolderCount();
            fileCount += tag.getFileCount();
            fileSize += tag.getSize();
            fileEntry2List.add(tag.getEntry());
        }

        return new AnalysisResult(fileEntry2List, folderCount, fileCount, fileSize);
    }

    public CacheItem getRootNode(String path) {
        try {
            readyLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        FileTag tag = scanner.getTag(path);
        if (tag == null) {
            return null;
        }

        Logger.log(TAG, "root:" + path + "/" + tag.getName());
        return (CacheItem) tag.getEntry();
    }

    public void deleteItems(List<FileItem2> group) {
        try {
            readyLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        scanner.delete(group);
    }

    public void removeItems(List<FileItem2> fileItems) {
        try {
            readyLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        scanner.delete(fileItems);
    }
}
