package managerfile;

import com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies (or moves) files and folders into a target folder. Name conflicts are asked through the
 * callback (TaskCallback.FileState: 1 overwrite, 2 skip, 3 cancel, 4 resume, 5 rename; done = for all).
 * Result codes: 12 not enough free space in a local target (detail data: bytes needed, bytes free;
 * a local move renames and is not checked), 13 copy into its own subfolder, 14 move into its own subfolder.
 */
public class CopyTask extends Task {

    protected final FileSystemManager manager;
    protected final FileEntry2 target;
    protected final boolean move;
    private final ArrayList<SourceItem> sourceItems = new ArrayList<SourceItem>();
    private final List<FileEntry2> failedEntries = Collections.synchronizedList(new ArrayList<FileEntry2>());
    private final Map<String, String> targetPaths = new HashMap<String, String>();
    private boolean retry;
    private boolean overwrite = true;
    private boolean silent;
    private int conflictAnswer = 0;
    private long copyStart;

    public CopyTask(FileSystemManager manager, List<FileEntry2> sources, FileEntry2 target, boolean move) {
        this.manager = manager;
        this.target = target;
        this.move = move;
        String dir = target.getPath().endsWith("/") ? target.getPath() : target.getPath() + "/";
        for (FileEntry2 source : sources) {
            sourceItems.add(new SourceItem(source, dir + source.getName(), 0));
        }
        if (!sources.isEmpty()) {
            putParam("source", sources.get(0).getParentPath());
        }
        putParam("target", target.getPath());
    }

    public CopyTask(FileSystemManager manager, FileEntry2 source, FileEntry2 target) {
        this(manager, Collections.singletonList(source), target, false);
    }

    /** Marks the next run as a retry: items already copied whole are not asked about again. */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /** Without overwrite, an existing target is kept and the item skipped without asking. */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** A silent copy runs in the background: its notification is left when it finishes. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInBackground() {
        return silent;
    }

    /** Whether an overwritten target can be renamed instead; true for every local copy. */
    public boolean isRecycled() {
        return PathUtils.isLocalPath(target.getPath());
    }

    public ArrayList<SourceItem> getSourceItems() {
        return sourceItems;
    }

    /** The path the source was (or is being) copied to, or null when not reached yet. */
    public String getTargetPath(String sourcePath) {
        synchronized (targetPaths) {
            return targetPaths.get(sourcePath);
        }
    }

    public List<FileEntry2> getFailedEntries() {
        return failedEntries;
    }

    public boolean isMove() {
        return move;
    }

    @Override
    protected boolean runTask() {
        failedEntries.clear();
        conflictAnswer = 0;
        for (SourceItem item : sourceItems) {
            String src = item.source.getPath();
            if (item.source.getFileType().isDirectory() && PathUtils.isSubPath(src, target.getPath())) {
                postEvent(move ? 14 : 13, (Object) null);
                return false;
            }
        }
        progress.stage = 1;
        progress.totalSize = 0;
        progress.totalCount = 0;
        progress.processedSize = 0;
        progress.processedCount = 0;
        publishProgress(progress);
        for (SourceItem item : sourceItems) {
            if (isCancelled()) {
                return false;
            }
            count(item.source);
        }
        long[] blocks = FileSizeFormatter.getStorageBlocks(target.getPath());
        long free = blocks[1] * blocks[2];
        boolean renames = move && !sourceItems.isEmpty() && PathUtils.isLocalPath(sourceItems.get(0).source.getPath());
        if (PathUtils.isLocalPath(target.getPath()) && !renames && blocks[0] > 0 && free < progress.totalSize) {
            postEvent(12, new TaskResult.Error(null, new Long[]{progress.totalSize, free}));
            return false;
        }
        progress.stage = 2;
        progress.determinate = true;
        copyStart = System.currentTimeMillis();
        publishProgress(progress);
        try {
            for (SourceItem item : sourceItems) {
                if (isCancelled()) {
                    return false;
                }
                if (PathUtils.isSamePath(item.source.getParentPath(), target.getPath()) && move) {
                    continue;
                }
                if (!transfer(item.source, item.targetPath, item)) {
                    return false;
                }
            }
        } catch (FileSystemException e) {
            postEvent(10000, new TaskResult.Error(e.getMessage(), e));
            return false;
        }
        return !isCancelled();
    }

    private void count(FileEntry2 entry) {
        if (entry.getFileType().isDirectory()) {
            progress.totalCount++;
            try {
                List<FileEntry2> children = manager.listFiles(entry.getPath());
                if (children != null) {
                    for (FileEntry2 child : children) {
                        count(child);
                    }
                }
            } catch (FileSystemException e) {
                e.printStackTrace();
            }
        } else {
            progress.totalCount++;
            progress.totalSize += Math.max(0, entry.getSize());
        }
    }

