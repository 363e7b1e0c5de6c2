/*
 * Runs an archive extraction on a background thread while a cancellable progress dialog shows
 * counts, sizes and the current entry. The constructor builds the dialog, a BaseCompressHandler
 * bound to its views, and an ExtractCallback. open() then either starts ExtractThread at once or,
 * for formats that support a password check, first opens the archive off the UI thread and asks
 * for and verifies a password. ExtractThread opens the archive, extracts the selected entries or
 * all of them, records the outcome and reports it to the handler; some error texts lead to a retry
 * with a fallback codec, a fresh thread or a rebuilt task. Passwords and overwrite decisions asked
 * for mid-extraction pass between the UI and the worker through dialogPassword and wait/notify on
 * the callback object, and cancel() tears everything down from any of these paths.
 */
package com.dalnovan.filemanager.pop.app.compress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.pop.utils.PathEncoder;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.ArchiveBrowserView;
import com.manager.fs.impl.media.MediaStoreHelper;
import com.manager.fs.impl.media.MediaStoreInsertException;
import com.manager.io.archive.sevenzip.SevenZipSupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import managerfile.ArchiveConstants;
import managerfile.ArchiveOpener;
import com.dalnovan.filemanager.pop.utils.ExtractRecordManager;
import managerfile.ArchiveSession;
import managerfile.BaseCompressHandler;
import managerfile.DownloadNotifier;
import managerfile.ExtractCallback;
import managerfile.OverwriteDialog;

import org.json.JSONObject;

/**
 * Task for extracting an archive while showing a progress dialog
 */
public class CompressTask  {

    /**
     * Shared by every instance: set when an extraction thread starts and cleared by cancel(), so
     * one task's cancel clears it for all.
     */
    public static boolean extracting = false;

    /**
     * Receives progress and result messages; created in buildDialog unless the archive path is a
     * directory.
     */
    private BaseCompressHandler extractHandler;
    /**
     * Session for the current run, replaced on each extractArchive call so that cancel() and the
     * cancel button can stop it from the UI thread.
     */
    private ArchiveSession archiveHandle = null;
    private Context context;

    private String archivePath;
    private String charsetName;
    private String outputPath;
    private String startDir;
    /**
     * Read by requestPassword to skip re-prompting when the dialog remembers it, put into the
     * config of each new ExtractThread, and cleared after a wrong-password failure.
     */
    private String dialogPassword;// 解压的时候输入的密码
    /**
     * Password verified up front in open(); when set it is applied to every session that
     * extractArchive opens.
     */
    protected String archivePassword;
    /**
     * Entries to extract; null or empty means the whole archive.
     */
    private List<String> selectedEntries;
    /**
     * Statistics source name, set only when the context is a FileExplorerActivity and otherwise
     * reported as null.
     */
    private String statsId;
    private TextView currentFileView;
    private TextView completedCountView;
    private TextView totalCountView;
    private TextView compressedSizeView;
    private TextView totalSizeView;
    private ExtractCallback extractCallback;
    private ProgressBar totalProgressBar = null;
    private TextView percentView;
    private BaseDialog overwriteDialog = null;
    private PasswordPromptDialog passwordDialog = null;
    private ExtractListener extractListener;
    /**
     * cancel() only drops this reference; the worker stops through the cancelled callback and the
     * stopped session.
     */
    private HandlerThread extractThread = null;

    private BaseDialog progressDialog;
    private View dialogView;
    /**
     * Passed to the archive opener as the reload flag, and also decides whether extractArchive
     * closes the session afterwards.
     */
    private boolean reload = false;
    /**
     * Not read here except to carry it into a rebuilt task after a RAR encryption failure.
     */
    private boolean closeOnFinish = false;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Modes 1 and 3 make the success notification point at the parent of outputPath.
     */
    private int mode = -1;
    /**
     * Null when built through the shorter constructor, which turns the RAR-encryption retry into a
     * direct fallback-codec retry.
     */
    private ArchiveBrowserView explorerView;

