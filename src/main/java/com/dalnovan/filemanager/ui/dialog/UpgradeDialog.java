/*
 * Drives an app-upgrade dialog through four states kept in the state field (1 checking, 2 result
 * shown, 3 downloading, 4 download done), and refreshState redraws the shared view for the current
 * state. In state 1, checkUpdate starts a request whose listener parses the JSON reply into
 * UpgradeInfo and sends message 7 (or 6 on failure) to messageHandler. The handler then compares
 * version codes, sets result and refreshes. Confirming an available update first tries to open the
 * market URL. Otherwise it downloads the first update URL, or reopens a download whose id is kept
 * in the static pendingTaskId. Messages 8 to 10 pass download progress and visibility to
 * DownloadNotificationManager.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.DownloaderActivity;
import com.dalnovan.filemanager.pop.app.IntentFactory;
import com.dalnovan.filemanager.pop.app.ShowDialogActivity;
import com.dalnovan.filemanager.pop.app.messagebox.MessageBoxHelper;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.AppInfo;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.notification.DownloadNotificationManager;
import com.dalnovan.filemanager.ui.notification.DownloadNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import managerfile.DownloadTask;
import managerfile.Task;
import managerfile.TaskStatusListener;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class UpgradeDialog {

    /**
     * Parsed form of the update reply. version must be a decimal version code for the comparison
     * in messageHandler, market is the URL tried first, and urls lists direct download links, of
     * which only the first is used.
     */
    public static class UpgradeInfo {
        public String version;
        public String market;
        public List<String> urls;
    }

    View view;
    private BaseDialog dialog; // 图形化提示对话框
    private LinearLayout rootLayout; // 对话框布局
    private ProgressBar checkingProgress = null; // 正在检测进度条图片
    private ProgressBar downloadProgress = null; // 正在下载进度条
    private LinearLayout autoConfigLayout; // 禁用自动检测更新区域布局
    private ImageView autoCheckBox = null; // 禁用自动检测更新的复选框图片
    private LinearLayout downloadTextLayout; // 下载进度显示区域
    private TextView infoText;
    private TextView sizeText;
    private TextView percentText;

    private int state = 1; // 当前界面的表示状态
    private int result = 0; // （0）最新版本  （1）有新版本 （2）网络错误
    private int installStatus = 0; // 升级安装包下载状态
    private boolean autoCheckChecked = false; // 禁用自动检测复选框是否被选择
    private DownloadTask downloadTask = null;
    private boolean destroyed = false;

    private String marketUrl = null; // 市场地址
    private List<String> updateUrls = null; // app自身下载地址
    private String versionName = null;

    private Context context;

    public UpgradeDialog(Context context, int type, UpgradeInfo upgradeInfo, int installStatus) {
        this(context, type, upgradeInfo, installStatus, 0);
    }

    /**
     * The type becomes the starting state, so passing 2 opens straight on the result view. The
     * installStatus argument is stored into result, which state 2 reads as 0 latest, 1 update
     * found, 2 network error. upgradeInfo and its urls must be non-null, because addAll throws on
     * a null collection.
     */
    public UpgradeDialog(Context context, int type, UpgradeInfo upgradeInfo, int installStatus, int bgId) {
        this.context = context;
        this.state = type;
        this.marketUrl = upgradeInfo.market;

        this.updateUrls = new ArrayList<>();
        this.updateUrls.addAll(upgradeInfo.urls);
        this.result = installStatus;
        setupViews(bgId);
    }

    /**
     * With type 1, the refreshState call at the end of setupViews starts checkUpdate with this
     * versionName.
     */
    public UpgradeDialog(Context context, int type, String versionName) {
        this.context = context;
        this.state = type;
        this.versionName = versionName;
        setupViews(0);
    }

    private void setupViews(int bgId) {
        view = ThemedLayoutInflater.wrap(context).inflate(R.layout.filemgr_upgrade, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.filemgr_upgrade_layout);
        checkingProgress = (ProgressBar) view.findViewById(R.id.upgrade_checking);
        downloadProgress = (ProgressBar) view.findViewById(R.id.upgrade_download_progress);
        autoConfigLayout = (LinearLayout) view.findViewById(R.id.upgrade_auto_cfg_layout);
        downloadTextLayout = (LinearLayout) view.findViewById(R.id.upgrade_download_progresss_text_layout);
        infoText = (TextView) view.findViewById(R.id.upgrade_show_info);
        autoCheckBox = (ImageView) view.findViewById(R.id.upgrade_disable_auto_check);
        sizeText = (TextView) view.findViewById(R.id.upgrade_download_size);
        percentText = (TextView) view.findViewById(R.id.upgrade_download_percent);



        downloadProgress.setMax(1000);
        // A bgId of 0 gives the default upgrade title; any other value is used directly as the
        // title string resource. refreshState later replaces the builder's buttons depending on
        // the state.
        dialog = new BaseDialog.AlertDialogBuilder(context).setTitle(bgId == 0 ? R.string.recommend_button_upgrade : bgId)
                .setContentView(view).setPositiveButton(R.string.recommend_button_upgrade, confirmListener)
                .setNegativeButton(R.string.confirm_cancel, cancelListener).create();
        // Toggles the flag and swaps the checkbox image; clicks are ignored once destroyed is
        // true.
        autoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                autoCheckChecked = !autoCheckChecked;
                if (autoCheckChecked) {
                    autoCheckBox.setImageResource(R.drawable.popupbox_checkbox_checked);
                } else {
                    autoCheckBox.setImageResource(R.drawable.popupbox_checkbox_unchecked);
                }
            }
        });
        // Must come after dialog is created, because the state branches set buttons on it.
        refreshState();
    }


    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Looks the layout up again by id; it is the same view held in autoConfigLayout.
     */
    public void hideAutoConfig() {
        if (view != null) {
            view.findViewById(R.id.upgrade_auto_cfg_layout).setVisibility(View.GONE);
        }
    }

    public void reportShown() {
        reportEvent("update_dialog_show");
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 根据状态来改变显示
     */
    private void refreshState() {
        if (destroyed) {
            return;
        }
        // Each pass through state 1 calls checkUpdate, so calling refreshState again while
        // checking sends another request.
        if (state == 1) {
            // 正在检测线上版本
            infoText.setText(getText(R.string.upgrade_checking));
            checkingProgress.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            autoConfigLayout.setVisibility(View.GONE);
            downloadTextLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getText(R.string.confirm_cancel), cancelListener);
            checkUpdate(messageHandler, versionName);

            return;
        } else if (state == 2) {
            checkingProgress.setVisibility(View.GONE);
            downloadTextLayout.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            // Only result 1 replaces the buttons; for 0 and 2 the buttons set earlier stay as they
            // are.
            if (result == 0) {
                //没新版本
                infoText.setText(getText(R.string.upgrade_is_latest));
            } else if (result == 1) {
                //有新版本
                infoText.setText(getText(R.string.upgrade_found_update));
                dialog.setConfirmButton(getText(R.string.recommend_button_upgrade), confirmListener);
                dialog.setCancelButton(getText(R.string.confirm_cancel), cancelListener);
                dialog.getConfirmButton().requestFocus();
            } else if (result == 2) {
                // net error
                infoText.setText(getText(R.string.upgrade_net_error));
            }
            return;
        } else if (state == 3) {
            // 下载进度条
            infoText.setText(getText(R.string.progress_downloading));
            downloadTextLayout.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            autoConfigLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getText(R.string.confirm_cancel), cancelListener);
            return;
        } else if (state == 4) {
            // 下载完成
            if (installStatus == 9) {
                infoText.setText(getText(R.string.upgrade_download_ok));
                dialog.setConfirmButton(getText(R.string.button_install), confirmListener);
                dialog.setCancelButton(getText(R.string.confirm_cancel), cancelListener);
                dialog.getConfirmButton().requestFocus();
            } else {
                infoText.setText(getText(R.string.recommend_button_download_fail)); // 下载失败
            }
            return;
        }
    }

    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With an update available, state moves to 3 before tryOpenInstaller, so a later
            // cancel also cancels downloadTask. tryOpenInstaller returns true only when it has
            // handed off to a download dialog, and it dismisses by itself after opening the
            // market. The click is reported in state 2 whatever the result.
            if (state == 2) {
                // 做出是否更新的选择
                if (result == 1) {
                    state = 3;
                    if (tryOpenInstaller()) {
                        dismiss();
                    }
                }

                reportEvent("update_dialog_click");
            } else if (state == 4) {
                if (installStatus == 9) {
                    // Builds the install intent from the file of the finished download, so
                    // downloadTask must already be set.
                    Intent intent = IntentFactory.buildInstallIntent(context, downloadTask.getFilePath());
                    context.startActivity(intent);
                    dismiss();
                }
            } else {
                // In states 1 and 3, confirm only closes the dialog.
                dismiss();
            }
        }

    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only a recorded download in state 3 is cancelled; in every other case cancel just
            // closes the dialog.
            if (state == 3 && downloadTask != null) {
                downloadTask.cancel();
            }
            dismiss();
        }
    };

    /**
     * Created with the no-argument Handler constructor during field initialisation, so messages
     * from checkUpdate's listener are handled on the thread that built the dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                state = 2;
                result = 2; // 网络错误

                refreshState();
            } else if (msg.what == 7) {
                state = 2;
                Object o = msg.obj;
                UpgradeInfo info = (UpgradeInfo) o;
                if (info == null) {
                    state = 2;
                    result = 0; // 没有新版本

                    refreshState();
                    return;
                }
                // A version string that is not an integer leaves online at 0, so the installed
                // build counts as latest. For example, installed 120 with version "121" gives
                // result 1, while "121b" gives 0.
                int installed = AppInfo.getVersionCode();
                int online = 0;
                try {
                    online = Integer.parseInt(info.version);
                } catch (Exception ignored) {
                }
                if (installed < online) {
                    result = 1; // 有新版本
                } else {
                    result = 0; // 没有新版本
                }

                // Replaces the market and download URLs with the freshly fetched ones for the
                // later confirm click.
                marketUrl = info.market;
                updateUrls = info.urls;

                AppSettings.getInstance().setLastUpdateCheckTime(new Date().getTime());

                refreshState();
            } else if (msg.what == 8) {
                // Reads downloadTask, so message 8 needs a download already recorded by the status
                // listener in tryOpenInstaller.
                long total = downloadTask.progress.totalSize;
                long completed = downloadTask.progress.processedSize;
                DownloadNotificationManager.getInstance(FileExplorerApplication.getInstance()).updateProgress(total,completed);
            }else if (msg.what == 9) {
                DownloadNotificationManager.getInstance(FileExplorerApplication.getInstance()).showNotification();
            }else if (msg.what == 10) {
                DownloadNotificationManager.getInstance(FileExplorerApplication.getInstance()).cancelNotification();
            }
        }
    };

    private boolean tryOpenInstaller() {
        try {
            // A missing market is handled by throwing ActivityNotFoundException, so it takes the
            // same download fallback as a failed market launch.
            if (!FileExplorerApplication.getInstance().isMarketAvailable()) {
                throw new ActivityNotFoundException();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));

            if (context instanceof FileExplorerActivity) {
                ((FileExplorerActivity)context).startActivitySafely(intent);
            } else {
                context.startActivity(intent);
            }
            // Returns false after opening the market because the dialog has already been dismissed
            // here.
            dismiss();
            return false;
        } catch (ActivityNotFoundException e) {
            // Only the first download URL is used, so the list must hold at least one entry.
            final String downloadUrl = updateUrls.get(0);

            // 继续已有的下载
            if (pendingTaskId != -1) {
                Task task = Task.findById(pendingTaskId);
                if (task != null) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), ShowDialogActivity.class.getName());
                    intent.putExtra("task_id", pendingTaskId);
                    intent.putExtra("task_title", context.getString(R.string.action_download));
                    context.startActivity(intent);

                    return true;
                }
            }

            // 自己开启下载
            String path = AppSettings.getInstance().getDownloadDirectory();
            // Requires an Activity context because of this cast. On status 4 the listener installs
            // the finished file with FLAG_ACTIVITY_NEW_TASK and closes the notification stored
            // under the task id. On status 2 it records the task, so cancel and message 8 can
            // reach it and later dialogs can resume it.
            DownloaderActivity.createDownloadDialog((Activity) context, path, downloadUrl,
                    new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                    if (newStatus == 4) {
                        String filePath = ((DownloadTask)task).getFilePath();
                        Intent intent = IntentFactory.buildInstallIntent(context, filePath);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        DownloadNotification dialog = TaskProgressDialog.notificationsByTaskId.get(task.getTaskId());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else if (newStatus == 2) {
                        pendingTaskId = task.getTaskId();
                        downloadTask = (DownloadTask) task;
                    }
                }
            }, false, null, false, null, true);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            state = 2;
            infoText.setText(getText(R.string.recommend_button_download_fail));
        }

        return false;
    }

    /**
     * Shared by all instances; -1 means no download has been recorded.
     */
    private static long pendingTaskId = -1;

    private String getText(int arg) {
        return context.getString(arg);
    }

    /**
     * Static, so it can run without a dialog instance. The handler travels in the task's extra
     * field and the task is its own target, so each callback can fetch the handler from the target
     * it receives.
     */
    public static void checkUpdate(Handler handler, String versionName) {
        com.dalnovan.filemanager.util.DownloadTask task = new com.dalnovan.filemanager.util.DownloadTask(versionName);
        task.type = 1;
        task.extra = handler;
        task.setTarget(task);
        task.addListener(new com.dalnovan.filemanager.util.DownloadTask.DownloadTaskListener() {
            @Override
            public void onStart(Object target) {

            }

            @Override
            public void onSuccess(Object target) {

                com.dalnovan.filemanager.util.DownloadTask task = (com.dalnovan.filemanager.util.DownloadTask)target;
                String response = task.getResponse();
                UpgradeInfo info = null;
                if (response != null) {
                    info = parseUpgradeInfo(response);
                }
                Handler handler = (Handler)task.extra;
                // A null info here, from an empty response or a failed parse, makes messageHandler
                // show the is-latest text.
                handler.sendMessage(handler.obtainMessage(7, info));
            }

            @Override
            public void onFailure(Object target, Throwable err) {
                com.dalnovan.filemanager.util.DownloadTask task = (com.dalnovan.filemanager.util.DownloadTask)target;

                Handler handler = (Handler)task.extra;
                // messageHandler does not read the boolean passed in obj.
                handler.sendMessage(handler.obtainMessage(6, task.isSuccess()));
            }

            @Override
            public void onProgress(Object target, long completedBytes, long totalBytes) {


            }
        });
        task.start();
    }

    /**
     * Expects an object such as {"version":"121","market":"m","urls":[{"url":"a"},{}]}, which
     * yields urls [a], since entries without a url are skipped. A missing urls key leaves
     * info.urls null, so the size check throws and the catch returns null. Any parse or cast error
     * also gives null, which the caller treats as no update.
     */
    private static UpgradeInfo parseUpgradeInfo(String response) {
        try {
            UpgradeInfo info = new UpgradeInfo();
            Object obj = new JSONParser().parse(response);
            Map ver = (Map) obj;
            if (ver == null) {
                return null;
            }

            info.version = (String) ver.get("version");
            info.market = (String) ver.get("market");

            JSONArray jsonArray = (JSONArray) ver.get("urls");
            if (jsonArray instanceof JSONArray) {
                info.urls = new ArrayList<>();
                for (Object item : jsonArray) {
                    Map map = (Map) item;
                    String url = (String) map.get("url");
                    if (url != null) {
                        info.urls.add(url);
                    }
                }
            }
            if (info.urls.size() == 0) {
                return null;
            }

            return info;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Only the two dialog events are logged, with type show or click. Null or any other name is
     * dropped, and logging errors are printed rather than thrown.
     */
    public static void reportEvent(String event) {
        if (event == null) {
            return;
        }

        String type = "show";
        if (event.equals("update_dialog_show")) {
            type = "show";
        } else if (event.equals("update_dialog_click")) {
            type = "click";
        } else {
            return;
        }

        try {
            StatisticsManager.getInstance().logEvent(event, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessageBox(Activity act, final MessageBoxHelper.MessageBoxCallback callback) {

    }

}
