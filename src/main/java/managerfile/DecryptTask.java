/*
 * Decrypts every ".eslock" file found under the given entries. A folder scan first collects the
 * encrypted files, then the task asks its callback for a password and decrypts each file in turn,
 * while a background thread republishes progress every second. Wrong-password failures are
 * gathered and reported as one error after the loop; other decryption exceptions go to statistics
 * and the file is skipped. Output paths go to the download notifier in the finally block, and
 * after the task finishes the media store is updated from the lists filled during decryption.
 */
package managerfile;

import android.app.Activity;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.utils.PathEncoder;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.media.MediaStoreInsertException;
import com.manager.fs.util.EncryptException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypts the .eslock files found in the given entries.
 */
public class DecryptTask extends Task {

    private Activity activity;
    private List<FileEntry2> files;
    private List<String> scannedDirs = new ArrayList<String>();
    private List<String> ignoredPaths = new ArrayList<String>();
    private List<String> skippedPaths = new ArrayList<String>();
    /**
     * mediaFolders holds the source paths removed from the media store in updateMediaStore;
     * mediaFiles is filled by collectPaths with the decrypted paths to insert there.
     */
    private List<String> mediaFolders = new ArrayList<String>();
    private List<String> mediaFiles = new ArrayList<String>();
    private List<String> outputPaths = new ArrayList<String>();
    private int scanFlags = 1;
    private String resultPath = null;
    /**
     * Volatile because the progress thread reads it while runTask writes it; setting it true in
     * finally ends that thread's loop within about one interval.
     */
    private volatile boolean stopped = false;

    public DecryptTask(Activity activity,
                       List<FileEntry2> files) {
        this.activity = activity;
        this.files = files;
        this.progress.title = getlogFilename();
        progress.sizeVisible = false;
        progress.speedVisible = false;
    }

