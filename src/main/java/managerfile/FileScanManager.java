package managerfile;

import android.os.FileObserver;

import com.dalnovan.filemanager.pop.StorageRoots;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Watches the primary storage for new files with FileObserver: the root, its folders and their
 * sub folders (FileObserver does not descend by itself), skipping hidden ones. A file is reported
 * when closed after writing (or moved in), else a second after its last write: as created when it
 * appeared since, otherwise as modified. Listeners run on the observer's or the timer's thread.
 */
public class FileScanManager {
    private static final int MAX_DEPTH = 2;
    private static final int MASK = FileObserver.CREATE | FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.DELETE_SELF;
    private static FileScanManager instance;

    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, FolderObserver> observers = new LinkedHashMap<>();
    private static final long SETTLE_MS = 1000;
    private final Set<String> creating = new HashSet<>();
    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private String rootPath;

    public static synchronized FileScanManager getInstance() {
        if (instance == null) {
            instance = new FileScanManager();
        }
        return instance;
    }

    public void addListener(ScanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        start(StorageRoots.getPrimaryStoragePath());
    }

    public synchronized void start(String root) {
        stop();
        rootPath = new File(root).getAbsolutePath();
        watch(new File(rootPath), 0);
    }

    public synchronized void stop() {
        for (FolderObserver observer : observers.values()) {
            observer.stopWatching();
        }
        observers.clear();
        creating.clear();
        for (ScheduledFuture<?> waiting : pending.values()) {
            waiting.cancel(false);
        }
        pending.clear();
    }

    /** The folders watched now, the root first. */
    public synchronized List<String> getWatchedFolders() {
        return new ArrayList<>(observers.keySet());
    }

    private void watch(File dir, int depth) {
        String path = dir.getAbsolutePath();
        if (observers.containsKey(path) || !dir.isDirectory()) {
            return;
        }
        FolderObserver observer = new FolderObserver(path, depth);
        observers.put(path, observer);
        observer.startWatching();
        if (depth < MAX_DEPTH) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory() && !child.getName().startsWith(".")) {
                        watch(child, depth + 1);
                    }
                }
            }
        }
    }

    private void onEvent(FolderObserver observer, int event, String name) {
        final File file = new File(observer.path, name);
        synchronized (this) {
            if ((event & FileObserver.DELETE_SELF) != 0) {
                observer.stopWatching();
                observers.remove(observer.path);
                return;
            }
            if (name.startsWith(".")) {
                return;
            }
            if (file.isDirectory()) {
                if ((event & (FileObserver.CREATE | FileObserver.MOVED_TO)) != 0 && observer.depth < MAX_DEPTH) {
                    watch(file, observer.depth + 1);
                }
                return;
            }
            if ((event & (FileObserver.CREATE | FileObserver.MOVED_TO)) != 0) {
                creating.add(file.getPath());
            }
            ScheduledFuture<?> waiting = pending.remove(file.getPath());
            if (waiting != null) {
                waiting.cancel(false);
            }
            if ((event & (FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO)) == 0) {
                // Still being written: reported once the writes pause.
                pending.put(file.getPath(), timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        report(file);
                    }
                }, SETTLE_MS, TimeUnit.MILLISECONDS));
                return;
            }
        }
        report(file);
    }

    private void report(File file) {
        boolean created;
        synchronized (this) {
            pending.remove(file.getPath());
            created = creating.remove(file.getPath());
            if (!file.isFile() || rootPath == null) {
                return;
            }
        }
        ScanResult result = new ScanResult(file, getSource(file));
        for (ScanListener listener : listeners) {
            if (created) {
                listener.onFileCreated(result);
            } else {
                listener.onFileModified(result);
            }
        }
    }

    /** The file's folder relative to the watched root ("" for the root itself). */
    public String getSource(File file) {
        String dir = file.getParentFile().getAbsolutePath();
        return dir.length() > rootPath.length() ? dir.substring(rootPath.length() + 1) : "";
    }

    private class FolderObserver extends FileObserver {
        final String path;
        final int depth;

        FolderObserver(String path, int depth) {
            super(path, MASK);
            this.path = path;
            this.depth = depth;
        }

        @Override
        public void onEvent(int event, String name) {
            if (name != null || (event & FileObserver.DELETE_SELF) != 0) {
                FileScanManager.this.onEvent(this, event, name == null ? "" : name);
            }
        }
    }
}
