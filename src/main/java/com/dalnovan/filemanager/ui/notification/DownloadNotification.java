package com.dalnovan.filemanager.ui.notification;

import android.app.Activity;
import android.content.Intent;

import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.HashMap;
import java.util.Map;

import managerfile.Task;
import managerfile.TaskListener;
import managerfile.TaskStatus;

/**
 * Notification that follows a task: its progress while it runs; touching it reopens the task's
 * progress dialog. It goes away when the task is cancelled; subclasses hear the end.
 */
public class DownloadNotification extends ProgressNotification {

    private static final Map<Long, DownloadNotification> byTaskId = new HashMap<Long, DownloadNotification>();

    private final Task task;

    private final TaskStatus progressListener = new TaskStatus() {
        @Override
        public void onProgress(Task t, BackupProgress progress) {
            if (progress.totalSize > 0 && progress.sizeVisible) {
                setMax(1000);
                setProgress((int) (progress.processedSize * 1000 / progress.totalSize));
            } else if (progress.totalCount > 0) {
                setMax(1000);
                setProgress((int) (progress.processedCount * 1000 / progress.totalCount));
            }
        }
    };

    private final TaskListener statusListener = new TaskListener() {
        @Override
        public void onTaskStatusChange(Task t, int oldStatus, int newStatus) {
            if (newStatus == 4) {
                complete();
                release();
                onTaskFinished(t);
            } else if (newStatus == 5) {
                release();
                if (t.getResult().code == 1) {
                    dismiss();
                    onTaskCancelled(t);
                } else {
                    complete();
                }
            }
        }
    };

    public DownloadNotification(Activity activity, CharSequence title, Task task) {
        super(activity);
        this.task = task;
        setTitle(title);
        String target = task.getParams().optString("target");
        if (target.length() > 0) {
            setContent(PathUtils.getDisplayPath(target));
        }
        Intent intent = new Intent(activity, ShowDialogActivity.class);
        intent.putExtra("task_id", task.getTaskId());
        intent.putExtra("task_title", title == null ? null : title.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setContentIntent(intent, true);
        synchronized (byTaskId) {
            byTaskId.put(task.getTaskId(), this);
        }
        task.addProgressListener(progressListener);
        task.addTaskListener(statusListener);
        show();
    }

    /** Removes the notification posted for the task, if any. */
    public static void cancelById(long taskId) {
        DownloadNotification n;
        synchronized (byTaskId) {
            n = byTaskId.get(taskId);
        }
        if (n != null) {
            n.cancel();
        }
    }

    public void cancel() {
        release();
        dismiss();
    }

    private void release() {
        task.removeProgressListener(progressListener);
        task.removeTaskListener(statusListener);
        synchronized (byTaskId) {
            if (byTaskId.get(task.getTaskId()) == this) {
                byTaskId.remove(task.getTaskId());
            }
        }
    }

    protected void onTaskFinished(Task task) {
    }

    protected void onTaskCancelled(Task task) {
    }
}
