package managerfile;

import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes files and folders, or moves local ones into the recycle bin. When an item cannot go to
 * the bin, the callback is asked (TaskCallback.RecycleState: 2 delete it for good, 3 stop).
 */
public class DeleteTask extends Task {

    private final FileSystemManager manager;
    private final List<FileEntry2> files;
    private final boolean quiet;
    private final boolean useRecycleBin;

    public DeleteTask(FileSystemManager manager, List<FileEntry2> files, boolean quiet) {
        this(manager, files, quiet, false);
    }

    /** A quiet delete removes for good, without asking, what cannot go to the recycle bin. */
    public DeleteTask(FileSystemManager manager, List<FileEntry2> files, boolean quiet, boolean useRecycleBin) {
        this.manager = manager;
        this.files = new ArrayList<FileEntry2>(files);
        this.quiet = quiet;
        this.useRecycleBin = useRecycleBin;
        if (!files.isEmpty()) {
            putParam("source", files.get(0).getParentPath());
        }
        progress.sizeVisible = false;
        progress.speedVisible = false;
    }

    public List<FileEntry2> getFiles() {
        return files;
    }

    @Override
    protected boolean runTask() {
        progress.stage = 2;
        progress.totalCount = files.size();
        progress.processedCount = 0;
        progress.deleteTotal = files.size();
        progress.deleteCompleted = 0;
        progress.determinate = true;
        publishProgress(progress);
        int recycleAnswer = quiet ? 2 : 0;
        for (FileEntry2 file : files) {
            if (isCancelled()) {
                return false;
            }
            String path = file.getPath();
            progress.currentPath = path;
            try {
                boolean recycled = false;
                if (useRecycleBin && PathUtils.isLocalPath(path) && !PathUtils.isRecycleBinPath(path)) {
                    recycled = RecycleBinHelper.recycle(path);
                    if (!recycled) {
                        int answer = recycleAnswer;
                        if (answer == 0) {
                            TaskCallback.RecycleState state = new TaskCallback.RecycleState();
                            state.path = path;
                            requestInput(state);
                            answer = state.result;
                            if (state.done) {
                                recycleAnswer = answer;
                            }
                        }
                        if (answer != 2) {
                            cancel();
                            return false;
                        }
                    }
                }
                if (!recycled) {
                    manager.delete(path);
                }
            } catch (FileSystemException e) {
                postEvent(10000, new TaskResult.Error(e.getMessage(), e));
                return false;
            }
            progress.processedCount++;
            progress.deleteCompleted++;
            publishProgress(progress);
        }
        return true;
    }
}
