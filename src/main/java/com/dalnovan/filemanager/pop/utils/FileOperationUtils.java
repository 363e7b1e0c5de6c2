package com.dalnovan.filemanager.pop.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.CloudShareDialog;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.ui.pcs.WebLoginDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import managerfile.CopyTask;
import managerfile.MoveTask;
import managerfile.DeleteTask;
import managerfile.SceneHost;
import managerfile.Task;
import managerfile.TaskStatusListener;

/**
 * Starts the file operations chosen in the UI: confirms deletes, runs copy, move and delete
 * tasks with a progress dialog, shares files through the cloud, and logs each operation.
 */
public class FileOperationUtils {

    private static final int STATUS_FINISHED = 4;
    private static final int STATUS_FAILED = 5;

    public interface Callback {
        void onConfirmed(List<FileEntry2> files);
    }

    /**
     * Asks before deleting. message replaces the default question ("Delete N items?").
     */
    public static void confirmDelete(SceneHost host, List<FileEntry2> files, String message, Callback callback) {
        confirmDeleteWithWarning(host, files, null, message, callback);
    }

    /**
     * As confirmDelete, with a warning line put above the question when warning is set.
     */
    public static void confirmDeleteWithWarning(SceneHost host, final List<FileEntry2> files, String warning,
                                                String message, final Callback callback) {
        Activity activity = host.getActivity();
        if (activity == null || files == null || files.isEmpty()) {
            return;
        }
        String question = message != null ? message
                : activity.getString(R.string.delete_confirm_message, files.size());
        String text = warning == null ? question : warning + "\n\n" + question;
        new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.action_delete)
                .setMessage(text)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirmed(files);
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Deletes the files. Unless permanent, they go to the recycle bin when it is enabled. With
     * confirm the user is asked first; with showProgress a progress dialog follows the task, and
     * silent keeps it out of the notifications. all marks a delete of every listed item in the
     * log.
     */
    public static void deleteFiles(SceneHost host, final List<FileEntry2> files, boolean permanent, boolean confirm,
                                   final TaskStatusListener listener, boolean showProgress, final boolean all,
                                   boolean silent) {
        final Activity activity = host.getActivity();
        if (activity == null || files == null || files.isEmpty()) {
            return;
        }
        final boolean useRecycleBin = !permanent && AppSettings.getInstance().isRecycleBinEnabled();
        final boolean progress = showProgress;
        final boolean notify = !silent;
        Callback start = new Callback() {
            @Override
            public void onConfirmed(List<FileEntry2> confirmed) {
                final DeleteTask task = new DeleteTask(FileSystemManager.getInstance(activity),
                        new ArrayList<>(confirmed), false, useRecycleBin);
                final long size = totalSize(confirmed);
                final String types = getFileTypes(confirmed);
                task.addTaskListener(new TaskStatusListener() {
                    @Override
                    public void onTaskStatusChange(Task t, int oldStatus, int newStatus) {
                        if (newStatus == STATUS_FINISHED || newStatus == STATUS_FAILED) {
                            reportOperation(all ? "delete_all" : "delete", sourceOf(files), types,
                                    newStatus == STATUS_FINISHED, size, t.getResult().code);
                        }
                    }
                });
                if (listener != null) {
                    task.addTaskListener(listener);
                }
                if (progress) {
                    new TaskProgressDialog(activity, activity.getString(R.string.action_delete), task, notify).show();
                }
                task.execute();
            }
        };
        if (confirm) {
            confirmDelete(host, files, null, start);
        } else {
            start.onConfirmed(files);
        }
    }

    /**
     * Copies (copy) or moves the files into the target folder.
     */
    public static void paste(Activity activity, List<FileEntry2> files, FileEntry2 target, boolean copy,
                             boolean showProgress) {
        transfer(activity, files, target, copy, showProgress, null, true);
    }

    /**
     * As paste, telling listener of every status change of the task. Without notify the progress
     * dialog posts no notifications.
     */
    public static void transfer(Activity activity, List<FileEntry2> files, FileEntry2 target, final boolean copy,
                                boolean showProgress, TaskStatusListener listener, boolean notify) {
        if (activity == null || files == null || files.isEmpty() || target == null) {
            return;
        }
        final List<FileEntry2> sources = new ArrayList<>(files);
        final CopyTask task = copy ? new CopyTask(FileSystemManager.getInstance(activity), sources, target, false)
                : new MoveTask(FileSystemManager.getInstance(activity), sources, target);
        final long size = totalSize(sources);
        final String types = getFileTypes(sources);
        final String source = sourceOf(sources);
        task.setDescription(activity.getString(R.string.copy_task_description, PathUtils.getDisplayPath(target.getPath())));
        task.addTaskListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task t, int oldStatus, int newStatus) {
                if (newStatus == STATUS_FINISHED || newStatus == STATUS_FAILED) {
                    reportOperation(copy ? "copy" : "move", source, types, newStatus == STATUS_FINISHED, size,
                            t.getResult().code);
                }
            }
        });
        if (listener != null) {
            task.addTaskListener(listener);
        }
        if (showProgress) {
            String title = activity.getString(copy ? R.string.action_copy : R.string.action_move);
            new TaskProgressDialog(activity, title, task, notify).show();
        }
        task.execute();
    }

    /**
     * Opens the share dialog for a file, which uploads local files to the cloud first.
     */
    public static void shareFile(Activity activity, String path, DialogInterface.OnDismissListener listener) {
        new CloudShareDialog(activity, path, listener).show();
    }

    /**
     * Shows the cloud login; the callback learns whether it succeeded.
     */
    public static void loginAndShare(Activity activity, WebLoginDialog.ResultCallback callback) {
        WebLoginDialog dialog = new WebLoginDialog(activity);
        dialog.setListener(callback);
        PcsDialogManager.getInstance().show(dialog);
    }

    /**
     * The distinct extensions of the files, lower case and without dot, joined by '|'; folders
     * count as "folder". Files without extension are left out.
     */
    public static String getFileTypes(List<FileEntry2> files) {
        Set<String> types = new LinkedHashSet<>();
        if (files != null) {
            for (FileEntry2 file : files) {
                if (file.getFileType().isDirectory()) {
                    types.add("folder");
                    continue;
                }
                String ext = PathUtils.getExtension(file.getName());
                if (ext.length() > 1) {
                    types.add(ext.substring(1).toLowerCase(Locale.US));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String type : types) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(type);
        }
        return sb.toString();
    }

    /**
     * Logs one finished operation: what was done, on which page or location, the file types,
     * the outcome, the bytes involved and the result code.
     */
    public static void reportOperation(String operation, String source, String types, boolean success, long size,
                                       int code) {
        JSONObject params = new JSONObject();
        try {
            params.put("source", source == null ? "" : source);
            params.put("types", types == null ? "" : types);
            params.put("success", success);
            params.put("size", size);
            params.put("code", code);
        } catch (JSONException e) {
            return;
        }
        StatisticsManager.getInstance().logEvent(operation, params);
    }

    private static long totalSize(List<FileEntry2> files) {
        long size = 0;
        for (FileEntry2 file : files) {
            size += Math.max(0, file.getSize());
        }
        return size;
    }

    private static String sourceOf(List<FileEntry2> files) {
        return files.isEmpty() ? "" : PathUtils.toStatPath(files.get(0).getPath());
    }
}
