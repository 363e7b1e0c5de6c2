/*
 * Builds a dialog that takes a URL and an optional file name and starts a download from them. When
 * DeviceUtils.isPcsSupported() is true it shows two action buttons: one runs a DownloadTask into
 * the configured download directory, the other runs a PcsDownloadTask and first shows a login
 * dialog if no access token is stored. Otherwise a single button hands the URL and name to
 * DownloaderActivity.createDownloadDialog. Each button first rejects a non-empty name that
 * FileSizeFormatter.isValidFileName refuses, then a URL that isValidUrl refuses; both show a toast
 * and leave the dialog open.
 */
package managerfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.DownloaderActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.FileSizeFormatter;

public class DownloadDialog extends BaseDialog {
	/**
	 * Both fields are read again on each click, so the listeners see whatever the user typed after
	 * construction.
	 */
	private EditText urlField;
	private EditText nameField;

	public DownloadDialog(final Activity activity) {
		// A null URL fails the isNotEmpty check below, so the URL field starts empty.
		this(activity, null);
	}

	public DownloadDialog(final Activity activity, String url) {
		super(activity);

		setTitle(R.string.action_download);

		View view = ThemedLayoutInflater.wrap(activity).inflate(R.layout.new_download, null);
		setContentView(view);

		// Horizontal padding only; both fields get the same value and zero vertical padding.
		int paddingSize = DisplayUtils.dpToPx(activity, 6.0f);
		urlField = (EditText) view.findViewById(R.id.download_location);
		if (CommonUtils.isNotEmpty(url)) {
			urlField.setText(url);
		}
		urlField.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
		urlField.setBackgroundResource(R.drawable.popupbox_input_bg);
		urlField.setPadding(paddingSize, 0, paddingSize, 0);

		nameField = (EditText) view.findViewById(R.id.download_name);
		nameField.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
		nameField.setBackgroundResource(R.drawable.popupbox_input_bg);
		nameField.setPadding(paddingSize, 0, paddingSize, 0);
		if (DeviceUtils.isPcsSupported()) {
			setConfirmButton(activity.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String url = urlField.getText().toString().trim();
							// An empty name skips this check and the task later gets no "title"
							// param; the name is checked before the URL, so a bad name toasts
							// without any URL toast.
							if (CommonUtils.isNotEmpty(nameField.getText()) && !FileSizeFormatter.isValidFileName(nameField.getText().toString())) {
								ToastUtils.showToast(activity, activity.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
								return;
							}
							// isValidUrl shows its own toast on failure, and the dialog is
							// dismissed only on success.
							if (isValidUrl(url)) {
								dialog.dismiss();
								String defaultDir = AppSettings.getInstance().getDownloadDirectory();
								String label = activity.getString(R.string.action_download);
								Task task = new DownloadTask(FileSystemManager.getInstance(activity), url, defaultDir);
								String name = nameField.getText().toString();
								if (CommonUtils.isNotEmpty(name)) {
									task.putParam("title", name);
								}
								// The description is the download label, a space, then
								// PathUtils.getFileName of the URL.
								task.setDescription(label.concat(" ").concat(PathUtils.getFileName(url)));
								task.addTaskListener(new TaskListener() {
									@Override
									public void onPostTask(Task task, boolean success) {
										// Reports under "local" after the task ends, whether or
										// not it succeeded.
										StatisticsReporter.report("local", "", task.getResult().code);
									}
								});
								task.execute();
							}
						}
					});
			// The cancel slot is used for the second download action, not for cancelling.
			setCancelButton(activity.getText(R.string.download_pcs),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (CommonUtils.isNotEmpty(nameField.getText()) && !FileSizeFormatter.isValidFileName(nameField.getText().toString())) {
								ToastUtils.showToast(activity, activity.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
								return;
							}
							final String url = urlField.getText().toString().trim();
							if (isValidUrl(url)) {
								dialog.dismiss();
								String token = AppSettings.getInstance().getPcsAccessToken();
								// With no stored token the task is created only in the login
								// callback, and only when login succeeds with a non-empty token;
								// that task gets no statistics listener.
								if (CommonUtils.isEmpty(token)) {
									com.dalnovan.filemanager.ui.pcs.WebLoginDialog.ResultCallback cb = new com.dalnovan.filemanager.ui.pcs.WebLoginDialog.ResultCallback() {
										@Override
										public void onResult(
												boolean success,
												String msg,
												String accessToken) {
											if (success && CommonUtils.isNotEmpty(accessToken)) {
												// The name field is read when the login result
												// arrives, not when the button was pressed.
												new PcsDownloadTask(FileSystemManager.getInstance(activity), accessToken, url, nameField.getText().toString()).execute();
											}
										}
									};
									DownloaderActivity.showPcsLoginDialog(activity, cb, null);
								} else {
									// The name is passed even when empty, unlike the local path,
									// which skips the "title" param.
									PcsDownloadTask task = new PcsDownloadTask(FileSystemManager.getInstance(activity), token, url, nameField.getText().toString());
									task.addTaskListener(new TaskListener() {
										@Override
										public void onPostTask(Task task, boolean success) {
											StatisticsReporter.report("pcs", "", task.getResult().code);
										}
									});
									task.execute();
								}
							}
						}
					});
		} else {
			setSingleButton(activity.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (CommonUtils.isNotEmpty(nameField.getText()) && !FileSizeFormatter.isValidFileName(nameField.getText().toString())) {
								ToastUtils.showToast(activity, activity.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
								return;
							}
							final String url = urlField.getText().toString().trim();
							if (isValidUrl(url)) {
								dialog.dismiss();
								DownloaderActivity.createDownloadDialog(activity, url, null, nameField.getText().toString());
							}
						}
					});
		}

		requestInputMethod();
	}

	private boolean isValidUrl(String url) {
		boolean validUrl = false;
		if (CommonUtils.isNotEmpty(url)) {
			url = url.toLowerCase();
			validUrl = url.startsWith("ftp://") ||
					url.startsWith("ftps://") ||
					url.startsWith("sftp://") ||
					url.startsWith("http://") ||
					url.startsWith("https://");
		}
		if (!validUrl) {
			ToastUtils.showToast(getContext(), R.string.url_invalid, Toast.LENGTH_SHORT);
		}
		return validUrl;
	}
}