    boolean pending = false;

    /**
     * 解压压缩文件。
     * @param archivePath 待解压路径
     * @param charsetName 编码格式
     * @param outputPath 解压至目录
     * @param mode 解压缩模式
     */
    public CompressTask(ArchiveBrowserView explorerView, Context context, String archivePath,
                               String charsetName, String outputPath, String startDir,
                               List<String> selectedEntries, boolean reload, boolean closeOnFinish, int mode,
                               DialogInterface.OnDismissListener dismissListener) {
        this.explorerView = explorerView;
        this.context = context;
        this.archivePath = archivePath;
        this.charsetName = charsetName;
        this.outputPath = outputPath;
        this.selectedEntries = selectedEntries;
        this.reload = reload;
        this.mode = mode;
        this.startDir = startDir;
        this.dismissListener = dismissListener;
        this.closeOnFinish = closeOnFinish;
        // Last on purpose: buildDialog reads the context, archivePath, outputPath and
        // dismissListener assigned above.
        buildDialog();
    }

    public CompressTask(Context context, String archivePath, String charsetName, String outputPath, 
            String startDir, List<String> selectedEntries, boolean reload, boolean closeOnFinish, int mode, 
            DialogInterface.OnDismissListener dismissListener) {
        // Delegates with no ArchiveBrowserView.
        this(null, context,archivePath, charsetName, outputPath, startDir, selectedEntries, reload, closeOnFinish, mode, dismissListener);
    }

