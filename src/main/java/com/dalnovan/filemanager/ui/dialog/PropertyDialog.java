/*
 * Shows a file's properties in an alert dialog built around a PropertyView panel. The constructors
 * either build the panel at once, or keep only the path when it is neither local nor known to
 * DownloadNotifier. show() then builds the dialog directly, or first shows a loading dialog while
 * a background thread resolves the path. buildDialog() chooses the buttons: restore and cancel for
 * recycle-bin entries, buttons set by the caller, or a single close button. The setters and
 * setCallback must be called before show(), and on dismissal the current file list may be
 * refreshed and the panel is released.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CancelableThread;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.util.LinkedList;
import java.util.List;

import managerfile.DownloadNotifier;
import managerfile.FolderScanTask;
import managerfile.PropertyView;
import managerfile.RecycleBinHelper;
import managerfile.Task;
import managerfile.TaskStatusListener;

/**
 * 文件属性
 *
 */
public class PropertyDialog {

    /**
     * Shared by the loading dialog and the property dialog, both of which are created from it.
     */
    BaseDialog.AlertDialogBuilder builder;
    private PropertyView propertyPanel = null;
    private Activity activity;
    /**
     * Set only when the path has to be resolved in the background; show() uses it when
     * propertyPanel is still null.
     */
    private String filePath = null;
    /**
     * When true, every dialog window this class shows gets the TYPE_SYSTEM_ALERT window type
     * before it is shown.
     */
    private boolean systemAlert = false;
    private FolderScanTask callback = null;

    private boolean hideRestore = false;
    /**
     * When true, buildDialog uses positiveButtonRes and neutralButtonRes instead of the close
     * button, and a resource id of 0 leaves that button out.
     */
    private boolean customButtons = false;
    private OnClickListener neutralButtonListener;
    private OnClickListener positiveButtonListener;
    private int neutralButtonRes;
    private int positiveButtonRes;

    private boolean showUsageAnalyse = true;

    public PropertyDialog(Activity activity, FileEntry2 file) {
        this.propertyPanel = new PropertyView(activity, file);

        this.activity = activity;
        builder = new BaseDialog.AlertDialogBuilder(this.activity)
                .setTitle(R.string.property_title);
    }

    public PropertyDialog(Activity activity, FileEntry2 file, final boolean systemAlert) {

        // In system-alert mode the panel and the builder use the application context rather than
        // the activity.
        Context context = systemAlert ? FileExplorerApplication.getAppContext() : activity;
        this.propertyPanel = new PropertyView(context, file, systemAlert);

        this.activity = activity;
        this.systemAlert = systemAlert;
        builder = new BaseDialog.AlertDialogBuilder(
                systemAlert ? FileExplorerApplication.getAppContext() : this.activity)
                .setTitle(R.string.property_title);
    }

    public PropertyDialog(Activity activity, String path, final boolean systemAlert) {

        this.activity = activity;
        this.systemAlert = systemAlert;
        builder = new BaseDialog.AlertDialogBuilder(this.activity).setTitle(R.string.property_title);

        // Local paths, and paths that DownloadNotifier already knows, are resolved here. Any other
        // path is stored in filePath and resolved on a background thread in show().
        if (PathUtils.isLocalPath(path) || DownloadNotifier.getInstance().lookup(path) != null) {// 查找
            FileEntry2 file = FileSystemManager.getInstance().getFile(path);
            // On failure a toast is shown and both propertyPanel and filePath stay null, so a
            // later show() displays nothing.
            if (file == null) {
                // show error
                ToastUtils.showToast(activity, R.string.access_failed, Toast.LENGTH_LONG);
                return;
            }
            this.propertyPanel = new PropertyView(activity, file, systemAlert);
        } else {
            this.filePath = path;
        }
    }

    public void setCallback(FolderScanTask callback) {
        this.callback = callback;
    }