    /** Copies or moves one entry to destPath; false stops the task. */
    private boolean transfer(FileEntry2 src, String destPath, SourceItem item) throws FileSystemException {
        if (isCancelled()) {
            return false;
        }
        boolean directory = src.getFileType().isDirectory();
        FileEntry2 existing = manager.getFile(destPath);
        boolean resume = false;
        if (existing != null && !PathUtils.isSamePath(src.getPath(), destPath)) {
            int answer = resolveConflict(src, existing);
            if (answer == 3) {
                cancel();
                return false;
            } else if (answer == 2) {
                notifySkipped(src);
                return true;
            } else if (answer == 5) {
                destPath = uniquePath(destPath);
            } else if (answer == 4 && !directory && !existing.getFileType().isDirectory()) {
                resume = true;
            } else if (!directory || !existing.getFileType().isDirectory()) {
                manager.delete(destPath);
            }
        } else if (existing != null) {
            destPath = uniquePath(destPath);
        }
        synchronized (targetPaths) {
            targetPaths.put(src.getPath(), destPath);
        }
        progress.currentPath = src.getPath();
        if (move && manager.getFile(destPath) == null && PathUtils.isLocalPath(src.getPath())
                && PathUtils.isLocalPath(destPath)) {
            try {
                manager.rename(src.getPath(), destPath);
                addDone(src);
                return true;
            } catch (FileSystemException e) {
                // another volume: copy, then delete
            }
        }
        if (directory) {
            manager.mkdirs(destPath);
            if (item != null) {
                item.created = true;
            }
            progress.processedCount++;
            publishProgress(progress);
            List<FileEntry2> children = manager.listFiles(src.getPath());
            if (children != null) {
                for (FileEntry2 child : children) {
                    if (!transfer(child, destPath + "/" + child.getName(), null)) {
                        return false;
                    }
                }
            }
        } else if (!copyFile(src, destPath, item, resume)) {
            return false;
        }
        if (move) {
            List<FileEntry2> left = directory ? manager.listFiles(src.getPath()) : null;
            if (left == null || left.isEmpty()) {
                manager.delete(src.getPath());
            }
        }
        return true;
    }

    protected InputStream openSource(FileEntry2 src) throws FileSystemException {
        return manager.openInputStream(src.getPath());
    }

    /** A resume goes on with a multi-thread copy from its cache file; anything else starts anew. */
    private boolean copyFile(FileEntry2 src, String destPath, SourceItem item, boolean resume) throws FileSystemException {
        InputStream in = null;
        OutputStream out = null;
        try {
            boolean split = PathUtils.isLocalPath(destPath) && MultiThreadCopy.canSplit(src.getPath(), src.getSize());
            if (!split) {
                in = openSource(src);
                out = manager.openOutputStream(destPath, 0, false);
            }
            if (item != null) {
                item.created = true;
            }
            long before = progress.processedSize;
            boolean copied = split ? MultiThreadCopy.copy(this, src.getPath(), destPath, src.getSize(), resume)
                    : copyWithProgress(in, out);
            if (item != null) {
                item.size += progress.processedSize - before;
            }
            if (!copied) {
                if (split && !isCancelled()) {
                    failedEntries.add(src);
                    throw new FileSystemException("Copy stopped: " + src.getPath());
                }
                return false;
            }
            progress.processedCount++;
            publishProgress(progress);
            return true;
        } catch (java.io.IOException e) {
            failedEntries.add(src);
            throw new FileSystemException(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Once copying has started, the speed so far goes with each progress report. */
    @Override
    protected void publishProgress(TaskStatus.BackupProgress info) {
        long elapsed = System.currentTimeMillis() - copyStart;
        if (copyStart > 0 && elapsed > 0) {
            info.speed = (int) Math.min(Integer.MAX_VALUE, info.processedSize * 1000 / elapsed);
        }
        super.publishProgress(info);
    }

    private void addDone(FileEntry2 src) {
        progress.processedCount++;
        progress.processedSize += Math.max(0, src.getSize());
        publishProgress(progress);
    }

    /** 1 overwrite, 2 skip, 3 cancel, 4 resume, 5 rename. */
    private int resolveConflict(FileEntry2 src, FileEntry2 dst) {
        if (!overwrite) {
            return 2;
        }
        if (conflictAnswer != 0) {
            return conflictAnswer;
        }
        TaskCallback.FileState state = new TaskCallback.FileState();
        state.src = src;
        state.dst = dst;
        state.sourcePath = src.getPath();
        state.resume = retry && !dst.getFileType().isDirectory() && (dst.getSize() < src.getSize()
                || MultiThreadCopy.getCacheFile(dst.getPath()).exists());
        requestInput(state);
        int answer = state.result;
        if (state.done && answer != 3) {
            conflictAnswer = answer;
        }
        return answer == 0 ? 3 : answer;
    }

    /** "name (1).ext", "name (2).ext", ... the first one that does not exist. */
    private String uniquePath(String path) {
        String parent = PathUtils.getParentPath(path);
        String name = PathUtils.getFileName(path);
        String ext = PathUtils.getExtension(name);
        String base = name.substring(0, name.length() - ext.length());
        String dir = parent.endsWith("/") ? parent : parent + "/";
        for (int i = 1; ; i++) {
            String candidate = dir + base + " (" + i + ")" + ext;
            if (manager.getFile(candidate) == null) {
                return candidate;
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (java.io.IOException e) {
                // nothing to do
            }
        }
    }
}
