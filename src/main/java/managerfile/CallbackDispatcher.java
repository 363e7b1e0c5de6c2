/*
 * Keeps a list of ScanCallback listeners and passes each scanned directory's path to them through
 * onScanPath; the other interface methods return null or zero, or do nothing.
 */
package managerfile;

import com.dalnovan.filemanager.cleaner.scandisk.ScanDirectory;
import com.dalnovan.filemanager.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackDispatcher implements CallbackManager {
    /**
     * Iteration works on a snapshot, so a callback added or removed while notifyCallbacks runs
     * does not throw and takes effect from the next call.
     */
    private CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList();

    @Override
    public CleanItem getCurrentItem() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public List<String> getPaths() {
        return null;
    }

    @Override
    public void notifyCallbacks(ScanDirectory scanItem) {
        Iterator it = this.callbacks.iterator();
        while (it.hasNext()) {
            ((ScanCallback) it.next()).onScanPath(scanItem.path);
        }
    }

    @Override
    public void addCallback(ScanCallback callback) {
        // Null is dropped; a callback added twice is notified twice, and each removeCallback
        // removes one copy.
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    @Override
    public void clearCallback(ScanCallback callback) {
    }

    @Override
    public void removeCallback(ScanCallback callback) {
        Logger.e("GenericFilter", "remove callback:" + callback);
        this.callbacks.remove(callback);
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }
}
