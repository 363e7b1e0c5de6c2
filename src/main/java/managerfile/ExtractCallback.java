package managerfile;

/**
 * Reports an extraction to a BaseCompressHandler (messages 4 started, 5 and 6 progress, 3 name
 * conflict) and answers the session's questions: the password (requestPassword) and whether a
 * file may be overwritten (waits for setOverwriteConfirmed and a notify on this callback).
 */
public abstract class ExtractCallback {

    protected final BaseCompressHandler handler;
    protected final String outputPath;
    private volatile boolean cancelled;
    private volatile boolean overwriteConfirmed;
    private volatile boolean applyToAll;

    public ExtractCallback(BaseCompressHandler handler, String outputPath) {
        this.handler = handler;
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /** The password of an encrypted archive, or null to give up. */
    public abstract String requestPassword();

    public void onStart(int fileCount, long totalBytes) {
        if (handler != null) {
            handler.fileCount = fileCount;
            handler.totalBytes = Math.max(1, totalBytes);
            handler.sendEmptyMessage(4);
        }
    }

    /** name is the entry at work, size the bytes written so far, progress the entries done. */
    public void onProgress(String name, long size, int progress) {
        if (handler != null) {
            handler.message = name;
            handler.doneBytes = size;
            handler.doneCount = progress;
            handler.sendEmptyMessage(5);
            handler.sendEmptyMessage(6);
        }
    }

    /** Asks, through the handler's dialog, whether the existing file at path may be replaced. */
    public boolean confirmOverwrite(String path) {
        if (applyToAll || handler == null) {
            return overwriteConfirmed || !applyToAll;
        }
        synchronized (this) {
            handler.sendMessage(handler.obtainMessage(3, path));
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return overwriteConfirmed && !cancelled;
    }

    public void setOverwriteConfirmed(boolean confirmed) {
        this.overwriteConfirmed = confirmed;
    }

    public void setApplyToAll(boolean applyToAll) {
        this.applyToAll = applyToAll;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
