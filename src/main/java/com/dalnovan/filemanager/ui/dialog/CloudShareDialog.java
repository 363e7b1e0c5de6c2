/*
 * Lets the user share a file as a link by sending it to another app. The dialog lists the
 * activities that accept plain-text ACTION_SEND, without this app's own, and keeps the list
 * disabled until a link exists. For a cloud path, show() creates the link straight away. For a
 * local path, show() first uploads the file with a CopyTask into a share folder under the remote
 * root, then creates a link for the uploaded copy. createShareLink runs on a worker thread, fills
 * shareUrl, shareLink and pcsShareLink, and then enables the list; picking an app turns those
 * fields into a message and starts that activity. Dismissing the dialog cancels an upload that is
 * still running.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.netfs.NetFsException;
import com.dalnovan.filemanager.pop.utils.MessageUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.pcs.PcsDialogManager;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileSystem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import managerfile.CopyTask;
import managerfile.FileSizeUtil;
import managerfile.Task;
import managerfile.TaskStatus;
import managerfile.TaskStatusListener;

/**
 * Cloud share dialog
 *
 */
public class CloudShareDialog {
    /**
     * Called by the dialog's dismiss handler after any running upload has been cancelled.
     */
    protected DialogInterface.OnDismissListener listener = null;

    private Activity activity;
    /**
     * The three link fields are written on the link thread and read on the UI thread when an app
     * is picked. shareUrl is sent to most apps, while shareLink and pcsShareLink are used for one
     * specific package.
     */
    private String shareUrl = null;
    private String shareLink = null;
    private String pcsShareLink = null;

    /**
     * Remote path the link was made for, which is the uploaded copy for local files. It selects
     * the message template and supplies the share name.
     */
    private String sharePath;
    private String filePath;
    private BaseDialog dialog;
    /**
     * Set when dismissal cancels the upload, so the resulting failed status shows no error
     * message.
     */
    private boolean shareCancelled;
    /**
     * Appended to the remote root plus "/files" to form the upload folder.
     */
    private String shareFolderName = "/ES云分享";
    CopyTask uploadTask;

