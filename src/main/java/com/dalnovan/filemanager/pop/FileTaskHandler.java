/*
 * Turns the questions that background file tasks raise into dialogs, screens or sign-in flows, and
 * sends the user's answer back to the task. onStateChange moves to the UI thread, picks a branch
 * by the state's type, fills in fields of that state such as result, done or password, and hands
 * it back through task.postEvent with event 5. Name conflicts go through createConflictDialog,
 * which picks between two overwrite dialogs. The context field is read when each branch runs, so
 * setContext changes which context later dialogs use.
 */
package com.dalnovan.filemanager.pop;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.EncryptPasswordDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.adb.AdbInstaller;
import com.manager.fs.impl.local.AuthLauncher;

import java.text.MessageFormat;

import managerfile.CopyTask;
import managerfile.OverwriteConflictDialog;
import managerfile.OverwriteDialog;
import managerfile.RecycleFailedDialog;
import managerfile.Task;
import managerfile.TaskCallback;
import managerfile.TaskResult;

public class FileTaskHandler implements TaskCallback {
	/**
	 * Used for strings, dialogs and system services; it must be able to show dialogs when a state
	 * arrives.
	 */
	private Context context;
	/**
	 * Passed to the cloud sign-in in the type 9 branch and copied onto that state; the
	 * one-argument constructor leaves it null.
	 */
	private String cloudAccount;
	public FileTaskHandler(Context context){
		setContext(context);
	}

