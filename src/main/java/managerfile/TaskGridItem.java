/*
 * Builds and updates one grid cell for a Task, showing a progress panel or a done panel depending
 * on the task's status value. setTask moves this item's progress and status listeners from any
 * previous task to the new one, seeds the progress view from task.progress, may start or resume a
 * PcsDownloadTask, and for status 2 or 3 makes sure a DownloadNotification is registered in
 * TaskProgressDialog.notificationsByTaskId. Status changes reach taskListener and are posted to
 * progressHelper's handler, where updateStatus redraws the icon, the status button and the panels.
 * clearTask detaches the listeners and drops the task under taskLock, which formatMessage also
 * holds while reading the title.
 */
package managerfile;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.ui.notification.DownloadNotification;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileSystem;
import com.manager.fs.util.FileSizeFormatter;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskGridItem {

	/**
	 * Renders the "end_time" param in the done panel.
	 */
	public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Task task;

	/**
	 * Guards the read of task in formatMessage against clearTask setting it to null.
	 */
	private Object taskLock = new Object();

	private Context context;

	private View itemView;

	private FileTaskHandler popup;

	private ViewGroup progressPanel;

	private ViewGroup donePanel;

	private ProgressDialogView progressHelper;

	private ImageView iconView;

	public View statusLayout;

	public ImageView moreIcon;

	private ThemeManager theme;

	private CheckBox checkBox;

	private DownloadNotification notification = null;

	private boolean selectMode = false;

	private TextView statusText;
	private ImageView statusIcon;

	public TaskGridItem(Context context, Task task) {
		this.context = context;
		this.theme = ThemeManager.getInstance();
		itemView = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.task_grid_view_item, null);
		iconView = (ImageView) itemView.findViewById(R.id.task_icon);
		donePanel = (ViewGroup) itemView.findViewById(R.id.done_panel);
		progressPanel = (ViewGroup) itemView.findViewById(R.id.progress_panel);
		statusLayout = itemView.findViewById(R.id.task_item_status_ll);
		statusText = (TextView) itemView.findViewById(R.id.task_item_status_tv);
		statusIcon = (ImageView) itemView.findViewById(R.id.task_item_status_iv);
		checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
		TextView title = (TextView) itemView.findViewById(R.id.message);
		title.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_bcc));
		moreIcon = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);
		popup = new FileTaskHandler((Activity) this.context);

		// The progress message is the current task's "title" param; it is null once clearTask has
		// dropped the task or if reading the params throws.
		progressHelper = new ProgressDialogView((Activity) this.context, progressPanel) {
			@Override
			protected String formatMessage(TaskStatus.BackupProgress progress) {
				String title = null;
				synchronized (taskLock) {
					if (TaskGridItem.this.task != null) {
						try {
							JSONObject param = TaskGridItem.this.task.getParams();
							title = param.optString("title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				return title;
			}

			@Override
			protected int layoutId() {
				return R.id.progress_panel;
			}
		};

		// Called last because setTask uses progressHelper, taskListener and the views set up
		// above.
		setTask(task);
	}

	public void setTask(Task task) {
		// Unhooking the previous task keeps its progress and status events from reaching this view
		// after rebinding.
		Task preTask = this.task;
		if (preTask != null) {
			preTask.removeTaskListener(taskListener);
			preTask.removeProgressListener(progressHelper.progressListener);
		}

		progressHelper.setMessageNow(task.getParams().optString("title"));

		// Skipped for status 4 or when there is no progress. Total 1000 and processed 250 seed a
		// determinate bar; a total of 0 or less makes it indeterminate.
		if (task.getStatus() != 4 && task.progress != null) {
			if (task.progress.totalSize > 0) {
				progressHelper.setTotalNow(task.progress.totalSize);
				progressHelper.setCompletedNow(task.progress.processedSize);
			} else {
				progressHelper.setIndeterminateNow();
			}
		}

		task.addProgressListener(progressHelper.progressListener);
		task.addTaskListener(taskListener);
		if (task instanceof DownloadTask) {
			task.setCallback(popup);
		}
		
		// Binding a PcsDownloadTask starts it when its status is 1 and resumes it when it is 3;
		// other statuses are left alone.
		if(task instanceof PcsDownloadTask){
			int status = task.getStatus();
			if(status == 1){
				task.execute();
			}else if(status == 3){
				task.resume();
			}
		}
		
		iconView.setImageDrawable(FileIcons.getIcon(String.valueOf(FileTypeUtils.getFileType(task.getParams().optString("title")))));

		// Assigned after the listeners are added and before updateStatus, which reads this.task.
		this.task = task;
		updateStatus(task.getStatus());
		// One notification per task id is shared through the static map. If none exists, any
		// system notification under the task's positive notificationId is cancelled before a new
		// one is made, and that one removes itself from the map when the task finishes or is
		// cancelled.
		if (this.task.getStatus() == 2 || this.task.getStatus() == 3) {
			notification = TaskProgressDialog.notificationsByTaskId.get(this.task.getTaskId());
			if (notification == null) {
				if (this.task.notificationId > 0) {
					((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.task.notificationId);
				}
				notification = new DownloadNotification((Activity) this.context, this.context.getString(R.string.action_download), this.task) {
					@Override
					protected void onTaskFinished(Task task) {
						TaskProgressDialog.notificationsByTaskId.remove(task.getTaskId());
					}

					@Override
					protected void onTaskCancelled(Task task) {
						TaskProgressDialog.notificationsByTaskId.remove(task.getTaskId());
					}
				};
				TaskProgressDialog.notificationsByTaskId.put(this.task.getTaskId(), notification);
			}
		}
	}

	public Task getTask() {
		return task;
	}

	public View getView() {
		return itemView;
	}

	/**
	 * Runs on every status change: shows the progress bar again and refreshes the icon from the
	 * title's file type. A PcsDownloadTask always hides statusLayout and shows the download_pcs
	 * text instead of a percentage.
	 */
	protected void updateStatus(int status) {
		progressHelper.showProgressBar();
		iconView.setImageDrawable(FileIcons.getIcon(String.valueOf(FileTypeUtils.getFileType(task.getParams().optString("title")))));
		if (task instanceof PcsDownloadTask) {
			progressHelper.setPercentText(this.context.getString(R.string.download_pcs));
			progressHelper.percentView.setText(this.context.getString(R.string.download_pcs));
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			statusLayout.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
			progressHelper.setPercentText(null);
		}
		switch (status) {
			case 1:
			case 3:
			// Statuses 1, 3 and 5 show the progress panel and, for a DownloadTask, a start button.
			// Status 5 also pushes the current progress and shows the failure text; with
			// processedSize 0 the bar is hidden and only the title is shown.
			case 5: {
				donePanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				if (task instanceof DownloadTask) {
					statusIcon.setImageResource(R.drawable.toolbar_play);
					statusText.setText(context.getString(R.string.action_start));
					if (status == 5) {
						progressHelper.progressListener.onProgress(task, task.progress);
						progressHelper.setPercentText(this.context.getString(R.string.recommend_button_download_fail));
						progressHelper.setTotalNow(task.progress.totalSize);
						progressHelper.setCompletedNow(task.progress.processedSize);
						if (task.progress.processedSize == 0) {
							progressHelper.hideProgressBar();
							progressHelper.setMessageNow(task.getParams().optString("title"));
						}
					}
				}
				break;
			}
			// Status 2 shows the progress panel and, for a DownloadTask, a pause button with the
			// percentage text restored.
			case 2: {
				donePanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.VISIBLE);
				progressHelper.setMessageNow(task.getParams().optString("title"));
				if (task instanceof DownloadTask) {
					progressHelper.setPercentText(null);
					statusIcon.setImageResource(R.drawable.toolbar_pause);
					statusText.setText(context.getString(R.string.action_pause));
				}
				break;
			}
			// Status 4 shows the done panel with title, size, end time and an open button. Any
			// status not listed leaves both panels as they were.
			case 4: {
				donePanel.setVisibility(View.VISIBLE);
				progressPanel.setVisibility(View.GONE);
				TextView fileName = (TextView) donePanel.findViewById(R.id.message);
				fileName.setText(task.getParams().optString("title"));
				String path = task.getParams().optString("target");
				// A local target that no longer exists is shown as deleted
				if (PathUtils.isLocalPath(path) && FileSystemManager.getInstance().getFile(path) == null) {
					fileName.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					// The suffix is delete_sucessfully_message formatted with "", with double
					// quotes removed and trimmed, put in parentheses after two spaces.
					fileName.setText(fileName.getText()
							+ "  (" + context.getString(R.string.delete_sucessfully_message, "").replaceAll("\"", "").trim() + ")");
				} else {
					fileName.setTextColor(theme.getThemeColor(R.color.window_txt_color_bcc));
				}
				TextView size = (TextView) donePanel.findViewById(R.id.size);
				// A missing "size" param gives 0.
				size.setText(FileSizeFormatter.formatSize(task.getParams().optLong("size")));
				TextView date = (TextView) donePanel.findViewById(R.id.date);
				// A missing "end_time" param formats as time 0.
				date.setText(dateFormat.format(new Date(task.getParams().optLong("end_time"))));
				statusIcon.setImageResource(R.drawable.toolbar_open);
				statusText.setText(context.getString(R.string.action_open));
				if (selectMode) {
					statusLayout.setVisibility(View.INVISIBLE);
				} else {
					statusLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/**
	 * Events from any task other than the bound one are dropped. The identity check is repeated on
	 * the handler thread because setTask or clearTask may change the bound task between post and
	 * run.
	 */
	private TaskStatusListener taskListener = new TaskStatusListener() {
		@Override
		public void onTaskStatusChange(Task task, final int last, final int current) {
			if (task != TaskGridItem.this.task) {
				return;
			}
			final Task mTask = task;
			progressHelper.handler.post(new Runnable() {
				@Override
				public void run() {
					if (mTask == TaskGridItem.this.task) {
						updateStatus(current);
					}
				}
			});
		}
	};

	/**
	 * Views are reset before the task is dropped; after this, formatMessage returns null and
	 * status events are ignored until setTask runs again.
	 */
	public void clearTask() {
		progressHelper.reset();
		setChecked(false);
		setSelectMode(false);
		synchronized (taskLock) {
			if (task != null) {
				task.removeProgressListener(progressHelper.progressListener);
				task.removeTaskListener(taskListener);
				task = null;
			}
		}
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
		if (checked) {
			// Unchecking removes the background entirely rather than restoring a theme color.
			itemView.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
		} else {
			itemView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Leaving select mode does not make statusLayout visible again; the next updateStatus sets it
	 * from the task type and selectMode.
	 */
	public void setSelectMode(boolean boo) {
		selectMode = boo;
		if (selectMode) {
			checkBox.setVisibility(View.VISIBLE);
			moreIcon.setVisibility(View.GONE);
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.INVISIBLE);
			moreIcon.setVisibility(View.VISIBLE);
		}
	}
	
}
