package com.dalnovan.filemanager.pop.app.log;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;

import com.dalnovan.filemanager.biz.cards.cardfactory.CmsCardChangeListener;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.CommonUtils;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import managerfile.FileScanManager;
import managerfile.LogAdapter;

/**
 * Loads the new-file log: the files of the folders FileScanManager watches that appeared in the
 * last 30 days (and after the last "clear"), grouped by folder and day, newest first, optionally
 * filtered by type (mode 1) or by APK source folder (mode 2). Shows them in the RecyclerView
 * through LogAdapter, after the cards of the page set by setAdParams.
 */
public class LogListController {
    static final long LOG_DAYS_MS = 30L * 24 * 3600 * 1000;

    public interface Callback {
        void onLoadStart(boolean hasData);

        void onLoadFinished(int count, int newCount);
    }

    protected final Context context;
    protected final RecyclerView recyclerView;
    protected final LogAdapter adapter;
    private Callback callback;
    private CmsCardChangeListener cardChangeListener;
    private List<LogFileItem> files = new ArrayList<>();
    private boolean loaded;
    private boolean forceRefresh;
    private int filterMode;
    private Map<Integer, Integer> fileTypeFilter = new HashMap<>();
    private List<String> apkSources;
    /** Modification time of the newest file seen when the log was last hidden. */
    private long seenTime = -1;
    private int loadToken;

    public LogListController(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = new LogAdapter(context);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        }
        attachAdapter();
    }

    protected void attachAdapter() {
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCardChangeListener(CmsCardChangeListener listener) {
        this.cardChangeListener = listener;
    }

    /** With showAd, the cards of the feed's page pageKey show above the log. */
    public void setAdParams(String pageKey, boolean showAd) {
        adapter.setPage(showAd ? pageKey : null);
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /** 0 all files, 1 the types of setFileTypeFilter, 2 the APKs of setApkSourceFilter. */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setFileTypeFilter(Map<Integer, Integer> types) {
        this.fileTypeFilter = types;
    }

    /** Null keeps every APK. */
    public void setApkSourceFilter(ArrayList<String> sources) {
        this.apkSources = sources;
    }

    public void clear() {
        files = new ArrayList<>();
        adapter.setGroups(new ArrayList<LogGroup>());
    }

    /** Reads the folders again when forced (or never read); otherwise only regroups. */
    public void load(boolean force) {
        final boolean rescan = force || forceRefresh || !loaded;
        forceRefresh = false;
        final int token = ++loadToken;
        if (callback != null) {
            callback.onLoadStart(!files.isEmpty());
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<LogFileItem> found = rescan ? scanLog() : files;
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (token == loadToken) {
                            onLoaded(found);
                        }
                    }
                });
            }
        });
    }

    protected boolean isLogShown() {
        return true;
    }

    /** Every file of the log, newest first, before filtering. */
    static List<LogFileItem> scanLog() {
        long from = Math.max(System.currentTimeMillis() - LOG_DAYS_MS, AppSettings.getInstance().getLogClearedTime());
        List<String> folders = FileScanManager.getInstance().getWatchedFolders();
        if (folders.isEmpty()) {
            FileScanManager.getInstance().start();
            folders = FileScanManager.getInstance().getWatchedFolders();
        }
        List<LogFileItem> found = new ArrayList<>();
        for (String folder : folders) {
            File[] children = new File(folder).listFiles();
            if (children == null) {
                continue;
            }
            for (File file : children) {
                if (file.isFile() && !file.isHidden() && file.lastModified() >= from) {
                    found.add(new LogFileItem(file));
                }
            }
        }
        Collections.sort(found, new Comparator<LogFileItem>() {
            @Override
            public int compare(LogFileItem a, LogFileItem b) {
                return Long.compare(b.getModifiedTime(), a.getModifiedTime());
            }
        });
        return found;
    }

    private void onLoaded(List<LogFileItem> found) {
        loaded = true;
        files = found;
        long newest = found.isEmpty() ? 0 : found.get(0).getModifiedTime();
        int newCount = 0;
        List<LogFileItem> shown = new ArrayList<>();
        for (LogFileItem item : found) {
            if (seenTime >= 0 && item.getModifiedTime() > seenTime) {
                newCount++;
            }
            if (accepts(item)) {
                shown.add(item);
            }
        }
        if (seenTime < 0) {
            seenTime = newest;
        }
        List<LogGroup> groups = isLogShown() ? group(shown) : new ArrayList<LogGroup>();
        adapter.setGroups(groups);
        if (callback != null) {
            callback.onLoadFinished(groups.size(), newCount);
        }
    }

    private boolean accepts(LogFileItem item) {
        if (filterMode == 1) {
            return fileTypeFilter.containsKey(item.logType);
        } else if (filterMode == 2) {
            return item.logType == 6 && (apkSources == null || apkSources.contains(getSource(item)));
        }
        return true;
    }

    /** The folder an APK came to, named like ScanResult's source. */
    public static String getSource(FileEntry2 item) {
        return FileScanManager.getInstance().getSource(new File(item.getPath()));
    }

    private List<LogGroup> group(List<LogFileItem> shown) {
        Map<String, LogGroup> byKey = new LinkedHashMap<>();
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        String lastDay = null;
        for (LogFileItem item : shown) {
            String day = DateFormat.format("yyyy-MM-dd", item.getModifiedTime()).toString();
            String folder = new File(item.getPath()).getParent();
            LogGroup group = byKey.get(day + folder);
            if (group == null) {
                group = new LogGroup();
                group.path = folder;
                group.type = item.logType;
                group.time = day;
                group.showTime = !day.equals(lastDay);
                group.highlighted = day.equals(today);
                group.groupListener = groupListener;
                group.selectionListener = selectionListener;
                byKey.put(day + folder, group);
                lastDay = day;
            } else if (group.type != item.logType) {
                group.type = 7;
            }
            group.isNew |= seenTime >= 0 && item.getModifiedTime() > seenTime;
            group.items.add(item);
        }
        List<LogGroup> groups = new ArrayList<>(byKey.values());
        if (!groups.isEmpty()) {
            groups.get(groups.size() - 1).isLast = true;
        }
        return groups;
    }

    private final LogGroup.GroupListener groupListener = new LogGroup.GroupListener() {
        @Override
        public void onGroupChanged(LogGroup group, boolean changed) {
            if (changed) {
                adapter.refreshViews();
            }
        }
    };

    private final LogGroup.SelectionListener selectionListener = new LogGroup.SelectionListener() {
        @Override
        public void onSelectionChanged(LogFileItem item, boolean checked) {
            item.checked = checked;
        }
    };

    /** The hidden log counts everything loaded so far as seen. */
    public void onHidden() {
        if (!files.isEmpty()) {
            seenTime = Math.max(seenTime, files.get(0).getModifiedTime());
        }
    }

    public List<FileEntry2> getItems() {
        return new ArrayList<FileEntry2>(files);
    }

    public List<FileEntry2> getCheckedItems() {
        List<FileEntry2> checked = new ArrayList<>();
        for (LogFileItem item : files) {
            if (item.checked) {
                checked.add(item);
            }
        }
        return checked;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void release() {
        loadToken++;
        callback = null;
        cardChangeListener = null;
    }
}
