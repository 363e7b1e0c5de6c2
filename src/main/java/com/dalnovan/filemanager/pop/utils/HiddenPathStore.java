package com.dalnovan.filemanager.pop.utils;

import com.dalnovan.filemanager.pop.AppPaths;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hide list: paths the user chose not to see in the file lists. Kept in memory, and in the
 * file "hidelist" of the app's home folder (one "path TAB d|f" a line) by save().
 */
public class HiddenPathStore {

    public static class HiddenEntry {
        public final String path;
        public final boolean isDirectory;
        /** The folder the entry is in. */
        public final String location;

        public HiddenEntry(String path, boolean isDirectory, String location) {
            this.path = path;
            this.isDirectory = isDirectory;
            this.location = location;
        }
    }

    /** Set when the list changed since it was last saved. */
    public static boolean changed = false;

    private static Map<String, Boolean> paths;

    private static File storeFile() {
        return new File(AppPaths.homeDir, "hidelist");
    }

    private static synchronized Map<String, Boolean> load() {
        if (paths == null) {
            paths = new LinkedHashMap<String, Boolean>();
            File file = storeFile();
            if (file.exists()) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        int tab = line.lastIndexOf('\t');
                        if (tab > 0) {
                            paths.put(line.substring(0, tab), "d".equals(line.substring(tab + 1)));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return paths;
    }

    public static synchronized void hide(String path, boolean isDirectory) {
        load().put(PathUtils.normalizePath(path), isDirectory);
        changed = true;
    }

    public static synchronized boolean isHidden(String path) {
        return load().containsKey(PathUtils.normalizePath(path));
    }

    public static synchronized HiddenEntry[] getHiddenItems() {
        List<HiddenEntry> items = new ArrayList<HiddenEntry>();
        for (Map.Entry<String, Boolean> e : load().entrySet()) {
            items.add(new HiddenEntry(e.getKey(), e.getValue(), PathUtils.getParentPath(e.getKey())));
        }
        return items.toArray(new HiddenEntry[0]);
    }

    public static synchronized void restore(String path) {
        if (load().remove(PathUtils.normalizePath(path)) != null) {
            changed = true;
        }
    }

    public static synchronized void restoreAll() {
        if (!load().isEmpty()) {
            load().clear();
            changed = true;
        }
    }

    /** The path when it still exists, else null. */
    public static String resolvePath(String path) {
        return path != null && new File(path).exists() ? path : null;
    }

    public static synchronized void save() throws IOException {
        File file = storeFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Boolean> e : load().entrySet()) {
                out.write(e.getKey() + "\t" + (e.getValue() ? "d" : "f") + "\n");
            }
        }
    }
}
