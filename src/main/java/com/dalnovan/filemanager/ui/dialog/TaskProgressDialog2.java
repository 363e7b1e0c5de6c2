/*
 * Shows a non-cancelable progress dialog for a managerfile Task and connects the task's callbacks
 * to it. The constructor chooses a button layout based on whether the task can pause. It
 * subscribes the ProgressView2 to progress updates and the inner taskListener to status changes,
 * then replays any progress the task already has. Status changes close the dialog: status 4 toasts
 * a success message and calls onTaskFinished, and status 5 reports an error or cancel message.
 * Both dismiss unless a dismissal has already begun. Subclasses can replace the message builders
 * and the onTaskFinished and onTaskStopped hooks.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.view.ProgressView2;

import managerfile.Task;
import managerfile.TaskResult;
import managerfile.TaskStatusListener;

public class TaskProgressDialog2 extends BaseDialog {
    private Context context;

    private ProgressView2 progressView;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the dialog. Toasts and the space dialog are posted through it, so they run
     * on that thread whatever thread reports the task status.
     */
    private Handler handler;

    private DialogInterface.OnClickListener hideListener;
    public final DialogInterface.OnClickListener cancelListener;

    private DialogInterface.OnClickListener resumeListener;
    private DialogInterface.OnClickListener pauseListener;

    private Task task;
    /**
     * Set once dismiss() starts closing a showing dialog, so that the status callbacks do not
     * dismiss it a second time.
     */
    private boolean dismissing = false;

    public TaskProgressDialog2(Context context, String title, String message, final Task task) {
        super(context);
        this.context = context;
        this.setCancelable(false);
        this.setTitle(title);

        this.progressView = new ProgressView2(this.context, null, message);
        this.setContentView(this.progressView.getRootView());
        this.handler = new Handler();
        // Replaces the task's callback with a FileTaskHandler for this context before any button
        // can act on the task.
        task.setCallback(new FileTaskHandler(this.context));
        this.hideListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskProgressDialog2.this.dismiss();
            }
        };
        this.cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel does nothing when the task is not cancelable; otherwise the dialog is
                // closed first and then the task is told to cancel.
                if (task.isCancelable()) {
                    TaskProgressDialog2.this.dismiss();
                    task.cancel();
                }

            }
        };
        // Resume and pause swap each other in as the middle button, so a single button toggles.
        // Each listener reads the other from its field at click time, so both only need to be
        // assigned before the first click.
        this.resumeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.isPausable()) {
                    task.resume();
                    TaskProgressDialog2.this.setMiddleButton(TaskProgressDialog2.this.getString(R.string.action_pause), TaskProgressDialog2.this.pauseListener);
                }

            }
        };
        this.pauseListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.isPausable()) {
                    task.pause();
                    TaskProgressDialog2.this.setMiddleButton(TaskProgressDialog2.this.getString(R.string.overwrite_resume_title), TaskProgressDialog2.this.resumeListener);
                }

            }
        };
        // Pausable tasks get three buttons (cancel, pause or resume, hide); other tasks get only
        // hide and cancel. The middle button starts as resume when the status is already 3, and as
        // pause otherwise.
        if (task.isPausable()) {
            this.setRightButton(this.getString(R.string.action_hide), this.hideListener);
            if (task.getStatus() == 3) {
                this.setMiddleButton(this.getString(R.string.overwrite_resume_title), this.resumeListener);
            } else {
                this.setMiddleButton(this.getString(R.string.action_pause), this.pauseListener);
            }

            this.setLeftButton(this.getString(R.string.confirm_cancel), this.cancelListener);
        } else {
            this.setConfirmButton(this.getString(R.string.action_hide), this.hideListener);
            this.setCancelButton(this.getString(R.string.confirm_cancel), this.cancelListener);
        }

        task.addProgressListener(this.progressView.progressListener);
        // taskListener is a field initializer, so it is already built here even though it is
        // declared below the constructor.
        task.addTaskListener(this.taskListener);
        this.task = task;
        // Pushes the progress the task already has into the view, so a dialog opened on a running
        // task does not stay blank until the next update.
        if (task.progress != null) {
            this.progressView.progressListener.onProgress(task, task.progress);
        }

    }

    /**
     * Same dialog, but with no message line.
     */
    public TaskProgressDialog2(Context context, String title, Task task) {
        this(context, title, (String) null, task);
        this.setCancelable(false);
    }

    private TaskStatusListener taskListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(final Task task, int oldStatus, int newStatus) {
            if (newStatus == 4) {
                String v;
                try {
                    v = TaskProgressDialog2.this.getSuccessMessage();
                    if (!CommonUtils.isEmpty(v)) {
                        TaskProgressDialog2.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(TaskProgressDialog2.this.getContext(), v, Toast.LENGTH_LONG);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TaskProgressDialog2.this.dismissing) {
                    TaskProgressDialog2.this.dismiss();
                }

                TaskProgressDialog2.this.onTaskFinished(task);
            } else if (newStatus == 5) {
                // A non-null error message from the result detail becomes the text and triggers
                // onTaskStopped. Without one, the cancel message is used and onTaskStopped is not
                // called.
                String v = TaskProgressDialog2.this.getTaskTitle(task.getResult());
                if (v != null) {
                    TaskProgressDialog2.this.onTaskStopped(task);
                } else {
                    v = TaskProgressDialog2.this.getCancelMessage();
                }

                if (!CommonUtils.isEmpty(v)) {
                    // Result code 12 opens a SpaceNotEnoughDialog from the first two Long values
                    // of the error data instead of a toast. Codes 13 and 14 replace the text with
                    // the copy and move subdirectory strings.
                    if (task.getResult().code == 12) {
                        TaskProgressDialog2.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Long[]  longs = (Long[])TaskProgressDialog2.this.getTaskData(task.getResult());
                                SpaceNotEnoughDialog spaceNotEnoughDialog = new SpaceNotEnoughDialog(TaskProgressDialog2.this.getContext(), longs[0], longs[1]);
                                spaceNotEnoughDialog.show();
                            }
                        });
                    } else {
                        if (task.getResult().code == 13) {
                            v = TaskProgressDialog2.this.getContext().getString(R.string.copy_subdirectory);
                        } else if (task.getResult().code == 14) {
                            v = TaskProgressDialog2.this.getContext().getString(R.string.move_subdirectory);
                        }

                        TaskProgressDialog2.this.showToast(v);
                    }
                }

                if (!TaskProgressDialog2.this.dismissing) {
                    TaskProgressDialog2.this.dismiss();
                }
            }


        }
    };

    protected String getSuccessMessage() {
        return this.task.getTaskName() + " " + this.getString(R.string.progress_success);
    }

    protected String getCancelMessage() {
        return this.task.getTaskName() + " " + this.getString(R.string.progress_cancel);
    }

    protected String getTaskTitle(TaskResult result) {
        // Returns the message of the TaskResult.Error held in result.detail, or null when the
        // result or its detail is null.
        return result != null && result.detail != null ? ((TaskResult.Error)result.detail).message : null;
    }

    protected Object getTaskData(TaskResult result) {
        // Falls back to Integer -1 when there is no result or detail.
        return result != null && result.detail != null ? ((TaskResult.Error)result.detail).data : Integer.valueOf(-1);
    }

    protected void onTaskFinished(Task task) {
    }

    protected void onTaskStopped(Task task) {
    }

    @Override
    public void dismiss() {
        if (!this.isShowing()) {
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(this);
            }

        } else {
            this.dismissing = true;
            this.task.removeProgressListener(this.progressView.progressListener);
            super.dismiss();
        }
    }

    private void showToast(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(TaskProgressDialog2.this.getContext(), message, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Keeps a copy of the listener so that dismiss() can call it itself when the dialog is not
        // showing.
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }
}
