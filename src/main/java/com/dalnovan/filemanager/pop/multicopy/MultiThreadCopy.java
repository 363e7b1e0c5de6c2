package com.dalnovan.filemanager.pop.multicopy;

import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import managerfile.Task;

/**
 * Multi-thread copy of one file in byte ranges (see SegmentCopyTask). The state of an unfinished
 * copy is kept in a cache file next to the target, removed with the partial target.
 */
public class MultiThreadCopy {
    private static final long MIN_SIZE = 1 << 20;
    private static final int THREADS = 4;
    private static final int BUFFER_SIZE = 64 * 1024;

    /** How much of one segment has been written. */
    public static class SegmentInfo {
        public long totalWriteLen;
    }

    /** The cache file that records the segments of a copy to targetPath. */
    public static File getCacheFile(String targetPath) {
        File target = new File(targetPath);
        return new File(target.getParentFile(), "." + target.getName() + ".mtc");
    }

    /** Multi-thread copy is on in the settings, url is read by ranges and size is worth splitting. */
    public static boolean canSplit(String url, long size) {
        return FileSystemManager.getInstance().isMultithreadCopyEnabled() && size >= MIN_SIZE
                && (PathUtils.supportsEndOffset(url) || PathUtils.hasExclusiveEnd(url));
    }

    /**
     * Copies the size bytes of url into the local targetPath on several threads, each segment
     * reporting to task. With resume, the segments recorded in the cache file go on from where they
     * stopped. Returns false when cancelled or a segment failed; the cache file then stays.
     */
    public static boolean copy(Task task, String url, String targetPath, long size, boolean resume)
            throws FileSystemException {
        File cache = getCacheFile(targetPath);
        long[] written = resume && new File(targetPath).exists() ? readCache(cache, size) : null;
        if (written != null) {
            long done = 0;
            for (long w : written) {
                done += w;
            }
            task.postEvent(2, done, url);
        } else {
            written = new long[THREADS];
            try {
                FileSystemManager.getInstance().openOutputStream(targetPath, 0, false).close();
            } catch (IOException e) {
                throw new FileSystemException(e);
            }
        }
        SegmentInfo[] infos = new SegmentInfo[THREADS];
        SegmentCopyTask[] segments = new SegmentCopyTask[THREADS];
        Thread[] threads = new Thread[THREADS];
        long part = size / THREADS;
        for (int i = 0; i < THREADS; i++) {
            infos[i] = new SegmentInfo();
            infos[i].totalWriteLen = written[i];
            segments[i] = new SegmentCopyTask(task);
            segments[i].setUrl(url);
            segments[i].setTargetPath(targetPath);
            segments[i].setStartOffset(i * part);
            segments[i].setEndOffset(i == THREADS - 1 ? size - 1 : (i + 1) * part - 1);
            segments[i].setBufferSize(BUFFER_SIZE);
            segments[i].setTaskId(i);
            segments[i].setSegmentInfo(infos[i]);
            threads[i] = new Thread(segments[i], "MultiThreadCopy-" + i);
            threads[i].start();
        }
        try {
            // A cancelled task's segments stop after their current write. While the task is paused
            // its worker waits in isCancelled; cancelled there, the paused segments wake when the
            // task ends, so they are not waited for.
            for (Thread thread : threads) {
                while (thread.isAlive()) {
                    thread.join(500);
                    writeCache(cache, size, infos);
                    if (task.isCancelled() && task.getStatus() == 3) {
                        return false;
                    }
                }
            }
            if (task.isCancelled()) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            writeCache(cache, size, infos);
        }
        for (SegmentCopyTask segment : segments) {
            if (!segment.isFinished()) {
                return false;
            }
        }
        cache.delete();
        return true;
    }

    /** The bytes written per segment, or null when the cache is missing or for another size. */
    private static long[] readCache(File cache, long size) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(cache))) {
            if (in.readLong() != size || in.readInt() != THREADS) {
                return null;
            }
            long[] written = new long[THREADS];
            for (int i = 0; i < THREADS; i++) {
                written[i] = in.readLong();
            }
            return written;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File cache, long size, SegmentInfo[] infos) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cache))) {
            out.writeLong(size);
            out.writeInt(infos.length);
            for (SegmentInfo info : infos) {
                out.writeLong(info.totalWriteLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
