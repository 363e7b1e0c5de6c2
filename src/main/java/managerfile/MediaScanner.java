/*
 * Runs a background pass that pages file groups out of an AnalysisReader and forwards each one to
 * the registered listeners. Listeners receive the storage roots first, then each group, and
 * finally onScanStopped, whether the pages ran out or stopScan raised the flag. The copy-on-write
 * list lets listeners be added or removed during a pass.
 */
package managerfile;

import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaScanner {
    private static final String TAG = "gn";

    private final AnalysisReader fileIndex;
    /**
     * volatile so the scan thread sees a stopScan made on another thread; checked before each page
     * and each group.
     */
    private volatile boolean cancelled = false;
    private final List<DirectoryScanListener> listeners;

    public MediaScanner() {
        this.fileIndex = new AnalysisReader();
        this.listeners = new CopyOnWriteArrayList<> ();
    }

    public void startScan(final String path) {
        if (!PathUtils.isUsableDir(path)) {
            return;
        }
        // Cleared before the thread starts, so a flag left by an earlier stopScan does not end
        // this pass at once.
        cancelled = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final  int STEP_COUNT = 100;

                List<String> captainRoots = LocalPathUtils.getRoots();
                for (DirectoryScanListener listener : listeners) {
                    listener.onScanStarted(captainRoots);
                }

                int index = 0;
                int code = fileIndex.getFileTypeCode(path);
                while (!cancelled) {
                    // index advances by each batch's size; after batches of 100, 100 and 50 the
                    // next request uses 250. An empty batch ends the loop.
                    List<FileGroup> captainList = fileIndex.getTopFileItems(code, index, STEP_COUNT);
                    if (captainList.isEmpty()) {
                        Logger.log(TAG, "finish getMediaFiles!");
                        break;
                    }

                    for (FileGroup file : captainList) {
                        if (cancelled) {
                            break;
                        }

                        for (DirectoryScanListener listener: listeners) {
                            listener.onResultFound(file);
                        }
                    }

                    index += captainList.size();
                }

                // Reached after cancellation as well as after the last page, so waiting listeners
                // are released either way.
                for (DirectoryScanListener listener : listeners) {
                    listener.onScanStopped();
                }
            }
        }).start();
    }

    public void stopScan() {
        cancelled = true;
    }

    public void addListener(DirectoryScanListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DirectoryScanListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
