package com.dalnovan.filemanager.cleaner.scandisk;

import java.io.File;

/** One folder the cleaner scan visited: its files, and what the scan's filters marked on it. */
public class ScanDirectory {
    public final String path;
    /** 2: kept, no clean category takes its files. */
    public int type;
    public boolean handled;
    public boolean isApp;
    /** The oldest modified time of its files. */
    public long firstModifyTime;
    public FileEntry[] files;
    public int fileCount;

    public ScanDirectory(File dir, File[] children) {
        path = dir.getPath();
        files = new FileEntry[children.length];
        for (File f : children) {
            if (f.isFile()) {
                FileEntry entry = new FileEntry(f);
                files[fileCount++] = entry;
                if (firstModifyTime == 0 || entry.modifiedTime < firstModifyTime) {
                    firstModifyTime = entry.modifiedTime;
                }
            }
        }
    }

    public static class FileEntry {
        public final String path;
        public final String name;
        public final long size;
        public final long modifiedTime;
        public boolean handled;

        FileEntry(File file) {
            path = file.getPath();
            name = file.getName();
            size = file.length();
            modifiedTime = file.lastModified();
        }
    }
}
