/*
 * Starts downloads of a URL handed in by an intent, either to local storage or through the PCS
 * service, and offers static helpers that other screens reuse. onCreate checks the URI. It then
 * either starts a local download at once or, when DeviceUtils reports PCS support, shows a
 * chooser; the PCS choice first goes through showPcsLoginDialog when no access token is stored.
 * Each download builds a task, wraps it in a TaskProgressDialog, shows the dialog and then
 * executes the task. The static mimeType set in onCreate is read by the reporting listeners,
 * including those attached through the static helpers.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.multicopy.MultiThreadCopy;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.TaskProgressDialog;
import com.dalnovan.filemanager.ui.pcs.AccountLoginDialog;
import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.ui.pcs.PcsLoginController;
import com.dalnovan.filemanager.ui.pcs.WebLoginDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.FileEntry2;
import com.manager.fs.impl.pcs.PcsFile;

import java.io.File;

import managerfile.DownloadNotifier;
import managerfile.DownloadTask;
import managerfile.PcsDownloadTask;
import managerfile.Task;
import managerfile.TaskListener;
import managerfile.TaskResult;
import managerfile.TaskStatusListener;

public class DownloaderActivity extends BaseActivity {

    private String downloadUrl = null;
    /**
     * Static, so it holds the type from the most recent onCreate that got past the URI checks, and
     * every reporting listener reads it when its task finishes.
     */
    private static String mimeType;
    private StatisticsManager statistics = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistics = StatisticsManager.getInstance();
        // When the islocalopen extra is true, no usage record is made for this launch.
        boolean isLocalOpen = getIntent().getBooleanExtra("islocalopen", false);
        if (!isLocalOpen){
            statistics.record("act3", "download_manager");
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            showToastResource(R.string.download_not_url_message);
            finish();
            return;
        }

        // Only ftp, ftps, sftp, http and https are accepted; any other scheme ends the activity
        // with a toast.
        if (!isSupportedScheme(uri)) {
            ToastUtils.showToast(this, R.string.url_invalid, Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // The decoded full URI string is kept in a field because the chooser's click listener
        // reads it later.
        downloadUrl = Uri.decode(uri.toString());
        mimeType = getIntent().getType();
        // Without PCS support there is nothing to choose, so the local download starts directly
        // and the chooser is never built.
        boolean chooserRequired = DeviceUtils.isPcsSupported();
        if (!chooserRequired){
            startDownloadWithType(downloadUrl, mimeType);
            return;
        }

        // Cancelling the chooser, or any login dialog this listener is passed to, finishes the
        // activity.
        OnCancelListener cancelListener = new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }};

        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.action_download);
        dialog.setOnCancelListener(cancelListener);
        dialog.setSelectable(false);
        String[] items = new String[] {
            getString(R.string.download_now),
            getString(R.string.download_pcs)
        };
        // Item 0 downloads locally and item 1 downloads through PCS, logging in first when no
        // token is stored. In every case the chooser is dismissed after the choice has been acted
        // on.
        dialog.setItems(items, -1, new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startDownloadWithType(downloadUrl, getIntent().getType());
                } else {
                    String token = AppSettings.getInstance().getPcsAccessToken();
                    if (CommonUtils.isEmpty(token)){
                        WebLoginDialog.ResultCallback callback = new WebLoginDialog.ResultCallback(){
                            @Override
                            public void onResult(boolean isLogin, String account, String token) {
                                // The PCS download starts only after a successful login that
                                // returned a non-empty token; otherwise nothing is started here.
                                if (isLogin && !CommonUtils.isEmpty(token)){
                                    startPcsDownload(DownloaderActivity.this, downloadUrl, true);
                                }
                            }};
                        showPcsLoginDialog(DownloaderActivity.this, callback, cancelListener);
                    } else {
                        startPcsDownload(DownloaderActivity.this, downloadUrl, true);
                    }
                }

                dialog.dismiss();
            }});

        dialog.show();
    }

    private static boolean isSupportedScheme(Uri uri){
        String scheme = uri.getScheme();
        if (scheme == null)
            return false;

        if (scheme.equalsIgnoreCase("ftp")
                || scheme.equalsIgnoreCase("ftps")
                || scheme.equalsIgnoreCase("sftp")
                || scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https")){
            return true;
        }

        return false;
    }

    /**
     * Builds the download dialog from the stored URL field and the given type, and finishes the
     * activity once that dialog is dismissed.
     */
    private void startDownloadWithType(String downloadUrl, String type) {
        BaseDialog dialog = createDownloadDialog(this, this.downloadUrl, type);
        dialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }});
    }

    /**
     * The task takes whatever token is stored when this runs; onCreate calls it only after finding
     * a token or after a successful login. The completion listener reports the result code under
     * "pcs" together with the shared mimeType.
     */
    public static void startPcsDownload(final Activity activity, String downloadUrl, final boolean finishActivityOnDismiss){
        String token = AppSettings.getInstance().getPcsAccessToken();
        PcsDownloadTask task = new PcsDownloadTask(FileSystemManager.getInstance(activity), token, downloadUrl);
        TaskProgressDialog dialog = createPcsTaskDialog(activity, task, finishActivityOnDismiss);
        dialog.show();

        task.addTaskListener(new TaskListener(){
            @Override
            public void onPostTask(Task task, boolean result) {
                StatisticsReporter.report("pcs", mimeType, task.getResult().code);
            }});
        task.execute();
    }

    /**
     * Works from a file entry rather than a URL: a PcsFile goes to the task directly and its path
     * becomes the URL, while any other entry keeps the initial URL value. Unlike startPcsDownload,
     * no statistics listener is attached here.
     */
    public static void startDownload(final Activity activity, FileEntry2 fileItem, final boolean finishActivityOnDismiss){
        String downloadUrl = "";
        boolean isPcsFile = fileItem instanceof PcsFile;
        if (isPcsFile){
            downloadUrl = ((PcsFile)fileItem).getPath();
        }

        String token = AppSettings.getInstance().getPcsAccessToken();
        PcsDownloadTask task = null;
        if (isPcsFile){
            task = new PcsDownloadTask(FileSystemManager.getInstance(activity), token, (PcsFile)fileItem);
        } else {
            task = new PcsDownloadTask(FileSystemManager.getInstance(activity), token, downloadUrl);
        }
        // The description joins the action label and the URL with no separator.
        task.setDescription(activity.getString(R.string.action_download) + downloadUrl);

        TaskProgressDialog dialog = createPcsTaskDialog(activity, task, finishActivityOnDismiss);
        dialog.show();

        task.execute();
    }

    /**
     * The dialog does not show itself and is unregistered before it is returned, so callers must
     * call show, which this subclass routes to display. On dismissal the task is cancelled unless
     * its status is 4, and the activity is finished when the flag asks for it.
     */
    private static TaskProgressDialog createPcsTaskDialog(final Activity activity,
                                                          final PcsDownloadTask task,
                                                          final boolean finishActivityOnDismiss){
        final String title = activity.getString(R.string.download_pcs);
        // Computed once from task.file, so the task's file must already be set when this dialog is
        // built.
        final String failureMessage = activity.getString(R.string.download_failure_message,
                PathUtils.formatName(task.file.getPath()));

        TaskProgressDialog dialog = new TaskProgressDialog(activity, title, task){
            @Override
            protected String getResultMessage(TaskResult result) {
                // Listed codes map to fixed messages first. Otherwise a detail is used, taking its
                // message for a TaskResult.Error or its string form for anything else, and only
                // without a detail is the generic failure text returned. A null result yields
                // null.
                if (result != null) {
                    if (result.code == 2) {
                        return "系统错误";
                    } else if (result.code == 3) {
                        return "资源未找到";
                    } else if (result.code == 4) {
                        return "下载超时";
                    } else if (result.code == 5) {
                        return "下载失败";
                    } else if (result.code == 6) {
                        return "存储空间不够";
                    } else if (result.code == 7) {
                        return "任务已取消";
                    } else if (result.code == 36013) {
                        return "下载任务太多，添加失败";
                    } else if (result.code == 36020) {
                        return "无效的下载源";
                    } else if (result.code == 36001) {
                        return "错误的参数";
                    }

                    if (result.detail != null) {
                        if (result.detail instanceof TaskResult.Error){
                            return ((TaskResult.Error)result.detail).message;
                        } else {
                            return result.detail.toString();
                        }
                    }

                    return failureMessage;
                }

                return null;
            }

            @Override
            protected void finishTask(Task task) {
                // Marks the PCS task as dismissed before the base class finishes it.
                if (task instanceof PcsDownloadTask) {
                    ((PcsDownloadTask)task).dismissed = true;
                }
                super.finishTask(task);
            }

            @Override
            public void show() {
                // Redirects show to display, so the show calls made by the start methods go
                // through display.
                display();
            }

            @Override
            protected void onTaskDone(Task finishedTask) {

                // On completion a notification is posted with the local form of the downloaded
                // file's path.
                String path = PathUtils.toLocalPath(task.file.getPath());
                DownloadNotifier.getInstance().showNotification(path);
            }

            @Override
            protected String getSuccessMessage(){
                return activity.getString(R.string.download_sucessfully_message, PathUtils.formatName(task.file.getPath()));
            }

            @Override
            protected String getCancelMessage(){
                return activity.getString(R.string.download_cancel_message, task.file.getPath());
            }};
        dialog.setAutoShow(false);
        dialog.setMessage(activity.getString(R.string.download_pcs_progress_help));
        dialog.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (task.getStatus() != 4){
                    task.cancel();
                }
                if (finishActivityOnDismiss){
                    activity.finish();
                }

            }});
        dialog.unregister();
        return dialog;
    }

    /**
     * Shortest overload: no title, and otherwise the same defaults as the four-argument form.
     */
    public static BaseDialog createDownloadDialog(final Activity context, String filePath, String downloadUrl){
        return createDownloadDialog(context, filePath, downloadUrl, null);

    }

    public static BaseDialog createDownloadDialog(Activity context, String filePath, String downloadUrl, String title){
        // Uses the download directory from settings, no extra listener, a cancel option and forced
        // progress.
        String downloadDir = AppSettings.getInstance().getDownloadDirectory();
        return createDownloadDialog(context, downloadDir, filePath,
                null, true, downloadUrl, true, title);
    }

    public static BaseDialog createDownloadDialog(final Activity context, String downloadDir, String filePath,
                                                  TaskStatusListener listener, boolean showCancel, String downloadUrl, boolean showProgress, String title){
        // Defaults to a download that cannot be resumed.
        return createDownloadDialog(context, downloadDir, filePath, listener, showCancel, downloadUrl, showProgress, title, false);
    }

    /**
     * Creates the target directory, builds a DownloadTask, wraps it in a progress dialog and
     * executes it, returning the dialog already shown.
     */
    public static BaseDialog createDownloadDialog(final Activity context, String downloadDir, String filePath,
                                                  TaskStatusListener listener, boolean showCancel, String downloadUrl, boolean showProgress, String title, boolean isContDownload){

        File dir = new File(downloadDir);
        // Missing directories, parents included, are created before the task receives the absolute
        // path.
        if (!dir.exists()){
            dir.mkdirs();
        }
        final String actionTitle = context.getString(R.string.action_download);
        final String failureMessage = context.getString(R.string.download_failure_message,
                PathUtils.formatName(filePath));
        final Task task = new DownloadTask(FileSystemManager.getInstance(context), filePath, dir.getAbsolutePath(), showCancel, downloadUrl);
        // The title param is stored only when CommonUtils.isNotEmpty accepts it.
        if (CommonUtils.isNotEmpty(title)){
            task.putParam("title", title);
        }
        DownloadTask downloadTask = (DownloadTask)task;
        // showProgress becomes forceNew and isContDownload becomes resumable, so both the three-
        // and four-argument overloads force a new download that cannot be resumed.
        downloadTask.forceNew = showProgress;
        downloadTask.resumable = isContDownload;
        task.setDescription(actionTitle.concat(" ").concat(PathUtils.formatName(filePath)));
        if (listener != null){
            task.addTaskListener(listener);
        }

        TaskProgressDialog dialog = new TaskProgressDialog(context, actionTitle,
                task){

            @Override
            protected void onTaskFailed(Task task) {
                // A failed download deletes the partial file and its MultiThreadCopy cache file;
                // any exception is swallowed so failure handling itself cannot throw.
                try {
                    String path = ((DownloadTask) task).getFilePath();
                    new File(path).delete();
                    MultiThreadCopy.getCacheFile(path).delete();
                } catch (Exception e){}
            }

            @Override
            protected String getResultMessage(TaskResult result) {
                // Only a result that carries a detail gets the generic failure text; otherwise
                // null is returned.
                if (result != null && result.detail != null){
                    return failureMessage;
                }

                return null;
            }
            @Override
            protected String getSuccessMessage(){
                return getContext().getString(R.string.download_sucessfully_message, PathUtils.formatName(filePath));
            }

            @Override
            protected String getCancelMessage(){
                return getContext().getString(R.string.download_cancel_message, PathUtils.formatName(filePath));
            }};
        // Reports the result code under "local" with the static mimeType, so a download started
        // from another screen still uses the type from the last onCreate.
        task.addTaskListener(new TaskListener(){
            @Override
            public void onPostTask(Task task, boolean result) {
                StatisticsReporter.report("local", mimeType, task.getResult().code);
            }});
        // The dialog is shown and unregistered before execute, so it is already in place when the
        // task starts.
        dialog.setAutoShow(false);
        dialog.show();
        dialog.unregister();
        task.execute();
        return dialog;
    }

    /**
     * Offers ways to log in to PCS. Each choice hands the same callback and cancel listener to its
     * own login flow and then dismisses the prompt.
     */
    public static void showPcsLoginDialog(final Activity activity,
                                             final WebLoginDialog.ResultCallback callback,
                                             final OnCancelListener cancelListener){
        OnClickListener webListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebLoginDialog webDialog = new WebLoginDialog(activity);
                webDialog.setListener(callback);
                webDialog.setOnCancelListener(cancelListener);
                webDialog.onLoginVisible(true);
                // The web dialog is shown through PcsDialogManager, which lets onActivityResult
                // find it as the active dialog.
                PcsDialogManager.getInstance().show(webDialog);
                dialog.dismiss();
            }};
        OnClickListener registerListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountLoginDialog accountDialog = new AccountLoginDialog(activity);
                accountDialog.setListener(callback);
                accountDialog.setOnCancelListener(cancelListener);
                accountDialog.showLoginDialog(true);
                dialog.dismiss();
            }
        };
        OnClickListener loginListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PcsLoginController controller = new PcsLoginController(activity);
                controller.setResultCallback(callback);
                controller.setOnCancelListener(cancelListener);
                controller.start();
                dialog.dismiss();
            }};

        // When an account is stored under key 0, a third button for the direct controller login is
        // added and register moves to the neutral button.
        boolean hasServiceTicket = AppSettings.getInstance().getPcsAccount(0L) != null;
        if (hasServiceTicket){
            new BaseDialog.AlertDialogBuilder(activity)
                    .setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login)
                    .setNeutralButton(R.string.register, registerListener)
                    .setExtraButton(R.string.toolbar_directly, loginListener)
                    .setPositiveButton(R.string.action_login, webListener)
                    .setOnCancelListener(cancelListener)
                    .show();
        } else {
            new BaseDialog.AlertDialogBuilder(activity)
                    .setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login)
                    .setNegativeButton(R.string.register, registerListener)
                    .setPositiveButton(R.string.action_login, webListener)
                    .setOnCancelListener(cancelListener)
                    .show();
        }
    }

    /**
     * Forwards results to the active WebLoginDialog, if there is one; super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PcsDialogManager manager = PcsDialogManager.getInstance();
        WebLoginDialog dialog = manager.getActiveDialog();
        if (dialog != null){
            dialog.handleActivityResult(requestCode, data, resultCode);
        }
    }
}
