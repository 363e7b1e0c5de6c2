package com.manager.fs.util;

import java.io.File;
import java.util.List;

/**
 * Walks the files a transfer will copy and counts them and their bytes, telling the listener of
 * each file; cancel stops the walk.
 */
public class FileCopier {

    public interface CopyProgressListener {
        void onFileProcessed(File src);
    }

    private final CopyProgressListener listener;
    private volatile boolean cancelled;
    private volatile int fileCount;
    private volatile long totalSize;

    public FileCopier(CopyProgressListener listener) {
        this.listener = listener;
    }

    public void start(List<File> files) {
        for (File file : files) {
            if (cancelled) {
                return;
            }
            walk(file);
        }
    }

    private void walk(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (cancelled) {
                    return;
                }
                walk(child);
            }
        } else if (file.isFile()) {
            fileCount++;
            totalSize += file.length();
            listener.onFileProcessed(file);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