	public FileTaskHandler(Context context, String cloudAccount) {
		this.context = context;
		this.cloudAccount = cloudAccount;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	

	@Override
	public void onStateChange(final Task task, final State state) {
		
		// Dialogs must be built on the UI thread, while task callbacks may come from a worker
		// thread; the task gets its answer later, when a listener calls postEvent.
		CommonUtils.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				if (state.type == 1) {
					// file name conflict
					final FileState fileState = (FileState) state;
					// Without a source, its file type or a destination there is nothing to
					// compare, so the copy is failed with an error event and the state is answered
					// at once; returning here also keeps createConflictDialog from dereferencing a
					// null.
					if (fileState.src == null ||  fileState.src.getFileType() == null || fileState.dst == null ) {
						fileState.result = 3;
						task.postEvent(10000, new TaskResult.Error(MessageFormat.format(context.getString(R.string.failed_to_copy), ""), null));
						task.postEvent(5, new Object[]{fileState});
						return;
					}
					
					// The XOR is true only when one side is a directory and the other is not, such
					// as a file copied onto a folder of the same name; overwriting cannot join the
					// two, so the step fails instead of asking.
					if (fileState.src.getFileType().isDirectory() ^ fileState.dst.getFileType().isDirectory()) {
						fileState.result = 3;
				        final String errorMsg = (String) context.getText(R.string.operation_fail_file_exist);
				        task.postEvent(16,
				                new TaskResult.Error(errorMsg, null));
				        task.postEvent(5, new Object[]{fileState});
				        return;
					}
					
					BaseDialog dialog = createConflictDialog(task, fileState);
					String name = PathUtils.getFileName(fileState.sourcePath);
					// A resumable state gets a resume prompt; otherwise the usual conflict text is
					// shown with the file name passed through PathUtils.formatName.
					if(fileState.resume){
						dialog.setTitle(context.getString(R.string.overwrite_resume_title));
						dialog.setMessage(context.getString(R.string.overwrite_resume_msg) + "\n" + name);
					}else{
						dialog.setTitle(context.getString(R.string.message_overwrite));
						dialog.setMessage(context.getString(R.string.msg_filename_conflict) + ", "
								+ context.getString(R.string.dialog_file_overwrite) + "\n"
								+ PathUtils.formatName(name));
					}
					
					dialog.show();
				} else if (state.type == 3) {
					// Type 3 is answered without asking, with result 3, and done is set as well.
					state.result = 3;
					state.done = true;
					task.postEvent(5, new Object[]{state});
				} else if (state.type == 4){
					// alert states need no answer
				} else if (state.type == 5){
					// Starts ShowDialogActivity with needAuth and the task id, through an
					// RTC_WAKEUP alarm about 500 ms from now; the activity launch needs
					// FLAG_ACTIVITY_NEW_TASK, and this branch posts no event itself.
					Intent intent = new Intent(context, ShowDialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("needAuth", true);
					intent.putExtra("task_id", task.getTaskId());
					AlarmManager mgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
					PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);
				} else if (state.type == 6) {
					final RecycleState recycleState = (RecycleState) state;
					// The dialog shows the entry at recycleState.path; the type chosen becomes the
					// result, and allItems becomes done.
					RecycleFailedDialog dialog = new RecycleFailedDialog(context, new com.manager.fs.impl.local.LocalFileEntry(new java.io.File(recycleState.path)), new RecycleFailedDialog.DecisionCallback() {
						@Override
						public void onDecision(int type, boolean allItems) {
							recycleState.result = type;
							recycleState.done = allItems;
							task.postEvent(5, new Object[]{state});
						}
					});

					dialog.show();
				} else if (state.type == 7) {
					final EncryptState encryptState = (EncryptState) state;
					EncryptPasswordDialog passwordDialog = new EncryptPasswordDialog(context, true) {
						@Override
						protected void onConfirm() {
							// Statistics are logged only when the dialog's context is a
							// FileExplorerActivity, based on its current path; the password is
							// then read in either case.
							if(mContext instanceof FileExplorerActivity){
								FileExplorerActivity context = (FileExplorerActivity) mContext;
								if(PathUtils.isSdcardPath((context).getCurrentPath()))
									StatisticsManager.getInstance().logEvent("encrypt_lb", "sd_encrypt");
								if(PathUtils.isLocalPath((context).getCurrentPath()))
									StatisticsReporter.report(mContext);
							}
							// Password, file-name encryption flag and email are copied into the
							// state before it is posted, and the dialog is dismissed afterwards.
							encryptState.password = getPassword();
							encryptState.encryptFilename = isEncryptFilename();
							encryptState.email = getEmail();
							task.postEvent(5, new Object[]{state});
							dismiss();
						}
						@Override
						protected void onCancel2() {
							// A null password marks the cancel, and the same state is still posted
							// so the task does not stay waiting.
							encryptState.password = null;
							task.postEvent(5, new Object[]{state});
							dismiss();
						}
					};
					
					passwordDialog.show();
				} else if (state.type == 8) {
					final DecryptState decryptState = (DecryptState) state;
					EncryptPasswordDialog passwordDialog = new EncryptPasswordDialog(context, false) {
						@Override
						protected void onConfirm() {
							if(mContext instanceof FileExplorerActivity){
								FileExplorerActivity context = (FileExplorerActivity) mContext;
								if(PathUtils.isSdcardPath((context).getCurrentPath()))
									StatisticsManager.getInstance().logEvent("encrypt_lb", "sd_decrypt");
								if(PathUtils.isLocalPath((context).getCurrentPath()))
									StatisticsManager.getInstance().logEvent("encrypt_lb", "lp_decrypt");
							}
							// Password and the noPassword choice are copied in the same order as
							// for encryption.
							decryptState.password = getPassword();
							decryptState.noPassword = isAgainEncryptNoPassword();
							task.postEvent(5, new Object[]{state});
							dismiss();
						}
						@Override
						protected void onCancel2() {
							// As with encryption, a null password marks the cancel.
							decryptState.password = null;
							task.postEvent(5, new Object[]{state});
							dismiss();
						}
					};
					
					passwordDialog.show();
				} else if (state.type == 9) {
					final NetdiskState netdiskState = (NetdiskState) state;
					// A null uri from sign-in gives result 3; a uri gives result 4 and is stored.
					// Both cases record the account and the upload flag.
					AuthLauncher.launch(context, netdiskState.localPath, netdiskState.remotePath)
							.start(cloudAccount, new AuthLauncher.Callback() {
						@Override
						public void onResult(Uri uri, boolean isUpload) {
							if (uri == null) {
								netdiskState.result = 3;
							} else {
								netdiskState.result = 4;
								netdiskState.uri = uri;
							}
							netdiskState.account = cloudAccount;
							netdiskState.flag = isUpload;
							task.postEvent(5, new Object[]{netdiskState});
						}

						@Override
						public void onFailure(boolean isUpload) {
							// Failure is answered with result 3 first, and the toast is shown
							// afterwards through CommonUtils.runAsync.
							netdiskState.result = 3;
							netdiskState.flag = isUpload;
							netdiskState.account = cloudAccount;
							task.postEvent(5, new Object[]{netdiskState});
							CommonUtils.runAsync(new Runnable() {
								@Override
								public void run() {
									ToastUtils.showToast(R.string.netdisk_auth_failed);
								}
							});
						}
					});
				} else if (state.type == 10) {
					final AdbState adbState = (AdbState) state;
					String msg = context.getString(R.string.adb_install_failed_description,
							adbState.packageName, PathUtils.formatSize(adbState.size));
					// The install runs here on the UI thread before the dialog is built; a
					// non-null reason is added as a new line under the description.
					String reason = AdbInstaller.installWithResult(context, adbState.apkPath);
					if (reason != null) {
						msg = msg + "\n" + reason;
					}

					BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(context);

					builder.setTitle(R.string.apk_notify_in_fail);
					builder.setMessage(msg);
					// The dialog can't be cancelled, so the only ways to answer are skip (result
					// 2) or cancel (result 3).
					builder.setCancelable(false);

					builder.setPositiveButton(context.getString(R.string.confirm_skip), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							state.result = 2;
							task.postEvent(5, new Object[]{ state });
							dialog.dismiss();
						}
					});

					builder.setNegativeButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							state.result = 3;
							task.postEvent(5, new Object[]{ state });
							dialog.dismiss();
						}
					});

					builder.setCancelable(false);
					builder.show();
				}
				else {
					// Any other type is answered with result 3 and done set, as type 3 is.
					state.result = 3;
					state.done = true;
					task.postEvent(5, new Object[]{state});
				}
			}
		});
	}

	/**
	 * A file going to a destination that is not writable or is locked gets OverwriteConflictDialog
	 * with more choices; directories and ordinary files get the simple OverwriteDialog.
	 */
	private BaseDialog createConflictDialog(final Task task, final FileState state) {
		if (!state.src.getFileType().isDirectory() &&
				(!PathUtils.isWritable(state.dst.getPath()) ||
						PathUtils.isLocked(state.dst.getPath()))) {
			// Stays true unless the task is a CopyTask, which reports its own value.
			boolean isRecycled = true;
			if (task instanceof CopyTask) {
                isRecycled = ((CopyTask) task).isRecycled();
            }

			OverwriteConflictDialog conflictDialog = new OverwriteConflictDialog(context, state.src, state.dst, new OverwriteConflictDialog.ActionCallback() {
					@Override
					public void onDecision(int action, boolean toAll) {
						// Maps each action to a result: overwrite 1, resume 4, skip 2, none 3, and
						// any other action 5; toAll becomes done.
						if (action == OverwriteConflictDialog.ACTION_OVERWRITE) {
							state.result = 1;
						} else if (action == OverwriteConflictDialog.ACTION_RESUME) {
							state.result = 4;
						} else if (action == OverwriteConflictDialog.ACTION_SKIP) {
							state.result = 2;
						} else if (action == OverwriteConflictDialog.ACTION_NONE) {
							state.result = 3;
						} else {
							state.result = 5;
						}

						state.done = toAll;
						task.postEvent(5, new Object[]{state});
					}
				}, true, isRecycled, state.resume);
			conflictDialog.setCancelable(true);
			return conflictDialog;
		} else {
			return new OverwriteDialog(context,new OverwriteDialog.OverwriteCallback(){
				@Override	
				public void onDecision(boolean overwrite, boolean toAll) {
					// Only two answers are possible here: overwrite gives 1 and no gives 2.
					if (overwrite) {
						state.result = 1;
					} else {
						state.result = 2;
					}
					
					state.done = toAll;
					task.postEvent(5, new Object[]{state});
				}
				
			}, true);
		}
	}


	
}
