/*
 * Copies one inclusive byte range of a source into the same offsets of a target file, resuming
 * from the count already recorded in the shared segment info. All setters must be called before
 * run, which opens both streams at the resume point and copies in buffer-sized reads. After each
 * read it posts progress events to the owning task and updates the segment info. A status listener
 * opens a condition variable that releases the copy loop after a pause. The finished flag exposes
 * whether the whole range was written.
 */
package com.dalnovan.filemanager.pop.multicopy;

import android.os.ConditionVariable;
import android.os.Process;

import com.dalnovan.filemanager.util.TypedMap;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

import java.io.InputStream;
import java.io.OutputStream;

import managerfile.CopyTask;
import managerfile.DownloadTask;
import managerfile.Task;
import managerfile.TaskStatusListener;

public class SegmentCopyTask implements Runnable {
    public SegmentCopyTask(Task copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Only download and copy tasks get the listener and the pause check; other tasks never
        // block.
        boolean isDownload = copyTask instanceof DownloadTask || copyTask instanceof CopyTask;
        if (isDownload) {
            copyTask.addTaskListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(Task copyTask, int oldStatus, int newState) {
                    // Either state 2 or state 5 opens the condition, releasing a thread blocked at
                    // the pause check.
                    if (newState == 2 || newState == 5) {
                        pauseCondition.open();
                    }
                }
            });
        }

        InputStream input = null;
        OutputStream output = null;
        byte[] buffer = new byte[bufferSize];

        try {
            // Both streams start at startOffset plus bytes already written, so source and target
            // stay aligned on resume.
            long currentOffset = segmentInfo.totalWriteLen;
            TypedMap options = (PathUtils.supportsEndOffset(url) || PathUtils.hasExclusiveEnd(url))?new TypedMap():null;
            if(options != null) {
                // For sources with an exclusive end the bound is shifted by one, e.g. endOffset 99
                // becomes 100.
                options.put("end_offset", Long.valueOf(PathUtils.hasExclusiveEnd(url) ? endOffset + 1 : endOffset));
            }
            input = FileSystemManager.getInstance().openInputStream(url, startOffset + currentOffset,
                    options);
            output = FileSystemManager.getInstance().openOutputStream(targetPath, startOffset + currentOffset, true);
            // The range is inclusive, so offsets 0..99 give a length of 100 bytes.
            while (currentOffset < endOffset - startOffset + 1) {
                // Wait until the status listener reports state 2 again
                if (isDownload && copyTask.getStatus() == 3) {
                    pauseCondition.block();
                    // Closing resets the condition so a later pause blocks again.
                    pauseCondition.close();
                }

                int len = 0;
                // The final read is clamped, e.g. buffer 64, length 100 and 64 copied gives a read
                // of 36.
                if (bufferSize + currentOffset > endOffset - startOffset + 1) {
                    len = input.read(buffer, 0, (int) (endOffset - startOffset + 1 - currentOffset));
                } else {
                    len = input.read(buffer, 0, bufferSize);
                }
                if (len != -1) {
                    output.write(buffer, 0, len);
                    currentOffset += len;
                    // Stored in the shared segment info so a later run resumes from here.
                    segmentInfo.totalWriteLen = currentOffset;
                    copyTask.postEvent(14, taskId, (long)len);
                    copyTask.postEvent(2, (long)len, url);
                    // Cancellation is checked after each write and returns without setting
                    // finished.
                    if (copyTask.isCancelled()) {
                        return;
                    }
                } else if (currentOffset >= endOffset - startOffset + 1) {
                    finished = true;
                    break;
                } else{
                    // End of input before the range is complete returns with finished still false.
                    return;
                }
            }
            finished = true;
        } catch (Exception e) {
        } finally {
            FileSizeFormatter.closeQuietly(output);
            FileSizeFormatter.closeQuietly(input);
        }
    }

    private ConditionVariable pauseCondition = new ConditionVariable();
    private final Task copyTask;
    private MultiThreadCopy.SegmentInfo segmentInfo;
    private String url;
    private String targetPath;
    private long startOffset;
    private long endOffset;
    private int bufferSize;
    private long taskId;
    /**
     * Stays false on cancellation, early end of input or any exception.
     */
    private boolean finished;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartOffset(long start) {
        this.startOffset = start;
    }

    public void setEndOffset(long end) {
        this.endOffset = end;
    }

    public void setTargetPath(String path) {
        this.targetPath = path;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public void setTaskId(long id) {
        this.taskId = id;
    }

    public void setSegmentInfo(MultiThreadCopy.SegmentInfo info) {
        this.segmentInfo = info;
    }

    public boolean isFinished() {
        return finished;
    }
}
