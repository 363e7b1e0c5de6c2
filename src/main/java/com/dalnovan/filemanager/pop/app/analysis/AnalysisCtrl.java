package com.dalnovan.filemanager.pop.app.analysis;

import android.os.Handler;
import android.os.Looper;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.local.LocalFileEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import managerfile.AnalysisResult;
import managerfile.AnalysisResult2;
import managerfile.AppCategory;
import managerfile.CacheCleaner;
import managerfile.CleanConfig;
import managerfile.CleanItem;
import managerfile.DirectoryAnalyzer;
import managerfile.DownloadFilter;
import managerfile.FilterChain;
import managerfile.FilterChainFactory;
import managerfile.MemoryScanner;
import managerfile.ScanCallback;
import managerfile.FileDatabase;
import managerfile.DirectoryScanner;
import managerfile.DuplicateFileAnalyzer;
import managerfile.LocalPathUtils;
import managerfile.MediaResult;
import managerfile.PermissionGroups;
import managerfile.StorageAnalyzer;

/**
 * Runs the storage analysis of one path for the analysis page: indexes the storage, runs the
 * StorageAnalyzer stages, ticks the page's loading rows as each stage ends, then gives the page
 * its cards (AnalysisCards) and answers the result lists (getResult) from the same analyzer.
 */
public class AnalysisCtrl implements CacheCleaner.ProgressCallback {
    private static final int IDLE = 0, ANALYZING = 1, FINISHED = 2;
    private static AnalysisCtrl instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The analysis page this controller updates. */
    public interface Page {
        void showLoadingPopup();

        void updateItem(int stage, AnalysisResult2 item);

        void showResults(boolean animate);
    }

    /** Opens a path in the main screen (set by the main screen). */
    public interface Opener {
        void openPath(String path, TypedMap args);
    }

    private Page view;
    private Opener opener;
    private String currentPath;
    private String packageName;
    private AnalysisCallback callback;
    private StorageAnalyzer analyzer;
    private int state = IDLE;
    private boolean paused;
    private final List<AnalysisEntry> entries = new ArrayList<>();
    private final Set<Integer> pendingStages = new HashSet<>();
    private CopyOnWriteArrayList<AnalysisResult2> results;
    private final Map<String, AnalysisResult> summaries = new HashMap<>();

    public static synchronized AnalysisCtrl getInstance() {
        if (instance == null) {
            instance = new AnalysisCtrl();
        }
        return instance;
    }

    public void attachView(Page view) {
        this.view = view;
    }