    /**
     * With seven files named a to g the title is "a , b , c , d , e , ...": at i = 4 the separator
     * is added, then "..." and the loop stops. With exactly five files no separator follows the
     * last name, and an empty list gives an empty title.
     */
    private String getlogFilename() {
        // ex. hello , eslock , java , world ...
        int size = files.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // only display at most 5 files
            stringBuilder.append(files.get(i).getName());
            // if i order file is not the last , insert " , "
            if (i + 1 != size) {
                stringBuilder.append(" , ");
                if (i >= 4) {
                    stringBuilder.append("...");
                    break;
                }
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public boolean runTask() {
        List<String> ret = new ArrayList<>();
        boolean ok = false;
        try {
            // find all eslock files
            if (!initDecryptor()) {
                return false;
            }
            // Cleared before the timer starts so that its loop runs; the finally block sets it
            // back.
            stopped = false;
            publishProgress(this.progress);
            // Step 2: input password to decryptor
            TaskCallback.DecryptState callback =
                    requestInput(TaskCallback.DecryptState.class, new Object[0]);
            // A null password ends the task with event code 1 before any file is decrypted.
            if (callback.password == null) {
                onEvent(1, (Object) null);
                return false;
            }
            // Step 3: do decrypt progress
            // new timer
            new Thread(){

                int interval = 1000;

                public void run() {
                    while (!stopped) {
                        try {
                            Thread.sleep(interval);
                        } catch (Exception e) {
                            // ignore
                        }
                        publishProgress(progress);
                    }
                }
            }.start();

            // Each returned decrypt overwrites ok, and an exception leaves it unchanged, so if
            // every file throws a non-password EncryptException the task reports event 0 but
            // returns false.
            ok = false;
            for (int i = 0; i < this.collector.encryptedFiles.size(); i++) {
                // Cancellation is checked before each file and returns false without reporting an
                // event.
                if (isCancelled()) {
                    return false;
                }
                FileEntry2 fe = collector.encryptedFiles.get(i);
                this.progress.currentPath = fe.getName();
                publishProgress(this.progress);
                com.manager.fs.util.FileDecryptor decryption = new com.manager.fs.util.FileDecryptor(fe,
                        callback.password, callback.noPassword);
                try {
                    ok = decryption.decrypt();
                } catch (EncryptException e) {
                    JSONObject obj = new JSONObject();

                    // The message must match exactly. Password errors are collected in ret and
                    // reported with value 0, any other EncryptException with value 1, and both
                    // move on to the next file.
                    if ("Password is incorrect".equals(e.getMessage())) {
                        ret.add(fe.getName());
                        try {
                            obj.put("sd_decrypt_fail", 0);
                            StatisticsManager.getInstance().report("encrypt_lb", obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    } else {
                        try {
                            obj.put("sd_decrypt_fail", 1);
                            StatisticsManager.getInstance().report("encrypt_lb", obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        continue;
                    }
                }
                // A decrypt that returns false aborts the rest of the batch; outputs already
                // collected are still notified in finally.
                if (!ok) {
                    return false;
                }
                // Only the first successful output is kept as the result path.
                if (resultPath == null) {
                    resultPath = decryption.getOutputPath();
                }

                // Encrypted folder/file scan
                if (PathUtils.needsMediaUpdate(fe.getPath())) {
                    this.mediaFolders.add(fe.getPath());
                    this.scanFlags |= PathEncoder
                            .collectPaths(new File(decryption.getOutputPath()),
                                    this.scannedDirs, this.ignoredPaths,
                                    this.skippedPaths, this.mediaFiles);
                }

                outputPaths.add(decryption.getOutputPath());
                // Set only after a success, so if file 2 is skipped and file 3 succeeds, the count
                // jumps from 1 to 3.
                this.progress.processedCount = i + 1;
            }
            // Any wrong-password file turns the whole run into an error, but only after every
            // other file has been attempted.
            if (ret.size() > 0) {
                Exception e = new Exception(
                        FileExplorerApplication.getInstance().getResources()
                                .getString(R.string.msg_wrong_password));
                onEvent(10000, new TaskResult.Error(e.getMessage(), e));
                return false;
            }
            onEvent(0, (Object) null);
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            onEvent(10000, new TaskResult.Error(e.getMessage(), e));
            return ok;
        }
        finally {
            // Runs on every return path, including those before the timer started.
            stopped = true;
            DownloadNotifier.getInstance().notifyPaths(outputPaths);
        }
    }

    private boolean initDecryptor() {
        collector = new EslockFilter(files,
                FileSystemManager.getInstance(activity));
        collector.setCallback(getCallback());
        collector.setNotifyEnabled(false);
        // Any scan result other than 4 forwards the scan task's own result code and detail and
        // aborts.
        if (collector.executeSync() != 4) {
            TaskResult result = collector.getResult();
            onEvent(result.code, result.detail);
            return false;
        }
        if (collector.encryptedFiles.size() == 0) {
            Exception e = new Exception(
                    FileExplorerApplication.getInstance().getResources()
                            .getString(R.string.no_encrypted_files));
            onEvent(10000, new TaskResult.Error(e.getMessage(), e));
            return false;
        }
        // update task
        this.progress.totalCount = collector.encryptedFiles.size();
        this.progress.totalCount = collector.encryptedFiles.size();
        return true;
    }

    @Override
    public void onEvent(int flag, Object... values) {
        // Flag 9 takes the scanned size and count as Long values; flag 2 adds a Long byte count
        // and sets the current path; other flags go to the base class.
        switch (flag) {
            case 9:
                this.progress.scannedSize = (Long) values[0];
                this.progress.scannedCount = (Long) values[1];
                break;
            case 2:
                this.progress.processedSize += (Long) values[0];
                this.progress.currentPath = (String) values[1];
                break;
            default:
                super.onEvent(flag, values);
        }
    }
    /**
     * Created in initDecryptor, so it stays null until runTask has started, which is why cancel
     * checks it.
     */
    EslockFilter collector = null;

    @Override
    public void cancel() {
        if (collector != null) {
            collector.cancel();
        }
        super.cancel();
    }


    @Override
    protected void onFinished() {
        super.onFinished();
        updateMediaStore();
    }

    protected void updateMediaStore() {
        try {
            // Queued source paths are removed and decrypted files inserted; if insertion throws, a
            // full media rescan is the fallback.
            com.manager.fs.impl.media.MediaStoreHelper.removeFiles(this.mediaFolders);
            com.manager.fs.impl.media.MediaStoreHelper.insertFiles(this.mediaFiles, null);
        } catch (MediaStoreInsertException e) {
            e.printStackTrace();
            PathEncoder.rescanMedia();
        }
    }

    public String getResultPath() {
        return resultPath;
    }

    public List<FileEntry2> getFiles() {
        return files;
    }

    public List<String> getOutputPaths() {
        return outputPaths;
    }


    /**
     * Records every entry whose path ends with the case-sensitive suffix ".eslock", yet returns
     * true for all entries so the scan walks the whole tree.
     */
    static class EslockFilter extends FolderScanTask {
        List<FileEntry2> encryptedFiles = new ArrayList<>();

        public EslockFilter(List<FileEntry2> files, FileSystemManager sys) {
            super(files, sys, false);
        }

        @Override
        protected boolean shouldScan(FileEntry2 fe) {
            if (fe.getPath().endsWith(".eslock")) {
                encryptedFiles.add(fe);
            }
            return true;
        }
    }

    @Override
    public boolean isRetryable() {
        // Always false, so this task is never offered a retry.
        return false;
    }
}