    /**
     * Inflates the progress layout, builds the dialog, and creates the handler and callback that
     * the extraction thread reports through.
     */
    private void buildDialog() {
        if (context instanceof FileExplorerActivity) {
            statsId = StatisticsReporter.getSourceName(((FileExplorerActivity) context).getCurrentSource());
        }

        dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.archive_progress_dialog, null);
        // Title, layout and a single cancel button; the button stops a live session before
        // cancelling the callback and tearing the task down.
        progressDialog = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(R.string.progress_decompressing)
                .setView(dialogView)
                .setSingleButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null until extractArchive has opened a session.
                        if (archiveHandle != null) {
                            archiveHandle.stop();
                        }
                        extractCallback.cancel();
                        cancel();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back cancels the extraction; other keys fall through to default
                        // handling.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            extractCallback.cancel();
                            cancel();
                            return true;
                        }

                        return false;
                    }
                }).create();
        // Set after create(), this listener returns true for every key, consuming all key events
        // on the progress dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        if (dismissListener != null) {
            progressDialog.setOnDismissListener(dismissListener);
        }

        // The header shows the archive's file name until onProgress replaces it with the current
        // entry name.
        TextView fileNameMsg = ((TextView)dialogView.findViewById(R.id.message));
        fileNameMsg.setText(context.getString(R.string.task_progress_message_name, PathUtils.getFileName(archivePath)));

        TextView progressMsg = ((TextView)dialogView.findViewById(R.id.file_compressing_message));
        progressMsg.setText(context.getString(R.string.progress_decompressing_entry));

        currentFileView = (TextView)dialogView.findViewById(R.id.file_compressing);
        completedCountView = (TextView)dialogView.findViewById(R.id.nums_completed);
        totalCountView = (TextView)dialogView.findViewById(R.id.nums_of_files);
        compressedSizeView = (TextView)dialogView.findViewById(R.id.total_size_compressed);
        totalSizeView = (TextView)dialogView.findViewById(R.id.total_size);
        totalProgressBar = (ProgressBar)dialogView.findViewById(R.id.archive_total_progress_bar);
        percentView = (TextView)dialogView.findViewById(R.id.precent_completed);

        // A directory cannot be extracted: show an error, tear down and return before the handler
        // and callback are created, which leaves both null.
        File file = new File(archivePath);
        if (file.isDirectory()) {
            ToastUtils.showToast(context,archivePath + " " + context.getResources().getString(R.string.message_error),Toast.LENGTH_SHORT);
            cancel();
            return;
        }

        // The text argument is the generic operation-error string handed to the handler.
        extractHandler = new BaseCompressHandler(context,this,
                context.getResources().getText(R.string.msg_operation_exception).toString()) {

            @Override
            public void onFileDone(String includingFilename) {
                showOverwriteDialog(includingFilename);
                overwriteDialog.show();
            }
        };

        // Binds each progress view to the handler so it can update counts, sizes, the bar and the
        // percentage from its messages.
        extractHandler.setDoneCountView(completedCountView);
        extractHandler.setFileCountView(totalCountView);
        extractHandler.setMessageView(currentFileView);
        extractHandler.setProgressBar(totalProgressBar);
        extractHandler.setPercentView(percentView);
        extractHandler.setSizeView(compressedSizeView);
        extractHandler.setTotalSizeView(totalSizeView);
        extractHandler.setOutputPath(outputPath);
        extractHandler.setNotificationText(archivePath);
        // This anonymous instance is the object extractCallback refers to, so every wait and
        // notify in this class uses the same monitor.
        extractCallback = new ExtractCallback(extractHandler, outputPath) {
            @Override
            public String requestPassword() {

                // A remembered password from an earlier prompt is reused without asking again; the
                // first call always prompts because passwordDialog is still null.
                if (dialogPassword != null && passwordDialog != null /*AND the password is remembered*/ && passwordDialog.isRemembered()) {
                    return dialogPassword;
                }

                // The dialog must be shown from the UI thread, so it is posted through the
                // progress dialog while this worker thread waits below.
                progressDialog.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showPasswordDialog();
                        } catch (Exception e) {
                            // If the dialog cannot be shown, cancel and wake the worker so it does
                            // not stay blocked waiting for a password.
                            dialogPassword = null;
                            synchronized (extractCallback) {
                                extractCallback.cancel();
                                extractCallback.notify();
                            }
                        }
                    }
                });

                // blocks the extracting thread until a password dialog button notifies this callback
                try {
                    // Waits on this callback, the same object that the password dialog buttons
                    // synchronize on and notify.
                    synchronized (this) {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Null after a cancel or a failure to show the dialog; otherwise the text entered
                // in the dialog.
                return dialogPassword;
            }

            @Override
            public void onProgress(final String name, long size, int progress) {
                // Keeps the base progress handling, then updates the header text on the UI thread.
                super.onProgress(name, size, progress);

                progressDialog.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any failure to update the header is ignored.
                            TextView fileNameMsg = ((TextView)dialogView.findViewById(R.id.message));
                            fileNameMsg.setText(context.getString(R.string.task_progress_message_name, name));
                        } catch (Exception e) {
                        }
                    }
                });

            }
        };
    }

    /**
     * Each call builds a new ExtractThread; it is called again after a wrong password to retry
     * from scratch.
     */
    private void startThread() {
        extracting = true;
        // Priority 5 is passed through to HandlerThread as the thread priority.
        extractThread = new ExtractThread("ArchiveExtract", 5);
        extractThread.start();
    }

    /**
     * Creates the overwrite dialog once and reuses it, updating only the message with the new file
     * name.
     */
    protected void showOverwriteDialog(String includingFilename) {
        if (overwriteDialog == null) {
            overwriteDialog = new OverwriteDialog(context, new OverwriteDialog.OverwriteCallback() {
                @Override
                public void onDecision(boolean yes, boolean all) {
                    // Store the choice before notifying, so the waiting worker reads the new
                    // values when it resumes.
                    extractCallback.setOverwriteConfirmed(yes);
                    extractCallback.setApplyToAll(all);
                    // notify must hold the callback's monitor; otherwise Java throws
                    // IllegalMonitorStateException.
                    synchronized(extractCallback) {
                        extractCallback.notify();
                    }
                }
            }, true);
            overwriteDialog.setTitle(context.getResources().getString(R.string.message_overwrite));
            overwriteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on the overwrite prompt cancels the whole extraction.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        extractCallback.cancel();
                        cancel();
                        return true;
                    }

                    return false;
                }
            });
        }
        overwriteDialog.setMessage(context.getResources().getString(R.string.dialog_file_overwrite) + "\n" + includingFilename);
    }

    /**
     * Builds the mid-extraction password dialog once; each of its buttons and its cancel path
     * notify extractCallback so the worker blocked in requestPassword resumes.
     */
    protected void createPasswordDialog() {
        if (this.passwordDialog == null) {
            this.passwordDialog = new PasswordPromptDialog(context, true, false);
            this.passwordDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getResources().getString(R.string.confirm_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before notify so the worker returns the entered text.
                            dialogPassword = passwordDialog.getPassword();
                            synchronized(extractCallback) {
                                extractCallback.notify();
                                passwordDialog.dismiss();
                            }
                        }
                    });
            this.passwordDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getResources().getString(R.string.confirm_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel button clears the password and cancels the callback
                            // before waking the worker, so extraction stops instead of continuing
                            // with no password.
                            dialogPassword = null;
                            synchronized(extractCallback) {
                                extractCallback.cancel();
                                extractCallback.notify();
                                passwordDialog.dismiss();
                            }
                        }
                    });
            this.passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Same handling as the cancel button, for a dialog cancelled without pressing
                    // a button.
                    dialogPassword = null;
                    synchronized(extractCallback) {
                        extractCallback.cancel();
                        extractCallback.notify();
                        passwordDialog.dismiss();
                    }
                }
            });
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            createPasswordDialog();
        }
        this.passwordDialog.show();
    }

    /**
     * With a start directory, or for formats without a password check, the thread starts at once;
     * otherwise the archive is opened off the UI thread to test for encryption, and an encrypted
     * archive needs a verified password before extraction starts.
     */
    public void open() {
        if (startDir != null || !FileTypeUtils.supportsPasswordCheck(archivePath)) {
            startThread();
            progressDialog.show();
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Opened only to check encryption and verify the password; the extraction
                        // thread opens its own session later.
                        final ArchiveSession session =
                                ArchiveOpener.open(archivePath, charsetName, reload);
                        // The context must be an Activity on this path, since it is cast in order
                        // to post work to the UI thread.
                        if (session.isEncrypted()){
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final PasswordPromptDialog passwordPromptDialog = new PasswordPromptDialog(context,
                                            false, true);
                                    passwordPromptDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                            context.getString(R.string.confirm_ok),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String password = passwordPromptDialog.getPassword();
                                                    // A wrong password shows a toast and keeps the
                                                    // dialog open for another try; a right one is stored
                                                    // in archivePassword before the thread starts.
                                                    if ( session.verifyPassword(password) ){
                                                        archivePassword = password;
                                                        passwordPromptDialog.dismiss();
                                                        progressDialog.show();
                                                        startThread();
                                                    } else {
                                                        ToastUtils.showToast(context,  R.string.msg_wrong_password, Toast.LENGTH_LONG);
                                                    }
                                                }
                                            });
                                    passwordPromptDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                            context.getString(R.string.confirm_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancelling the up-front prompt, by button or by
                                                    // onCancel, sends what=7 to the handler and starts
                                                    // no thread.
                                                    passwordPromptDialog.dismiss();
                                                    extractHandler.sendMessage(
                                                            extractHandler.obtainMessage(7));
                                                }
                                            });
                                    passwordPromptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            extractHandler.sendMessage(
                                                    extractHandler.obtainMessage(7));
                                        }
                                    });
                                    passwordPromptDialog.show();
                                }
                            });
                        } else {
                            // Unencrypted: start the thread from this background thread and show
                            // the progress dialog on the UI thread.
                            startThread();
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        // An open failure is printed and sent to the handler as an error
                        // message. No thread starts.
                        e.printStackTrace();
                        extractHandler.sendMessage(extractHandler.obtainMessage(
                                2, context.getResources().getString(R.string.msg_operation_exception)
                                + "(" + e.getMessage() + ")."));
                    }
                }
            }).start();
        }
    }

    /**
     * Can be called repeatedly: the callback is cancelled only if it is not already, and the
     * session is stopped only while it is running.
     */
    public void cancel() {
        extractThread = null;
        extracting = false;

        if (extractCallback != null && !extractCallback.isCancelled()) {
            extractCallback.cancel();
        }

        if (archiveHandle != null && archiveHandle.isRunning()) {
            archiveHandle.stop();
        }

        // Dismissing also fires the dismiss listener given to the constructor, if one was set.
        progressDialog.dismiss();
    }

    /**
     * Worker that performs one extraction; run is overridden without calling super, so no Looper
     * loop runs and the thread ends when extraction returns.
     */
    public class ExtractThread extends HandlerThread {

        public ExtractThread(String name, int priority) {
            super(name, priority);
        }

        public List<String> extractedFiles = new ArrayList<String>();
        public List<String> skippedFiles = new ArrayList<String>();
        public List<String> failedFiles = new ArrayList<String>();
        public List<String> mediaFiles = new ArrayList<String>();

        public int level = 1;

        /**
         * Set only by a completed, uncancelled extraction, and it gates the success notification.
         */
        private boolean succeeded = false;

        @Override
        public void run() {
            // Formats that need the 7-Zip plugin are refused when it is not installed: send what=1
            // with arg1=11 and tear down.
            if(FileTypeUtils.requiresSevenZipPlugin(archivePath) && !SevenZipSupport.isPluginInstalled(null, SevenZipSupport.PLUGIN_ARCHIVE)) {
                Message message = extractHandler.obtainMessage(1, 11, 0, null);

                extractHandler.sendMessage(message);
                CompressTask.this.cancel();
                return;
            }

            // Options for the archive opener; the password may be null, which HashMap accepts.
            HashMap<String, String> config = new HashMap<>();

            config.put("charset_name", charsetName);
            config.put("reload", reload ? "true" : "false");
            config.put("password", dialogPassword);

            // Starts with no default codec; the error branches may retry with the fallback codec.
            extractArchive(config, null);

            // Only after a successful run: modes 1 and 3 notify with the parent of outputPath
            // followed by "*". Every other mode notifies with outputPath itself.
            if (succeeded) {
                if(mode == 1 || mode == 3) {
                    DownloadNotifier.getInstance().showNotification(PathUtils.getParentPath(outputPath) + "*");
                } else {
                    DownloadNotifier.getInstance().showNotification(outputPath);
                }
            }

            try {
                // Inserts the collected media paths into MediaStore in one call; if that fails, a
                // general media rescan is requested instead.
                if(mediaFiles.size() > 0)
                    MediaStoreHelper.insertFiles(mediaFiles, null);
            } catch (MediaStoreInsertException e) {
                e.printStackTrace();
                PathEncoder.rescanMedia();
            }
        }

        /**
         * Opens the archive with the given options and codec, extracts, records and reports the
         * outcome, and maps known error texts to retries or localized messages; it may call itself
         * with the fallback codec.
         */
        private void extractArchive(HashMap<String, String> config, String defaultCodec) {
            JSONObject extParam = new JSONObject();
            try {
                // The statistics key is the text after the last dot, e.g. /sdcard/a.zip gives
                // {"zip":1}; a path ending in a dot gives the key "5", and a path with no dot uses
                // the whole path because lastIndexOf returns -1.
                String ext = archivePath.substring(archivePath.lastIndexOf(".") + 1);
                extParam.put((TextUtils.isEmpty(ext)?String.valueOf(5): ext), 1);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Marks the extraction as started (false); it is set to true on success, or
                // cleared on cancel or error.
                ExtractRecordManager.getInstance().recordExtraction(archivePath, outputPath, false);
                archiveHandle = ArchiveOpener.openWithOptions(archivePath, config, defaultCodec);

                if (extractListener != null)
                    extractListener.onExtractStart();
                // Applies the password verified in open(), if any.
                if (archivePassword != null) {
                    archiveHandle.setPassword(archivePassword);
                }
                if (selectedEntries!=null && selectedEntries.size() != 0) {
                    archiveHandle.extract(selectedEntries, extractCallback);
                } else
                {
                    archiveHandle.extractAll(extractCallback);
                }

                if (extractListener != null)
                    extractListener.onExtractFinish();

                // Result message: what=1 and arg1=11, with obj set to outputPath only on success.
                Message message = new Message();
                message.what = 1;
                message.arg1 = 11;

                // 9 when the user cancelled, else 0; both are reported to statistics as completed
                // operations.
                int resultCode = extractCallback.isCancelled()?9:0;
                if (resultCode==0) {
                    message.obj = outputPath;
                    succeeded = true;

                    ExtractRecordManager.getInstance().recordExtraction(archivePath, outputPath, true);
                } else {
                    ExtractRecordManager.getInstance().clearExtraction(archivePath);
                }

                extractHandler.sendMessage(message);
                FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), true, 0, resultCode);
            } catch (Throwable th) {
                // Each failure clears the extraction record before the message text is examined.
                th.printStackTrace();
                ExtractRecordManager.getInstance().clearExtraction(archivePath);
                String message = th.getMessage();
                // Throwables without a message are matched by their class name instead.
                if(message == null) message = th.getClass().getName();

                // Checked first; on a wrong password the stored dialog password is cleared, so the
                // next run prompts again.
                if (message.contains("WRONG PASSWORD")) {
                    dialogPassword = null;
                    // The toast is posted to the handler's thread because this code runs on the
                    // worker.
                    extractHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.msg_wrong_password),
                                    Toast.LENGTH_LONG);
                        }
                    });

                    FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 1);
                    // Retry with a fresh thread unless the user has already cancelled, in which
                    // case report the result and tear down.
                    if (extractCallback.isCancelled()) {
                        extractHandler.sendMessage(extractHandler.obtainMessage(1, 11, 0, null));
                        CompressTask.this.cancel();
                    } else {
                        // The new ExtractThread reads the now-null dialogPassword, so
                        // requestPassword prompts again.
                        startThread();
                    }
                    return;
                } else if (message.contains("NOT_SUPPORTED_ENC_ALG") && !message.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                    // The strength variant also contains this token, so it is excluded above;
                    // without the codec plugin extraction stops, otherwise it retries with the
                    // fallback codec.
                    if(!SevenZipSupport.isPluginInstalled(null, SevenZipSupport.PLUGIN_CODEC)) {
                        Message m = extractHandler.obtainMessage(1, 11, 0, null);

                        extractHandler.sendMessage(m);
                        CompressTask.this.cancel();
                        FileOperationUtils.reportOperation("extract", statsId,
                                extParam.toString(), false, 0, 2);
                        return;
                    }

                    // Recursive retry; the outer finally block still runs after it returns.
                    extractArchive(config, ArchiveConstants.FALLBACK_CODEC);
                    return;
                } else if (message.contains("NOT_SUPPORTED_ENC_ALG_STRENGTH")) {
                    // Replaces the token with localized text and falls through to the generic
                    // error message below; this case is reported with an empty source name.
                    message = message.replaceAll("NOT_SUPPORTED_ENC_ALG_STRENGTH",
                            context.getResources().getString(R.string.msg_not_supported_crypto_alg_strength));

                    FileOperationUtils.reportOperation("extract", "", extParam.toString(), false, 0, 3);
                } else if (message.contains("not a WinZip AES")) {
                    // Same plugin check and fallback retry as the unsupported-algorithm case, but
                    // without a statistics report.
                    if(!SevenZipSupport.isPluginInstalled(null, SevenZipSupport.PLUGIN_CODEC)) {
                        Message m = extractHandler.obtainMessage(1, 11, 0, null);

                        extractHandler.sendMessage(m);
                        CompressTask.this.cancel();
                        return;
                    }

                    extractArchive(config, ArchiveConstants.FALLBACK_CODEC);
                    return;
                } else if (message.contains("rarEncryptedException")) {
                    // A one-element array serves as an out parameter for checkPluginUpdated.
                    boolean updated[] = new boolean[1];
                    updated[0] = false;

                    // Retry only when the check returns true and the updated flag stays false; any
                    // other result reports that the plugin cannot continue and stops.
                    if(SevenZipSupport.checkPluginUpdated(null, SevenZipSupport.PLUGIN_CODEC, updated) && !updated[0]) {
                        // With a browser view, the archive view is reloaded, and a new task with
                        // the same arguments and listener starts once loading finishes.
                        if(explorerView != null) {
                            Message m = extractHandler.obtainMessage(1, 11, 0, null);
                            extractHandler.sendMessage(m);
                            // reloads the archive view, then starts a new extraction task
                            extractHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Read when the posted runnable runs, so the reloaded view
                                    // reselects the same entry.
                                    File file = explorerView.getCurrentFile();
                                    explorerView.setLoadListener(new ArchiveBrowserView.OnArchiveLoadListener() {
                                        @Override
                                        public void onLoaded(ArchiveBrowserView view) {
                                            view.selectPath(file.getPath());
                                            view.refresh();
                                            CompressTask compressTask = new CompressTask(view, context, archivePath,
                                                    charsetName, outputPath, startDir, selectedEntries, reload, closeOnFinish, mode, dismissListener);
                                            compressTask.setExtractListener(extractListener);
                                            compressTask.open();
                                        }
                                    });
                                }
                            });
                        } else {
                            // Without a view, retry in place with the fallback codec.
                            extractArchive(config, ArchiveConstants.FALLBACK_CODEC);
                        }

                        return;
                    } else {
                        Message m = extractHandler.obtainMessage(2, 11, 0,
                                context.getResources().getString(R.string.download_plugin_failure_message_cannot_continue));

                        extractHandler.sendMessage(m);

                        FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 4);
                        return;
                    }
                } else if (message.contains("FILENAME_CONFLICT")) {
                    message = message.replaceAll("FILENAME_CONFLICT",
                            context.getResources().getString(R.string.msg_filename_conflict));
                    FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 5);
                } else if (message.contains("path_create_error")) {
                    message = message.replaceAll("path_create_error",
                            context.getResources().getString(R.string.path_create_error));
                    FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 6);
                } else if (message.contains("Permission denied") && !PathUtils.isRootPath(archivePath)) {
                    // When PathUtils.isRootPath is false for the archive, the raw message is
                    // replaced entirely by a localized permission text.
                    message = context.getResources().getString(R.string.permission_denied_compress_decompress);
                    FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 7);
                } else {
                    // Unrecognized errors are also reported to statistics as exceptions.
                    FileOperationUtils.reportOperation("extract", statsId, extParam.toString(), false, 0, 8);
                    StatisticsManager.getInstance().reportException("extract", th);
                }

                // Cases that fall through end here with what=2: the generic error text plus the
                // message in parentheses, e.g. a FILENAME_CONFLICT error becomes the prefix, then
                // "(", the message with the token replaced by localized conflict text, then ").".
                extractHandler.sendMessage(extractHandler.obtainMessage(
                        2, context.getResources().getString(R.string.msg_operation_exception)
                        + "(" + message + ")."));
            } finally {
                // The session is closed only when reload is set; otherwise it is left open after
                // extraction.
                if (reload && (archiveHandle != null)) {
                    archiveHandle.close();
                }
            }
        }
    }

    /**
     * The listener is told when extraction starts and finishes, and is carried over to a task
     * rebuilt after a RAR encryption failure.
     */
    public void setExtractListener(ExtractListener extractListener) {
        this.extractListener = extractListener;
    }
}
