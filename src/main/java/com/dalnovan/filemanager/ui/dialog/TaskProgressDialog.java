/*
 * Shows the progress of a background file task in a dialog and reacts when it ends. The main
 * constructor registers the dialog in a static map keyed by task id, builds a ProgressView and
 * attaches progress and task listeners. It picks buttons from the task's pausable and hideable
 * flags, or Retry/Cancel buttons when the dialog is opened to show a failure. show() uses a
 * Handler to delay display until the task status shows it is running, so a task that ends quickly
 * may never appear. On status 4 or 5 the task listener posts toasts, cancels notifications, builds
 * the failure layout with retry, and schedules a dismissal at least TIME_DISPLAYING ms after
 * display; a notification per task id is shared through a second static map.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.pop.view.utils.RemoteSynchronizer;
import com.dalnovan.filemanager.ui.notification.DownloadNotification;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.CompressErrorHandler;
import com.dalnovan.filemanager.view.ProgressView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;
import com.manager.fs.PathEntry;
import com.manager.fs.impl.compress.CompressEntry;
import com.manager.fs.impl.compress.CompressFileSystemException;
import com.manager.fs.impl.local.LocalFileLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import managerfile.CopyTask;
import managerfile.DecryptTask;
import managerfile.DeleteTask;
import managerfile.EncryptTask;
import managerfile.FileOperationTask;
import managerfile.FtpServerTask;
import managerfile.LocalDownloadTask;
import managerfile.MoveTask;
import managerfile.RecordTask;
import managerfile.SourceItem;
import managerfile.SyncTask;
import managerfile.Task;
import managerfile.TaskCallback;
import managerfile.TaskListener;
import managerfile.TaskResult;
import managerfile.UpdateTask;
import managerfile.UploadTask;

public class TaskProgressDialog extends BaseDialog {
	/**
	 * Static registry of live dialogs by task id, filled in the main constructor and emptied by
	 * dismiss() and unregister(); entries stay until one of those runs.
	 */
	public static final Map<Long, Dialog> dialogsByTaskId = new HashMap<Long, Dialog>();
	/**
	 * Notifications shared by task id, so a second dialog for the same task reuses the first one's
	 * notification; each notification removes its own entry when its task finishes or is
	 * cancelled.
	 */
	public static final Map<Long, DownloadNotification> notificationsByTaskId = new HashMap<Long, DownloadNotification>();
	/**
	 * Minimum time in milliseconds that scheduleDismiss keeps the dialog visible after display().
	 */
	private static final long TIME_DISPLAYING = 2000;

	private ProgressView progressView;
	private Activity activity;
	private DownloadNotification notification;

	private Task task;
	/**
	 * Cleared on status 4 and, for some task types, on status 5; show() and the posted failure
	 * layout both check it before displaying.
	 */
	private boolean taskRunning = true;
	private boolean notified = false;

	public OnClickListener cancelListener;
	private OnClickListener pauseListener;
	private OnClickListener resumeListener;
	private OnClickListener dismissClickListener;

	public TaskProgressDialog(Activity activity, String title, Task task) {
		this(activity, title, task, true, false);
	}

	public TaskProgressDialog(Activity activity, String title, Task task,
			boolean notifyEnabled) {
		this(activity, title, task, notifyEnabled, false);
	}

	public TaskProgressDialog(Activity activity, String title, Task task,
			boolean notifyEnabled, boolean showingFailure) {
		this(activity, title, task, notifyEnabled, showingFailure, false);
	}

	/**
	 * Primary constructor; the shorter ones chain into it with notifyEnabled true, showingFailure
	 * false and system false. When system is true the application context is used, because the
	 * window becomes TYPE_SYSTEM_ALERT at the end.
	 */
	public TaskProgressDialog(Activity activity, String title, Task task,
			boolean notifyEnabled, boolean showingFailure, boolean system) {
		super(system ? FileExplorerApplication.getInstance() : activity);
		this.task = task;
		this.notifyEnabled = notifyEnabled;
		this.showingFailure = showingFailure;
		// Registered before any view work; dismiss() or unregister() must run later to remove the
		// entry.
		dialogsByTaskId.put(this.task.getTaskId(), this);

		this.activity = activity;
		this.autoShow = true;
		setCancelable(true);
		setTitle(title);

		// Source and target come from the task params. Local and network paths are turned into
		// display form, as are archive paths for the source only; any other string is shown as it
		// is.
		String source = this.task.getParams().optString("source");
		String target = this.task.getParams().optString("target");
		source = (PathUtils.isLocalPath(source) || PathUtils.isNetworkPath(source) || PathUtils
				.isArchivePath(source)) ? PathUtils.getDisplayPath(source) : source;
		target = (PathUtils.isLocalPath(target) || PathUtils.isNetworkPath(target)) ? PathUtils
				.getDisplayPath(target) : target;
		initView(activity, source, target);

		// Handler bound to the constructing thread; all delayed show, dismiss, toast and
		// failure-layout work runs through it.
		handler = new Handler();

		// Replaces the task callback with one bound to this activity; dismiss() clears it again
		// unless the task is a LocalDownloadTask.
		this.task.setCallback(new FileTaskHandler(activity));

		dismissClickListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		};
		cancelListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishTask(task);
			}
		};
		// Pause and resume swap the label and listener in the same button slot updateButtons used:
		// the right button for hideable tasks, the confirm button otherwise. Both do nothing when
		// the task is not pausable.
		pauseListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (task.isPausable()) {
					task.pause();
					if (task.isHideable()) {
						setRightButton(
								mContext.getString(R.string.overwrite_resume_title),
								resumeListener);
					} else {
						setConfirmButton(
								mContext.getString(R.string.overwrite_resume_title),
								resumeListener);
					}
				}
			}
		};
		resumeListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (task.isPausable()) {
					task.resume();
					if (task.isHideable()) {
						setRightButton(
								mContext.getString(R.string.action_pause),
								pauseListener);
					} else {
						setConfirmButton(
								mContext.getString(R.string.action_pause),
								pauseListener);
					}
				}
			}
		};
		// Failure mode: result code 17 gets a button that opens the storage detail screen instead
		// of Retry.
		if (showingFailure) {
			if (this.task.getResult().code == 17) {
				setConfirmButton(mContext.getString(R.string.task_detail), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						LocalFileLookup.showStorageDetail(mContext);
					}
				});
			} else {
				// Retry reuses the same task object. It cancels the old notification by id,
				// restores the progress title for update, move and copy tasks, rebuilds the
				// running buttons and the notification, shows the progress bar again, clears the
				// message, marks a copy as a retry and executes the task again.
				setConfirmButton(mContext.getString(R.string.message_retry),
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DownloadNotification.cancelById(task.getTaskId());
								if (task instanceof UpdateTask) {
									setTitle(mContext
											.getString(R.string.progress_update));
								} else if (task instanceof MoveTask) {
									setTitle(mContext
											.getString(R.string.progress_moving));
								} else if (task instanceof CopyTask) {
									setTitle(mContext
											.getString(R.string.progress_copying));
								}
								updateButtons();
								setupNotification();
								progressView.setProgressVisibility(View.VISIBLE);
								setMessage((String) null);

								if (task instanceof CopyTask) {
									((CopyTask) task).setRetry(true);
								}
								task.execute();

							}
						});
			}
			// Cancel in failure mode dismisses first and then deletes the partly copied output.
			setCancelButton(mContext.getString(R.string.confirm_cancel),
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadNotification.cancelById(task.getTaskId());
							TaskProgressDialog.this.dismiss();
							cleanupCopiedFiles();
						}
					});
		} else {
			updateButtons();
		}

		// Attached after the buttons are set up; dismiss() removes both listeners while the dialog
		// is showing.
		this.task.addProgressListener(progressView.progressListener);
		this.task.addTaskListener(taskListener);

		// a synchronizer reports the progress of the copy task it runs
		Task progressTask = this.task;
		if (progressTask instanceof RemoteSynchronizer.SyncTaskHolder) {
			CopyTask copyTask = (CopyTask) ((RemoteSynchronizer.SyncTaskHolder) progressTask)
					.getCopyTask();
			if (copyTask != null) {
				progressTask = copyTask;
			}
		}
		// Seeds the view with progress already made, so a dialog opened for a running task does
		// not start from zero; this.task is reported as the source even when the copy task's
		// progress is used.
		if (progressTask.progress != null) {
			progressView.progressListener.onProgress(this.task, progressTask.progress);
		}

		// When getResultMessage gives null, a fallback such as "<action_copy>
		// <task_failed_message>,<message_retry>" is built from string resources.
		if (showingFailure) {
			String message = getResultMessage(this.task.getResult());
			if (this.task instanceof UpdateTask) {
				setMessage(message == null ? mContext
						.getString(R.string.app_update)
						+ " "
						+ mContext.getString(R.string.task_failed_message)
						+ ","
						+ mContext.getString(R.string.message_retry) : message);

			} else if (this.task instanceof MoveTask) {
				setMessage(message == null ? mContext
						.getString(R.string.action_move)
						+ " "
						+ mContext.getString(R.string.task_failed_message)
						+ ","
						+ mContext.getString(R.string.message_retry) : message);
			} else if (this.task instanceof CopyTask) {
				setMessage(message == null ? mContext
						.getString(R.string.action_copy)
						+ " "
						+ mContext.getString(R.string.task_failed_message)
						+ ","
						+ mContext.getString(R.string.message_retry) : message);
			}

			// Posted so the progress bar is hidden only after the constructor has returned and the
			// view is laid out.
			handler.post(new Runnable() {

				@Override
				public void run() {
					progressView.setProgressVisibility(View.GONE);
				}
			});
		} else {
			setupNotification();
		}

		if (system) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
	}

	/**
	 * Info-only dialog with no task: the task field stays null, so dismiss() skips its task steps.
	 * imgPath and imgName fill the source and target slots of the view, and only a single OK
	 * button is offered.
	 */
	public TaskProgressDialog(final ShowDialogActivity activity, String title,
			String name, String textB, String imgPath, String imgName,
			final boolean openFileEnable) {
		super(activity);
		this.showingFailure = openFileEnable;
		setTitle(title);
		initView(activity, imgPath, imgName);
		handler = new Handler();


		progressView.setNameAndDetail(
				mContext.getString(R.string.task_progress_message_name, name),
				textB);

		progressView.setDetailVisibility(View.GONE);
		progressView.setSpeedVisibility(View.GONE);
		progressView.setProgressVisibility(View.GONE);
		setSingleButton(mContext.getString(R.string.confirm_ok),
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TaskProgressDialog.this.dismiss();
					}
				});
	}

	private void initView(Activity activity, String sourcePath,
			String targetPath) {
		progressView = new ProgressView(activity, sourcePath, targetPath);
		progressView.setDialog(this);
		setContentView(progressView.getView());
	}

	/**
	 * Button layout: pausable and hideable gives Hide, Pause or Resume, and Cancel; pausable only
	 * gives Pause or Resume plus Cancel; hideable only gives Hide plus Cancel; neither gives a
	 * single Cancel. Status 3 selects the Resume label.
	 */
	private void updateButtons() {
		if (task.isPausable()) {
			if (task.isHideable()) {
				setMiddleButton(mContext.getString(R.string.action_hide),
						dismissClickListener);
				if (task.getStatus() == 3) {
					setRightButton(
							mContext.getString(R.string.overwrite_resume_title),
							resumeListener);
				} else {
					setRightButton(mContext.getString(R.string.action_pause),
							pauseListener);
				}
				setLeftButton(mContext.getString(R.string.confirm_cancel),
						cancelListener);
			} else {
				if (task.getStatus() == 3) {
					setConfirmButton(
							mContext.getString(R.string.overwrite_resume_title),
							resumeListener);
				} else {
					setConfirmButton(mContext.getString(R.string.action_pause),
							pauseListener);
				}
				setCancelButton(mContext.getString(R.string.confirm_cancel),
						cancelListener);
			}
		} else {
			if (task.isHideable()) {
				setConfirmButton(mContext.getString(R.string.action_hide),
						dismissClickListener);
				setCancelButton(mContext.getString(R.string.confirm_cancel),
						cancelListener);
			} else {
				setSingleButton(mContext.getString(R.string.confirm_cancel),
						cancelListener);
			}
		}
	}

	/*
	 * Creates the notification for this task, or reuses the one already registered for its id
	 */
	private void setupNotification() {
		// A new notification needs notifyEnabled, no entry yet for this task id, and a listed task
		// type. Otherwise an entry that is already registered is adopted; if there is none, the
		// field keeps its current value, which may be null.
		if (notifyEnabled && notificationsByTaskId.get(task.getTaskId()) == null
				&& (task instanceof DeleteTask || task instanceof CopyTask
						|| task instanceof FtpServerTask
						|| task instanceof SyncTask
						|| task instanceof LocalDownloadTask
						|| task instanceof UploadTask
						|| task instanceof FileOperationTask
						|| task instanceof EncryptTask
						|| task instanceof DecryptTask || task instanceof RecordTask)) {
			// Removing the map entry on finish or cancel lets a later dialog for the same id
			// create a fresh notification.
			notification = new DownloadNotification(activity, getTitle(), task) {

				@Override
				protected void onTaskFinished(Task task) {
					notificationsByTaskId.remove(task.getTaskId());
				}

				@Override
				protected void onTaskCancelled(Task task) {
					notificationsByTaskId.remove(task.getTaskId());
				}
			};
			notificationsByTaskId.put(task.getTaskId(), notification);
		} else {
			if (notificationsByTaskId.get(task.getTaskId()) != null) {
				notification = notificationsByTaskId.get(task.getTaskId());
			}
		}
	}

	/**
	 * When isCancelable() is false, nothing happens and the dialog stays. If the dialog is showing,
	 * dismissing first detaches the task listener before cancel() runs.
	 */
	protected void finishTask(Task task) {
		if (task.isCancelable()) {
			dismiss();
			task.cancel();
			// Posted through the handler, so the toast appears after the dialog has gone; an empty
			// cancel message shows nothing.
			if (!CommonUtils.isEmpty(getCancelMessage())) {
				showMessageLater(getCancelMessage());
			}
		}
	}

	/**
	 * Must be called before show(): false makes show() poll right away instead of waiting 1500 ms.
	 */
	public TaskProgressDialog setAutoShow(boolean val) {
		this.autoShow = val;
		return this;
	}

	public void setMessage(String message) {
		progressView.setMessage(message);
	}

	public TaskProgressDialog setTexts(String header, String detail) {
		progressView.setTexts(header, detail);
		return this;
	}

	/**
	 * Hook run on status 4, after the dismissal is scheduled.
	 */
	protected void onTaskDone(Task task) {
	}

	/**
	 * Hook run on status 5 when the result code is neither 1 nor 15.
	 */
	protected void onTaskFailed(Task task) {
	}

	/**
	 * For example, task name "Copy" gives "Copy <progress_success>"; an override that returns an
	 * empty string suppresses the success toast.
	 */
	protected String getSuccessMessage() {
		return task.getTaskName() + " " + getString(R.string.progress_success);
	}

	protected String getCancelMessage() {
		return task.getTaskName() + " " + getString(R.string.progress_cancel);
	}

	public TaskProgressDialog setShowProgress(boolean show) {
		progressView.setShowProgress(show);
		return this;
	}

	/**
	 * Codes 13, 14 and 12 replace any error message carried in result.detail. For other codes, that
	 * message or null is returned.
	 */
	protected String getResultMessage(TaskResult result) {
		String errMsg = null;
		if (result != null && result.detail != null
				&& result.detail instanceof TaskResult.Error) {
			errMsg = ((TaskResult.Error) result.detail).message;
		}
		if (result.code == 13) {
			errMsg = getContext().getString(R.string.copy_subdirectory);
		} else if (result.code == 14) {
			errMsg = getContext().getString(R.string.move_subdirectory);
		} else if (result.code == 12) {
			errMsg = getContext().getString(R.string.no_enough_space);
		}
		return errMsg;
	}

	/**
	 * dismissed is set first so the posted status-5 runnable skips its notification cleanup. The
	 * hosting activity is finished when CommonUtils.shouldFinish allows it.
	 */
	@Override
	public void dismiss() {
		dismissed = true;
		if (CommonUtils.shouldFinish(activity)) {
			activity.finish();
		}
		if (task != null) {
			dialogsByTaskId.remove(task.getTaskId());
		}
		// A dialog that was never shown does not fire its dismiss listener through
		// Dialog.dismiss(), so the listener is called here directly; the task listeners stay
		// attached on this path.
		if (!isShowing()) {
			if (dismissListener != null) {
				dismissListener.onDismiss(this);
			}
			try {
				super.dismiss();
			} catch (Exception e) {
			}
			return;
		}
		if (task != null) {
			task.removeProgressListener(progressView.progressListener);
			task.removeTaskListener(taskListener);
			// A LocalDownloadTask keeps its callback after the dialog goes away.
			if (!(task instanceof LocalDownloadTask)) {
				task.setCallback((TaskCallback) null);
			}
		}
		super.dismiss();
	}

	/**
	 * Removes only the registry entry; the listeners, callback and dialog stay as they are.
	 */
	public void unregister() {
		dialogsByTaskId.remove(task.getTaskId());
	}

	/**
	 * Zero until display() runs; the failure runnable reads zero as "never displayed".
	 */
	private long startTime = 0;
	private boolean autoShow = true;
	private boolean notifyEnabled = true;
	private boolean showingFailure = false;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Set by dismiss() and cleared by display(); it guards the posted notification cleanup on
	 * status 5.
	 */
	private boolean dismissed = false;

	// keeps the dialog visible for at least TIME_DISPLAYING ms after it was shown
	private void scheduleDismiss() {
		long now = System.currentTimeMillis();
		// Example: shown 500 ms ago gives a delay of 1500 ms; shown 3000 ms ago gives 0. If the
		// dialog was never displayed, startTime is 0, the elapsed time is huge and the delay is 0.
		long time = now - startTime;
		if (time > TIME_DISPLAYING) {
			time = 0;
		} else {
			time = TIME_DISPLAYING - time;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				TaskProgressDialog.this.dismiss();
			}
		}, time);
	}

	private Handler handler;
	/**
	 * Only statuses 4 and 5 are handled; every other transition is ignored.
	 */
	private TaskListener taskListener = new TaskListener() {
		@Override
		public void onTaskStatusChange(Task task, int before, int after) {
			if (after == 4) {
				taskRunning = false;
				boolean downloadTask = task instanceof LocalDownloadTask;
				// No success toast for downloads or for result code 3.
				if (!downloadTask && task.getResult().code != 3) {
					String msg = getSuccessMessage();
					if (!CommonUtils.isEmpty(msg)) {
						showMessageLater(msg);
					}
				}

				scheduleDismiss();

				onTaskDone(task);
				if (!downloadTask) {
					// The notification is closed automatically only when the app's auto-close
					// setting is on and the task type is listed. A copy task marked in background
					// keeps its notification; a download's notification is always cancelled.
					if (notification != null
							&& ((TaskProgressDialog.this.task instanceof CopyTask && !((CopyTask) TaskProgressDialog.this.task)
									.isInBackground())
									|| TaskProgressDialog.this.task instanceof DeleteTask
									|| TaskProgressDialog.this.task instanceof FtpServerTask
									|| TaskProgressDialog.this.task instanceof SyncTask
									|| TaskProgressDialog.this.task instanceof UploadTask
									|| TaskProgressDialog.this.task instanceof FileOperationTask
									|| TaskProgressDialog.this.task instanceof EncryptTask
									|| TaskProgressDialog.this.task instanceof DecryptTask
									|| TaskProgressDialog.this.task instanceof RecordTask)
							&& FileExplorerApplication.getInstance()
									.isAutoCloseNotification()) {
						notification.cancel();
					}
				} else {
					if (notification != null) {
						notification.cancel();
					}
					LocalDownloadTask downloadTaskLocal = (LocalDownloadTask) task;
					// When showResult is set, ShowDialogActivity is started with the download path
					// as data and extras for title, message and open-file handling.
					if(downloadTaskLocal.showResult){
						String targetPath = downloadTaskLocal.getDownloadPath();
						
						String toastMsg = mContext.getString(
								R.string.download_sucessfully_message, "")
								+ "!\n"
								+ mContext.getString(R.string.task_destination)
								+ PathUtils.getDisplayPath(targetPath);
						Intent intent = new Intent(mContext,
								ShowDialogActivity.class);
						intent.setData(Uri.parse(targetPath));
						intent.putExtra("title",
								mContext.getString(R.string.action_download));
						intent.putExtra("message",
								toastMsg);

						intent.putExtra("openfileOrFolder",
								true);
						intent.putExtra(
								"pathIsDir",
								false);
						mContext.startActivity(intent);
					}
				}
			} else if (after == 5) {
				// Posted, and skipped if the dialog was dismissed in the meantime; it drops both
				// the shared map entry and the local reference.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!dismissed) {
							if (notification != null) {
								notificationsByTaskId.remove(task.getTaskId());
								notification.cancel();
								notification = null;
							}
						}

					}
				});
				// For the listed types taskRunning stays true, so the in-dialog failure layout
				// below can still appear; other types clear it and end with a toast and dismissal.
				if (task instanceof CopyTask
						|| task instanceof DeleteTask
						|| task instanceof FtpServerTask
						|| task instanceof FileOperationTask
						|| task instanceof LocalDownloadTask
						|| task instanceof EncryptTask
						|| task instanceof DecryptTask) {
					// these tasks keep their running state
				} else {
					taskRunning = false;
				}
				TaskResult result = task.getResult();
				String message = getResultMessage(result);
				// Code 1 skips failure handling. Code 15 opens a separate alert whose Yes button
				// opens a fixed web address in a browser, ignoring any launch exception. Other
				// codes call onTaskFailed and fall back to task_failed_message.
				if (result.code != 1) {
					if (result.code == 15) {
						// need a special dialog
						handler.post(new Runnable() {

							@Override
							public void run() {
								new BaseDialog.AlertDialogBuilder(mContext)
										.setTitle(R.string.pcs_expansion_title)
										.setMessage(R.string.pcs_expansion_msg)
										.setPositiveButton(R.string.confirm_yes,
												new OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Uri uri = Uri
																.parse("http://0.pcs-notice.example/notify/1t");
														Intent intent = new Intent(
																Intent.ACTION_VIEW);
														intent.setData(uri);
														try {
															mContext.startActivity(intent);
														} catch (Exception e) {
														}
													}
												}).setNegativeButton(R.string.confirm_no, null)
										.show();
							}
						});
					} else {
						onTaskFailed(task);
						message = message != null ? message : getString(R.string.task_failed_message);
					}
				}

				if (!CommonUtils.isEmpty(message)) {
					// The failure layout needs a code other than 16, a running task, and progress
					// with something processed or a copy task. Example: a FileOperationTask
					// failing with processedSize and processedCount both 0 gets a toast and is
					// dismissed instead.
					if (result.code != 16 && taskRunning
							&& TaskProgressDialog.this.task.progress != null
							&& (TaskProgressDialog.this.task.progress.processedSize > 0
									|| TaskProgressDialog.this.task.progress.processedCount > 0
									|| TaskProgressDialog.this.task instanceof CopyTask)) {
						final String failureMesssage = message;
						handler.post(new Runnable() {

							@Override
							public void run() {
								// If the dialog was never displayed, it is shown now, progress is
								// refreshed, and showFailure is posted so it runs after display;
								// otherwise the failure is shown at once.
								if (taskRunning && startTime == 0) {
									TaskProgressDialog.this.display();
									if (TaskProgressDialog.this.task.progress != null) {
										progressView.progressListener.onProgress(TaskProgressDialog.this.task,
												TaskProgressDialog.this.task.progress);
									}
									handler.post(new Runnable() {

										@Override
										public void run() {
											progressView.showFailure();
										}
									});
								} else {
									progressView.showFailure();
								}

								if (TaskProgressDialog.this.task instanceof UpdateTask) {
									setTitle(mContext
											.getString(R.string.app_update)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
									setMessage(mContext
											.getString(R.string.action_copy)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message)
											+ ","
											+ mContext
													.getString(R.string.message_retry));
								} else if (TaskProgressDialog.this.task instanceof MoveTask) {
									setTitle(mContext
											.getString(R.string.action_move)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
									setMessage(mContext
											.getString(R.string.action_move)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message)
											+ ","
											+ mContext
													.getString(R.string.message_retry));
								} else if (TaskProgressDialog.this.task instanceof CopyTask) {
									setTitle(mContext
											.getString(R.string.action_copy)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
									setMessage(mContext
											.getString(R.string.action_copy)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message)
											+ ","
											+ mContext
													.getString(R.string.message_retry));
								} else if (task instanceof DeleteTask) {
									setTitle(mContext
											.getString(R.string.action_delete)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
								} else if (task instanceof FtpServerTask) {
									setTitle(mContext
											.getString(R.string.notification_es_ftp_svr_transfer)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
								} else if (task instanceof FileOperationTask) {
									setTitle(mContext
											.getString(R.string.batch_rename)
											+ " "
											+ mContext
													.getString(R.string.task_failed_message));
								} else if (task instanceof LocalDownloadTask) {
									setTitle(
											mContext.getString(R.string.recommend_button_download_fail)
											);
								} else if (task instanceof EncryptTask) {
									setTitle(
											mContext.getString(R.string.action_encrypt) + " "
													+ mContext.getString(R.string.task_failed_message)
											);
								} else if (task instanceof DecryptTask) {
									setTitle(
											mContext.getString(R.string.action_decrypt) + " "
													+ mContext.getString(R.string.task_failed_message)
											);
								} 
								// The message is non-empty here, so this runs after the
								// type-specific message above and replaces it.
								if (failureMesssage != null) {
									setMessage(failureMesssage);
								}
								// Detail rows are hidden when nothing was processed.
								if (TaskProgressDialog.this.task.progress.processedSize == 0
										&& TaskProgressDialog.this.task.progress.processedCount == 0) {
									progressView.hideProgressDetails();
								}

								// Copy tasks get the same choices as failure mode in the
								// constructor: storage detail on code 17, otherwise Retry, plus
								// Cancel. Other types get a single OK with the detail, speed and
								// progress rows hidden.
								if (TaskProgressDialog.this.task instanceof CopyTask) {
									if (TaskProgressDialog.this.task.getResult().code == 17) {
										setConfirmButton(
												mContext.getString(R.string.task_detail),
												new OnClickListener() {
													@Override
													public void onClick(	DialogInterface dialog, int which) {
														dismiss();
														LocalFileLookup.showStorageDetail(mContext);
													}												
													});
									} else {
										setConfirmButton(										
										mContext.getString(R.string.message_retry),
										new OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {										
												if (TaskProgressDialog.this.task instanceof UpdateTask) {
													setTitle(mContext.getString(R.string.progress_update));
												} else if (TaskProgressDialog.this.task instanceof MoveTask) {
													setTitle(mContext.getString(R.string.progress_moving));
												} else if (TaskProgressDialog.this.task instanceof CopyTask) {
													setTitle(mContext.getString(R.string.progress_copying));
												}
												updateButtons();
												// Re-enabled so setupNotification can create a
												// notification for the rerun.
												notifyEnabled = true;
												progressView.setProgressVisibility(View.VISIBLE);
												setMessage((String) null);
												// Listeners are attached again before execute so the
												// rerun reports to this dialog.
												TaskProgressDialog.this.task.addProgressListener(progressView.progressListener);
												TaskProgressDialog.this.task.addTaskListener(taskListener);

												setupNotification();

												if (TaskProgressDialog.this.task instanceof CopyTask) {
													((CopyTask) TaskProgressDialog.this.task).setRetry(true);
												}
												TaskProgressDialog.this.task.execute();
											 }
										});
									}
									setCancelButton(mContext.getString(R.string.confirm_cancel),
											new OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {
													// Cancel dismisses, deletes the partly copied
													// output, then lists the archive entries that
													// failed.
													dismiss();
													cleanupCopiedFiles();
													showCompressErrors();
												}
											});

									// Code 12 also shows the space warning in the view.
									if (TaskProgressDialog.this.task.getResult().code == 12) {
										progressView.showSpaceWarning();
									}
								} else {
									progressView.setDetailVisibility(View.GONE);
									progressView.setSpeedVisibility(View.GONE);
									progressView.setProgressVisibility(View.GONE);
									setSingleButton(
											mContext.getString(R.string.confirm_ok),
											new OnClickListener() {
												@Override
												public void onClick( DialogInterface dialog, int which) {
													dismiss();
												}
											});
								}
							}
						});
						// Returning skips scheduleDismiss, so the failure layout stays until the
						// user presses a button.
						return;
					} else {
						showMessageLater(message);
					}
				}

				scheduleDismiss();
			}
		}
	};

	/**
	 * Posting defers the toast to the handler's thread, after the current callback has finished.
	 */
	private void showMessageLater(final String message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				showMessage(message);
			}
		});
	}

	private void showMessage(String message) {
		if (task instanceof DeleteTask && activity instanceof FileExplorerActivity) {
			
			ToastUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
		} else {			
			ToastUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Records startTime for scheduleDismiss and the failure check, and clears dismissed for a
	 * reshown dialog.
	 */
	protected void display() {
		super.show();

		this.dismissed = false;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Displays at once, without the status checks in show().
	 */
	public void showNow(){
		display();
	};

	@Override
	public void show() {
		if (autoShow) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (task.getStatus() == 2 && taskRunning) {
						display();
					} else if (task.getStatus() == 3 && taskRunning) {
						if (!task.pausePending) {
							display();
						} else {
							handler.postDelayed(this,
									400);
						}
					} else {
						if(dismissListener!=null){
							dismissListener.onDismiss(TaskProgressDialog.this);
						}						
					}
				}
			}, 1500);
		} else {
			// Without autoShow the check runs at once: failure mode always displays, and status 1
			// also keeps polling every 400 ms.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (showingFailure) {
						display();
					} else {
						if (task.getStatus() == 2 && taskRunning) {
							display();
						} else if (task.getStatus() == 3 && taskRunning) {
							if (!task.pausePending) {
								display();
							} else {
								handler.postDelayed(this,
										400);
							}
						} else if (task.getStatus() == 1) {
							handler.postDelayed(this,
									400);
						} else {
							if (dismissListener != null) {
								dismissListener.onDismiss(TaskProgressDialog.this);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void setOnDismissListener(
			android.content.DialogInterface.OnDismissListener listener) {
		// Kept so dismiss() can call the listener itself when the dialog was never shown.
		dismissListener = listener;
		super.setOnDismissListener(listener);
	}

	// deletes the partly copied target and its cache file after a failed copy
	private void cleanupCopiedFiles() {
		// Exact class match, so CopyTask subclasses are skipped. Only the first source item is
		// checked, and only if it was created with a size above 0. Its target and any
		// MultiThreadCopy cache file are deleted by a new DeleteTask.
		if (task.getClass().equals(CopyTask.class)) {
			CopyTask copyTask = (CopyTask) task;
			ArrayList<SourceItem> sourceItems = copyTask.getSourceItems();
			if (sourceItems.size() > 0) {
				SourceItem sourceItem = sourceItems.get(0);
				if (sourceItem.created && sourceItem.size > 0) {
					List<FileEntry2> entries = new ArrayList<>();
					String filename = copyTask.getTargetPath(sourceItem.source.getPath());
					if (filename == null) {
						filename = sourceItem.targetPath;
					}
					entries.add(new PathEntry(filename, true));
					File cacheFile = MultiThreadCopy.getCacheFile(filename);
					if (cacheFile.exists()) {
						entries.add(new PathEntry(cacheFile.getPath(), true));
					}
					DeleteTask delTask = new DeleteTask(FileSystemManager.getInstance(), entries, false);
					delTask.execute();
				}
			}
		}
	}

	// 复制文件时，需要通知用户解压/添加到压缩包失败的文件有哪些 
	private void showCompressErrors() {
		// Runs only for an exact CopyTask whose result detail carries a
		// CompressFileSystemException. Failed entries are filtered to CompressEntry instances, and
		// nothing is shown if none remain.
		if (task.getClass().equals(CopyTask.class)) {
			CopyTask copyTask = (CopyTask) task;
			Object error = task.getResult().detail;
			TaskResult.Error err = error instanceof TaskResult.Error ? (TaskResult.Error) error : null;
			if (err != null && err.data != null && err.data instanceof CompressFileSystemException) {
				List<FileEntry2> errors = copyTask.getFailedEntries();
				int count = errors.size();
				if (count > 0) {
					ArrayList<FileEntry2> existedErrors = new ArrayList<>(count);
					for (FileEntry2 error2 : errors) {
						if (error2 instanceof CompressEntry) {
							existedErrors.add(error2);
						}
					}

					if (existedErrors.size() > 0) {
						CompressErrorHandler.getInstance(activity).showErrors(existedErrors);
					}
				}
			}
		}
	}
}