    public void show() {
        if (this.propertyPanel != null) {
            buildDialog();
        } else if (!CommonUtils.isEmpty(this.filePath)) {
            final LayoutInflater inflater = ThemedLayoutInflater.wrap(activity);
            final View progressView = inflater.inflate(R.layout.progressbar, null);
            TextView msg = (TextView) progressView.findViewById(R.id.message);
            msg.setText(R.string.progress_loading);
            builder.setView(progressView);
            final BaseDialog dialog = builder.create();
            // The lookup may block, so it runs at background priority off the UI thread. Every
            // dialog change is posted back through runOnUiThread.
            final CancelableThread loadThread = new CancelableThread("Getting FileObject") {

                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    final FileEntry2 fileItem = FileSystemManager.getInstance().getFile(filePath);
                    // isCanceled() is checked only after getFile returns, so a cancelled lookup
                    // still finishes; its result is discarded and only the loading dialog is
                    // closed.
                    if (isCanceled()) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A failed lookup always closes the loading dialog and shows the
                            // access-failed toast. A found file builds the property dialog only if
                            // the loading dialog is still showing, so if the user closed it first
                            // the result is dropped.
                            if (fileItem == null) {
                                // show error
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtils.showToast(activity, R.string.access_failed, Toast.LENGTH_LONG);
                            } else if (dialog.isShowing()) {
                                progressView.setVisibility(View.GONE);
                                propertyPanel = new PropertyView(activity, fileItem);
                                buildDialog();
                            }
                        }
                    });
                }

            };
            loadThread.start();

            builder.setNeutralButton(R.string.confirm_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only flags the thread while it is still alive; the check in
                            // run() then drops the result.
                            if (loadThread.isAlive()) {
                                loadThread.cancel();
                            }
                            dialog.dismiss();
                        }
                    });
            // The window type is set before show(), in the same way as in buildDialog.
            if (systemAlert) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
        }
    }

    /**
     * 显示文件属性信息
     */
    public void buildDialog() {
        // Requires propertyPanel to be non-null, and hands the callback to the panel each time the
        // dialog is built.
        this.propertyPanel.setCallback(callback);
        View view = this.propertyPanel.getView();
        // Hiding works only if the panel's view contains usage_analyse_row.
        if (!showUsageAnalyse) {
            View usageAnalyse =  view.findViewById(R.id.usage_analyse_row);
            usageAnalyse.setVisibility(View.GONE);
        }

        // Only local paths are tested against the recycle bin, so a non-local file never gets the
        // restore button.
        boolean isInRecycler = PathUtils.isLocalPath(propertyPanel.fileItem.getPath())
                ? PathUtils.isRecycleBinPath(propertyPanel.fileItem.getPath()) : false;

        // 添加view到dialog
        builder.setView(view);

        // Recycle-bin entries take precedence over custom buttons unless hideRestore is set, and
        // the single close button is the fallback.
        if (isInRecycler && !hideRestore) { // 点击属性时，回收站条目包含“恢复，关闭”按钮
            builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.action_restore, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The restore runs through the main FileExplorerActivity instance rather than
                    // the dialog's activity; if there is none, the click only closes the dialog.
                    final FileExplorerActivity activity = FileExplorerActivity.getInstance();
                    if (activity == null) {
                        return;
                    }

                    List<FileEntry2> rlist = new LinkedList<FileEntry2>();
                    rlist.add(propertyPanel.fileItem);

                    RecycleBinHelper.restore(activity, rlist,
                            new TaskStatusListener() {

                                @Override
                                public void onTaskStatusChange(Task task, int fromStatus, final int toStatus) {

                                    // Only changes to status 4 or 5 refresh the main activity, and
                                    // the refresh is posted through activity.post.
                                    if (toStatus == 4 || toStatus == 5) {
                                        activity.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                activity.refresh();
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
        } else if (customButtons) {
            // The pair stored through setNeutralButton is placed on the builder's negative button.
            if (positiveButtonRes != 0) {
                builder.setPositiveButton(positiveButtonRes, positiveButtonListener);
            }
            if (neutralButtonRes != 0) {
                builder.setNegativeButton(neutralButtonRes, neutralButtonListener);
            }
        } else { // show default close button
            builder.setNeutralButton(R.string.confirm_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        builder.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog1) {
                // The panel reports whether the current file list needs reloading. release() runs
                // on every dismissal whether or not a refresh happened.
                if (propertyPanel.needsRefresh()) {
                    FileExplorerActivity activity = FileExplorerActivity.getInstance();
                    if (activity != null) {
                        FileListView listView = activity.getCurrentListView();
                        if (listView != null) {
                            listView.refresh(true);
                        }
                    }
                }
                propertyPanel.release();
            }
        });
        BaseDialog dialog = builder.create();
        // The panel gets a reference to the dialog that contains it.
        propertyPanel.dialog = dialog;
        if (systemAlert) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    public void setHideRestore(boolean hideRestore) {
        this.hideRestore = hideRestore;
    }

    public void setCustomButtons(boolean customButtons) {
        this.customButtons = customButtons;
    }

    /**
     * Stored for buildDialog. It takes effect only together with setCustomButtons(true) and a
     * non-zero resId.
     */
    public void setNeutralButton(int resId, OnClickListener listener) {
        this.neutralButtonRes = resId;
        this.neutralButtonListener = listener;
    }

    public void setPositiveButton(int resId, OnClickListener listener) {
        this.positiveButtonRes = resId;
        this.positiveButtonListener = listener;
    }

    public void setShowUsageAnalyse(boolean showUsageAnalyse) {
        this.showUsageAnalyse = showUsageAnalyse;
    }


}