    public void setOpener(Opener opener) {
        this.opener = opener;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean isAnalyzing() {
        return state == ANALYZING;
    }

    public boolean isFinished() {
        return state == FINISHED;
    }

    public List<AnalysisEntry> getEntries() {
        return entries;
    }

    public CopyOnWriteArrayList<AnalysisResult2> getResults() {
        return results;
    }

    /** Opens the analysis page of path in the main screen, which starts the analysis. */
    public void startAnalysis(String path, AnalysisCallback callback, String openFrom) {
        Opener activity = opener;
        if (activity == null) {
            return;
        }
        TypedMap args = new TypedMap();
        args.put("path", path);
        args.put("openFrom", openFrom);
        args.put("scene", callback);
        activity.openPath("analysis://", args);
    }

    /** Analyses path for the page; appName/packageName name the app an "app://" path is about. */
    public void startAnalysis(String path, String appName, String packageName, AnalysisCallback callback) {
        this.packageName = packageName;
        analyze(path, callback);
    }

    public synchronized void analyze(String path, AnalysisCallback callback) {
        reset();
        this.callback = callback;
        currentPath = PathUtils.normalizePath(path);
        state = ANALYZING;
        buildEntries(currentPath);
        if (view != null) {
            view.showLoadingPopup();
        }
        final String root = currentPath;
        final StorageAnalyzer run = new StorageAnalyzer(root, this);
        analyzer = run;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> roots = PathUtils.isLocalPath(root) && !PathUtils.isAllStoragePath(root)
                        ? java.util.Collections.singletonList(root) : LocalPathUtils.getRoots();
                for (String r : roots) {
                    FileDatabase.getInstance().index(r);
                }
                synchronized (AnalysisCtrl.this) {
                    if (analyzer == run) {
                        run.start();
                    }
                }
            }
        });
    }

    private void buildEntries(String path) {
        entries.clear();
        pendingStages.clear();
        int[] titles = {R.string.disk_analysis, R.string.largefile_card_title, R.string.newcreatefile_card_title,
                R.string.redundancyfile_card_title, R.string.catalog_appfile_card_title, R.string.catalogfile_card_title};
        boolean full = PathUtils.isUsableDir(path) && !PathUtils.isStorageVolume(path) && !PathUtils.isUsbPath(path);
        for (int i = 0; i < (full ? 6 : 4); i++) {
            entries.add(new AnalysisEntry(i, FileExplorerApplication.getInstance().getString(titles[i])));
            pendingStages.add(i);
        }
    }

    @Override
    public void onProgress(final String path, final int stage, boolean cancelled) {
        StorageAnalyzer run;
        synchronized (this) {
            if (analyzer == null || !path.equals(currentPath) || !pendingStages.remove(stage)) {
                return;
            }
            run = analyzer;
            if (!pendingStages.isEmpty()) {
                run = null;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && path.equals(currentPath)) {
                    view.updateItem(stage, null);
                }
            }
        });
        if (run != null) {
            finish(run, path);
        }
    }

    /** All stages are in: the card summaries are read, then the page shows the cards. */
    private void finish(StorageAnalyzer run, final String path) {
        final List<AnalysisResult2> cards = new ArrayList<AnalysisResult2>(AnalysisCards.buildCards(path, packageName));
        Map<String, AnalysisResult> found = new HashMap<>();
        for (AnalysisResult2 card : cards) {
            AnalysisResult summary = query(run, path, card.getName(), -1);
            if (summary != null) {
                found.put(card.getName(), summary);
            }
        }
        synchronized (this) {
            if (analyzer != run) {
                return;
            }
            summaries.clear();
            summaries.putAll(found);
            results = new CopyOnWriteArrayList<>(cards);
            state = FINISHED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && path.equals(currentPath)) {
                    view.showResults(!paused);
                }
                if (callback != null) {
                    callback.onAnalysisFinished(path, cards);
                }
            }
        });
    }

    /** The totals a card shows: null when the card has no file result (app and junk cards). */
    public synchronized AnalysisResult getSummary(String cardName) {
        return summaries.get(cardName);
    }

    private static AnalysisResult query(StorageAnalyzer run, String path, String type, int index) {
        switch (type) {
            case "pandect":
                return run.getOccupancyByType(path);
            case "largefile":
                return index < 0 ? run.getBigFiles(path) : run.queryBigFiles(path);
            case "newcreate":
                return index < 0 ? run.getNewFiles(path) : run.queryNewFiles(path);
            case "redundancy":
                return index < 0 ? run.getRedundantFiles(path) : run.getRedundantGroups(path);
            case "catalog":
                if (index < 0 && new java.io.File(path).isDirectory()) {
                    return analyzeFolder(path);
                }
            case "allfile":
                return index < 0 ? run.getAppFiles(path) : run.queryAppFiles(path);
            case "sensitive_permission":
                return new AnalysisResult(0, PermissionGroups.load(FileExplorerApplication.getInstance(), path).size(), 0);
            case "junk":
                return findDownloads(path);
            case "internal_storage":
                return findAppMemory(getInstance().packageName);
            case "duplicate":
                DuplicateFileAnalyzer duplicates = findDuplicates(path);
                return duplicates == null ? null : index < 0 ? duplicates.getGroups(path, 2) : duplicates.getFiles(path);
            case "appcatalog":
            case "apprelationfile":
                if (index < 0) {
                    return run.getMediaFiles(path);
                }
                MediaResult media = run.getMediaGroups(path);
                List<AppCategory> apps = new ArrayList<>(media.getGroups().keySet());
                return index < apps.size() ? media.getGroups().get(apps.get(index)) : null;
            default:
                return null;
        }
    }

    /** Scans the folder for files with the same content; null when it does not exist. */
    private static DuplicateFileAnalyzer findDuplicates(String path) {
        if (!new java.io.File(path).isDirectory()) {
            return null;
        }
        DirectoryScanner scanner = new DirectoryScanner(path);
        DuplicateFileAnalyzer duplicates = new DuplicateFileAnalyzer(path, null);
        scanner.addListener(duplicates);
        scanner.startScan(java.util.Collections.singletonList(path));
        return duplicates;
    }

    /** The folders, files and size below the folder. */
    private static AnalysisResult analyzeFolder(String path) {
        DirectoryScanner scanner = new DirectoryScanner(path);
        DirectoryAnalyzer folder = new DirectoryAnalyzer(path, (p, stage, cancelled) -> { });
        scanner.addListener(folder);
        scanner.startScan(java.util.Collections.singletonList(path));
        return folder.getSummary();
    }

    /** The files of the download folder below path, as the cleaner's download category lists them. */
    private static AnalysisResult findDownloads(String path) {
        DownloadFilter downloads = new DownloadFilter(new CleanConfig(), java.util.Collections.singletonList(DownloadFilter.getDownloadDir()));
        FilterChain chain = FilterChainFactory.getInstance().createChain(false);
        chain.addManager(downloads);
        chain.scan(PathUtils.isLocalPath(path) && !PathUtils.isAllStoragePath(path)
                ? java.util.Collections.singletonList(PathUtils.normalizePath(path)) : null);
        List<FileEntry2> files = new ArrayList<>();
        for (CleanItem item : downloads.getCurrentItem().getChildren()) {
            files.add(new LocalFileEntry(new java.io.File(item.getPath())));
        }
        return new AnalysisResult(files, 0, files.size(), downloads.getCurrentItem().getSize());
    }

    /** The memory the app's running processes hold, null when none runs. */
    private static AnalysisResult findAppMemory(String pkg) {
        MemoryScanner scanner = new MemoryScanner();
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        scanner.setCallback(new ScanCallback() {
            @Override
            public void onScanFinished(CleanItem root) {
                done.countDown();
            }
        });
        scanner.startScan();
        try {
            done.await();
        } catch (InterruptedException e) {
            return null;
        }
        for (CleanItem item : scanner.getRootItem().getChildren()) {
            if (item.getName().equals(pkg)) {
                return new AnalysisResult(0, 0, item.getSize());
            }
        }
        return null;
    }

    /** The full result behind a card (index picks a group of grouped cards), null without an analysis. */
    public static AnalysisResult getResult(String category, String type, int index) {
        AnalysisCtrl ctrl = getInstance();
        StorageAnalyzer run = ctrl.analyzer;
        if (run == null || type == null) {
            return null;
        }
        return query(run, category != null ? category : ctrl.currentPath, type, Math.max(index, 0));
    }

    public static List<FileEntry2> getResultFiles(String type, AnalysisResult result, int index) {
        return result.getFiles();
    }

    /** Deleted entries leave the analysis; the page's cards are read again. */
    public void excludeFiles(List<FileEntry2> files) {
        StorageAnalyzer run = analyzer;
        if (run != null) {
            run.addExcludedFiles(files);
        }
    }

    /** Goes to the parent of the analysed folder, analysing it in turn. */
    public void navigateUp() {
        if (currentPath == null || PathUtils.isRootPath(currentPath)
                || PathUtils.isSamePath(PathUtils.getStorageRootPath(currentPath), currentPath)) {
            return;
        }
        analyze(PathUtils.getParentPath(currentPath), null);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public synchronized void reset() {
        if (analyzer != null) {
            analyzer.cancel();
            analyzer = null;
        }
        state = IDLE;
        currentPath = null;
        results = null;
        summaries.clear();
        entries.clear();
        pendingStages.clear();
    }

    public void track(boolean show, String eventCode) {
        StatisticsManager.getInstance().logEvent(eventCode, show ? "show" : "click");
    }
}
