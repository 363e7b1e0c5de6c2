package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the backup of each type (1 images, 2 videos, 3 music, 4 files) from its chosen folders
 * into "AutoBackup/<type>" of the selected account, one BatchTransferTask per type. Status of a
 * type: -1 never ran, 12 running, 13 finished, 14 failed.
 */
public class AutoBackupManager {
    private static final String[] FOLDERS = {"", "Images", "Videos", "Music", "Files"};
    private static final AutoBackupManager instance = new AutoBackupManager();

    private final Map<Integer, BatchTransferTask> tasks = new HashMap<>();
    private final Map<Integer, Integer> statuses = new HashMap<>();
    private final Map<Integer, BackupSessionListener> listeners = new HashMap<>();

    public static AutoBackupManager getInstance() {
        return instance;
    }

    public synchronized int getStatus(int type) {
        Integer status = statuses.get(type);
        return status == null ? -1 : status;
    }

    public synchronized TaskResult getTaskResult(int type) {
        BatchTransferTask task = tasks.get(type);
        return task == null ? null : task.getResult();
    }

    public synchronized TaskStatus.BackupProgress getProgress(int type) {
        BatchTransferTask task = tasks.get(type);
        return task == null ? null : task.progress;
    }

    /** The folder of a type under the account root, e.g. "AutoBackup/Images". */
    public String getBackupFolder(Context context, int type) {
        return "AutoBackup/" + FOLDERS[type];
    }

    public synchronized void registerListener(int type, BackupSessionListener listener) {
        listeners.put(type, listener);
    }

    public synchronized void unregisterListener(int type) {
        listeners.remove(type);
    }

    public void startBackup(int type) {
        startBackup(type, true);
    }

    public void startAutoBackup(int type, boolean manual) {
        startBackup(type, manual);
    }

    /** Runs the type again when it is switched on. */
    public void refreshBackup(int type) {
        if (isOn(type)) {
            startBackup(type, false);
        }
    }

    public void updateTask(int type, boolean manual) {
        stopBackup(type);
        startBackup(type, manual);
    }

    public synchronized void stopBackup(int type) {
        BatchTransferTask task = tasks.get(type);
        if (task != null && task.getStatus() == 2) {
            task.cancel();
        }
    }

    /** Starts the type unless it is running, nobody is chosen as account or no folder is chosen. */
    public synchronized void startBackup(final int type, boolean manual) {
        BatchTransferTask running = tasks.get(type);
        if (running != null && getStatus(type) == 12) {
            return;
        }
        Context context = FileExplorerApplication.getAppContext();
        FileEntry2 account = AppSettings.getInstance().getSelectedAccount(context);
        List<FileEntry2> sources = new ArrayList<>();
        for (BackupFolder folder : BackupFolderDao.getInstance(context).getFolders(type)) {
            File dir = new File(folder.path);
            if (dir.isDirectory()) {
                sources.add(new LocalFileEntry(dir));
            }
        }
        if (account == null || sources.isEmpty()) {
            return;
        }
        String targetPath = account.getRootPath() + getBackupFolder(context, type);
        try {
            FileSystemManager.getInstance().mkdirs(targetPath);
        } catch (Exception e) {
            setStatus(type, 14);
            return;
        }
        final BatchTransferTask task = new BatchTransferTask(FileSystemManager.getInstance(context), sources,
                FileSystemManager.getInstance().getFile(targetPath), type);
        tasks.put(type, task);
        task.addProgressListener((t, progress) -> {
            BackupSessionListener l = listener(type);
            if (l != null) {
                l.onBackupProgress(progress);
            }
        });
        task.addTaskListener((t, oldStatus, newStatus) -> {
            if (newStatus == 2) {
                setStatus(type, 12);
            } else if (newStatus == 4) {
                AppSettings2.getInstance().setLastBackupTime(type, System.currentTimeMillis());
                setStatus(type, 13);
            } else if (newStatus == 5) {
                setStatus(type, 14);
            }
        });
        setStatus(type, 12);
        task.execute();
    }

    private boolean isOn(int type) {
        AppSettings2 s = AppSettings2.getInstance();
        switch (type) {
            case 1: return s.isImageAutoBackup();
            case 2: return s.isVideoAutoBackup();
            case 3: return s.isMusicAutoBackup();
            default: return s.isFileBackupOn();
        }
    }

    private synchronized BackupSessionListener listener(int type) {
        return listeners.get(type);
    }

    private void setStatus(int type, int status) {
        synchronized (this) {
            statuses.put(type, status);
        }
        BackupSessionListener l = listener(type);
        if (l != null) {
            l.onAutoBackupStatus(type, status, status);
            l.onBackupStateChanged(status == 12);
        }
    }
}