    public CloudShareDialog(Activity activity, String path, DialogInterface.OnDismissListener listener) {
        this.activity = activity;
        this.filePath = path;
        this.listener = listener;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // get packages
        PackageManager pm = this.activity.getPackageManager();

        // get apk resolve info
        final List<ResolveInfo> resolveInfos = pm
                .queryIntentActivities(shareIntent, 0);
        // filter out this app
        List<ResolveInfo> apkResolves = new ArrayList<ResolveInfo>();

        // This app's entries are collected first and removed afterwards, so the list is not
        // changed while it is being indexed.
        for (int i = 0; i < resolveInfos.size(); i++) {
            String packageName = resolveInfos.get(i).activityInfo.applicationInfo.packageName;
            if (packageName != null
                    && packageName.equals(this.activity.getPackageName())) {
                apkResolves.add(resolveInfos.get(i));
            }
        }
        for (ResolveInfo resolve : apkResolves) {
            resolveInfos.remove(resolve);
        }

        // app icon
        Drawable[] cListItem = new Drawable[resolveInfos.size()];
        // app label
        String[] title = new String[resolveInfos.size()];
        for (int i = 0; i < resolveInfos.size(); i++) {
            cListItem[i] = resolveInfos.get(i).loadIcon(pm);
            title[i] = resolveInfos.get(i).loadLabel(pm).toString();
        }

        dialog = new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.cloud_share_title)
                .setItems(cListItem, title,
                        0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("StringFormatMatches")
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // This local variable hides the activity field, so the outer
                                // activity is reached through CloudShareDialog.this.
                                ActivityInfo activity = resolveInfos.get(which).activityInfo;

                                int shareId;
                                if(!PathUtils.isPcsPath(sharePath)
                                        ) {
                                    shareId = R.string.cloud_share_message;
                                } else {
                                    shareId = R.string.pcs_share_message;
                                }

                                // Keeps the text before the first '-'; for example, "report-2"
                                // becomes "report".
                                String shareName = PathUtils.getShareName(sharePath);
                                if(shareName != null) {
                                    String[] namePart = shareName.split("-");
                                    if(namePart != null) {
                                        shareName = namePart[0];
                                    }
                                }
                                // For this one package, the message uses the wrapped link, or the
                                // PCS link when one exists, plus a version note. Other apps
                                // receive shareUrl.
                                if (activity.packageName
                                        .equalsIgnoreCase("com.sina.weibo")) {
                                    String link;
                                    if(pcsShareLink != null) {
                                        link = pcsShareLink;
                                    } else {
                                        link = shareLink;
                                    }
                                    String weiboShareMessage = CloudShareDialog.this.activity.getString(R.string.above_version,
                                            "3.0.5");

                                    String weiboMsg =
                                            CloudShareDialog.this.activity.getString(shareId,
                                                    shareName,
                                                    weiboShareMessage,
                                                    link);

                                    // The cloud_share_message template takes only a name and a
                                    // link, so the message is formatted again with two arguments.
                                    if(shareId == R.string.cloud_share_message) {
                                        weiboMsg = CloudShareDialog.this.activity.getString(shareId,
                                                shareName,
                                                link);
                                    }
                                    shareIntent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            weiboMsg);
                                } else {
                                    String defaultShareMessage =
                                            CloudShareDialog.this.activity.getString(shareId,
                                                    shareName,
                                                    "",
                                                    shareUrl);

                                    if(shareId == R.string.cloud_share_message) {
                                        String shareMessage = CloudShareDialog.this.activity.getString(shareId,
                                                shareName,
                                                shareUrl);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    } else {
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, defaultShareMessage);
                                    }
                                }
                                // Targets the chosen activity by class, so no system chooser
                                // appears.
                                shareIntent.setClassName(activity.packageName,
                                        activity.name);

                                // A failed launch is printed, and the dialog is still dismissed.
                                try {
                                    CloudShareDialog.this.activity
                                            .startActivity(shareIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // status 2: upload still running
                        if (uploadTask != null && uploadTask.getStatus() == 2) {
                            // The flag is set before cancel(), so a failed status caused by the
                            // cancel is not reported as an error.
                            shareCancelled = true;
                            uploadTask.cancel();
                        }

                        if (listener != null) {
                            listener.onDismiss(dialog);
                        }
                    }
                })
                .setShowTitle(false)
                .create();
        // The items stay disabled until createShareLink stores a link and calls showProgress with
        // true.
        dialog.setItemsEnable(false);
    }

    /**
     * Safe to call from any thread because it posts to the UI thread. It can enable the items but
     * never disables them again.
     */
    private void showProgress(final String message, final boolean enableItems) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage(message);

                if (enableItems) {
                    dialog.setItemsEnable(true);
                }
            }
        });
    }

    /**
     * Creates the link on a new thread. A null URL is treated as a network error. For PCS paths,
     * it builds a wrapped share-page link, and a wrapped PCS link when shortening succeeds. On
     * failure it shows an error and leaves the items disabled.
     */
    private void createShareLink(final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgress(activity.getString(R.string.cloud_share_make_url), false);
                    String shareUrl = FileSizeUtil.createShareUrl(path);
                    if (shareUrl == null)
                        throw new NetFsException("Network error", null);
                    sharePath = path;
                    // In both wrapped links, the encoded URL has spaces replaced by '_' and
                    // slashes by '-'. shareUrl becomes the shortened wrapped link, or the
                    // unshortened one when shortening returns null.
                    if(PathUtils.isPcsPath(path)) {
                        String pcsShareUrl = PcsFileSystem.shortenUrl(shareUrl);
                        if (pcsShareUrl != null) {
                            pcsShareUrl = "http://www.share-link.example/esshare?s=" + CommonUtils.encodeParam(pcsShareUrl, false)
                                    .replace(' ', '_')
                                    .replace('/', '-');
                            pcsShareLink = pcsShareUrl;
                        }
                        shareUrl = "http://www.share-link.example/esshare?s=" + CommonUtils.encodeParam(shareUrl, false)
                                .replace(' ', '_')
                                .replace('/', '-');
                        shareLink = shareUrl;
                        String shortUrl = PcsFileSystem.shortenUrl(shareUrl);
                        if (shortUrl == null) {
                            CloudShareDialog.this.shareUrl = shareUrl;
                        } else {
                            CloudShareDialog.this.shareUrl = shortUrl;
                        }
                    } else {
                        // Non-PCS paths use the raw URL for both fields.
                        shareLink = shareUrl;
                        CloudShareDialog.this.shareUrl = shareUrl;
                    }

                    // The items are enabled only after all link fields have been set.
                    showProgress(activity.getString(R.string.action_share_via), true);

                    // For a cloud source whose public_share_link attribute is empty, the file list
                    // view is marked busy on the explorer's thread.
                    if(FileSizeUtil.isCloudPath(filePath)) {
                        final FileExplorerActivity explorerActivity = FileExplorerActivity.getInstance();
                        String shareLink = (String) FileSystemManager.getInstance().getFile(filePath)
                                .getAttribute("public_share_link");
                        if(shareLink == null || shareLink.length() == 0) {
                            explorerActivity.post(new Runnable() {
                                @Override
                                public void run() {
                                    FileListView listView = explorerActivity.getFileListView();
                                    if(listView != null && !listView.isBusy()) {
                                        listView.setBusy(true);
                                    }
                                }
                            });
                        }
                    }

                } catch (NetFsException e) {
                    e.printStackTrace();
                    showProgress(activity.getString(R.string.path_create_error), false);
                    MessageUtils.showMessage(activity, R.string.path_create_error);
                }
            }
        });
        thread.start();
    }

    /**
     * If showing the dialog throws, the error is printed and the link or upload still starts. For
     * a path that is neither cloud nor local, the dialog stays open with the items disabled.
     */
    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(FileSizeUtil.isCloudPath(filePath)) {
            createShareLink(filePath);
        } else if (PathUtils.isLocalPath(filePath)) {
            final String remoteDir = PcsDialogManager.getInstance().getRootPath()  + "/files" + shareFolderName;
            uploadTask = new CopyTask(FileSystemManager.getInstance(activity), FileSystemManager.getInstance(activity).getFile(filePath),
                    FileSizeUtil.getDirectory(remoteDir));
            // Existing remote files are not overwritten, and the task runs silently.
            uploadTask.setOverwrite(false);
            uploadTask.setDescription(String.format(activity.getString(R.string.copy_task_description), PathUtils.getDisplayPath(remoteDir)));
            uploadTask.setSilent(true);

            uploadTask.addTaskListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                    // 2: running, 4: finished, 5: failed
                    if (newStatus == 2) {
                        showProgress(activity.getString(R.string.pcs_share_uploading), false);
                    } else if (newStatus == 4) {
                        // The link is made for the uploaded copy, located at remoteDir + "/" + the
                        // file's name.
                        createShareLink(remoteDir + "/" + PathUtils.getFileName(filePath));
                    } else if (newStatus == 5 && !shareCancelled) {
                        showProgress(activity.getString(R.string.pcs_share_upload_failed), false);
                        MessageUtils.showMessage(activity, R.string.pcs_share_upload_failed);
                    }

                }
            });

            TaskStatus uploadStatus = new TaskStatus() {
                @Override
                public void onProgress(Task task, BackupProgress progress) {
                    // Progress is shown only once totals are known. The percentage is cut to an
                    // int, so 3 of 8 MB (37.5) shows as "37%".
                    if (progress.totalSize > 0 && progress.totalCount > 0) {
                        double percent = calcPercent(progress.processedSize, progress.totalSize);

                        showProgress(activity.getString(R.string.pcs_share_uploading)
                                + String.valueOf((int) percent) + "%", false);
                    }
                }
            };

            uploadTask.addProgressListener(uploadStatus);
            uploadTask.execute();
        }
    }

    /**
     * Rounds the percentage half up to two decimals; for example, 1 of 3 gives 33.33. A total of 0
     * returns 1.0.
     */
    private double calcPercent(long value, long total) {
        double d = 1.0;

        if (total == 0) {
            return d;
        }

        BigDecimal b = new BigDecimal((float) value / (float) total * 100);
        d = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return d;
    }
}
