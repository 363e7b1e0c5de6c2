package com.dalnovan.filemanager.util;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders lately visited or chosen as targets, newest first (at most MAX), kept in the
 * "history" preferences as one path per line.
 */
public class HistoryManager {
    private static final int MAX = 20;
    private static HistoryManager instance;
    private final List<String> paths = new ArrayList<>();
    private boolean loaded;

    /** A row of the history list; session rows (open tabs, storages) are made by the list itself. */
    public static class HistoryEntry {
        public String path;
        public String name;
        public String title;
        public int type;
        public int iconRes;
        public Bitmap icon;
        public boolean isStorage;
        public boolean fromSession;
        public String groupKey;
        public String itemKey;
    }

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences("history", 0);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() {
        paths.clear();
        String saved = prefs().getString("paths", "");
        if (!saved.isEmpty()) {
            paths.addAll(Arrays.asList(saved.split("\n")));
        }
        loaded = true;
    }

    /** Puts entry's path first; save writes the list out at once. */
    public synchronized void addRecord(FileEntry2 entry, boolean save) {
        if (entry == null) {
            return;
        }
        if (!loaded) {
            load();
        }
        paths.remove(entry.getPath());
        paths.add(0, entry.getPath());
        while (paths.size() > MAX) {
            paths.remove(paths.size() - 1);
        }
        if (save) {
            prefs().edit().putString("paths", TextUtils.join("\n", paths)).apply();
        }
    }

    public synchronized HistoryEntry[] getHistoryItems() {
        HistoryEntry[] items = new HistoryEntry[paths.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new HistoryEntry();
            items[i].path = paths.get(i);
            items[i].name = PathUtils.getFileName(paths.get(i));
            items[i].title = items[i].name;
        }
        return items;
    }
}
